/*
 * Builds a vertical list of two switches, for reply and vote pushes. Each switch starts from
 * AppConfig's current value and writes its new state into the default shared preferences under its
 * key as soon as it is flipped.
 */
package com.brilatia.aegoo.person.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.BaseActivity;

import app.config.AppConfig;

/** The user's settings: which pushes to get. */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Raw pixels, not density-scaled.
        list.setPadding(32, 32, 32, 32);
        list.addView(toggle(R.string.settings_push_reply, AppConfig.KEY_REPLY_PUSH, AppConfig.isReplyPushEnabled()));
        list.addView(toggle(R.string.settings_push_vote, AppConfig.KEY_VOTE_PUSH, AppConfig.isVotePushEnabled()));
        setContentView(list);
    }

    private SwitchCompat toggle(int title, String key, boolean checked) {
        SwitchCompat toggle = new SwitchCompat(this);
        toggle.setText(title);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener((view, on) ->
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(key, on).apply());
        return toggle;
    }
}
