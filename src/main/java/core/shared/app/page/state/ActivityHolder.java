package core.shared.app.page.state;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** A weak hold on the activity a page belongs to. */
public class ActivityHolder {
    /**
     * Weak, so a page that outlives its activity does not keep it in memory.
     */
    private final WeakReference<Activity> activity;

    public ActivityHolder(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        // Null once the activity has been collected.
        return activity.get();
    }
}
