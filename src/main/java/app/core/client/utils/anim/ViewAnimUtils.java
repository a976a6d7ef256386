package app.core.client.utils.anim;

import android.view.View;

public class ViewAnimUtils {
    /** Fades the view out over the duration, then makes it GONE. */
    public static void animateHide(View view, long durationMs) {
        // Cancels a running show, so its fade-in does not fight this fade-out.
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(durationMs).withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    /** Makes the view VISIBLE and fades it in over the duration. */
    public static void animateShow(View view, long durationMs) {
        // Cancelling also drops a running hide's end action, which would otherwise make the view
        // GONE after this show.
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            // An already visible view fades in from its current alpha.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(durationMs).start();
    }
}
