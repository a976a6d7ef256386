/*
 * Maps each app bar offset to a state and calls onStateChanged only when that state differs from
 * the last one.
 */
package app.main.client.ui.appbar;

import com.google.android.material.appbar.AppBarLayout;

/** Tells when an app bar becomes expanded, collapsed or in between (only on a change). */
public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public enum AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Because the state starts at IDLE, a first in-between offset reports nothing.
     */
    private AppBarState state = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // With a scroll range of 300, an offset of 0 is EXPANDED, -120 is IDLE and -300 is
        // COLLAPSED.
        AppBarState now = verticalOffset == 0 ? AppBarState.EXPANDED
                : Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() ? AppBarState.COLLAPSED
                : AppBarState.IDLE;
        if (now != state) {
            state = now;
            onStateChanged(appBarLayout, now);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);
}
