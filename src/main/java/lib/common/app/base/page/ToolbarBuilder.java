/*
 * Collects a toolbar or its view id, a title and a back flag through chained setters, then applies
 * them all in build.
 */
package lib.common.app.base.page;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** Sets up a screen's toolbar as its action bar: title and a back arrow that finishes the screen. */
public class ToolbarBuilder {
    private final Activity activity;
    private Toolbar toolbar;
    private int toolbarId;
    private String title;
    private boolean backEnabled;

    public ToolbarBuilder(Activity activity) {
        this.activity = activity;
    }

    public ToolbarBuilder setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public ToolbarBuilder setToolbarId(int toolbarId) {
        this.toolbarId = toolbarId;
        return this;
    }

    public ToolbarBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolbarBuilder setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
        return this;
    }

    /**
     * A given toolbar takes priority over the id. With neither, or when the activity is not an
     * AppCompatActivity, the toolbar (possibly null) comes back without any setup.
     */
    public Toolbar build() {
        if (toolbar == null && toolbarId != 0) {
            toolbar = activity.findViewById(toolbarId);
        }
        if (toolbar == null || !(activity instanceof AppCompatActivity)) {
            return toolbar;
        }
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        // This must come first, because getSupportActionBar returns the bar made from this
        // toolbar.
        compatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = compatActivity.getSupportActionBar();
        if (actionBar != null) {
            // A null title keeps whatever title the action bar already shows.
            if (title != null) {
                actionBar.setTitle(title);
            }
            actionBar.setDisplayHomeAsUpEnabled(backEnabled);
        }
        // Clicking the arrow calls the activity's onBackPressed; when backEnabled is false, no
        // listener is set here.
        if (backEnabled) {
            toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        }
        return toolbar;
    }
}
