// Stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer): the player's controls,
// by the shrunk names the app calls (c: show or hide the YouTube button, m: add a view to the controls).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui;

import android.view.View;

public interface PlayerUiController {
    PlayerUiController c(boolean show);

    PlayerUiController m(View view);
}
