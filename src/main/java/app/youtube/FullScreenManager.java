package app.youtube;

import android.app.Activity;
import android.view.View;

/** Full screen for a single video page: hides the cover and the system bars before the player fills the screen. */
public class FullScreenManager {
    private final Activity activity;
    private final View coverView;

    public FullScreenManager(Activity activity, View coverView) {
        this.activity = activity;
        this.coverView = coverView;
    }

    /**
     * Hides the cover and the system bars. With immersive sticky, a swipe shows the bars briefly
     * and they hide again. A null activity or cover is skipped.
     */
    public void prepareFullScreen() {
        if (coverView != null) coverView.setVisibility(View.GONE);
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
