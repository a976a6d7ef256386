/*
 * Runs the sign-in screen, with email and password login checked on the device, Google, Facebook
 * and Twitter login, links to the register and password-reset pages, and a list of saved accounts.
 * Saved accounts are read through UserSession and decrypted with the stored generate key. The
 * first account fills the form, and the others can be shown as extra rows in the form. Each login
 * goes through one LoginNavigator, whose callback closes the progress dialog, then sets a result
 * or opens a follow-up page and finishes the activity. The optional LoginParamBean passed in
 * through newIntent decides which of these happens after a login.
 */
package com.brilatia.aegoo.person.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.brilatia.aegoo.main.activity.CaptchaDialogFragment;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.main.launcher.FrameConfig;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.person.model.LoginParamBean;
import com.brilatia.aegoo.R;

import app.network.ApiClient;
import app.network.error.ApiError;
import app.user.source.LoginSource;
import lib.core.app.person.receiver.MessageNotifier;
import app.user.login.LoginNavigator;
import app.config.account.UserSession;
import app.user.login.LoginCallback;
import app.user.login.TextWatcherAdapter;
import app.push.core.PushInitHelper;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.DeviceInfoHelper;
import app.devicestats.ThemeUtils;
import app.devicestats.ToastUtils;
import app.devicestats.ViewUtils;
import app.devicestats.CryptoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the listener of the captcha dialog, so a positive answer runs the local sign-in
 * again with the current form contents.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CaptchaDialogFragment.DialogListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Result code this activity sets when it hands a login back to its caller, either with the
     * login_info extra or with data forwarded from the register page.
     */
    public static final int RESULT_LOGIN = 72;
    private static final String PARAM_LOGIN = "param_login";
    /**
     * Request code for the register page, matched again in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 71;
    /**
     * Tracks the eye toggle: false means the password field is masked.
     */
    private boolean isPasswordVisible = false;
    /**
     * True while the saved-account rows are not in the form; onUserNameFoldClick flips it and
     * removeUserNameView resets it.
     */
    private boolean isFold = true;
    private LoginNavigator loginManager;
    private Context context;
    private ProgressDialog progressDialog = null;
    private LoginParamBean loginParamBean;
    //ui
    private LinearLayout loginForm;
    private AppCompatEditText userEditText;
    private AppCompatEditText passwordEditText;
    private ImageView passwordEyeIv;
    private Button signInBtn;
    private TextView registerTv;
    private TextView googleLoginTv;
    private TextView facebookLoginTv;
    private TextView twitterLoginTv;
    private ImageView userNameClear;
    private ImageButton loginUserNameAdd;
    private ImageView userPwdClear;
    private TextView errorHintTv;
    /**
     * Key used to decrypt saved account names and passwords; when it is empty, initUserData loads
     * no accounts and removeUserNameView does nothing.
     */
    private String generateKey;
    private List<LoginUser.User> users;
    private TextView forgetPassWord;
    /**
     * Decrypted password of the saved account now in the form. signInLocal prefers it over the
     * field text, and the password watcher clears it once the field is emptied.
     */
    private String passWord;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme helpers run before super.onCreate, ahead of whatever the base class sets up
        // there.
        ViewUtils.applyTheme(this);
        ThemeUtils.init(this);
        super.onCreate(savedInstanceState);
        this.context = this;

        AnalyticsTracker.logScreenView(this, "login");
    }

    @Override
    public void initListener() {
        userNameClear.setOnClickListener(this);
        userPwdClear.setOnClickListener(this);
        passwordEyeIv.setOnClickListener(this);
        forgetPassWord.setOnClickListener(this);
        registerTv.setOnClickListener(this::onRegisterClick);
        googleLoginTv.setOnClickListener(this::onGoogleLoginClick);
        facebookLoginTv.setOnClickListener(this::onFacebookLoginClick);
        twitterLoginTv.setOnClickListener(this::onTwitterLoginClick);
        signInBtn.setOnClickListener(this::onSignInClick);
        loginUserNameAdd.setOnClickListener(this::onUserNameFoldClick);
        passwordEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Shows the clear icon only while there is text, and drops any old error as soon
                // as the user types.
                userPwdClear.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                errorHintTv.setText("");
                // Emptying the field, by typing or through a clear button, forgets the saved
                // decrypted password, so the next sign-in reads the field text and the eye can be
                // used again.
                if (editable.length() == 0) {
                    passWord = "";
                    passwordEyeIv.setEnabled(true);
                }
            }
        });
        userEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                errorHintTv.setText("");
                // Same rule for the user name field: it clears the error hint and shows the clear
                // icon only when the field has text.
                userNameClear.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void onRegisterClick(View view) {
        FrameConfig.FrameBuilder frameBuilder = new FrameConfig.FrameBuilder(context);
        frameBuilder.newPageWithTitle("Register", "Register");
        frameBuilder.setTitleRes(R.string.title_register);
        // The register page is opened for a result; onActivityResult finishes this screen when it
        // returns the expected code.
        AppNavigator.openFrameForResult(this, frameBuilder.build(), REQUEST_LOGIN);
    }

    private void onGoogleLoginClick(View view) {
        // Turns off the three social buttons until onLoginError turns them back on, so a second
        // provider cannot start while one is running.
        setLoginClickable(false);
        loginManager.login("google");
    }

    private void onFacebookLoginClick(View v) {
        setLoginClickable(false);
        loginManager.login("facebook");
    }

    private void onTwitterLoginClick(View v) {
        setLoginClickable(false);
        loginManager.login("twitter");
    }

    private void onSignInClick(View v) {
        // The same check runs again when the captcha dialog's positive button is pressed.
        signInLocal();
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitle(R.string.menu_txt_login);
        // Set up the login form.
        loginForm = findViewById(R.id.login_form);
        userEditText = findViewById(R.id.login_user_name);
        passwordEditText = findViewById(R.id.login_user_pw);
        passwordEyeIv = findViewById(R.id.login_user_pw_hidden_ib);
        signInBtn = findViewById(R.id.sign_in_btn);
        registerTv = findViewById(R.id.register_tv);
        googleLoginTv = findViewById(R.id.google_login_tv);
        facebookLoginTv = findViewById(R.id.fb_login_tv);
        twitterLoginTv = findViewById(R.id.twitter_login_tv);
        userNameClear = findViewById(R.id.login_user_name_clear);
        loginUserNameAdd = findViewById(R.id.login_username_add);
        userPwdClear = findViewById(R.id.login_user_pw_clear);
        errorHintTv = findViewById(R.id.error_hint_tv);
        forgetPassWord = findViewById(R.id.forget_password_tv);
        // Both calls come after the view lookups: initUserData writes into the fields just found,
        // and setLoginParam creates the loginManager that the click handlers use.
        initUserData();
        setLoginParam();
    }

    private void initUserData() {
        users = new ArrayList<>();
        generateKey = UserSession.getGenerateKey(this);
        // With no key, nothing saved can be decrypted, so the list stays empty.
        if (TextUtils.isEmpty(generateKey)) {
            return;
        }
        int accountCount = UserSession.getUserCount(this);
        if (accountCount == 0) {
            return;
        }
        for (int i = 0; i < accountCount; i++) {
            LoginUser.User user = UserSession.getUser(this, i);
            // Null slots are skipped, so users can hold fewer entries than accountCount.
            if (user == null) continue;
            users.add(user);
        }
        if (users == null || users.size() == 0) {
            loginUserNameAdd.setVisibility(View.GONE);
            return;
        }
        LoginUser.User user = users.get(0);
        // Only the first saved account fills the form.
        final String userName = CryptoUtils.decrypt(generateKey, user.getAccount());
        passWord = CryptoUtils.decrypt(generateKey, user.getPassWord());
        String passWordEncrypt = user.getPassWord();
        userEditText.setText(userName);
        // The field shows the stored encrypted string, masked, while the decrypted value stays in
        // passWord for signInLocal.
        passwordEditText.setText(passWordEncrypt);
        userNameClear.setVisibility(TextUtils.isEmpty(userEditText.getText()) ? View.GONE : View.VISIBLE);
        userPwdClear.setVisibility(TextUtils.isEmpty(passwordEditText.getText()) ? View.GONE : View.VISIBLE);
        // A prefilled password is locked: the eye is off and the field takes no input until a
        // clear button unlocks it.
        if (!TextUtils.isEmpty(passWordEncrypt)) {
            passwordEyeIv.setEnabled(false);
            setEditTextEnable(passwordEditText, false);
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void onUserNameFoldClick(View view) {
        if (isFold) {
            addUserNameView();
            isFold = false;
        } else {
            isFold = true;
            removeUserNameView(null);
        }
    }

    private void removeUserNameView(LoginUser.User user) {
        if (users == null || users.size() == 0) return;
        if (TextUtils.isEmpty(generateKey)) {
            return;
        }
        // Undoes addUserNameView from the end. With 3 users, the rows sit at form indices 2, 3 and
        // 4, so i = 3, 2, 1 removes children 4, 3 and 2, and the lower indices stay valid while it
        // works.
        for (int i = users.size(); i > 0; i--) {
            View child = loginForm.getChildAt(i + 1);
            loginForm.removeView(child);
            // When a saved row was tapped, that account goes into the form in the same locked,
            // masked state initUserData uses.
            if (user != null) {
                String userName = CryptoUtils.decrypt(generateKey, user.getAccount());
                this.passWord = CryptoUtils.decrypt(generateKey, user.getPassWord());
                String passWordEncrypt = user.getPassWord();
                userEditText.setText(userName);
                passwordEditText.setText(passWordEncrypt);
                userEditText.setSelection(TextUtils.isEmpty(userName) ? 0 : userName.length());
                passwordEditText.setSelection(TextUtils.isEmpty(passWordEncrypt) ? 0 : passWordEncrypt.length());
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordEyeIv.setEnabled(false);
                passwordEyeIv.setSelected(false);
                setEditTextEnable(passwordEditText, false);
            }
        }
        // Resets the fold state on every path that gets here, including a row tap that did not
        // come through onUserNameFoldClick.
        isFold = true;
    }

    private void addUserNameView() {
        if (users == null || users.size() == 0) return;
        for (int i = 0; i < users.size(); i++) {
            LoginUser.User user = users.get(i);
            View userNameView = getMultiUserNameView(user, i);
            // Offset by 2 so the rows go in after the form's first two children, in the same order
            // as users.
            loginForm.addView(userNameView, i + 2);
        }
    }

    private View getMultiUserNameView(LoginUser.User user, int i) {
        View loginNameView = View.inflate(this, R.layout.item_multi_username, null);
        AppCompatEditText loginSavedUserName = loginNameView.findViewById(R.id.saved_login_user_name);
        ImageButton loginUserNamePull = loginNameView.findViewById(R.id.login_user_name_pull);
        ImageView savedUserClose = loginNameView.findViewById(R.id.saved_user_clear);
        savedUserClose.setVisibility(View.VISIBLE);
        loginUserNamePull.setVisibility(View.GONE);
        // The saved name is read-only and acts only as a tap target that picks that account.
        setEditTextEnable(loginSavedUserName, false);
        final String userName = CryptoUtils.decrypt(generateKey, user.getAccount());
        if (!TextUtils.isEmpty(userName)) {
            loginSavedUserName.setText(userName);
        }
        // Tapping a name collapses all rows and loads that account into the form.
        loginSavedUserName.setOnClickListener(view -> onSavedUserClick(user, view));
        savedUserClose.setOnClickListener(view -> onSavedUserRemoveClick(users.indexOf(user), loginNameView, view));
        return loginNameView;
    }

    /**
     * Removes the saved entry at position from storage, from the form and from the users list.
     * The position is looked up when the row is clicked, so it is the row's current index in the
     * users list.
     */
    private void onSavedUserRemoveClick(final int position, View loginNameView, View view) {
        UserSession.removeUser(this, position);
        loginForm.removeView(loginNameView);
        users.remove(position);
        // Taking out the entry at index 0 also hides the button that expands the list.
        if (position == 0) {
            loginUserNameAdd.setVisibility(View.GONE);
        }
    }

    private void onSavedUserClick(LoginUser.User user, View view) {
        removeUserNameView(user);
    }

    private void setEditTextEnable(AppCompatEditText editText, boolean isEnable) {
        // Turning off focus, long press and input type together stops typing, pasting and the soft
        // keyboard; TYPE_NULL allows no text input.
        editText.setFocusable(isEnable);
        editText.setFocusableInTouchMode(isEnable);
        editText.setLongClickable(isEnable);
        editText.setInputType(isEnable ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_NULL);
    }

    /**
     * Covers the three social buttons only; local sign-in is not blocked here.
     */
    private void setLoginClickable(boolean isClickable) {
        googleLoginTv.setClickable(isClickable);
        facebookLoginTv.setClickable(isClickable);
        twitterLoginTv.setClickable(isClickable);
    }

    private void setLoginParam() {
        loginManager = new LoginNavigator(this);
        if (getIntent() != null) {
            // A bean passed through newIntent sets what happens after login; without one, a
            // default bean is used, so later calls on loginParamBean do not meet null.
            loginParamBean = getIntent().getParcelableExtra(PARAM_LOGIN);
        }
        if (loginParamBean == null) {
            loginParamBean = new LoginParamBean();
        }
        loginManager.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(String type, LoginUser user) {
                // The dialog reference is cleared after dismissing so onLoginStart can show a new
                // one next time.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Without a user object the screen stays open with no result set; only the dialog
                // is closed.
                if (user != null && user.getUser() != null) {
                    DeviceInfoHelper.getInstance(context).update();
                    MessageNotifier.notifyLoginChanged(context);
                    // POST and REPLY logins continue to the page the user came from, unless the
                    // stored account is not verified, in which case a login prompt is shown. Every
                    // other source returns the user as JSON under login_info with RESULT_LOGIN.
                    if (loginParamBean.getLoginParamsType() == LoginSource.POST || loginParamBean.getLoginParamsType() == LoginSource.REPLY) {
                        LoginUser.User mUser = UserSession.getLoginUser(LoginActivity.this);
                        if (mUser != null && !mUser.isAccountVerified()) {
                            AppNavigator.showLoginPrompt(LoginActivity.this);
                        } else {
                            startSubmitCommentPage();
                        }
                    } else {
                        final Intent intent = new Intent();
                        intent.putExtra("login_info", user.getUser().toJson());
                        setResult(RESULT_LOGIN, intent);
                    }
                    PushInitHelper.setUser(user.getUser());
                    // Finishes on every successful path, even when startSubmitCommentPage opens
                    // nothing.
                    finish();
                }
            }

            @Override
            public void onLoginStart(String type) {
                // Only one progress dialog exists at a time; a second start while one is showing
                // creates no new dialog.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(context, getString(R.string.txt_authentication_hint), getString(R.string.txt_authentication_hint), true);
                }
            }

            @Override
            public void onLoginError(String type, ApiError error) {
                setLoginClickable(true);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Local failures show the server message inline, or a default text when it is
                // empty, while social failures always show a generic toast.
                if (TextUtils.equals(type, "local")) {
                    errorHintTv.setText(TextUtils.isEmpty(error.displayMessage) ? context.getString(R.string.account_or_password_is_incorrect) : error.displayMessage);
                    userEditText.requestFocus();
                } else {
                    ToastUtils.show(context, context.getString(R.string.account_or_password_is_incorrect));
                }


                // Checked for every login type: some error messages ask for a captcha, and that
                // dialog's positive button runs signInLocal again.
                if (AppNavigator.isCaptchaDialogType(error.displayMessage)) {
                    AppNavigator.showCaptchaDialog(activity, error);
                }

            }
        });
    }

    private void signInLocal() {
        if (UserSession.getGenerateKey(this) == null) {
            UserSession.createGenerateKey(this);
        }
        // A decrypted saved password wins over the field, because the field may hold the encrypted
        // string put there by initUserData or removeUserNameView.
        final String password = !TextUtils.isEmpty(passWord) ? passWord : passwordEditText.getText().toString();
        final String username = userEditText.getText().toString();
        View focusView = null;
        boolean isValid = true;
        userEditText.setError(null);
        passwordEditText.setError(null);
        // Only the first failing check is shown: an empty name, then a name that is not an email,
        // then a bad password. For example, the name "abc" stops at the email check, and focus
        // goes to the name field.
        if (TextUtils.isEmpty(username)) {
            errorHintTv.setText(getString(R.string.account_tips));
            focusView = userEditText;
            isValid = false;
        } else if (!UserSession.isValidEmail(username)) {
            errorHintTv.setText(getString(R.string.email_tips));
            focusView = userEditText;
            isValid = false;
        } else if (!UserSession.isValidPassword(password)) {
            errorHintTv.setText(getString(R.string.password_tips));
            focusView = passwordEditText;
            isValid = false;
        }
        if (!isValid) {
            // focusView is always set when isValid is false, since each failing branch sets both.
            focusView.requestFocus();
        } else {
            errorHintTv.setText("");
            loginManager.setAccount(username, password);
            loginManager.login("local");
        }
    }

    private void startSubmitCommentPage() {
        // REPLY needs non-empty share text and POST needs a non-empty media list; if the needed
        // data is missing, no page opens and the caller still finishes.
        if (loginParamBean.getLoginParamsType() == LoginSource.REPLY) {
            if (!TextUtils.isEmpty(loginParamBean.getShareText())) {
                AppNavigator.startLoginOrReply(this, loginParamBean.getShareText());
            }
        } else if (loginParamBean.getLoginParamsType() == LoginSource.POST) {
            if (loginParamBean.getLocalMediaList() != null && !loginParamBean.getLocalMediaList().isEmpty()) {
                AppNavigator.startLoginOrPost(this, loginParamBean.getLocalMediaList());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_user_name_clear:
                userEditText.setText("");
                // Clearing the name also clears the password, and its watcher then clears
                // passWord, so a saved account cannot be sent under a new name.
                userEditText.setSelected(false);
                passwordEditText.setText("");
                setEditTextEnable(passwordEditText, true);
                break;
            case R.id.login_user_pw_clear:
                passwordEditText.setText("");
                passwordEditText.setSelected(true);
                passwordEyeIv.setEnabled(true);
                setEditTextEnable(passwordEditText, true);
                break;
            case R.id.login_user_pw_hidden_ib:
                if (!isPasswordVisible) {
                    // Switches between plain and masked display; the cursor is moved to the end
                    // because changing the transformation can move it.
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEyeIv.setSelected(true);
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEyeIv.setSelected(false);
                }
                isPasswordVisible = !isPasswordVisible;
                passwordEditText.setSelection(passwordEditText.getText().length());
                passwordEditText.postInvalidate();
                break;
            case R.id.forget_password_tv:
                FrameConfig.FrameBuilder forgetConfig = new FrameConfig.FrameBuilder(context);
                forgetConfig.setTitleRes(R.string.forget_password);
                forgetConfig.newPage(R.string.reset_password_path, getString(R.string.reset_password_path));
                // The reset page lives on the app's server, so its path is joined to the base URL.
                forgetConfig.addArgument(getString(R.string.param_url), ApiClient.buildWebUrl(getString(R.string.reset_password_url)));
                AppNavigator.openFrame(context, forgetConfig.build());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        signInLocal();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the login navigator first, so it can handle replies to the requests
        // it made.
        if (loginManager != null) {
            loginManager.onActivityResult(requestCode, resultCode, data);
        }
        // Only the register page's request with result code 35 is passed on to the caller as
        // RESULT_LOGIN, and the screen then closes.
        if (requestCode == REQUEST_LOGIN && resultCode == 35) {
            setResult(RESULT_LOGIN, data);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginManager != null) {
            loginManager.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The navigator gets the pause and destroy events too, after the base class has handled
        // them.
        if (loginManager != null) {
            loginManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.setCurrentScreen(this, "login", TAG);
    }

    /**
     * Builds the intent that setLoginParam reads; a null bean is allowed and becomes a default
     * bean there.
     */
    public static Intent newIntent(Context context, LoginParamBean loginParamBean) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(PARAM_LOGIN, loginParamBean);
        return intent;
    }
}
