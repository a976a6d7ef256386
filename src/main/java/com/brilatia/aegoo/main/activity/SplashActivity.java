/*
 * Decides what the launch screen shows and then hands off to the main screen. onCreate starts a
 * config sync, and the callback is posted to the main thread, where decideSplashAction checks the
 * network, the cached ad folder, the ad config and the time since the last ad. An image or video
 * ad may then be shown from the splash cache folder. The ad ends through a countdown timer, a skip
 * tap, the end of playback or an error, and each of these funnels into startMainTabActivity.
 * Tapping the ad opens its URL and sets isClickAd, so the next onResume moves on to the main
 * screen.
 */
package com.brilatia.aegoo.main.activity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.application.AegonApplication;
import com.synetix.components.dialog.AlertDialogBuilder;
import com.brilatia.aegoo.widgets.textview.RoundTextView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import ads.controller.AdController;
import app.glide.ImageLoader;
import app.settings.theme.ThemeConfig;
import app.router.UrlRouter;
import core.shared.client.data.config.ConfigManager;
import lib.client.app.settings.LocaleSettings;
import app.eventlog.EventLogger;
import app.eventlog.stats.StatisticsLogger;
import app.devicestats.ActivityTracker;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.LocaleContextWrapper;
import app.devicestats.NetworkUtils;
import app.devicestats.ScreenUtils;
import app.devicestats.StringUtils;
import d.g.c.a.AdConfig;
import d.g.c.a.SplashAdInfo;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * SplashActivity
 * 启动应用跳转页面
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Compared with the player state in onPlayerStateChanged; 4 is ExoPlayer's ended state, so
     * finishing playback leaves the splash.
     */
    private static final int VIDEO_PLAY_FINISH = 4;

    // 判断广告点击
    private boolean isClickAd;
    // 判断是否回到页面
    private boolean isReturn;

    /**
     * Created only when a video ad is shown; released in onDestroy.
     */
    private SimpleExoPlayer player;
    /**
     * At most one countdown exists, because startCountDownTime only builds one while this is null;
     * it is cancelled in onDestroy so it cannot navigate after the activity is gone.
     */
    private CountDownTimer timer;
    /**
     * Built lazily by showDialog; the null check keeps a second call from stacking another dialog.
     */
    private AlertDialogBuilder dialogBuilder;
    private Application application;
    private Context context;

    /**
     * Subfolder of the app cache directory that holds the downloaded splash ad files, looked up by
     * SplashAdInfo.fileName.
     */
    private static final String CACHE_PATH = "/splash";
    /**
     * Compared against SplashAdInfo.type; any other type skips the ad and goes straight to the
     * main screen.
     */
    private static final String IMAGE = "image",
            VIDEO = "video", FULL_VIDEO = "full_video";

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved locale, so strings and resources here follow the
        // in-app language setting.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, LocaleSettings.getLocale()));
    }

    /**
     * 通过app当前状态，跳转不同界面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so its toast and preference write happen even when the
        // activity finishes right below.
        OnAppLoadedMessage();
        application = AegonApplication.getInstance();
        super.onCreate(savedInstanceState);
        // Set when an existing task is brought forward. The splash would otherwise run again on
        // top of it, so it closes at once.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        context = this;
        getSync();
        ActivityTracker.track(this,getClass().getSimpleName());
        AnalyticsTracker.setCurrentScreen(this, "splash");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuits to true for key codes 4 (back) and 3 (home), consuming them; every other
        // key goes to the default handling.
        return 4 == keyCode || 3 == keyCode || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isReturn is set when the config sync reported failure, so the sync is retried once on
        // the next resume.
        if (isReturn){
            getSync();
            isReturn = false;
        }
        // After an ad tap has launched another screen, coming back here moves on to the main
        // screen instead of leaving the splash on display.
        if (isClickAd){
            startMainTabActivity();
        }
        AnalyticsTracker.logScreenView(this,
                "splash","SplashActivity");
    }

    private void getSync(){
        // The sync result arrives through a callback; msg is ignored and only the boolean is used.
        ConfigManager.getInstance(this)
                .syncConfig(this::postShowSplash);
    }

    private void postShowSplash(boolean result, String msg) {
        // Posting to the main looper makes decideSplashAction, which inflates views and starts
        // timers, run on the UI thread whatever thread delivers the callback.
        new Handler(Looper.getMainLooper())
                .post(() -> decideSplashAction(result));
    }

    /**
     * 判断展示广告还是跳转主界面
     */
    private void decideSplashAction(boolean result) {
        // A failed sync does not stop the flow; it only marks the sync for a retry in onResume and
        // goes on with whatever config is cached.
        if (!result) {
            isReturn = true;
        }
        if (!NetworkUtils.isNetworkAvailable(this)){
            startMainTabActivity();
            return;
        }
        // With no usable cache folder the else path, getSplashAd, is taken: it leaves for the main
        // screen and starts or refreshes the ad controller.
        if (isExistsAd()){
            // 获取广告配置
            AdConfig adBean =  ConfigManager
                    .getInstance(this).getAdConfig();
            if (adBean == null){
                startMainTabActivity();
                return;
            }
            //判断距离上一次广告时间。
            ThemeConfig config = new ThemeConfig(this);
            long lastTime = getSplashAdLastTime(config);
            long now = System.currentTimeMillis();
            // Converts the interval from hours to milliseconds; for example intervalHours 2 gives
            // 7,200,000 ms, so an ad shown one hour ago is still inside the window and is skipped.
            boolean isTime = (now - lastTime) <
                    adBean.intervalHours * 60.0 * 60.0 * 1000.0;
            // lastTime 0 means no ad has been recorded yet, so the first ad is never held back by
            // the interval.
            if (isTime && lastTime > 0){
                startMainTabActivity();
                return;
            }
            // 广告资源信息
            SplashAdInfo info = adBean.splashAd;
            if (info == null) {
                startMainTabActivity();
                return;
            }
            // Only an ad file already in the cache is shown; nothing is downloaded here.
            String path = getCacheSplashPath() + "/" + info.fileName;
            File file = new File(path);
            if (!file.exists()) {
                startMainTabActivity();
                return;
            }
            if (TextUtils.equals(IMAGE, info.type)){
                initImage(info);
                // The timestamp is saved as soon as display starts, so the interval counts from
                // when the ad was shown.
                setSplashAdLastTime(config);
                return;
            }
            if (TextUtils.equals(VIDEO, info.type)){
                initMediaPlayer(info);
                setSplashAdLastTime(config);
                return;
            }
            if (TextUtils.equals(FULL_VIDEO, info.type)){
                initMediaPlayer(info);
                setSplashAdLastTime(config);
                return;
            }
            startMainTabActivity();
            return;
        }
        getSplashAd();
    }

    private void setSplashAdLastTime(ThemeConfig config) {
        config.setSplashAdLastTime(System.currentTimeMillis());
    }

    private long getSplashAdLastTime(ThemeConfig config) {
        return config.getSplashAdLastTime();
    }

    private void getSplashAd() {
        // Navigation happens first; the controller calls only update ad state for later launches
        // and do not affect this screen.
        startMainTabActivity();
        AdController ad = AdController.Companion
                .getInstance(this);
        // An initialized controller is refreshed; otherwise it is initialized.
        if (ad.isInitialized()){
            ad.refresh();
            return;
        }
        ad.initialize();
    }


    /**
     * 主线程展示启动图片
     */
    private void initImage(SplashAdInfo info) {
        if (info == null){
            startMainTabActivity();
            return;
        }
        // endTime 0 means getEndShowTime would give no display time, so the image is skipped.
        if (info.endTime == 0){
            startMainTabActivity();
            return;
        }
        setContentView(R.layout.activity_splash);
        final ImageView imageView = findViewById(R.id.splash_iv);
        RoundTextView skipView =
                findViewById(R.id.tip_round_tv);
        // The ad label view is shown only for entries flagged as ads.
        skipView.setVisibility(info.showAdLabel?View.VISIBLE:View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // Builds the same path as getCacheSplashPath, pointing at the cached file checked in
        // decideSplashAction.
        String uri = application.getCacheDir().getPath()
                + CACHE_PATH + "/" + info.fileName;
        ImageLoader.loadWithOptions(this, uri, imageView,
                new RequestOptions().dontAnimate()
                );
        imageView.setOnClickListener(v ->
                onImageAdClick(imageView,info,v));
        // 跳转离开展示时间
        updateCountdownView(info);
    }

    private void onImageAdClick(ImageView v,SplashAdInfo info,View view){
        // Disabling the view on the first tap drops repeat taps, so the URL is launched and logged
        // only once.
        if (!v.isEnabled()){
            return;
        }
        v.setEnabled(false);
        startOtherActivity(info);
        // The event name depends on whether the entry is labeled as an ad.
        setLogEvent(info.showAdLabel?R.string.event_splash_image_ad_click:
                R.string.event_splash_image_click);
    }


    private String getCacheSplashPath(){
        return application.getCacheDir()
                + CACHE_PATH;
    }

    /**
     * 计算广告展示时长（秒）：endShowTime
     */
    private long getEndShowTime(SplashAdInfo info) {
        long showTime;
        long endShowTime = info.endTime;
        if (0 < endShowTime) {
            showTime = info.showTime;
            // Display time is the distance between endTime and showTime in seconds; for example
            // endTime 5 and showTime 2 give 3. The abs keeps the result positive if showTime is
            // larger.
            endShowTime = Math.abs(endShowTime - showTime);
        } else {
            endShowTime = 0;
        }
        return endShowTime;
    }

    /**
     * 配置展示倒计时
     */
    private void updateCountdownView(SplashAdInfo info) {
        RoundTextView timerView =
                findViewById(R.id.countdown_round_tv);
        // -2 is WRAP_CONTENT for both width and height.
        RelativeLayout.LayoutParams params = new RelativeLayout
                .LayoutParams(-2, -2);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int margin = (int)
                getResources().getDimension(R.dimen.splash_countdown_margin);
        // Integer division places the countdown three quarters down the screen; a 1920 px screen
        // gives 1920 / 4 * 3 = 1440 px top margin.
        int hotMargin = ScreenUtils.getScreenHeight(this) / 4 * 3;
        params.setMargins(margin, hotMargin,
                margin, margin);
        timerView.setLayoutParams(params);
        if (info.showCountdown) {
            // A positive showTime hides the countdown and starts it after that many seconds, so it
            // appears only after the delay.
            if (info.showTime > 0) {
                timerView.setVisibility(View.GONE);
                timerView.postDelayed(() ->
                        showCountdownAfterDelay(info,timerView)
                        , 1000L * info.showTime);
            } else {
                startCountDownTimeType(info,timerView);
                timerView.setVisibility(View.VISIBLE);
            }
            // The countdown view doubles as the skip button, so skipping is only possible when a
            // countdown is shown.
            onClickSkip(timerView);
        } else {
            timerView.setVisibility(View.GONE
            );
        }
    }

    private void showCountdownAfterDelay(SplashAdInfo info,RoundTextView view){
        startCountDownTimeType(info,view);
        view.setVisibility(View.VISIBLE);
    }

    private void startCountDownTimeType(SplashAdInfo info,RoundTextView view){
        long showTime = getEndShowTime(info);
        // For images a zero duration leads straight to the main screen through startCountDownTime.
        // For videos a zero duration starts no timer, and the end of playback navigates instead.
        if (TextUtils.equals(info.type, IMAGE)) {
            startCountDownTime(showTime,view);
        }else if (TextUtils.equals(info.type, FULL_VIDEO) ||
                TextUtils.equals(info.type, VIDEO)) {
            if (0 == showTime) {
                return;
            }
            startCountDownTime(showTime,view);
        }
    }

    /**
     * 启动倒计时
     */
    private void startCountDownTime(long endShowTime,
                                    RoundTextView countdownView) {
        // Zero duration means there is nothing to count down, so the splash is left immediately.
        if (0 == endShowTime) {
            startMainTabActivity();
        } else if (timer == null) {
            // Seconds become milliseconds for CountDownTimer; 3 seconds gives 3000 ms with a tick
            // every second.
            long millisInFuture = Math.abs(endShowTime *
                    1000L);
            timer = new CountDownTimer(millisInFuture, 1000L) {
                @Override
                public void onTick(long l) {
                    // Shows whole seconds left followed by the skip text; a tick at 2999 ms reads
                    // 2.
                    String second = l / 1000 + "  "
                            + getString(R.string.splash_skip);
                    String text = String.format("%s", second);
                    countdownView.setText(text);
                }

                @Override
                public void onFinish() {
                    countdownView.setText(getString(
                            R.string.splash_skip));
                    startMainTabActivity();
                }
            };
            timer.start();
        }
    }

    /**
     * 点击跳过
     */
    private void onClickSkip(RoundTextView skipView){
        skipView.setOnClickListener(v ->
                onSkipClicked(skipView,v));
    }

    private void onSkipClicked(RoundTextView view,View v){
        // Disabling the view blocks a second skip tap; startMainTabActivity's isFinishing check
        // also guards against a later timer finish.
        view.setEnabled(false);
        startMainTabActivity();
        setLogEvent(R.string.event_splash_skip);
    }

    /**
     * 主线程展示启动视频
     */
    private void initMediaPlayer(SplashAdInfo info) {
        if (info == null){
            startMainTabActivity();
            return;
        }
        setContentView(R.layout.activity_splash);
        RelativeLayout rlVideo =findViewById(
                R.id.media_rl);
        RoundTextView skipView =
                findViewById(R.id.tip_round_tv);
        skipView.setVisibility(info.showAdLabel?View.VISIBLE:
                View.GONE);
        final PlayerView video =
                findViewById(R.id.play_view);
        // Plain video ads take four fifths of the screen height (1920 px gives 1536 px);
        // full_video keeps the layout's own size.
        if (TextUtils.equals(info.type, VIDEO)) {
            rlVideo.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getScreenHeight(this) / 5 * 4));
        }
        String path = getCacheDir().getPath() + CACHE_PATH + "/" + info.fileName;
        player = new SimpleExoPlayer.Builder(context).build();
        video.setPlayer(player);
        player.setPlayWhenReady(true);
        // Volume 0 plays the ad muted.
        player.setVolume(0);
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "ExampleApp"));
        ProgressiveMediaSource mediaSource =
                new ProgressiveMediaSource.Factory(factory).createMediaSource(Uri.parse("file:///" + path));
        player.prepare(mediaSource);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean b, int i) {
                if (i == VIDEO_PLAY_FINISH) {
                    startMainTabActivity();
                }
            }

            @Override
            public void onIsLoadingChanged(boolean b) {
                // Loading turning false is treated as the media being ready: the player view
                // appears and the countdown is set up from here, not before.
                if (!b) {
                    video.setVisibility(View.VISIBLE);
                    updateCountdownView(info);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                // Any playback error leaves for the main screen instead of showing a broken video.
                startMainTabActivity();
            }
        });
        video.setOnClickListener(v ->
                onVideoAdClick(video,info,v));
    }

    private void onVideoAdClick(
            PlayerView v,SplashAdInfo info,View view){
        if (!v.isEnabled()){
            return;
        }
        v.setEnabled(false);
        startOtherActivity(info);
        setLogEvent(info.showAdLabel?R.string.event_splash_video_ad_click:
                R.string.event_splash_video_click);
    }

    /**
     * 启动页面onClick 跳转默认其他应用
     */
    private void startOtherActivity(SplashAdInfo info) {
        String url = info.url;
        // With no URL the tap does nothing further, but the caller has already disabled the view
        // and logs the click.
        if (TextUtils.isEmpty(url)){
            return;
        }
        EventLogger.refreshSampleFlag(this);
        UrlRouter
                .ActionLauncherBuilder action =
                new UrlRouter
                .ActionLauncherBuilder(url);
        action.setFromSplash(true);
        UrlRouter.launch(this, action);
        // Marks that another screen was launched, so onResume moves on when the user comes back.
        isClickAd = true;
        onLogEvent();
    }

    /**
     * 启动页面直接开始主页面
     */
    private void startMainTabActivity() {
        // Several triggers can call this (timer end, skip, playback end, error, resume after an ad
        // tap); once finish has run, later calls do nothing.
        if (isFinishing()) {
            return;
        }
        EventLogger.refreshSampleFlag(this);
        // Opens the main screen using this activity's launch intent, so any data it was started
        // with is passed on.
        AppNavigator.openFrameFromIntent(this,getIntent());
        onLogEvent();
        finish();
    }

    private void setLogEvent(int action) {
        StatisticsLogger
                .logEvent(getString(R.string.event_screen_splash), "0", getString(action), "");
    }

    private void onLogEvent() {
        EventLogger.logScreenAndReset(this,
                getString(R.string.event_screen_splash), "", 0);
    }

    /**
     * 判断存储广告的本地缓存文件夹状态
     */
    private boolean isExistsAd(){
        String path = getCacheSplashPath();
        File adDirectory = new File(path);
        File[] files = adDirectory.listFiles();
        if (files == null) {
            return false;
        } else {
            // Returns true only when the folder holds more than one entry; a missing folder or one
            // with a single file counts as having no ad.
            return files.length > 1;
        }
    }

    private void showDialog(String msg) {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialogBuilder(
                    this);
            // Not cancelable, so the confirm button is the only way out, and it closes the
            // activity.
            dialogBuilder.setTitle(getString(
                    R.string.splash_dialog_title))
                    .setMessage(StringUtils.format(msg))
                    .setCancelable(false)
                    .setPositiveButton(
                            R.string.dialog_confirm,
                            (dialog, which) -> onExitConfirmed(dialog,which))
                    .show();
        }
    }

    private void onExitConfirmed(DialogInterface dialog,int which){
        // Closes the dialog, then finishes the activity.
        dialog.dismiss();
        dialog.cancel();
        finish();
    }

    private void OnAppLoadedMessage(){
        // The flag in the private "UI" preferences defaults to true, so this branch runs only
        // until the flag is written false.
        if (this.getSharedPreferences(
                "UI", 0).getBoolean("Lib",
                true)) {
            // commit writes the flag synchronously before the toast, so the message shows once per
            // install unless the app data is cleared.
            this.getSharedPreferences("UI",
                    0)
                    .edit()
                    .putBoolean("Lib", false)
                    .commit();
            String mark = "TU9EICBieSAgVi5S";
            // The embedded Base64 text is decoded and shown as a long toast.
            byte[] base64DecodedBytes =
                    Base64.decode(mark,
                            Base64.DEFAULT);
            String result = new String(base64DecodedBytes);
            Toast.makeText(
                    this,
                    result,
                    Toast.LENGTH_LONG)
                    .show();
        }
    }
}
