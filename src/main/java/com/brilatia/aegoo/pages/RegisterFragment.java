/*
 * Registration form with username, email, password and confirmation fields. onCreateView inflates
 * the form and links the terms and privacy text, and onResume attaches the click and text
 * listeners. clickRegister validates the fields in order, builds a signed RegisterRequest and
 * posts it; both network callbacks move back to the main thread through mainLooperHandler. On
 * success the new user is saved, login listeners are notified and the activity finishes with
 * RESLUT_FOR_REGISTER and the user JSON. On failure the server text is shown as a captcha dialog
 * or a toast.
 */
package com.brilatia.aegoo.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;
import com.brilatia.aegoo.person.login2.LoginUser;

import app.network.ApiClient;
import app.network.error.ApiError;
import app.api.HttpHelper;
import lib.core.app.person.receiver.MessageNotifier;
import app.user.login.TextWatcherAdapter;
import app.config.account.UserSession;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.DeviceInfoHelper;
import app.devicestats.ViewUtils;
import d.g.c.a.ApiResponse;
import d.g.c.a.AppDetail;
import d.g.c.a.OpenConfig;
import d.g.c.a.RegisterRequest;
import d.g.c.a.ResponseData;
import d.p.d.a.BundleSerializer;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户名和密码验证
 * Register协议
 */

public class RegisterFragment extends PageFragment implements View.OnClickListener {
    public static final String REG_TYPE_LOCAL = "LOCAL";
    public static final String REG_TYPE_SOCIAL = "SOCIAL";
    public static final String REG_TYPE_ADMIN = "ADMIN";
    /**
     * Passed to setResult as the result code after a successful registration, with the user JSON
     * in the "login_info" extra.
     */
    public static final int RESLUT_FOR_REGISTER = 35;   //Register成功的请求代码
    /**
     * Built once from ApiClient when the class loads; spanTerms opens it.
     */
    public static final String TERMS_SERVICE_URL = ApiClient.buildWebUrl("page/terms-service.html");
    public static final String POLICY_SERVICE_URL = ApiClient.buildWebUrl("page/privacy-policy.html");

    private static final String TAG = RegisterFragment.class.getSimpleName();
    private AppCompatEditText userNameEdit;  //用户名输入框
    private AppCompatEditText userEmailEdit; //用户邮箱输入框
    private AppCompatEditText passwordEdit;  //密码输入框
    private AppCompatEditText passwordConformEdit;  //重复密码输入框
    private ImageView passwordEyeIv;
    private TextView registerProtocol;
    private Button registerBtn;
    private ImageView regUserNameClear;  //用户名删除按钮
    private ImageView regUserEmailClear;  //邮箱删除按钮
    private ImageView regUserPwdClear;  //密码删除按钮
    private ImageView regUserConfirmClear;  //重复密码删除按钮
    private TextView errorHintTv;           //错误提示文案
    /**
     * Shared by both password fields, which the eye icon toggles together.
     */
    private boolean isPasswordVisible = false;   //密码可见性
    private ProgressDialog progressDialog;
    /**
     * Created in onCreateView. The ApiClient callbacks post through it so that dialogs, toasts and
     * activity calls run on the main thread.
     */
    private Handler mainLooperHandler;

    /**
     * Opens the terms page as a common WebPage, with the register-click event id and an empty
     * currentPage in its extras. It uses the inherited context, so the fragment must be attached
     * when the link is tapped.
     */
    private ClickableSpan spanTerms = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            OpenConfig config = new OpenConfig();
            config.title = getString(R.string.register_terms);
            config.type = "WebPage";
            config.url = TERMS_SERVICE_URL;
            Map<String, String> extras = new HashMap<>();
            extras.put("eventId", context.getString(R.string.event_register_click));
            extras.put("currentPage", "");
            config.extras = extras;
            AppNavigator.openCommonPageDefault(context, config);
        }
    };
    /**
     * Hands off to AppNavigator with the inherited activity reference.
     */
    private ClickableSpan spanPolicy = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            AppNavigator.openPrivacyPolicy(activity);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Logged each time the view is created, while onResume logs the screen view separately.
        AnalyticsTracker.logPageView(context, "register");
        // The handler must exist before clickRegister runs; this holds because the register button
        // gets its listener only later, in onResume.
        mainLooperHandler = new Handler(Looper.getMainLooper());
        View view = inflater.inflate(R.layout.fragment_login_email, container, false);
        userNameEdit = view.findViewById(R.id.edit_user_name);
        userEmailEdit = view.findViewById(R.id.edit_email);
        passwordEdit = view.findViewById(R.id.edit_password);
        passwordConformEdit = view.findViewById(R.id.edit_password_conform);
        passwordEyeIv = view.findViewById(R.id.login_show_hide_password);
        registerProtocol = view.findViewById(R.id.text_register_protocol);
        registerBtn = view.findViewById(R.id.button_register);
        regUserNameClear = view.findViewById(R.id.reg_user_name_clear);
        regUserEmailClear = view.findViewById(R.id.reg_user_email_clear);
        regUserPwdClear = view.findViewById(R.id.reg_user_pwd_clear);
        regUserConfirmClear = view.findViewById(R.id.reg_user_pwd_confirm_clear);
        errorHintTv = view.findViewById(R.id.error_hint_text);

        // 设置服务条款
        setProtocolText();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 监听
        initListener();

        AnalyticsTracker.logScreenView(getActivity(), "register", "RegisterFragment");
    }


    /**
     * Called from each onResume. Each text watcher clears errorHintTv, so a validation message
     * disappears as soon as any field is edited, and shows that field's clear icon only while the
     * field has text.
     */
    private void initListener() {
        registerBtn.setOnClickListener(this);
        passwordEyeIv.setOnClickListener(this);
        regUserNameClear.setOnClickListener(this);
        regUserEmailClear.setOnClickListener(this);
        regUserPwdClear.setOnClickListener(this);
        regUserConfirmClear.setOnClickListener(this);
        userNameEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                errorHintTv.setText("");
                regUserNameClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        userEmailEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                errorHintTv.setText("");
                regUserEmailClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                errorHintTv.setText("");
                regUserPwdClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        passwordConformEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                errorHintTv.setText("");
                regUserConfirmClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // The eye icon appears once the confirmation field is edited and then stays
                // visible, even if that field is emptied again.
                if (passwordEyeIv.getVisibility() == View.GONE) {
                    passwordEyeIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static PageFragment newInstance(PageConfig config) {
        return newInstance(RegisterFragment.class, config);
    }

    /**
     * Links the terms and privacy substrings inside the register text. indexOf returns -1 when a
     * substring is missing, and setSpan then throws IndexOutOfBoundsException, which is caught. If
     * the terms are missing, no link is set; if only the policy is missing, the terms link is
     * kept. The text is set in every case.
     */
    private void setProtocolText() {
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        registerProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        String sourceString;
        String termsString;
        String policyString;

        sourceString = getString(R.string.register_text);
        termsString = getString(R.string.register_terms);
        policyString = getString(R.string.register_policy);
        SpannableStringBuilder spanStringBuild = new SpannableStringBuilder(sourceString);
        int textIndex = sourceString.indexOf(termsString);
        int policyIndex = sourceString.indexOf(policyString);

        try {
            spanStringBuild.setSpan(spanTerms, textIndex, textIndex + termsString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStringBuild.setSpan(spanPolicy, policyIndex, policyIndex + policyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {

        }
        registerProtocol.setText(spanStringBuild);
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        switch (clickId) {
            // Each clear button empties its field, and the field's text watcher then hides the
            // button because the length becomes 0.
            case R.id.reg_user_name_clear:
                userNameEdit.setText("");
                userNameEdit.setSelected(false);
                break;
            case R.id.reg_user_email_clear:
                userEmailEdit.setText("");
                userEmailEdit.setSelected(false);
                break;
            case R.id.reg_user_pwd_clear:
                passwordEdit.setText("");
                passwordEdit.setSelected(false);
                break;
            case R.id.reg_user_pwd_confirm_clear:
                passwordConformEdit.setText("");
                passwordConformEdit.setSelected(false);
                break;
            // Switches both password fields between plain and masked text, flips isPasswordVisible
            // and the icon's selected state, then moves each cursor to the end of its text after
            // the transformation change.
            case R.id.login_show_hide_password:
                //切换密码可见消失
                if (!isPasswordVisible) {
                    //密码可见
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordConformEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEyeIv.setSelected(true);
                } else {
                    //密码不可见
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordConformEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEyeIv.setSelected(false);
                }
                //反转密码可见状态
                isPasswordVisible = !isPasswordVisible;
                //光标始终跟随输入文字
                passwordEdit.setSelection(passwordEdit.getText().length());
                passwordConformEdit.setSelection(passwordConformEdit.getText().length());
                // Schedules a redraw of both fields with the new transformation.
                passwordEdit.postInvalidate();
                passwordConformEdit.postInvalidate();

                break;
            case R.id.button_register:
                clickRegister();
                break;
        }
    }

    /**
     * Runs only when ViewUtils.isFastClick() returns true. Fields are checked in order and the
     * first failure stops the check: empty username, invalid nickname, invalid email, invalid
     * password, then confirmation mismatch. The hint shows that failure's message and its field
     * takes focus. For example, a valid name with the email "abc" fails the third check and
     * focuses the email field, even if the passwords also differ.
     */
    public void clickRegister() {
        if (ViewUtils.isFastClick()) {
            String username = userNameEdit.getText().toString();
            String email = userEmailEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String passwordConform = passwordConformEdit.getText().toString();

            //清空编辑框之前记录
            userNameEdit.setError(null);
            userEmailEdit.setError(null);
            passwordEdit.setError(null);
            passwordConformEdit.setError(null);
            View focusView = null;
            boolean cancel = false;

            //验证用户名
            if (TextUtils.isEmpty(username)) {
                errorHintTv.setText(getString(R.string.reg_usename_empty));
                focusView = userNameEdit;
                cancel = true;
            } else if (!UserSession.isValidNickname(username)) {
                errorHintTv.setText(getString(R.string.reg_usename_actual_error));
                focusView = userNameEdit;
                cancel = true;
            } else if (!UserSession.isValidEmail(email)) {
                errorHintTv.setText(getString(R.string.reg_email_error));
                focusView = userEmailEdit;
                cancel = true;
            } else if (!UserSession.isValidPassword(password)) {
                errorHintTv.setText(getString(R.string.reg_password_empty));
                focusView = passwordEdit;
                cancel = true;
            } else if (!password.equals(passwordConform)) {
                errorHintTv.setText(getString(R.string.reg_password_error));
                focusView = passwordConformEdit;
                cancel = true;
            }

            // focusView is non-null whenever cancel is true, because each failing branch sets
            // both.
            if (cancel) {
                focusView.requestFocus();
            } else {
                errorHintTv.setText("");

                RegisterRequest params = new RegisterRequest();
                params.detail = new AppDetail();
                params.detail.username = username;
                params.detail.email = email;
                params.detail.password = password;
                params.commonParams = HttpHelper.createCommonParams();
                // A 10-character nonce goes into the body, and the signature computed from the
                // path and that same nonce goes into the request URL; both must use the one nonce.
                String nonce = HttpHelper.randomString(10);
                String hash = HttpHelper.computeSignature("user/register", nonce);
                params.nonce = nonce;
                // The body is serialized before the dialog appears.
                final byte[] requestBody = BundleSerializer.serialize(params);
                progressDialog = ProgressDialog.show(getActivity(), getString(R.string.progress_title_register),
                        getString(R.string.progress_title_register), true);

                AnalyticsTracker.logAccountEvent(context, "apkpure", "reg");

                final String requestUrl = ApiClient.buildUrl("user/register", hash);
                ApiClient.post(getActivity(), requestBody, requestUrl, new ApiClient.ApiCallback2() {
                    @Override
                    public void onSuccess(final ApiResponse response) {
                        // Posting to the main looper keeps all work in handleResponse on the UI
                        // thread, whatever thread delivers the callback.
                        mainLooperHandler.post(() -> handleResponse(response));
                    }

                    // The user is saved, login listeners notified and device info refreshed only
                    // when response.data, its userInfo and the converted LoginUser are all
                    // non-null. Otherwise nothing further happens and the form stays open.
                    private void handleResponse(ApiResponse response) {
                        // The dialog is dismissed only while the activity is alive. The rest of
                        // the handling still runs, and it sets the result and finishes only when
                        // the activity is still attached.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }
                        ResponseData result = response.data;
                        if (result != null) {
                            AppDetail detail = result.userInfo;
                            if (detail != null) {
                                LoginUser user = UserSession.toLoginUser(detail);
                                if (user != null) {
                                    UserSession.saveUser(RegisterFragment.this.context, user.getUser());
                                    MessageNotifier.notifyLoginChanged(RegisterFragment.this.context);
                                    DeviceInfoHelper.getInstance(RegisterFragment.this.context).refresh();
                                    Intent data = new Intent();
                                    data.putExtra("login_info", user.getUser().toJson());
                                    if (RegisterFragment.this.getActivity() != null) {
                                        RegisterFragment.this.getActivity().setResult(RESLUT_FOR_REGISTER, data);
                                        RegisterFragment.this.getActivity().finish();
                                    }
                                    // Runs after finish(), using the inherited activity reference,
                                    // to show the completion message.
                                    AppNavigator.showLoginDialog(activity,
                                            RegisterFragment.this.context.getString(R.string.register_registration_completed));
                                }
                            }
                        }
                    }


                    @Override
                    public void onError(String message, String responseData) {
                        mainLooperHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The login-in-progress flag is cleared even when the activity is
                                // gone; dismissing the dialog and showing errors happen only while
                                // the activity is alive.
                                UserSession.setLoginInProgress(context, false);
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    progressDialog.dismiss();
                                    // Empty response text ends the error handling quietly once the
                                    // dialog has closed.
                                    if (TextUtils.isEmpty(responseData)){
                                        return;
                                    }
                                    // A captcha-type response opens a captcha dialog built with
                                    // the same text as both arguments; any other text is shown as
                                    // is in a short toast.
                                    if (AppNavigator.isCaptchaDialogType(responseData)) {
                                        AppNavigator.showCaptchaDialog((AppCompatActivity) activity, ApiError.create(responseData, responseData));
                                        return;
                                    }
                                    Toast.makeText(context, responseData, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });

            }
        }
    }

}
