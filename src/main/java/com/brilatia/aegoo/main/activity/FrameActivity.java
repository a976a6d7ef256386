/*
 * Turns a FrameConfig carried by the launching intent into a screen of page fragments, shown in a
 * ViewPager with a TabLayout under a toolbar. Each page's PageConfig is turned into a fragment by
 * PageAdapter, and the menu and key callbacks reach whichever page is current through
 * getCurrentPageFragment. A root frame uses its own root menu, registers an app-update receiver
 * that refreshes the management icon, and needs two back presses to exit. A non-root frame slides
 * in from the right, shows an up arrow and hands menu creation, preparation and selection to the
 * current page.
 */
package com.brilatia.aegoo.main.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.FrameConfig;
import com.brilatia.aegoo.main.launcher.PageConfig;
import com.brilatia.aegoo.pages.RegisterFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.brilatia.aegoo.R;

import app.download.button.AppUpdateManager;
import app.shared.core.download.info.AppInfoManager;
import app.core.receiver.AppUpdateEvents;
import app.store.core.settings.SettingsManager;
import app.config.AppConfig;
import app.devicestats.AppNavigator;
import app.devicestats.LocaleContextWrapper;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;

import java.util.List;

/**
 * Also acts as the captcha dialog's listener, so a positive click can be passed on to a
 * registration page.
 */
public class FrameActivity extends AppCompatActivity implements CaptchaDialogFragment.DialogListener {

    private ViewPager viewPager;
    private ActionBar actionBar;
    /**
     * Read from the launching intent in onCreate; its isRoot flag chooses between the root and
     * page-driven behaviour in nearly every callback below.
     */
    private FrameConfig frameConfig;
    private AppUpdateEvents.AppUpdateReceiver appUpdateEventReceiver;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows the toast.
     */
    private long lastBackTime = 0;
    /**
     * Set only when the root menu is inflated, so it stays null for non-root frames and
     * updateManagementMenuItem then does nothing.
     */
    private MenuItem managementMenuItem;

    private PageFragment getCurrentPageFragment(ViewPager viewPager) {
        return getPageFragment(viewPager, viewPager.getCurrentItem());
    }

    /**
     * Returns null when the pager, its adapter or the page at that position is missing or is not a
     * PageFragment, so every caller must check for null.
     */
    private PageFragment getPageFragment(ViewPager viewPager, int position) {
        if (viewPager == null) {
            return null;
        }
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null) {
            return null;
        }
        // On a FragmentPagerAdapter this returns the fragment already attached for that position,
        // creating it through getItem only if none exists yet.
        Object o = pagerAdapter.instantiateItem(viewPager, position);
        if (o instanceof PageFragment) {
            return (PageFragment) o;
        }
        return null;
    }

    /**
     * Uses the badged icon when either an app update is available or a cleanup is pending, and the
     * plain icon only when neither is true.
     */
    private void updateManagementMenuItem() {
        if (managementMenuItem == null) {
            return;
        }
        boolean hasUpdate = AppUpdateManager.getInstance(this).hasUpdate();
        boolean isEnabled = SettingsManager.getInstance(this).hasPendingCleanup();

        if (!hasUpdate && !isEnabled) {
            managementMenuItem.setIcon(R.drawable.ic_app_management);
        } else {
            managementMenuItem.setIcon(R.drawable.ic_app_management_update);
        }
    }

    /**
     * Wraps the base context so resources in this activity resolve with the locale that AppConfig
     * reports.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppConfig.getLocale()));
    }

    /**
     * Only non-root frames play the slide-out exit, which mirrors the slide-in chosen at the end
     * of onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        if (frameConfig != null && !frameConfig.isRoot()) {
            overridePendingTransition(R.anim.frame_stay, R.anim.frame_slide_out_right);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppInfoManager.updateInfo(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        ViewUtils.applyTheme(this);
        ThemeUtils.initTheme(this);

        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(FrameConfig.class.getClassLoader());
            frameConfig = savedInstanceState.getParcelable("frameConfig");
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame);

        // A frame with no config has no pages or title to show, so the activity closes straight
        // away instead of building an empty screen.
        frameConfig = AppNavigator.getFrameConfig(getIntent());
        if (frameConfig == null) {
            finish();
            return;
        }

        List<PageConfig> pages = frameConfig.getPages();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            if (!frameConfig.isRoot()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        String title = frameConfig.getTitle();
        if (title != null) {
            toolbar.setTitle(title);
        }

        String subtitle = frameConfig.getSubtitle();
        if (subtitle != null) {
            toolbar.setSubtitle(subtitle);
        }

        toolbar.setPopupTheme(ThemeUtils.getPopupTheme(this));

        viewPager = findViewById(R.id.view_pager);
        // Keeps up to 10 pages on each side of the current one alive, so their fragments and state
        // survive swiping between tabs.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), pages));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the options menu on each page change, because non-root frames take
                // their menu items from the current page.
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Tells the current page that a layout update is underway whenever the pager is
                // not idle (0 is ViewPager's idle state), and clears the flag once scrolling
                // settles.
                PageFragment pageFragment = getCurrentPageFragment(viewPager);
                if (pageFragment != null) {
                    pageFragment.setLayoutUpdating(state != 0);
                }
            }
        });

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            // Counts consecutive reselections of the already selected tab; choosing a different
            // tab resets it to 0.
            public int reselectCount = 0;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                reselectCount = 0;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
                reselectCount++;
                // On the 10th reselection in a row the count goes back to 0 and the page's
                // onViewFirstAppear runs again, so taps 10 and 20 each fire it once.
                if (reselectCount >= 10) {
                    reselectCount = 0;
                    PageFragment pageFragment = getPageFragment(viewPager, tab.getPosition());
                    if (pageFragment != null) {
                        pageFragment.onViewFirstAppear();
                    }
                }
            }
        });

        // With no pages or just one page the tabs serve no purpose, so they are hidden and the
        // toolbar's scroll flags are cleared to keep it from scrolling away.
        if (pages == null || pages.size() <= 1) {
            ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(0);
            tabLayout.setVisibility(View.GONE);
        }

        // Only root frames listen for app-update events; onDestroy unregisters the receiver under
        // the same condition.
        if (frameConfig != null && frameConfig.isRoot()) {
            appUpdateEventReceiver = new AppUpdateEvents.AppUpdateReceiver(this, new AppUpdateEvents.AppUpdateListener() {
                @Override
                public void onAppUpdateChanged(Context context, int state) {
                    updateManagementMenuItem();
                }
            });
            appUpdateEventReceiver.register();
        }

        // A root frame appears without an animation, while other frames slide in from the right
        // over a still background.
        if (frameConfig != null && frameConfig.isRoot()) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.frame_slide_in_right, R.anim.frame_stay);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Root frames keep a reference to the management item so the receiver and onResume can
        // update its icon later.
        if (frameConfig != null && frameConfig.isRoot()) {
            // inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_frame_root, menu);
            managementMenuItem = menu.findItem(R.id.action_app_management);
            updateManagementMenuItem();
            return true;
        }

        // Non-root frames let the current page inflate its own items into the activity's menu.
        Fragment fragment = getCurrentPageFragment(viewPager);
        if (fragment != null) {
            fragment.onCreateOptionsMenu(menu, getMenuInflater());
            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (frameConfig != null && frameConfig.isRoot()) {
            appUpdateEventReceiver.unregister();
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Only a registration page acts on the dialog's confirmation; for any other page the click
        // is ignored.
        PageFragment pageFragment = getCurrentPageFragment(viewPager);
        if (pageFragment instanceof RegisterFragment) {
            ((RegisterFragment) pageFragment).clickRegister();
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a root frame, a second back press within 2000 ms of the one that showed the toast
        // closes the activity. For example, presses at 5000 and 6500 exit, but presses at 5000 and
        // 7500 show the toast twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && frameConfig.isRoot()) {
            long now = System.currentTimeMillis();
            if (now - lastBackTime > 2000) {
                lastBackTime = now;
                Toast.makeText(this, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Root frames handle only the management item themselves, while other frames pass the item
        // to the current page and return its result.
        if (frameConfig.isRoot()) {
            if (id == R.id.action_app_management) {
                AppNavigator.openManagerWithKey(this, getString(R.string.key_download_management));
                return true;
            }
        } else {
            Fragment fragment = getCurrentPageFragment(viewPager);
            if (fragment != null) {
                return fragment.onOptionsItemSelected(item);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Root menus are left to the default preparation; other frames let the current page adjust
        // its items each time the menu is shown.
        if (!frameConfig.isRoot()) {
            Fragment fragment = getCurrentPageFragment(viewPager);
            if (fragment != null) {
                fragment.onPrepareOptionsMenu(menu);
                return true;
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the icon when the activity returns, since update or cleanup state may have
        // changed while it was in the background.
        if (frameConfig != null && frameConfig.isRoot()) {
            updateManagementMenuItem();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        if (outState != null && frameConfig != null) {
            outState.setClassLoader(frameConfig.getClass().getClassLoader());
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    public class PageAdapter extends FragmentPagerAdapter {
        public List<PageConfig> pages;

        public PageAdapter(FragmentManager fm, List<PageConfig> pageConfigs) {
            super(fm);
            pages = pageConfigs;
        }

        @Override
        public int getCount() {
            // A null page list yields zero pages rather than an exception.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a fresh fragment from the PageConfig; the adapter calls this only when no
            // fragment exists yet for the position.
            return AppNavigator.createPageFragment(pages.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any failure, such as a null list or an out-of-range position, gives an empty tab
            // title.
            try {
                return pages.get(position).getTitle();
            } catch (Exception e) {
                return "";
            }
        }
    }
}
