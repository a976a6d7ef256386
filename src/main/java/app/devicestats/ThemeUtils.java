/*
 * Resolves colours from the current theme's attributes with fixed fallbacks, picks placeholder and
 * popup resources, and sets the window's status and navigation bars. isNightMode decides night
 * mode, and the colour fallbacks, popup theme and status bar icons all consult it. Many methods
 * are aliases that call one implementation, so changing apply or setStatusBarTransparent changes
 * all of their aliases too.
 */
package app.devicestats;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;

import app.core.client.devicestats.theme.ThemeMode;
import app.settings.theme.ThemeConfig;

/** Colours and placeholders of the current theme, and the window bars that go with it. */
public class ThemeUtils {
    /** The app's own night mode (the My tab's switch), else the system's. */
    public static boolean isNightMode(Context context) {
        // Either condition is enough: the app's setting is Night, or the system is in night mode.
        // So a system in night mode gives true whatever the app's own setting.
        return new ThemeConfig(context).getThemeMode() == ThemeMode.Night
                || (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkTheme(Context context) { return isNightMode(context); }
    public static boolean isLightTheme(Context context) { return !isNightMode(context); }

    private static int attrColor(Context context, int attr, int fallback) {
        // The attribute is resolved against the theme of the given context, so different contexts
        // can give different colours.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            // The fallback applies when the theme does not define the attribute.
            return a.getColor(0, fallback);
        } finally {
            // Recycling in finally returns the TypedArray even if getColor throws.
            a.recycle();
        }
    }

    public static int getAccentColor(Context context) {
        return attrColor(context, R.attr.colorAccent, context.getColor(R.color.colorAccent));
    }

    public static int getTextColor(Context context) {
        // The fallback follows the night check: white text at night, black by day.
        return attrColor(context, android.R.attr.textColorPrimary, isNightMode(context) ? Color.WHITE : Color.BLACK);
    }

    public static int getSecondaryTextColor(Context context) {
        return attrColor(context, android.R.attr.textColorSecondary, Color.GRAY);
    }

    public static int getDividerColor(Context context) {
        return attrColor(context, R.attr.splitLineColor, context.getColor(R.color.split_line));
    }

    /** The window background colour of the theme. */
    public static int getActivityTheme(Context context) {
        // This returns a colour value, not a theme or style resource.
        return attrColor(context, android.R.attr.colorBackground, isNightMode(context) ? Color.BLACK : Color.WHITE);
    }

    /**
     * These four return fixed colour resource ids, whatever the theme or night mode.
     */
    public static int getPrimaryColorRes(Context context) { return R.color.colorPrimary; }
    public static int getThemeColorRes(Context context) { return R.color.colorAccent; }
    public static int getBadgeBackgroundColorRes(Context context) { return R.color.colorAccent; }
    public static int getDividerColorRes(Context context) { return R.color.split_line; }

    public static int getPopupTheme(Context context) {
        // The popup overlay follows isNightMode, so it also goes dark when only the system is in
        // night mode.
        return isNightMode(context) ? R.style.ThemeOverlay_AppCompat_Dark : R.style.ThemeOverlay_AppCompat_Light;
    }

    /** The placeholder drawable for an image kind: 1 is an icon, other kinds are pictures. */
    public static int getPlaceholderRes(Context context, int kind) {
        // Any kind other than 1, including 0 or a negative value, gets the picture placeholder.
        return kind == 1 ? R.drawable.utils_placeholder_icon : R.drawable.utils_placeholder_image;
    }

    /**
     * Kind 2 selects the picture placeholder.
     */
    public static int getPlaceholderRes(Context context) { return getPlaceholderRes(context, 2); }

    /** Colours the status bar with the theme's colorPrimaryDark; call after the theme is set. */
    public static void apply(Activity activity) {
        // The colour is read from the activity's current theme, so calling this before the theme
        // is set uses the previous theme.
        activity.getWindow().setStatusBarColor(attrColor(activity, R.attr.colorPrimaryDark,
                activity.getColor(R.color.colorPrimaryDark)));
    }

    /**
     * All three forward to apply unchanged.
     */
    public static void init(Activity activity) { apply(activity); }
    public static void initTheme(Activity activity) { apply(activity); }
    public static void refresh(Activity activity) { apply(activity); }

    /**
     * Lets the content draw under a transparent status bar (callers then pad their toolbar by
     * the status bar height); dark icons on a light theme when asked for.
     */
    public static void setStatusBarTransparent(Activity activity, boolean darkIconsOnLight) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content extend under the status bar; LAYOUT_STABLE keeps the
        // insets steady when the bars change.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Dark icons are used only on a light theme; in night mode the flag stays off, so the
        // icons stay light.
        if (darkIconsOnLight && isLightTheme(activity)) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // The flags replace any earlier system UI flags instead of adding to them, so a
        // LIGHT_STATUS_BAR set earlier is cleared when it is not asked for again.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * All four forward unchanged, so their boolean means dark icons on a light theme.
     */
    public static void setStatusBarTheme(Activity activity, boolean dark) { setStatusBarTransparent(activity, dark); }
    public static void setStatusBarDark(Activity activity, boolean dark) { setStatusBarTransparent(activity, dark); }
    public static void setTranslucentStatusBar(Activity activity, boolean dark) { setStatusBarTransparent(activity, dark); }
    public static void applyStatusBarStyle(Activity activity, boolean dark) { setStatusBarTransparent(activity, dark); }

    public static void setNavigationBarColor(Activity activity) {
        // The navigation bar is always black, whatever the theme.
        activity.getWindow().setNavigationBarColor(Color.BLACK);
    }

    public static void setRecyclerViewColor(Context context, RecyclerView recyclerView) {
        // The list uses the theme's window background colour, so it matches the window in both
        // modes.
        recyclerView.setBackgroundColor(getActivityTheme(context));
    }
}
