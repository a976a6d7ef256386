package app.youtube;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.main.client.video.YoutubeHelper;

/**
 * Full screen for a list's shared YouTube player: the list is hidden behind the player while it
 * fills the screen, and brought back (scrolled to the playing row) when it leaves.
 */
public class FullScreenHelper {
    private final Activity activity;
    private final YoutubeHelper youtubeHelper;
    private View listView;
    private boolean fullScreen;
    private boolean scorePage;

    /**
     * Registers itself with the player helper. With a null helper, only the list is hidden and
     * shown.
     */
    public FullScreenHelper(Activity activity, YoutubeHelper youtubeHelper) {
        this.activity = activity;
        this.youtubeHelper = youtubeHelper;
        if (youtubeHelper != null) youtubeHelper.setFullScreenHelper(this);
    }

    /** The list (a RecyclerView or the view that wraps it) the player lies over. */
    public void attach(View listView) {
        this.listView = listView;
    }

    /** On an app's score page the list keeps its place when the screen turns. */
    public void setScorePage(boolean scorePage) {
        this.scorePage = scorePage;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        fullScreen = true;
        // INVISIBLE, not GONE, keeps the list laid out at its size, so its rows stay in place for
        // the return.
        if (listView != null) listView.setVisibility(View.INVISIBLE);
        if (youtubeHelper != null && youtubeHelper.getPlayerView() != null) {
            // Translation is reset so the player is drawn at its laid-out position.
            youtubeHelper.getPlayerView().setTranslationY(0);
        }
    }

    public void exitFullScreen() {
        fullScreen = false;
        if (listView != null) listView.setVisibility(View.VISIBLE);
        // Runs after the list is visible again, handing the same playing row back to the helper.
        if (youtubeHelper != null) youtubeHelper.setPlayingView(youtubeHelper.getPlayingView());
    }

    public void onConfigurationChanged(Configuration newConfig, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Pull to refresh is off in landscape and back on in portrait.
        if (refreshLayout != null) refreshLayout.setEnabled(!landscape);
        if (landscape || recyclerView == null || scorePage || youtubeHelper == null) return;
        View row = youtubeHelper.getPlayingView();
        // getChildAdapterPosition needs a direct child of this list; any other row is not scrolled
        // to.
        if (row != null && row.getParent() == recyclerView) {
            recyclerView.scrollToPosition(recyclerView.getChildAdapterPosition(row));
        }
    }
}
