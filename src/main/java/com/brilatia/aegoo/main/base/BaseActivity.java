package com.brilatia.aegoo.main.base;

import androidx.appcompat.app.AppCompatActivity;

/** The app's activities: each logs its screen view when it comes to the front. */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onResume() {
        super.onResume();
        onLogEvent();
    }

    /** Logs this screen; subclasses add their page info. */
    public void onLogEvent() {
    }
}
