/*
 * Hosts one fragment chosen from an OpenConfig, which is parsed from the "pageOneConfigBytes"
 * extra during initViews. The config supplies the toolbar title and an optional "eventId"
 * parameter. The activity forwards options-menu calls, back-key presses and, for one fragment
 * type, activity results to that fragment. The event id is written to ThemeConfig on each resume
 * and reported in the duration map and the screen-entry log.
 */
package com.brilatia.aegoo.cms.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.brilatia.aegoo.main.base.BaseFragment;
import com.brilatia.aegoo.pages.NativeWebPageFragment;
import com.brilatia.aegoo.pages.WebAgentFragment;
import com.brilatia.aegoo.pages.WebPageFragment;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.brilatia.aegoo.R;

import app.eventlog.EventLogger;
import app.settings.theme.ThemeConfig;
import app.devicestats.AppNavigator;
import d.g.c.a.OpenConfig;

import java.util.HashMap;
import java.util.Map;

public class CommonActivity extends DurationActivity {
    private OpenConfig openConfig;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private BaseFragment fragment;
    /**
     * Read from the config's "eventId" parameter; stays null when there is no config or no such
     * key.
     */
    private String childEventId;

    private void setEventId(){
        // Lower-cased before storing; skipped when null or empty.
        if (!TextUtils.isEmpty(childEventId)){
            new ThemeConfig(activity).setEventId(childEventId.toLowerCase());
        }
    }

    @Override
    public Map<String, String> getDurationInfo() {
        ThemeConfig themeConfig = new ThemeConfig(activity);
        String pageName = themeConfig.getPageName();
        Map<String, String> stringStringMap = new HashMap<>();
        // The id value can be null when the config carried no eventId.
        stringStringMap.put("id", childEventId);
        stringStringMap.put("name", pageName);
        stringStringMap.put("type", "CMS");
        return stringStringMap;
    }

    @Override
    public int getLayoutResource() {
        return com.brilatia.aegoo.R.layout.activity_common_native;
    }

    @Override
    public void initDate() {

    }

    @Override
    public void initViews() {
        Bundle bundle;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
            if (bundle != null) {
                byte[] pageOneConfigBytesArray = bundle.getByteArray("pageOneConfigBytes");
                // A parse failure is only printed, leaving openConfig null: the toolbar keeps its
                // default title and no fragment is added.
                if (pageOneConfigBytesArray != null) {
                    try {
                        openConfig = OpenConfig.parseFrom(pageOneConfigBytesArray);
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        toolbar = this.findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar; its own title is hidden and the up arrow is
        // shown.
        setSupportActionBar(toolbar);
        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        String title = null;
        if (openConfig != null) {
            title = openConfig.title;
            Map<String, String> params = openConfig.params;
            if (params!=null){
                childEventId = params.get("eventId");
            }
        }

        if (title != null) {
            toolbar.setTitle(title);
        }
        if (openConfig != null) {
            // The fragment type is decided by AppNavigator from the config and replaces whatever
            // is in fl_container.
            fragment = AppNavigator.createBaseFragment(openConfig);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(com.brilatia.aegoo.R.id.fl_container, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a WebAgentFragment receives forwarded results; other fragment types do not.
        if (fragment instanceof WebAgentFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The body is empty and super is not called, so nothing is written to outState here.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true whenever a fragment exists lets the fragment fill the menu and keeps it
        // shown.
        if (fragment != null) {
            fragment.onCreateOptionsMenu(menu, getMenuInflater());
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through web history for the two web page fragment types; once no
        // history is left it falls through to the checks below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment instanceof WebPageFragment) {
                WebPageFragment webFragment = (WebPageFragment) fragment;
                if (webFragment.canGoBack()) {
                    webFragment.goBack();
                    return true;
                }
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment instanceof NativeWebPageFragment) {
                NativeWebPageFragment webFragment = (NativeWebPageFragment) fragment;
                if (webFragment.canGoBack()) {
                    webFragment.goBack();
                    return true;
                }
            }
        }

        // A WebAgentFragment sees every key, not only back; keys it does not consume go to the
        // default handling.
        if (fragment instanceof WebAgentFragment) {
            WebAgentFragment webFragment = (WebAgentFragment) fragment;
            if (webFragment.onFragmentKeyDown(keyCode, event)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();

        String pageName = getString(com.brilatia.aegoo.R.string.page_name_pure_browser);
        EventLogger.logScreenEntry(activity, pageName, TextUtils.isEmpty(childEventId)?"":childEventId, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home acts as back, yet the item is still forwarded, and true is returned whenever a
        // fragment exists, whatever the fragment reports.
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        if (fragment != null) {
            fragment.onOptionsItemSelected(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (fragment != null) {
            fragment.onPrepareOptionsMenu(menu);
            return true;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume, so the stored event id is restored when returning from another
        // screen.
        setEventId();
    }

    public void setActionBar() {
        // Swaps the up arrow for the shape_more drawable; does nothing before initViews has set
        // actionBar.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(com.brilatia.aegoo.R.drawable.shape_more);
        }
    }

    public void setToolBarTitle(String title) {
        // toolbar is assigned in initViews, so this must not be called earlier.
        toolbar.setTitle(title);
    }
}
