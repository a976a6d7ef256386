// Stand-in for AHBottomNavigation (com.aurelhubert.ahbottomnavigation): a bottom bar of tabs (icon, title,
// badge); a tap selects the tab and tells the listener, which may refuse the selection.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.notification.AHNotification;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends FrameLayout {
    public enum TitleState { SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final LinearLayout bar;
    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private OnTabSelectedListener listener;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private boolean behaviorTranslationEnabled = true;
    private int accentColor = 0xFF3F51B5;
    private int inactiveColor = 0xFF747474;
    private int current;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new LinearLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addItems(List<? extends AHBottomNavigationItem> newItems) {
        items.addAll(newItems);
        build();
    }

    /**
     * The flag is only stored in this stub and nothing reads it, whereas the library uses it to
     * slide the bar out of view on scroll inside a CoordinatorLayout.
     */
    public void setBehaviorTranslationEnabled(boolean enabled) {
        behaviorTranslationEnabled = enabled;
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        build();
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setAccentColor(int color) {
        accentColor = color;
        build();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        build();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setNotification(String text, int position) {
        setNotification(new AHNotification.Builder().setText(text).build(), position);
    }

    public void setNotification(AHNotification notification, int position) {
        if (position < 0 || position >= badges.size()) return;
        TextView badge = badges.get(position);
        badge.setText(notification.text);
        if (notification.textColor != 0) badge.setTextColor(notification.textColor);
        if (notification.backgroundColor != 0) badge.setBackgroundColor(notification.backgroundColor);
        badge.setVisibility(notification.isEmpty() ? GONE : VISIBLE);
    }

    private void build() {
        bar.removeAllViews();
        List<CharSequence> badgeTexts = new ArrayList<>();
        for (TextView b : badges) badgeTexts.add(b.getText());
        badges.clear();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            AHBottomNavigationItem item = items.get(i);
            boolean selected = i == current;
            int color = selected ? accentColor : inactiveColor;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            if (item.getDrawableRes() != 0) icon.setImageResource(item.getDrawableRes());
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            tab.addView(icon);
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setTextColor(color);
            boolean showTitle = titleState == TitleState.ALWAYS_SHOW || (titleState == TitleState.SHOW_WHEN_ACTIVE && selected);
            title.setVisibility(showTitle ? VISIBLE : GONE);
            tab.addView(title);
            TextView badge = new TextView(getContext());
            CharSequence text = i < badgeTexts.size() ? badgeTexts.get(i) : "";
            badge.setText(text);
            badge.setVisibility(text.length() == 0 ? GONE : VISIBLE);
            tab.addView(badge);
            badges.add(badge);
            tab.setOnClickListener(v -> select(position));
            bar.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private void select(int position) {
        boolean wasSelected = position == current;
        if (listener != null && !listener.onTabSelected(position, wasSelected)) return;
        if (!wasSelected) {
            current = position;
            // A change of tab rebuilds every tab at once in this stub, with no animation, unlike
            // the library, which animates the switch between tabs.
            build();
        }
    }
}
