/*
 * Shows a password form in one of two modes chosen by a page argument: a normal mode that asks for
 * the current, new and confirmed password, and a recovery mode that asks for an email, an emailed
 * verification code and a new password. Every click goes through onClick, which stores the clicked
 * view id in viewId. save checks the fields, then doRequest calls getUserInfoRequest, which uses
 * the mode and viewId to pick a signed endpoint, writes it to requestUrl and builds the serialized
 * body that ApiClient.post sends. The network callbacks are posted to the main thread. After a
 * password change the activity closes; after a code request a 60-second countdown disables the
 * code link.
 */
package com.brilatia.aegoo.pages;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;

import app.network.ApiClient;
import app.api.HttpHelper;
import app.user.login.TextWatcherAdapter;
import app.config.account.UserSession;
import app.devicestats.AnalyticsTracker;
import d.g.c.a.ApiResponse;
import core.client.proto.model.EmailPasswordRequest;
import core.client.proto.model.PasswordRequest;
import d.p.d.a.BundleSerializer;

public class UpdatePwdFragment extends PageFragment implements View.OnClickListener {
    private ImageButton confirmPwdClear;
    private ImageButton emailAddressClearIb;
    private EditText emailAdressEt;
    private EditText confirmPwdEt;
    private ImageButton newPwdClear;
    private ImageButton oldPwdClear;
    private EditText currentPwdEt;
    private Button submitBt;
    private EditText newPwdEt;
    private AppCompatTextView mistakePwdTv;
    private AppCompatTextView verityCodeTv;
    private CountDownTimer timer;
    private ImageButton verityCodeClearIb;
    private EditText verityCodeEt;
    private ImageView updatePasswordEyeIv;
    /**
     * True while the new and confirm fields show plain text; only the eye icon in recovery mode
     * flips it.
     */
    private boolean isPasswordVisible;
    private Resources.Theme theme;
    private String recoverPass;
    /**
     * Set in initView from recoverPass. When false, the email, code and eye views are never bound
     * and stay null, so code that touches them checks this flag or null first.
     */
    private boolean isRecoverPass;
    // Id of the last clicked view; decides which request is built and how the result is handled
    private int viewId;
    /**
     * Written by getUserInfoRequest as a side effect and read by doRequest right after, so the
     * body must be built before the post.
     */
    private String requestUrl;
    private Handler mainLooperHandler;
    /**
     * Reused buffer that receives the resolved selected-button background each time the button
     * turns blue.
     */
    private TypedValue selBtnBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainLooperHandler = new Handler(Looper.getMainLooper());
        selBtnBg = new TypedValue();
        theme = activity.getTheme();
        // recoverPass stays null when the argument is missing or empty, which leaves the fragment
        // in normal mode.
        if (!TextUtils.isEmpty(getPageArgument(getString(R.string.update_pwd_called_from_key))))
            recoverPass = getPageArgument(getString(R.string.update_pwd_called_from_key));
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        AnalyticsTracker.logScreenView(context, "update_pwd");
        // Inflated without a parent, so the layout's root layout params are not applied against a
        // container.
        View view = View.inflate(getActivity(), R.layout.pages_update_pwd, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        confirmPwdEt = view.findViewById(R.id.et_confirm_pwd);
        currentPwdEt = view.findViewById(R.id.et_current_pwd);
        newPwdEt = view.findViewById(R.id.et_new_pwd);
        mistakePwdTv = view.findViewById(R.id.tv_mistake);
        confirmPwdClear = view.findViewById(R.id.confirm_pwd_clear);
        oldPwdClear = view.findViewById(R.id.old_pwd_clear);
        newPwdClear = view.findViewById(R.id.new_pwd_clear);
        submitBt = view.findViewById(R.id.bt_save_pwd);

        // The null check comes first because recoverPass is unset when no argument was passed.
        isRecoverPass = recoverPass != null && recoverPass.equals(getString(R.string.login_activity_recover_pass));
        if (isRecoverPass) {
            view.findViewById(R.id.email_address_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.verity_code).setVisibility(View.VISIBLE);
            view.findViewById(R.id.verity_code_frame_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.email_address).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_get_verity_code).setVisibility(View.VISIBLE);
            // Recovery mode hides the current-password and confirm rows, so only the new-password
            // field stays visible among the password rows.
            view.findViewById(R.id.rl_password).setVisibility(View.GONE);
            view.findViewById(R.id.rl_confirm_pwd).setVisibility(View.GONE);
            emailAdressEt = view.findViewById(R.id.et_email_address);
            emailAddressClearIb = view.findViewById(R.id.email_address_clear);
            verityCodeEt = view.findViewById(R.id.verity_code_et);
            verityCodeClearIb = view.findViewById(R.id.verity_code_clear);
            verityCodeTv = view.findViewById(R.id.tv_get_verity_code);
            // The eye icon is bound only here, which is why the new-password watcher checks it for
            // null.
            updatePasswordEyeIv = view.findViewById(R.id.update_password_eye_iv);
        } else {
            view.findViewById(R.id.rl_password).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_confirm_pwd).setVisibility(View.VISIBLE);
        }

        initListener(view);
        // The submit button starts disabled and grey until the field that drives it gets text.
        setBtnBackground(false);
    }

    private void initListener(View view) {
        submitBt.setOnClickListener(this);
        confirmPwdClear.setOnClickListener(this);
        oldPwdClear.setOnClickListener(this);
        newPwdClear.setOnClickListener(this);

        if (isRecoverPass) {
            updatePasswordEyeIv.setOnClickListener(this);
            emailAddressClearIb.setOnClickListener(this);
            verityCodeClearIb.setOnClickListener(this);
            verityCodeTv.setOnClickListener(this);

            emailAdressEt.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    emailAddressClearIb.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            });

            // In recovery mode the code field alone decides whether submit is enabled; the
            // remaining fields are checked only in save.
            verityCodeEt.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    verityCodeClearIb.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                    if (s.length() > 0) {
                        setBtnBackground(true);
                    } else {
                        setBtnBackground(false);
                    }
                }
            });
        }

        currentPwdEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                oldPwdClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        newPwdEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                newPwdClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (updatePasswordEyeIv != null) {
                    updatePasswordEyeIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        // In normal mode the confirm field alone decides whether submit is enabled, and only by
        // being non-empty.
        confirmPwdEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                confirmPwdClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (!isRecoverPass) {
                    if (s.length() > 0) {
                        setBtnBackground(true);
                    } else {
                        setBtnBackground(false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Stored before the switch, so every click, including the clear buttons, overwrites it.
        // The request path and success handling then depend on whether the last click was submit
        // or the code link.
        viewId = v.getId();
        switch (v.getId()) {
            case R.id.confirm_pwd_clear:
                confirmPwdEt.setText("");
                confirmPwdEt.setSelected(false);
                break;

            case R.id.email_address_clear:
                emailAdressEt.setText("");
                emailAdressEt.setSelected(false);
                break;

            case R.id.verity_code_clear:
                verityCodeEt.setText("");
                verityCodeEt.setSelected(false);
                break;

            case R.id.old_pwd_clear:
                currentPwdEt.setText("");
                currentPwdEt.setSelected(false);
                break;

            // Clearing the new password also clears the confirmation, so the two never hold a
            // leftover mismatch.
            case R.id.new_pwd_clear:
                newPwdEt.setText("");
                newPwdEt.setSelected(false);
                confirmPwdEt.setText("");
                confirmPwdEt.setSelected(false);
                confirmPwdClear.setVisibility(View.GONE);
                break;

            case R.id.bt_save_pwd:
                save();
                break;

            case R.id.update_password_eye_iv:
                // HideReturnsTransformationMethod shows the characters, and
                // PasswordTransformationMethod masks them again. Both fields switch together.
                if (!isPasswordVisible) {
                    newPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    updatePasswordEyeIv.setSelected(true);
                } else {
                    newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    updatePasswordEyeIv.setSelected(false);
                }
                isPasswordVisible = !isPasswordVisible;
                // Moves the cursor back to the end of the text after the transformation change.
                newPwdEt.setSelection(newPwdEt.getText().length());
                newPwdEt.postInvalidate();
                confirmPwdEt.postInvalidate();
                break;
            case R.id.tv_get_verity_code:
                //获取验证码
                String currentUserEmail = emailAdressEt.getText().toString();
                // Checks for an empty email first, then its format, so only one message shows at a
                // time.
                if (TextUtils.isEmpty(currentUserEmail)) {
                    setMistakePwdTv(R.string.request_email_address);
                    return;
                }
                if (!UserSession.isValidEmail(currentUserEmail)) {
                    setMistakePwdTv(R.string.email_me_if_format_mismatch);
                    return;
                }
                // Only the email is given; getUserInfoRequest picks the verify-email path because
                // viewId is the code link.
                doRequest(currentUserEmail, null, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure. In recovery mode confirmPwd is the new
     * password, so an empty new password shows confirm_new_password_hint, not new_password_hint.
     * In normal mode, for example, new "abc1" and confirm "abc2" pass the empty checks and fail at
     * password_mistake, if both pass isValidPassword.
     */
    private void save() {
        String newPwdText = newPwdEt.getText().toString();
        // Recovery hides the confirm row, so the new password stands in for the confirmation.
        String confirmPwd = isRecoverPass ? newPwdText : confirmPwdEt.getText().toString();
        String currentPwd = currentPwdEt.getText().toString();
        String newPwd = newPwdEt.getText().toString();

        if (!isRecoverPass && TextUtils.isEmpty(currentPwd)) {
            setMistakePwdTv(R.string.old_password_hint);
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            setMistakePwdTv(R.string.confirm_new_password_hint);
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            setMistakePwdTv(R.string.new_password_hint);
            return;
        }
        if (!UserSession.isValidPassword(confirmPwd) || !UserSession.isValidPassword(newPwd)) {
            setMistakePwdTv(R.string.password_char_illegal);
            return;
        }

        // In recovery mode this always passes, because confirmPwd was copied from the new
        // password.
        if (!newPwd.equals(confirmPwd)) {
            setMistakePwdTv(R.string.password_mistake);
            return;
        }


        String currentUserEmail = null;
        String verityCode = null;
        // Email and code are checked only after the password checks pass, so password messages
        // take priority.
        if (isRecoverPass) {
            currentUserEmail = emailAdressEt.getText().toString();
            verityCode = verityCodeEt.getText().toString();

            if (TextUtils.isEmpty(currentUserEmail)) {
                setMistakePwdTv(R.string.request_email_address);
                return;
            }

            if (!UserSession.isValidEmail(currentUserEmail)) {
                setMistakePwdTv(R.string.email_me_if_format_mismatch);
                return;
            }

            if (TextUtils.isEmpty(verityCode)) {
                setMistakePwdTv(R.string.verity_code_hint);
                return;
            }
        }
        // In recovery mode currentPwd is the hidden field's text; the recovery body never reads
        // it.
        doRequest(currentUserEmail, verityCode, newPwd, currentPwd);


    }

    private void doRequest(String currentUserEmail, String verityCode, String newPwd, String currentPwd) {
        // The final true makes the dialog indeterminate. It stays up until showError or
        // handleSuccess dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(context,
                getString(R.string.updatepassword_activity_title),
                getString(R.string.updatepassword_activity_title),
                true);
        byte[] data = getUserInfoRequest(currentUserEmail, verityCode, currentPwd, newPwd);

        ApiClient.post(context,
                data,
                requestUrl,
                new ApiClient.ApiCallback2() {
                    @Override
                    public void onFailure(String errorCode, String msg) {
                        // Both callbacks hop to the main looper because they update views, the
                        // dialog and the activity.
                        mainLooperHandler.post(() -> showError(progressDialog, msg));
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        mainLooperHandler.post(() -> handleSuccess(progressDialog));
                    }
                });
    }

    /**
     * Both modes sign the endpoint path with the same nonce that goes into the body. Recovery mode
     * fills all four email-request fields whichever step is running, so a code request also
     * carries the code and password arguments it received.
     */
    private byte[] getUserInfoRequest(String currentUserEmail, String verityCode, String currentPwd, String newPwd) {
        // Each request path is signed together with a fresh random nonce
        String nonce = HttpHelper.randomString(10);
        if (isRecoverPass) {
            String signRp;
            // The code link selects the verify-email endpoint and the submit button selects the
            // edit-by-email endpoint.
            if (viewId == R.id.tv_get_verity_code) {
                signRp = "user/verify_email_for_pwd";
                signRp = HttpHelper.computeSignature(signRp, nonce);
                requestUrl = ApiClient.buildSignedUrl("user/verify_email_for_pwd", signRp);
            }
            if (viewId == R.id.bt_save_pwd) {
                signRp = "user/edit_password_by_email";
                signRp = HttpHelper.computeSignature(signRp, nonce);
                requestUrl = ApiClient.buildSignedUrl("user/edit_password_by_email", signRp);
            }

            EmailPasswordRequest emailPasswordRequest = new EmailPasswordRequest();
            emailPasswordRequest.email = "" + currentUserEmail;
            emailPasswordRequest.code = "" + verityCode;
            emailPasswordRequest.nonce = "" + nonce;
            emailPasswordRequest.password = "" + newPwd;
            return BundleSerializer.toByteArray(emailPasswordRequest);
        } else {
            // Normal mode always uses the edit-password endpoint, whatever viewId holds.
            PasswordRequest passwordRequest = new PasswordRequest();
            passwordRequest.currentPassword = currentPwd;
            passwordRequest.newPassword = newPwd;
            String sign = "user/edit_password";
            sign = HttpHelper.computeSignature(sign, nonce);
            requestUrl = ApiClient.buildSignedUrl("user/edit_password", sign);
            passwordRequest.nonce = nonce;
            return BundleSerializer.toByteArray(passwordRequest);
        }
    }

    /**
     * Returns early when the fragment is detached, because the views and resources below need an
     * attached fragment.
     */
    private void showError(final ProgressDialog progressDialog, final String mag) {
        if (!isAdded()) {
            return;
        }

        // The dialog is dismissed only while the activity is alive and the dialog is still
        // showing. The code link is re-enabled here so a failed code request can be retried.
        if (getActivity() != null && !getActivity().isFinishing() && progressDialog.isShowing()) {
            progressDialog.dismiss();
            if (verityCodeTv != null)
                verityCodeTv.setEnabled(true);
        }
        // The server message is shown even when the dialog condition above fails.
        mistakePwdTv.setVisibility(View.VISIBLE);
        mistakePwdTv.setText(mag);
    }

    private void handleSuccess(final ProgressDialog progressDialog) {
        if (!isAdded()) {
            return;
        }

        if (getActivity() != null && !getActivity().isFinishing() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Any viewId other than the code link counts as a saved password, so a toast shows and the
        // hosting activity finishes.
        if (viewId != R.id.tv_get_verity_code) {
            Toast.makeText(context, getString(R.string.update_pwd_success), Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            Toast.makeText(context, getString(R.string.verity_code_hint_toast), Toast.LENGTH_LONG).show();
            // Starts the resend countdown and disables the link until onFinish enables it again.
            startCountDownTime(60);
            verityCodeTv.setEnabled(false);
        }
    }

    private void setMistakePwdTv(int resId) {
        mistakePwdTv.setVisibility(View.VISIBLE);
        mistakePwdTv.setText(resId);
    }

    private void startCountDownTime(long time) {
        // time is in seconds. For example, 60 gives a 60000 ms timer ticking every 1000 ms, and a
        // tick at 59400 ms left shows 59 by integer division.
        timer = new CountDownTimer(time * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                verityCodeTv.setText(String.format(activity.
                        getString(R.string.get_verity_code_countdown), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Puts the default label back, replacing the countdown text.
                verityCodeTv.setText(R.string.get_verity_code);
                verityCodeTv.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so its callbacks stop updating the code link after the fragment is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Colour and enabled state always change together. The selected colour is resolved from the
     * current theme attribute on each call.
     */
    private void setBtnBackground(boolean isBlue) {
        if (isBlue) {
            theme.resolveAttribute(R.attr.com_bg_btn_selected, selBtnBg, true);
            submitBt.setBackgroundResource(selBtnBg.resourceId);
            submitBt.setEnabled(true);
        } else {
            submitBt.setBackgroundResource(R.drawable.bg_btn_unselected);
            submitBt.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.setCurrentScreen(getActivity(), "update_pwd", "UpdatePwdFragment");
    }

    /**
     * Wraps the shared PageFragment factory with this class and the given config.
     */
    public static PageFragment newInstance(PageConfig pageConfig) {
        return newInstance(UpdatePwdFragment.class, pageConfig);
    }
}
