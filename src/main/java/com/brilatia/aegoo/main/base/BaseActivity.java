package com.brilatia.aegoo.main.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The app's activities: each logs its screen view when it comes to the front. */
public class BaseActivity extends AppCompatActivity {
    protected AppCompatActivity activity;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onLogEvent();
    }

    /** Logs this screen; subclasses add their page info. */
    public void onLogEvent() {
    }
}
