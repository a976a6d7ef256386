package app.navigation.items;

import androidx.annotation.DrawableRes;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

/** A tab of the main screen's bottom bar: its title and icon. */
public class BottomNavItem extends AHBottomNavigationItem {
    public BottomNavItem(String title, @DrawableRes int drawableRes) {
        // drawableRes is a resource id, not a Drawable.
        super(title, drawableRes);
    }
}
