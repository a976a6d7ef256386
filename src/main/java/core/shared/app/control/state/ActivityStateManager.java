package core.shared.app.control.state;

import android.app.Activity;

import core.shared.app.page.state.ActivityHolder;

/** Decides whether a page's activity is past the point where reloading its data makes sense. */
public class ActivityStateManager {
    /**
     * A single shared instance, since the class keeps no state.
     */
    private static final ActivityStateManager INSTANCE = new ActivityStateManager();

    public static ActivityStateManager getInstance() {
        return INSTANCE;
    }

    /** True when the holder's activity is gone or finishing, so the caller need not reload. */
    public boolean handle(ActivityHolder holder) {
        Activity activity = holder == null ? null : holder.getActivity();
        // A null holder, or an activity already collected, counts as gone. isDestroyed also covers
        // an activity torn down without finishing.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
