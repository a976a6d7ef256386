/*
 * Builds a two-entry popup menu in code: a vertical LinearLayout of TextViews inside a focusable
 * PopupWindow. The constructor adds the entries before it creates the window, and it calls
 * refreshTheme last because refreshTheme colours every child of the layout. Each entry dismisses
 * the menu before it runs its action.
 */
package app.store.core.widget.popup;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilatia.aegoo.R;

import java.util.ArrayList;

import app.devicestats.AppNavigator;

/** The community button's menu: write a post, or open the drafts. */
public class HomeEntryPopupWindow {
    private final Activity activity;
    private final PopupWindow popupWindow;
    private final LinearLayout content;

    public HomeEntryPopupWindow(Activity activity) {
        this.activity = activity;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels; at density 2.0 that is 24 px at the sides and 12 px at the top and
        // bottom.
        int pad = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad / 2, pad, pad / 2);
        addEntry(R.string.home_entry_post, v -> AppNavigator.startLoginOrPost(activity, new ArrayList<>()));
        addEntry(R.string.home_entry_drafts, v -> AppNavigator.openCommentDraft(activity));
        // The last argument makes the window focusable, so it takes touches and the back press.
        // With outside touches allowed, a tap elsewhere closes it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        refreshTheme();
    }

    private void addEntry(int titleRes, View.OnClickListener action) {
        TextView entry = new TextView(activity);
        int pad = Math.round(10 * activity.getResources().getDisplayMetrics().density);
        entry.setPadding(pad, pad, pad, pad);
        entry.setText(titleRes);
        entry.setOnClickListener(v -> {
            // Closing first means the menu is gone before the action opens another screen.
            closePopup();
            action.onClick(v);
        });
        content.addView(entry);
    }

    /** Shows the menu above the button. */
    public void show(View anchor) {
        // The menu is measured unconstrained to get its full height, since the popup has not laid
        // it out yet.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The y offset lifts the menu by the anchor's height plus its own. An anchor of 120 px and
        // a menu of 200 px give -320, which puts the menu's bottom on the anchor's top.
        // Gravity.END lines up the menu's end edge with the anchor's.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight(), Gravity.END);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void closePopup() {
        popupWindow.dismiss();
    }

    /** Takes the colours of the current day or night theme. */
    public void refreshTheme() {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground, android.R.attr.textColorPrimary});
        // Falls back to a white background and black text when the theme lacks either attribute.
        popupWindow.setBackgroundDrawable(new ColorDrawable(a.getColor(0, 0xffffffff)));
        int text = a.getColor(1, 0xff000000);
        a.recycle();
        // Every child is cast to TextView, so only addEntry may add views to the layout.
        for (int i = 0; i < content.getChildCount(); i++) ((TextView) content.getChildAt(i)).setTextColor(text);
    }
}
