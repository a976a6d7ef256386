/*
 * Shows the signed-in user's profile and lets the user change the avatar, gender, birthday,
 * privacy switch and linked social accounts, and opens other frames for the name, nickname, email,
 * introduction and password. updateView copies the session user into the views on every resume.
 * Gender and birthday edits go into the shared userInfo and editUserInfoRequest pair that
 * doRequest posts, the privacy switch builds its own request, and the avatar is sent as a file
 * upload; successful replies are saved back through UserSession. onPause compares the user
 * captured in onCreate with the current one and sends a change notification if they differ.
 * Account binding runs through LoginNavigator, whose callbacks set isBindSdk, and that flag
 * decides how onActivityResult routes results.
 */
package com.brilatia.aegoo.person.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.model.CommentParamImageInfo;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.main.launcher.FrameConfig;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.widgets.CircleImageView;
import com.synetix.components.dialog.HtmlAlertDialogBuilder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import app.glide.ImageLoader;
import lib.common.app.base.page.ToolbarBuilder;
import app.network.ApiClient;
import app.network.error.ApiError;
import app.api.HttpHelper;
import app.api.RequestHelper;
import app.config.AppConfig;
import lib.core.app.person.receiver.MessageNotifier;
import app.user.login.LoginCallback;
import app.user.login.LoginNavigator;
import app.config.account.UserSession;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.DateUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ToastUtils;
import app.devicestats.ViewUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import common.client.app.utils.image.ImageUrlUtils;
import d.g.c.a.ApiResponse;
import d.g.c.a.AppDetail;
import d.g.c.a.EditUserInfoRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView headPortrait;
    private RelativeLayout userInfoEditEmailRl;
    private RelativeLayout updatePwdRL;
    private RelativeLayout userNameRL;
    private ImageView warnIv;
    private LinearLayout bindShareAccountLl;
    private RelativeLayout faceBookRl;
    private RelativeLayout twitterRl;
    private RelativeLayout googleRl;
    private SwitchCompat switchCompat;
    private AlertDialog.Builder builder;
    private LoginNavigator loginManager;
    /**
     * Set when the avatar menu opens; onActivityResult only handles picture results while this is
     * true and no account binding is running.
     */
    private boolean isClickHeadPortrait;
    /**
     * Index of the gender already shown when the gender dialog opens: 0 for male, 1 for female, or
     * 3 when the session user has no gender. A pick equal to it sends nothing.
     */
    private int position = 0;
    private Toolbar toolbar;
    private TextView userNameTv;
    private TextView userNicknameTv;
    private TextView userIntroTv;
    private TextView emailTv;
    private TextView genderTv;
    private TextView birthdayTv;
    /**
     * yyyy-MM-dd formatter built in updateView, so it is null until the first resume; birthday
     * text and the display label both use it.
     */
    private SimpleDateFormat format;
    /**
     * Last parsed birthday. It is only reassigned when the stored birthday is non-empty, so it
     * keeps its previous value otherwise.
     */
    private Date date;
    /**
     * Birthday text used to preset the date picker, in the form DateUtils.parseDate reads back.
     */
    private String birthday;
    /**
     * Request object reused by doRequest; each call gives it a fresh nonce and points it at
     * userInfo before posting.
     */
    private EditUserInfoRequest editUserInfoRequest;
    /**
     * Pending profile changes. Gender and birthday are written here by their dialogs, and each is
     * reset to "" after doRequest so the next edit does not send it again.
     */
    private AppDetail userInfo;
    /**
     * Token for user/edit_user_info that matches editUserInfoRequest.nonce; doRequest replaces
     * both together.
     */
    private String token;
    private ProgressDialog progressDialog;
    /**
     * Session user captured in onCreate; onPause compares it with loginInfo to decide whether to
     * send a change notification.
     */
    private LoginUser.User oldUserInfo;
    /**
     * Current session user, reloaded by updateView and patched in place by doRequest after the
     * server accepts a change.
     */
    private LoginUser.User loginInfo;
    /**
     * Privacy value that means the switch is on. The server reply is matched against this exact
     * string.
     */
    private static final String PROFILE = "PROFILE";
    private static final String IS_UPDATE_PWD="SOCIAL";
    /**
     * Created in onCreate. Network callbacks post to it so toasts and switch changes run on the
     * main thread.
     */
    private Handler mainLooperHandler;
    /**
     * True from onLoginStart or onLoginProgress until success or error; while true, every activity
     * result goes to loginManager.
     */
    private boolean isBindSdk;
    /**
     * Shown at most once per binding attempt, and dismissed and nulled in both the success and
     * error callbacks so the next attempt can show a new one.
     */
    private ProgressDialog bindProgressDialog = null;
    private TextView faceBookNickNameTv;
    private TextView googleNickNameTv;
    private TextView twitterNickNameTv;

    @Override
    public int getLayoutResource() {
        return R.layout.ag_activity_user_info_edit;
    }

    @Override
    public void initViews() {

        toolbar = findViewById(R.id.toolbar);
        headPortrait = findViewById(R.id.head_portrait);
        findViewById(R.id.user_info_edit_head_rl).setOnClickListener(this);
        userNameRL = findViewById(R.id.user_info_edit_name_rl);
        findViewById(R.id.user_info_edit_nickname_rl).setOnClickListener(this);
        userInfoEditEmailRl = findViewById(R.id.user_info_edit_email_rl);
        userInfoEditEmailRl.setOnClickListener(this);
        findViewById(R.id.user_info_edit_gender_rl).setOnClickListener(this);
        findViewById(R.id.user_info_edit_birthday_rl).setOnClickListener(this);
        findViewById(R.id.user_info_edit_introduction_rl).setOnClickListener(this);
        updatePwdRL = findViewById(R.id.user_info_edit_pwd_rl);
        updatePwdRL.setOnClickListener(this);
        warnIv = findViewById(R.id.warn_iv);
        findViewById(R.id.user_info_logout_btn).setOnClickListener(this);

        userNameTv = findViewById(R.id.user_info_edit_name_iv);
        userNicknameTv = findViewById(R.id.user_info_edit_nickname_iv);
        userIntroTv = findViewById(R.id.user_info_edit_introduction_iv);
        emailTv = findViewById(R.id.user_info_edit_email_iv);
        genderTv = findViewById(R.id.user_info_edit_gender_iv);
        birthdayTv = findViewById(R.id.user_info_edit_birthday_iv);
        //bind share account
        bindShareAccountLl = findViewById(R.id.ll_bind_share_account);
        faceBookRl = findViewById(R.id.rl_facebook);
        faceBookNickNameTv = findViewById(R.id.tv_facebook_nick_name);
        googleRl = findViewById(R.id.rl_google);
        googleNickNameTv = findViewById(R.id.tv_google_nick_name);
        twitterRl = findViewById(R.id.rl_twitter);
        twitterNickNameTv = findViewById(R.id.tv_twitter_nick_name);
        faceBookRl.setOnClickListener(this);
        googleRl.setOnClickListener(this);
        twitterRl.setOnClickListener(this);
        //switch
        switchCompat = findViewById(R.id.user_info_switch);
        switchCompat.setOnClickListener(this);
        findViewById(R.id.user_info_switch_hint).setOnClickListener(this);

        // Local copy, not the loginInfo field. It only presets the privacy switch from the saved
        // setting before any server reply arrives.
        LoginUser.User loginInfo = UserSession.getLoginUser(context);
        if (loginInfo != null) {
            setSwitchPrivacy(loginInfo.getPrivacySetting());
        }

        // Prepares the shared request with a 10-character random nonce and its matching token;
        // doRequest generates a fresh pair before every send anyway.
        editUserInfoRequest = new EditUserInfoRequest();
        userInfo = new AppDetail();
        String nonce = HttpHelper.randomString(10);
        token = HttpHelper.createToken("user/edit_user_info", nonce);
        editUserInfoRequest.nonce = nonce;
        // Binding callbacks. Start and progress mark a binding as running so onActivityResult
        // forwards results, and success or error clears the mark and closes the progress dialog.
        loginManager = new LoginNavigator(activity);
        loginManager.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginError(String source, ApiError error) {
                isBindSdk = false;
                if (bindProgressDialog != null && bindProgressDialog.isShowing()) {
                    bindProgressDialog.dismiss();
                    bindProgressDialog = null;
                }
                // Uses the server's display message when there is one; otherwise shows the generic
                // API error text.
                if (!TextUtils.isEmpty(error.displayMessage)) {
                    ToastUtils.show(context, error.displayMessage);
                } else {
                    ToastUtils.show(context, context.getString(R.string.common_error_api_tips));
                }
            }

            @Override
            public void onLoginStart(String source) {
                isBindSdk = true;
            }

            @Override
            public void onLoginSuccess(String source, LoginUser user) {
                isBindSdk = false;
                if (bindProgressDialog != null && bindProgressDialog.isShowing()) {
                    bindProgressDialog.dismiss();
                    bindProgressDialog = null;
                }
                // Reloads the session user so the newly linked provider shows its nickname and its
                // row is disabled.
                updateView();
                ToastUtils.showRes(context, R.string.user_info_account_bind_success);
            }

            @Override
            public void onLoginProgress(String source) {
                isBindSdk = true;
                // Progress may be reported more than once; the null check keeps it to a single
                // dialog.
                if (bindProgressDialog == null) {
                    bindProgressDialog = ProgressDialog.show(context,
                            null, getString(R.string.signing_in), true);
                }
            }
        });
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initDate() {

    }

    @Override
    public void onClick(View v) {
        // Routes each clickable row by view id. Rows not listed here have no listener, or are only
        // read for display.
        switch (v.getId()) {
            case R.id.user_info_edit_head_rl:
                headPortrait();
                break;
            case R.id.user_info_edit_email_rl:
                String title = "";
                String content = "";
                // A verified account opens the frame titled as account security with the
                // bind-email text; an unverified one gets the account title and the not-bound
                // text.
                if (loginInfo.isAccountVerified()) {
                    title = activity.getString(R.string.fragment_user_info_account_security);
                    content = activity.getString(R.string.user_info_bind_email);
                } else {
                    title = activity.getString(R.string.abc_fragment_user_info_account);
                    content = activity.getString(R.string.user_info_bind_email_not);
                }
                Context context = this.context;
                FrameConfig.FrameBuilder frameBuilder = new FrameConfig.FrameBuilder(context);
                frameBuilder.setTitle(title);
                frameBuilder.newPage(R.string.fragment_user_info_account, getString(R.string.fragment_user_info_account_bind_email_txt));
                frameBuilder.addArgument(getString(R.string.frame_data_intent_key_content), content);
                AppNavigator.openFrame(context, frameBuilder.build());
                break;
            //modify birthday
            case R.id.user_info_edit_birthday_rl:
                birthdayDialog();
                break;
            //gender
            case R.id.user_info_edit_gender_rl:
                genderDialog();
                break;
            //introduction
            case R.id.user_info_edit_introduction_rl:
                Context context2 = this.context;
                FrameConfig.FrameBuilder frameBuilder2 = new FrameConfig.FrameBuilder(context2);
                frameBuilder2.setTitleRes(R.string.abc_fragment_user_info_account_security_profile_setting_title);
                frameBuilder2.newPage(R.string.abc_fragment_user_info_account_security_profile_setting_title, getString(R.string.fragment_user_info_account_bind_email_txt));
                frameBuilder2.addArgument(getString(R.string.frame_data_intent_key_content), getString(R.string.fragment_user_info_introduction));
                AppNavigator.openFrame(context2, frameBuilder2.build());
                break;
            //modify pwd
            case R.id.user_info_edit_pwd_rl:
                Context context3 = this.context;
                FrameConfig.FrameBuilder frameBuilder3 = new FrameConfig.FrameBuilder(context3);
                frameBuilder3.setTitleRes(R.string.abc_fragment_user_info_account_security_update_pwd_title);
                frameBuilder3.newPage(R.string.fragment_user_info_account_security_update_pwd, getString(R.string.fragment_user_info_account_security_update_pwd));
                AppNavigator.openFrame(context3, frameBuilder3.build());
                break;
            case R.id.user_info_logout_btn:
                loginOut();
                break;
            case R.id.user_info_switch_hint:
                // The hint next to the privacy switch only opens an alert frame and does not
                // change the switch.
                AppNavigator.openFrameAlert(this.context);
                break;
            case R.id.user_info_edit_nickname_rl:
                // Both branches open the same account page with the username content. Only a user
                // without a nickname also gets the description argument asking them to change the
                // name.
                if (!loginInfo.getHasNickName()) {
                    Context context4 = this.context;
                    FrameConfig.FrameBuilder frameBuilder4 = new FrameConfig.FrameBuilder(context4);
                    frameBuilder4.setTitleRes(R.string.fragment_user_info_account);
                    frameBuilder4.newPage(R.string.fragment_user_info_account, getString(R.string.fragment_user_info_account_bind_email_txt));
                    frameBuilder4.addArgument(getString(R.string.frame_data_intent_key_content), getString(R.string.user_info_username));
                    frameBuilder4.addArgument(getString(R.string.frame_data_intent_key_description), getString(R.string.user_info_modify_user_name));
                    AppNavigator.openFrame(context4, frameBuilder4.build());
                } else {
                    Context context5 = this.context;
                    FrameConfig.FrameBuilder frameBuilder5 = new FrameConfig.FrameBuilder(context5);
                    frameBuilder5.setTitleRes(R.string.fragment_user_info_account);
                    frameBuilder5.newPage(R.string.fragment_user_info_account, getString(R.string.fragment_user_info_account_bind_email_txt));
                    frameBuilder5.addArgument(getString(R.string.frame_data_intent_key_content), getString(R.string.user_info_username));
                    AppNavigator.openFrame(context5, frameBuilder5.build());
                }
                break;
            //bind twitter
            case R.id.rl_twitter:
                if (loginManager != null) {
                    // Starts binding through LoginNavigator; the LoginCallback set in initViews
                    // then tracks progress and refreshes the view on success.
                    loginManager.bindAccount("twitter");
                }
                break;
            //bind facebook
            case R.id.rl_facebook:
                if (loginManager != null) {
                    loginManager.bindAccount("facebook");
                }
                break;
            //bind google
            case R.id.rl_google:
                if (loginManager != null) {
                    loginManager.bindAccount("google");
                }
                break;
            case R.id.user_info_switch:
                // isChecked already holds the state after the click, so true requests the PROFILE
                // privacy value and false sends an empty value.
                switchPrivacy(switchCompat.isChecked());
                break;
        }
    }

    //是否關閉
    private void switchPrivacy(final boolean isClosed) {
        // Builds a separate request, nonce and token so the privacy change never touches the
        // shared editUserInfoRequest or userInfo used by doRequest.
        final String privacy = isClosed ? PROFILE : "";
        AppDetail userInfo1 = new AppDetail();
        userInfo1.privacy = new String[]{privacy};

        String newNonce = HttpHelper.randomString(10);
        String token = HttpHelper.createToken("user/edit_user_info", newNonce);
        EditUserInfoRequest editUserInfoRequest = new EditUserInfoRequest();
        editUserInfoRequest.nonce = newNonce;
        editUserInfoRequest.userInfo = userInfo1;
        // The byte array produced from the request is exactly what ApiClient.post sends below.
        byte[] bytesRequest = d.p.d.a.d_2.i(editUserInfoRequest);

        ApiClient.ApiCallback2 callback = new ApiClient.ApiCallback2() {
            @Override
            public void onFailure(String errorCode, String msg) {
                mainLooperHandler.post(() -> {
                    // Puts the switch back to its state before the click, for example from on back
                    // to off when turning it on failed.
                    switchCompat.setChecked(!isClosed);
                    ToastUtils.show(context, TextUtils.isEmpty(msg) ? context.getString(R.string.common_error_api_tips) : msg);
                });
            }

            @Override
            public void onSuccess(ApiResponse result) {
                // The switch is refreshed from the server's reply; onFailure puts the switch back
                // to the state it had before the user clicked it.
                AppDetail userInfo = result.data.userInfo;
                if (userInfo == null) {
                    return;
                }
                // The reply is stored as the session user, and the switch is then set from the
                // privacy values the server returned.
                UserSession.toLoginUser(userInfo);
                LoginUser loginUser1 = UserSession.toLoginUser(userInfo);
                if (loginUser1 != null && context != null) {
                    LoginUser.User user = loginUser1.getUser();
                    UserSession.saveUser(context, user);
                }
                setSwitchPrivacy(userInfo.privacy);
            }
        };
        ApiClient.post(context, bytesRequest, ApiClient.buildUrl("user/edit_user_info", token), callback);
    }

    private void upLoadAvatar(final String imgPath) {
        // Turns the callback-based upload into an Observable. It is composed with the IO and
        // context transformers, and its subscription is handed to addDisposable when subscribed.
        Observable.<AppDetail>create(emitter -> createAvatarUploadObservable(imgPath, emitter))
                .compose(RxSchedulers.ioTransformer())
                .compose(RxSchedulers.contextTransformer(context)).doOnSubscribe(this::addDisposable)
                .subscribe(new ResultObserver<AppDetail>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                super.onSubscribe(disposable);
                // Shows a non-cancelable progress dialog, unless the activity is finishing or a
                // dialog is already visible.
                if (!activity.isFinishing() && (progressDialog == null || !progressDialog.isShowing())) {
                    progressDialog = ProgressDialog.show(context, null, context.getString(R.string.user_info_upload_icon_progress), true, false);
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back-key down shows a toast and closes only the dialog; the upload
                            // subscription keeps running and onSuccess or onFailure still runs
                            // later.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                ToastUtils.show(context, context.getString(R.string.user_info_upload_upload_toast));
                                dialog.dismiss();
                            }
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onFailure(@NonNull ApiError error) {
                // The dialog may already be gone from a back press, hence the visibility check
                // before dismissing.
                if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ToastUtils.show(context, TextUtils.isEmpty(error.displayMessage) ? context.getString(R.string.common_error_api_tips) : error.displayMessage);
            }

            @Override
            public void onSuccess(@NonNull AppDetail result) {
                if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Saves the returned user as the session user, then reloads the avatar from the
                // session rather than from the local file, using a theme placeholder while it
                // loads.
                LoginUser loginUser = UserSession.toLoginUser(result);
                UserSession.saveUser(context,loginUser.getUser());
                ImageLoader.loadWithOptions(context, UserSession.getLoginUser(context).getAvatarUrl(),
                        headPortrait, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(activity, 1)));
            }
        });
    }

    private void createAvatarUploadObservable(String imgPath, final ObservableEmitter<AppDetail> emitter) throws Exception {
        // Uploads one file under the form field name file to user/edit_user_avatar.
        List<File> files = new ArrayList<>(Collections.singletonList(new File(imgPath)));
        ApiClient.uploadFiles("user/edit_user_avatar", null, null, "file", files, null, new RequestHelper.ResultCallback<ApiResponse>() {
            @Override
            public void onError(Throwable throwable) {
                // Events go to the emitter only while it is not disposed, so a cancelled
                // subscription gets no late callbacks.
                if (!emitter.isDisposed()) {
                    emitter.onError(throwable);
                }
            }

            @Override
            public void onSuccess(ApiResponse result) {
                if (!emitter.isDisposed()) {
                    // A reply without data becomes an error. Otherwise the returned user info is
                    // emitted once and the stream completes.
                    if (result != null && result.data != null) {
                        AppDetail appDetailData = result.data.userInfo;
                        emitter.onNext(appDetailData);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable("result is null"));
                    }
                }
            }
        });
    }

    private void setSwitchPrivacy(final String[] privacys) {
        // A null or empty list leaves the switch unchanged.
        if (privacys == null || privacys.length == 0) {
            return;
        }
        // Posts to the main looper so it works the same whether it is called from initViews or
        // from a network callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Each element overwrites the previous state, so only the last one counts: PROFILE
                // followed by another value ends with the switch off.
                for (String s : privacys) {
                    if (TextUtils.equals(PROFILE, s)) {
                        switchCompat.setChecked(true);
                    } else {
                        switchCompat.setChecked(false);
                    }
                }
            }
        });
    }

    private void toSeeLargeAvatar() {
        // Falls back to the session user when updateView has not filled loginInfo yet; with no
        // user at all nothing opens.
        if (loginInfo == null) {
            loginInfo = UserSession.getLoginUser(context);
        }
        if (loginInfo == null) {
            return;
        }
        // Requests a 400 by 400 version of the avatar URL for the picture browser.
        String largeImg = ImageUrlUtils.resize(loginInfo.getAvatarUrl(), 400, 400);
        AppNavigator.openPictureBrowseFor(context, largeImg);
    }

    private void loginOut() {
        new HtmlAlertDialogBuilder(context).setTitle(R.string.common_log_out_btn_txt)
                .setMessage(R.string.common_log_out_tips)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the session first, then finishes this screen and closes the
                        // dialog.
                        UserSession.logout(context);
                        UserInfoEditActivity.this.finish();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void headPortrait() {

        // Marks the picture flow so onActivityResult handles the camera or gallery result once it
        // comes back.
        isClickHeadPortrait = true;
        final String[] item;
        // The third item, view the large image, is only offered when there is an avatar URL, so
        // which == 2 can only happen in that case.
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.getAvatarUrl())) {
            item = new String[]{
                    getString(R.string.frame_user_info_photograph),//拍照
                    getString(R.string.frame_user_info_photos),//相册
            };
        } else {
            item = new String[]{
                    getString(R.string.frame_user_info_photograph),//拍照
                    getString(R.string.frame_user_info_photos),//相册
                    getString(R.string.frame_user_info_detail_img)//查看大图
            };
        }
        builder = new AlertDialog.Builder(activity);
        builder.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the camera with circular cropping. The grid, frame and rotation are
                // disabled, and request code 188 is the case onActivityResult handles.
                if (which == 0) {
                    // 单独拍照
                    PictureSelector.create(UserInfoEditActivity.this)
                            .openCamera(PictureMimeType.ofImage())
                            .enableCrop(true)// 是否裁剪
                            .circleDimmedLayer(true)
                            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                            .rotateEnabled(false) // 裁剪是否可旋转图片
                            .forResult(188);//结果回调onActivityResult
                }
                if (which == 1) {
                    // 进入相册
                    ViewUtils.openPictureSelector(UserInfoEditActivity.this, null, 1, true, true);
                }
                if (which == 2) {
                    toSeeLargeAvatar();
                }
                // Every choice closes the menu after starting its action.
                dialog.dismiss();
                dialog.cancel();
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void genderDialog() {
        // Read fresh from the session only to check whether a gender is stored at all.
        final LoginUser.User loginInfo = UserSession.getLoginUser(context);
        //性别
        final String[] gender = {getString(R.string.common_gender_male), getString(R.string.common_gender_female)};
        // Works out which item is current by comparing the shown label with the male label; any
        // other text, including the not-filled placeholder, counts as female. userInfo.gender is
        // set to match so the guard below passes.
        if (genderTv.getText().toString().trim().equals(gender[0])) {
            userInfo.gender = getString(R.string.gender_male);
            position = 0;
        } else {
            position = 1;
            userInfo.gender = getString(R.string.gender_female);
        }
        // No stored gender: 3 equals neither index 0 nor 1, so whichever item is picked differs
        // from position and is sent.
        if (TextUtils.isEmpty(loginInfo.getGender())) {
            position = 3;
        }
        builder = new AlertDialog.Builder(activity);
        builder.setSingleChoiceItems(gender, position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int which) {
                dia.dismiss();
                // Picking the current gender only closes the dialog. A different pick updates the
                // label, sets userInfo.gender and calls doRequest.
                if (position != which) {
                    if (!"".equals(userInfo.gender)) {
                        genderTv.setText(gender[which]);
                        if (which == 0) {
                            userInfo.gender = getString(R.string.gender_male);
                        } else {
                            userInfo.gender = getString(R.string.gender_female);
                        }
                        doRequest();
                        // Cleared after sending so a later birthday save does not resend the
                        // gender. The request bytes are already built inside doRequest by then.
                        userInfo.gender = "";
                    }
                }
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void doRequest() {
        // 请求网络
        String nonce = HttpHelper.randomString(10);
        token = HttpHelper.createToken("user/edit_user_info", nonce);
        editUserInfoRequest.nonce = nonce;
        // Sends the whole shared userInfo, so any field a dialog has not reset to "" goes along
        // with this request.
        editUserInfoRequest.userInfo = userInfo;
        byte[] bytesRequest = d.p.d.a.d_2.i(editUserInfoRequest);

        ApiClient.ApiCallback2 callback = new ApiClient.ApiCallback2() {

            private void showMessage(String msg) {
                // 网络或服务器报错
                Toast.makeText(UserInfoEditActivity.this.context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                // The failure toast is posted through the main-looper handler because Toast needs
                // the main thread.
                mainLooperHandler.post(() -> showMessage(msg));
            }

            @Override
            public void onSuccess(ApiResponse result) {
                AppDetail userInfo = result.data.userInfo;
                // After the session is saved, five fields are copied onto loginInfo so that
                // onPause sees the change; the introduction is not copied here.
                LoginUser loginUser = UserSession.toLoginUser(userInfo);
                if (loginUser != null) {
                    LoginUser.User user = loginUser.getUser();
                    if (user != null) {
                        UserSession.saveUser(UserInfoEditActivity.this.context, user);
                        loginInfo.setAvatarUrl(user.getAvatarUrl());
                        loginInfo.setDisplayName(user.getDisplayName());
                        loginInfo.setEmail(user.getEmail());
                        loginInfo.setGender(user.getGender());
                        loginInfo.setBirthday(user.getBirthday());
                    }
                }
            }
        };
        ApiClient.post(this.context, bytesRequest, ApiClient.buildUrl("user/edit_user_info", token), callback);
    }

    private void birthdayDialog() {
        //生日
        Calendar calendar = Calendar.getInstance();
        // Defaults the picker to today when no birthday is stored.
        int year = calendar.get(Calendar.YEAR);
        int mouth = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Reset on every open so a cancel from an earlier dialog does not swallow this dialog's
        // first date change.
        isCancel = false;
        builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.frame_user_info_data_picker, null);
        DatePicker datePicker = view.findViewById(R.id.date_picker);
        // Future dates cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        // Splits the stored birthday into parts for the picker. The month is reduced by one
        // because the picker counts months from zero, so 05 becomes 4.
        if (!(birthday == null || "".equals(birthday))) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy", AppConfig.getLocale());
            SimpleDateFormat smf = new SimpleDateFormat("MM", AppConfig.getLocale());
            SimpleDateFormat sdd = new SimpleDateFormat("dd", AppConfig.getLocale());
            Date date = DateUtils.parseDate(birthday);
            year = Integer.parseInt(sdf.format(date));
            mouth = Integer.parseInt(smf.format(date)) - 1;
            day = Integer.parseInt(sdd.format(date));
        }
        // Every date change writes the pending birthday right away; the OK button only decides
        // whether it is sent.
        datePicker.init(year, mouth, day, (view1, year1, monthOfYear, dayOfMonth) -> onBirthdaySet(calendar, view1, year1, monthOfYear, dayOfMonth));
        builder.setView(view);
        // Cancel restores the label from the session and clears the pending birthday.
        builder.setNegativeButton(R.string.abc_fragment_user_info_cancle, (dialog, which) -> UserInfoEditActivity.this.restoreBirthday(dialog, which));
        builder.setPositiveButton(R.string.common_text_ok, (dialog, which) -> saveBirthday(dialog, which));
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * isCancel is set by the cancel button so that a later date-change callback, if any, is
     * ignored once instead of writing the birthday, until the dialog is opened again.
     */
    public boolean isCancel = false;

    private void onBirthdaySet(Calendar calendar, DatePicker view1, int year1, int monthOfYear, int dayOfMonth) {
        // The picker month is zero-based like Calendar, so it is passed through unchanged.
        calendar.set(year1, monthOfYear, dayOfMonth);
        if (isCancel) {
            isCancel = false;
        } else {
            // The label and the birthday field get yyyy-MM-dd text, while userInfo.birthday gets
            // the Date's own toString text, and that is what doRequest sends.
            birthdayTv.setText(format.format(calendar.getTime()));
            birthday = format.format(calendar.getTime());
            userInfo.birthday = calendar.getTime().toString();
        }
    }

    private void restoreBirthday(DialogInterface dialog, int which) {
        // Shows the saved birthday again. If none is saved, the last parsed date is used, and only
        // a null date shows the not-filled placeholder.
        LoginUser.User localInfo = UserSession.getLoginUser(context);
        if (!TextUtils.isEmpty(localInfo.getBirthday())) {
            date = DateUtils.parseDate(localInfo.getBirthday());
        }
        if (date != null) {
            birthdayTv.setText(format.format(date));
        } else {
            birthdayTv.setText(R.string.user_info_letter_not_fill_out);
        }
        // Clearing the pending value means a later OK finds "" and sends nothing.
        userInfo.birthday = "";
        isCancel = true;
    }

    private void saveBirthday(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialog.cancel();
        // Nothing is sent when no date change happened since the last send or cancel.
        if ("".equals(userInfo.birthday)) {
            return;
        }
        doRequest();
        // Cleared after sending so the gender dialog does not send this birthday again.
        userInfo.birthday = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captures the session user before any edit, as the baseline for the onPause comparison.
        oldUserInfo = UserSession.getLoginUser(context);
        mainLooperHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.setCurrentScreen(activity, "user_info_edit", "UserInfoEditFragment");
        // Refreshing on every resume picks up edits saved by the frames opened from onClick.
        updateView();
    }

    private void updateView() {
        // The toolbar is rebuilt with back navigation and the screen title on every refresh.
        ToolbarBuilder toolbarBuilder = new ToolbarBuilder(this);
        toolbarBuilder.setToolbar(this.toolbar);
        toolbarBuilder.setBackEnabled(true);
        toolbarBuilder.setTitle(context.getString(R.string.user_info_edit_title));
        toolbarBuilder.build();

        loginInfo = UserSession.getLoginUser(context);
        if (loginInfo == null) {
            return;
        }
        // Only LOCAL accounts keep the email row; any other non-empty registration type hides it.
        if (!TextUtils.isEmpty(loginInfo.getRegType())) {
            if (!"LOCAL".equals(loginInfo.getRegType())) {
                userInfoEditEmailRl.setVisibility(View.GONE);
            }
        }
        if (loginInfo.getRegType() != null && !"".equals(loginInfo.getRegType())) {
            // SOCIAL accounts also lose the password and username rows.
            if ("SOCIAL".equals(loginInfo.getRegType())) {
                updatePwdRL.setVisibility(View.GONE);
                userNameRL.setVisibility(View.GONE);
            }
        }
        ImageLoader.loadWithOptions(context, loginInfo.getAvatarUrl(), headPortrait,
                ImageLoader.placeholderOptions(R.drawable.aa_icon_avatar));

        String placeholder = getString(R.string.user_info_letter_not_fill_out);
        userNameTv.setText(TextUtils.isEmpty(loginInfo.getAccount()) ? placeholder : loginInfo.getAccount());
        userNicknameTv.setText(TextUtils.isEmpty(loginInfo.getDisplayName()) ? placeholder : loginInfo.getDisplayName());
        userIntroTv.setText(TextUtils.isEmpty(loginInfo.getIntro()) ? placeholder : loginInfo.getIntro());
        // The email is shown in the primary accent text color only when it is present and
        // verified; otherwise a binding prompt is shown in the accent color.
        if (!TextUtils.isEmpty(loginInfo.getEmail()) && loginInfo.isAccountVerified()) {
            emailTv.setText(loginInfo.getEmail());
            emailTv.setTextColor(ViewUtils.getThemeColor(context, R.attr.colorAccentTextPrimary));
        } else {
            emailTv.setText(getString(R.string.user_info_email_binding));
            emailTv.setTextColor(ViewUtils.getThemeColor(context, R.attr.colorAccent));
        }
        // The warning icon is shown only for users without a nickname.
        if (!loginInfo.getHasNickName()) {
            warnIv.setVisibility(View.VISIBLE);
        } else {
            warnIv.setVisibility(View.GONE);
            warnIv.setPadding(0, 0, 0, 0);
        }
        String gender = loginInfo.getGender();
        // Any non-empty gender other than MALE is shown as female; an empty gender leaves the
        // label as it is.
        if (!TextUtils.isEmpty(gender)) {
            int idStr = R.string.common_gender_female;
            if ("MALE".equals(gender)) {
                idStr = R.string.common_gender_male;
            }
            genderTv.setText(getString(idStr));
        }

        format = new SimpleDateFormat("yyyy-MM-dd", AppConfig.getLocale());
        birthday = loginInfo.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            date = DateUtils.parseDate(birthday);
        }
        birthdayTv.setText(date == null ? placeholder : format.format(date));
        // The social binding section is shown only for LOCAL accounts.
        if (!TextUtils.equals(loginInfo.getRegType(), "LOCAL")) {
            bindShareAccountLl.setVisibility(View.GONE);
        } else {
            LoginUser.SocialInfo[] socialInfos = loginInfo.getSocialInfos();
            if (socialInfos != null) {
                if (socialInfos.length > 0) {
                    // Each provider that is already linked has its row disabled, so it cannot be
                    // bound again, and shows the linked nickname; unknown providers are ignored.
                    for (LoginUser.SocialInfo info : socialInfos) {
                        if (TextUtils.equals(info.provider, "twitter")) {
                            twitterRl.setEnabled(false);
                            twitterNickNameTv.setText(info.nickName);
                            twitterNickNameTv.setTextColor(ViewUtils
                                    .getThemeColor(this.context, R.attr.colorAccentTextPrimary));
                        } else if (TextUtils.equals(info.provider, "google")) {
                            googleRl.setEnabled(false);
                            googleNickNameTv.setText(info.nickName);
                            googleNickNameTv.setTextColor(ViewUtils
                                    .getThemeColor(this.context, R.attr.colorAccentTextPrimary));
                        } else if (TextUtils.equals(info.provider, "facebook")) {
                            faceBookRl.setEnabled(false);
                            faceBookNickNameTv.setText(info.nickName);
                            faceBookNickNameTv.setTextColor(ViewUtils
                                    .getThemeColor(this.context, R.attr.colorAccentTextPrimary));
                        }
                    }
                }
            }
            bindShareAccountLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        if (loginManager != null) {
            // Lets the login helper release its resources before the activity is torn down.
            loginManager.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loginManager != null) {
            loginManager.onPause();
        }
        // Sends one notification if any of the avatar, display name, email, gender, birthday or
        // introduction differs from the onCreate snapshot; with no differences nothing is sent.
        if (null != oldUserInfo && null != loginInfo) {
            if (TextUtils.equals(oldUserInfo.getAvatarUrl(), loginInfo.getAvatarUrl()) && TextUtils.equals
                    (oldUserInfo.getDisplayName(), loginInfo.getDisplayName()) &&
                    TextUtils.equals(oldUserInfo.getEmail(), loginInfo.getEmail()) && TextUtils.equals(oldUserInfo
                    .getGender(), loginInfo.getGender()) && TextUtils.equals(oldUserInfo.getBirthday(), loginInfo
                    .getBirthday()) && TextUtils.equals(oldUserInfo.getIntro(), loginInfo.getIntro())) {
            } else {
                MessageNotifier.notifyUserInfoChanged(context);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While a binding is running, every result goes to loginManager, whatever the request
        // code.
        if (isBindSdk) {
            if (loginManager != null) {
                loginManager.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (isClickHeadPortrait) {
                // A cancelled or failed pick returns here without calling super.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                switch (requestCode) {
                    case 188:
                        // 图片选择
                        if (PictureSelector.obtainMultipleResult(data) == null) {
                            ToastUtils.showRes(this, R.string.no_picture_tip);
                            return;
                        } else {
                            CommentParamImageInfo paramImageInfo = ViewUtils.buildImageInfo(PictureSelector.obtainMultipleResult(data));
                            if (paramImageInfo == null || TextUtils.isEmpty(paramImageInfo.getPath())) {
                                ToastUtils.showRes(this, R.string.no_picture_tip);
                                return;
                            } else {
                                upLoadAvatar(paramImageInfo.getPath());
                            }
                        }
                        break;
                    // Any request code other than 188 returns without reaching the super call
                    // below.
                    default:
                        return;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
