package com.brilatia.aegoo.cms.activity;

import com.brilatia.aegoo.main.base.BaseActivity;

import java.util.Map;

import app.eventlog.stats.StatisticsLogger;

/** A screen whose time in front is logged, each time it goes to the back, with what getDurationInfo says. */
public abstract class DurationActivity extends BaseActivity {
    private long resumedAt;

    /** id, name and type of what the screen shows. */
    public abstract Map<String, String> getDurationInfo();

    @Override
    protected void onResume() {
        super.onResume();
        resumedAt = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Map<String, String> info = getDurationInfo();
        // resumedAt > 0 skips a pause with no recorded resume. Setting it back to 0 afterwards
        // keeps a second pause from logging again. For example, resumed at 1000 and paused at 4500
        // logs "3500" milliseconds.
        if (info != null && resumedAt > 0) {
            StatisticsLogger.logEvent(info.get("type"), String.valueOf(System.currentTimeMillis() - resumedAt),
                    "duration", info.get("id") + "/" + info.get("name"));
        }
        resumedAt = 0;
    }
}
