/*
 * Keeps the comment detail toolbar menu in step with the current comment and the login state. The
 * owner inflates getMenuResId, hands the menu to bindMenu, and calls setCmsItem then refreshMenu
 * when the comment changes. refreshMenu sets which entries show and sends every item's clicks
 * through one CommentPopupMenuClickListener. Successful actions come back through onActionDone on
 * the UI thread, which flips the collected flag and refreshes, or finishes the screen after a
 * delete. Once release has run, refreshMenu does nothing.
 */
package app.comment.secondary;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.logevent.impl.CommentPopupMenuClickListener;
import com.brilatia.aegoo.person.login2.LoginUser;

import app.comment.source.CommentSourceType;
import app.config.account.UserSession;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;

/**
 * The comment detail screen's toolbar menu: collect (checked while collected), share, report (others'
 * comments) and delete (own comments), run by CommentPopupMenuClickListener. A logged-out user sees
 * share and report only.
 */
public class CommentSecondMenuHelper {
    private final FragmentActivity activity;
    private final CommentSourceType sourceType;
    /**
     * Replaced through setCmsItem; both refreshMenu and onActionDone read whichever item is
     * current.
     */
    private CmsItem cmsItem;
    private String[] sortOptions;
    private Menu menu;
    /**
     * Set by release and never reset, so it permanently stops refreshMenu.
     */
    private boolean released;

    public CommentSecondMenuHelper(FragmentActivity activity, CmsItem cmsItem, CommentSourceType sourceType) {
        this.activity = activity;
        this.cmsItem = cmsItem;
        this.sourceType = sourceType;
    }

    public int getMenuResId() {
        return R.menu.menu_comment_second;
    }

    public void bindMenu(Menu menu) {
        this.menu = menu;
        refreshMenu();
    }

    /** The reply sorts the server offers for this comment (the header's selector applies them). */
    public void setSortOptions(String[] sortOptions) {
        this.sortOptions = sortOptions;
    }

    public void setCmsItem(CmsItem cmsItem) {
        this.cmsItem = cmsItem;
    }

    /** Shows the entries the user may use on the current comment and joins them to its actions. */
    public void refreshMenu() {
        // Returns without changes when no menu is bound yet, after release, or when the comment
        // has no info, so calling before bindMenu does nothing.
        if (menu == null || released || cmsItem == null || cmsItem.commentInfo == null) {
            return;
        }
        CommentInfo2 comment = cmsItem.commentInfo;
        boolean login = UserSession.isLogin(activity);
        LoginUser.User user = login ? UserSession.getUser(activity) : null;
        // The logged-in user's numeric id is compared as a string with the author's userId, e.g.
        // id 42 matches "42"; with no user or no author, own is false, so report shows and delete
        // hides.
        boolean own = user != null && comment.user != null
                && TextUtils.equals(String.valueOf(user.getId()), comment.user.userId);
        // A new listener is built on each refresh so it holds the current cmsItem, and it replaces
        // the one set on every item below.
        CommentPopupMenuClickListener listener = new CommentPopupMenuClickListener(activity, cmsItem, sourceType);
        listener.setFragmentActivity(activity);
        listener.setOnMenuItemClickListener(new CommentPopupMenuClickListener.MenuActionCallback() {
            @Override
            public void onSuccess(int actionId) {
                // Both callbacks post to the UI thread, so onActionDone and the toast run there
                // whatever thread the listener calls from.
                activity.runOnUiThread(() -> onActionDone(actionId));
            }

            @Override
            public void onError(String message, String from, int actionId) {
                activity.runOnUiThread(() -> Toast.makeText(activity, from, Toast.LENGTH_SHORT).show());
            }
        });
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setOnMenuItemClickListener(listener::onMenuItemClick);
        }
        setVisible(R.id.action_collect, login).setChecked(comment.collected);
        setVisible(R.id.action_report, !own);
        setVisible(R.id.action_delete, own);
    }

    private void onActionDone(int actionId) {
        CommentInfo2 comment = cmsItem == null ? null : cmsItem.commentInfo;
        if (actionId == R.id.action_collect && comment != null) {
            // The local flag is flipped only after the action reports success, and refreshMenu
            // then copies it into the check state.
            comment.collected = !comment.collected;
            Toast.makeText(activity, comment.collected ? R.string.comment_collected : R.string.comment_uncollected,
                    Toast.LENGTH_SHORT).show();
            refreshMenu();
        } else if (actionId == R.id.action_delete) {
            activity.finish();
        }
    }

    private MenuItem setVisible(int id, boolean visible) {
        // findItem's result is used without a null check, so the menu resource must contain
        // action_collect, action_report and action_delete.
        MenuItem item = menu.findItem(id);
        item.setVisible(visible);
        return item;
    }

    /** Hides every entry, e.g. when the comment could not be loaded. */
    public void clearMenu() {
        // Unlike refreshMenu this ignores released and hides items whenever a menu is still bound.
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
    }

    public boolean isReleased() {
        return released;
    }

    /** Stops updating the menu; with clear, also drops it. */
    public void release(boolean clear) {
        // Without clear the menu reference is kept, but refreshMenu still stops at the released
        // check.
        released = true;
        if (clear) {
            menu = null;
        }
    }
}
