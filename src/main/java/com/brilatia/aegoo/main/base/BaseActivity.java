package com.brilatia.aegoo.main.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The app's activities: each logs its screen view when it comes to the front. A subclass names its
 * layout and is built in steps: views, listeners, then data.
 */
public class BaseActivity extends AppCompatActivity {
    protected AppCompatActivity activity;
    public Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        context = this;
        setThemeStyle();
        super.onCreate(savedInstanceState);
        setNavigationBarColor();
        int layout = getLayoutResource();
        if (layout != 0) {
            setContentView(layout);
        }
        initViews();
        // The data first: listeners such as a first load read what initDate took from the intent.
        initDate();
        initListener();
        overridePendingTransition();
    }

    /** The screen's enter transition; none unless a subclass sets one. */
    public void overridePendingTransition() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        onLogEvent();
    }

    /** A request of this screen, cancelled when the screen is destroyed. */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /** The window's navigation bar colour; the system's unless a subclass sets one. */
    public void setNavigationBarColor() {
    }

    /** The theme, set before the views are made. */
    public void setThemeStyle() {
    }

    /** The layout to show, or 0 when the subclass sets its content itself. */
    public int getLayoutResource() {
        return 0;
    }

    public void initViews() {
    }

    public void initListener() {
    }

    /** Loads the screen's data. */
    public void initDate() {
    }

    /** Logs this screen; subclasses add their page info. */
    public void onLogEvent() {
    }
}
