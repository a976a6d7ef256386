/*
 * Keeps the view ids and the tab count given to setup; each setter then finds a tab's custom view
 * by index and changes its title or badge text view. setup must run first: before it, count is 0,
 * so setTitles and setTabTextSize do nothing. A lookup that fails at any step (index past the
 * tabs, no custom view, no view with the id, or a view that is not a TextView) makes a setter skip
 * that tab.
 */
package core.store.client.tab;

import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.google.android.material.tabs.TabLayout;

/** Gives a TabLayout's tabs a custom view with a title and a badge, and sets them by index. */
public class TabLayoutAssist {
    private final TabLayout tabLayout;
    private int titleId;
    private int badgeId;
    private int redBadgeId;
    private int count;

    public TabLayoutAssist(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    /** Puts the layout on the first count tabs (adding tabs that are missing). */
    public void setup(@LayoutRes int layoutRes, @IdRes int titleId, @IdRes int badgeId, @IdRes int redBadgeId, int count) {
        this.titleId = titleId;
        this.badgeId = badgeId;
        this.redBadgeId = redBadgeId;
        this.count = count;
        LayoutInflater inflater = LayoutInflater.from(tabLayout.getContext());
        while (tabLayout.getTabCount() < count) tabLayout.addTab(tabLayout.newTab());
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Each tab gets its own inflated view, with both badges hidden until setBadgeText
            // shows one.
            View view = inflater.inflate(layoutRes, null);
            hide(view.findViewById(badgeId));
            hide(view.findViewById(redBadgeId));
            tab.setCustomView(view);
        }
    }

    private static void hide(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public int getCount() {
        return count;
    }

    public void setTitles(String... titles) {
        // Titles past count are ignored, and with fewer titles the later tabs keep their text.
        for (int i = 0; i < titles.length && i < count; i++) {
            TextView title = find(i, titleId);
            if (title != null) title.setText(titles[i]);
        }
    }

    public void setTabTextSize(int sp) {
        for (int i = 0; i < count; i++) {
            TextView title = find(i, titleId);
            if (title != null) title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /** An empty or "0" text hides the badge. */
    public void setBadgeText(int index, String text) {
        TextView badge = find(index, badgeId);
        if (badge == null) return;
        // For example "3" shows the badge reading 3, while null, "" or "0" still set the text but
        // hide the badge.
        boolean show = text != null && !text.isEmpty() && !"0".equals(text);
        badge.setText(text);
        badge.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setBadgeColor(int color, int index) {
        TextView badge = find(index, badgeId);
        if (badge != null) badge.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    private TextView find(int index, int id) {
        // Checks the index against the live tab count rather than count, so a tab removed after
        // setup is not read.
        TabLayout.Tab tab = index < tabLayout.getTabCount() ? tabLayout.getTabAt(index) : null;
        View view = tab == null ? null : tab.getCustomView();
        View found = view == null ? null : view.findViewById(id);
        return found instanceof TextView ? (TextView) found : null;
    }
}
