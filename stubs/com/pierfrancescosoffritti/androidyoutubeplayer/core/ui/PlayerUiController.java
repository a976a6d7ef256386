// Stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer): the player's controls
// that the app calls (show or hide the YouTube button, add a view to the controls).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui;

import android.view.View;

public interface PlayerUiController {
    PlayerUiController showYouTubeButton(boolean show);

    PlayerUiController addView(View view);
}
