/*
 * Lets a signed-in user edit one profile field (display name, intro or email), chosen by a page
 * argument that onCreate stores in updateType. initView fills the editor from the saved session
 * user, sets length caps, and wires buttons and text watchers that turn the save button on and
 * off. Save and the resend link both go through doRequest, which validates with isValid, builds a
 * signed body and endpoint URL in getUserInfoRequest, and posts it with ApiClient. Callbacks hop
 * to the main thread through mainLooperHandler; on success the stored user is refreshed and the
 * page either closes or, after an email code is sent, starts a 60-second resend countdown.
 * updateType is shared mutable state that sendVerificationCode and the save listener overwrite, so
 * the order of those clicks decides which endpoint is called.
 */
package com.brilatia.aegoo.pages;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;
import com.brilatia.aegoo.person.login2.LoginUser;

import d.p.d.a.d_2;
import app.web.UriPathResolver;
import app.config.account.UserSession;
import app.devicestats.AnalyticsTracker;
import app.network.ApiClient;
import app.api.HttpHelper;
import d.g.c.a.ApiResponse;
import d.g.c.a.AppDetail;
import shared.client.proto.message.UserInfoRequest;
import shared.client.proto.message.VerifyEmailRequest;

public class EditMeFragment extends PageFragment {

    private ImageButton delVerityIb;
    private AppCompatTextView verificationCodeTv;
    private ImageButton delIb;
    private AppCompatTextView mistakeTv;
    private Resources.Theme theme;
    /**
     * Reused output holder for resolving the theme's selectedButtonBackground attribute; it and
     * theme are set in onCreate, before initView can call setBtnBackground.
     */
    private TypedValue selBtnBg;
    /**
     * Holds the text of one update_type_* string resource and is compared by value against
     * getString results. In email mode it moves to send_verify_email on resend and to verify_email
     * on save.
     */
    private String updateType;
    private LoginUser.User loginInfo;
    private ProgressDialog progressDialog;
    private Button saveBt;
    /**
     * Written by getUserInfoRequest and read by ApiClient.post in doRequest, so the body must be
     * built before the post call.
     */
    private String requestUrl;
    /**
     * Only its emptiness matters: onCreateOptionsMenu shows the skip action when it is non-empty.
     */
    private String isSkip;
    /**
     * Set on each successful code send and cancelled in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * Page argument shown in mistakeTv when initView runs; nothing is shown when it is null or
     * empty.
     */
    private String errorMsg;

    /**
     * UI work from the ApiClient callbacks is posted through this handler so views are touched on
     * the main thread.
     */
    private Handler mainLooperHandler;
    private InputFilter.LengthFilter lengthFilter;

    /**
     * Resend link handler: reads both fields and switches updateType to send mode, so
     * getUserInfoRequest targets user/send_verify_email, then takes the shared request path.
     */
    private void sendVerificationCode(EditText editText, EditText etEmailVerity, View v) {
        String email = editText.getText().toString().trim();
        String emailVerity = etEmailVerity.getText().toString().trim();
        // This overwrite persists; if sending fails, updateType stays in send mode until the save
        // button switches it to verify mode.
        updateType = getString(R.string.update_type_send_verify_email);
        doRequest(email, emailVerity);
    }

    /**
     * Does nothing when isValid rejects the input, since isValid has already shown the message.
     * Otherwise it shows a blocking progress dialog, disables save, builds the body and posts it.
     */
    private void doRequest(String email, String emailVerity) {
        if (isValid(email)) {
            progressDialog = ProgressDialog.show(context,
                    getString(R.string.upload_preparing),
                    getString(R.string.upload_preparing),
                    true);
            // Save stays greyed out after either callback, because neither restores it. Only a
            // later text change turns it back on.
            if (progressDialog.isShowing()) {
                saveBt.setBackgroundResource(R.drawable.bg_btn_unselected);
                saveBt.setEnabled(false);
            }
            // Must run before the post: besides returning the body, it sets requestUrl for the
            // current updateType.
            byte[] requestBody = getUserInfoRequest(email, emailVerity);

            ApiClient.post(context, requestBody, requestUrl, new ApiClient.ApiCallback2() {
                @Override
                public void onFailure(String code, final String msg) {
                    // Only the message reaches the screen, through showError on the main thread.
                    mainLooperHandler.post(() -> showError(msg));
                }

                @Override
                public void onSuccess(ApiResponse response) {
                    LoginUser loginUser;
                    // The returned userInfo is converted and saved on the callback's own thread,
                    // before any UI work is queued.
                    loginUser = UserSession.toLoginUser(response.data.userInfo);
                    UserSession.saveUser(context, loginUser.getUser());
                    mainLooperHandler.post(() -> onUpdateSuccess());
                }

                // Returns early if the fragment was detached while the request ran, so no
                // getString or getActivity call is made on a detached fragment.
                private void onUpdateSuccess() {
                    if (!isAdded()) {
                        return;
                    }
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // An email change or code check closes the page. Example: the user types the
                    // code and taps save, so updateType is verify_email and the activity finishes.
                    if (getString(R.string.update_type_verify_email).equals(updateType) ||
                            getString(R.string.update_type_email).equals(updateType)) { // 修改邮箱，关闭当前页面
                        Toast.makeText(context, getString(R.string.edit_me_email_saved), Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    } else {
                        // Code just sent: stay on the page, lock the resend link and count down 60
                        // seconds. The timer's onFinish unlocks it.
                        if (getString(R.string.update_type_send_verify_email).equals(updateType)) { // 留在此页，要求输入验证码
                            Toast.makeText(context, getString(R.string.edit_me_code_sent), Toast.LENGTH_LONG).show();
                            startCountDownTime(60);
                            verificationCodeTv.setEnabled(false);
                        } else {
                            // Nickname or intro saved: close the page.
                            Toast.makeText(context, getString(R.string.edit_me_saved), Toast.LENGTH_LONG).show();
                            getActivity().finish();
                        }
                    }
                }

                // Uses the same detach guard. The resend link is re-enabled only if the dialog was
                // still showing, so a failed send can be retried at once.
                private void showError(String msg) {
                    if (!isAdded()) {
                        return;
                    }
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        verificationCodeTv.setEnabled(true);
                    }
                    mistakeTv.setVisibility(View.VISIBLE);
                    mistakeTv.setText(msg);
                }
            });
        }
    }


    /**
     * Picks the endpoint by updateType and signs its path with a fresh nonce. It stores the URL in
     * requestUrl and returns a body that carries the same nonce.
     */
    private byte[] getUserInfoRequest(String email, String emailVerity) {
        // One 10-character nonce feeds both the URL signature and the body, so both must come from
        // this single call.
        String nonce = HttpHelper.randomString(10);
        if (getString(R.string.update_type_send_verify_email).equals(updateType)) { // 邮箱有效性校验，发送邮箱验证码
            requestUrl = ApiClient.buildRequestUrl("user/send_verify_email", HttpHelper.computeSignature("user/send_verify_email", nonce));
            return getVerifyEmailRequest(email, emailVerity, nonce);
        } else if (getString(R.string.update_type_verify_email).equals(updateType)) {
            requestUrl = ApiClient.buildRequestUrl("user/verify_email", HttpHelper.computeSignature("user/verify_email", nonce));
            return getVerifyEmailRequest(email, emailVerity, nonce);

        } else {
            // Every other type goes to user/edit_user_info with one AppDetail field set from the
            // main text field. Here the email argument holds the intro or display name.
            UserInfoRequest request = new UserInfoRequest();
            AppDetail body = new AppDetail();
            if (getString(R.string.update_type_email).equals(updateType)) {
                // 修改邮箱
                requestUrl = ApiClient.buildRequestUrl("user/edit_user_info", HttpHelper.computeSignature("user/edit_user_info", nonce));
                body.email = email;
            } else if (getString(R.string.update_type_intro).equals(updateType)) {
                requestUrl = ApiClient.buildRequestUrl("user/edit_user_info", HttpHelper.computeSignature("user/edit_user_info", nonce));
                body.intro = email;
            } else {
                requestUrl = ApiClient.buildRequestUrl("user/edit_user_info", HttpHelper.computeSignature("user/edit_user_info", nonce));
                body.displayName = email;
            }
            request.body = body;
            request.nonce = nonce;
            return d_2.i(request);
        }
    }

    /**
     * Shared by the send and verify endpoints. When only sending, code holds whatever the code
     * field contained, possibly an empty string.
     */
    private byte[] getVerifyEmailRequest(String email, String emailVerity, String nonce) {
        VerifyEmailRequest verifyEmailRequest = new VerifyEmailRequest();
        verifyEmailRequest.email = email;
        verifyEmailRequest.code = "" + emailVerity;
        verifyEmailRequest.nonce = nonce;
        return d_2.i(verifyEmailRequest);
    }

    /**
     * Reads the saved user once and configures the shared layout for updateType. Both email modes
     * keep the code field visible; the intro and nickname modes hide it.
     */
    private void initView(View view) {
        loginInfo = UserSession.getLoginUser(context);
        EditText editText = view.findViewById(R.id.update_nick_name_et);

        EditText etEmailVerity = view.findViewById(R.id.update_code_name_et);
        LinearLayout emailVerityContainerLl = view.findViewById(R.id.update_code_ll);
        mistakeTv = view.findViewById(R.id.update_nick_name_mistake_tv);
        verificationCodeTv = view.findViewById(R.id.verification_code_resend_tv);
        delIb = view.findViewById(R.id.update_info_delete_ib);
        delVerityIb = view.findViewById(R.id.update_code_delete_ib);
        saveBt = view.findViewById(R.id.update_nick_save_bt);
        TextView tv = view.findViewById(R.id.bind_email_hint_tv);
        // A passed-in error message is shown up front, and save starts disabled.
        if (!TextUtils.isEmpty(errorMsg)) {
            mistakeTv.setVisibility(View.VISIBLE);
            mistakeTv.setText(errorMsg);
            setBtnBackground(false);
        }
        // Email change mode: shows the resend link, the email hint and an explanation text.
        if (getString(R.string.update_type_email).equals(updateType)) { // 修改邮箱
            verificationCodeTv.setVisibility(View.VISIBLE);
            editText.setHint(R.string.edit_me_email_hint);
            mistakeTv.setText(R.string.edit_me_email_empty);
            tv.setVisibility(View.VISIBLE);
            tv.setText(R.string.edit_me_email_why);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            // 设置 邮箱
            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getEmail())) {
                // The text watcher is attached later in this method, so this prefill does not
                // trigger it.
                editText.setText(loginInfo.getEmail().trim());
                editText.setSelection(editText.getText().length());
                delIb.setVisibility(TextUtils.isEmpty(loginInfo.getEmail()) ? View.GONE : View.VISIBLE);
            }
            // setFilters replaces the 100-character filter, so new input is capped at 50. Filters
            // act only on later edits, so a longer email already set above is kept as is.
            lengthFilter = new InputFilter.LengthFilter(50);
            editText.setFilters(new InputFilter[]{lengthFilter});
            // Save starts disabled even with a prefilled email; typing in either field enables it.
            setBtnBackground(false);
        } else if (getString(R.string.update_type_verify_email).equals(updateType)) {
            verificationCodeTv.setVisibility(View.VISIBLE);
            editText.setHint(R.string.edit_me_email_hint);
            mistakeTv.setText(R.string.edit_me_email_empty);
            saveBt.setText(R.string.edit_me_verify);
            tv.setVisibility(View.VISIBLE);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            // 设置 邮箱
            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getEmail())) {
                editText.setText(loginInfo.getEmail().trim());
                editText.setSelection(editText.getText().length());
                delIb.setVisibility(TextUtils.isEmpty(loginInfo.getEmail()) ? View.GONE : View.VISIBLE);
            }
            lengthFilter = new InputFilter.LengthFilter(50);
            editText.setFilters(new InputFilter[]{lengthFilter});
            setBtnBackground(false);
        } else if (getString(R.string.update_type_intro).equals(updateType)) {
            emailVerityContainerLl.setVisibility(View.GONE);
            etEmailVerity.setVisibility(View.GONE);
            editText.setHint(R.string.edit_me_intro_hint);
            lengthFilter = new InputFilter.LengthFilter(60);
            editText.setFilters(new InputFilter[]{lengthFilter});
            // 设置 签名
            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getIntro())) {
                editText.setText(loginInfo.getIntro().trim());
                editText.setSelection(editText.getText().length());
                delIb.setVisibility(TextUtils.isEmpty(loginInfo.getIntro()) ? View.GONE : View.VISIBLE);
            } else {
                setBtnBackground(false);
            }
        } else {
            // Default mode, used for the display name and any unknown updateType, with a
            // 20-character cap.
            emailVerityContainerLl.setVisibility(View.GONE);
            etEmailVerity.setVisibility(View.GONE);
            // 设置 昵称
            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getDisplayName())) {
                editText.setText(loginInfo.getDisplayName().trim());
                editText.setSelection(editText.getText().length());
                delIb.setVisibility(TextUtils.isEmpty(loginInfo.getDisplayName()) ? View.GONE : View.VISIBLE);
            } else {
                setBtnBackground(false);
            }
            lengthFilter = new InputFilter.LengthFilter(20);
            editText.setFilters(new InputFilter[]{lengthFilter});
        }
        // Refuses an empty code while the code field is shown. It then switches updateType to
        // verify mode, so the request goes to user/verify_email rather than edit_user_info.
        saveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = editText.getText().toString().trim();
                String emailVerity = etEmailVerity.getText().toString().trim();
                // 验证码不能为空
                if (etEmailVerity.getVisibility() == View.VISIBLE && TextUtils.isEmpty(emailVerity)) {
                    mistakeTv.setVisibility(View.VISIBLE);
                    mistakeTv.setText(R.string.edit_me_code_empty);
                    return;
                }
                // Example: in email mode the user taps resend (send_verify_email), gets a code,
                // types it and taps save. This sets verify_email, so onUpdateSuccess closes the
                // page.
                if (etEmailVerity.getVisibility() == View.VISIBLE) { // 修改邮箱
                    updateType = getString(R.string.update_type_verify_email);
                }
                doRequest(email, emailVerity);
            }
        });
        // Clearing the field fires the text watcher, which disables save and hides this button.
        delIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                mistakeTv.setVisibility(View.GONE);
            }
        });
        delVerityIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEmailVerity.setText("");
                mistakeTv.setVisibility(View.GONE);
            }
        });
        verificationCodeTv.setOnClickListener(v -> sendVerificationCode(editText, etEmailVerity, v));
        // UriPathResolver is passed to addTextChangedListener, so it serves as a TextWatcher; the
        // super call keeps its own handling running.
        editText.addTextChangedListener(new UriPathResolver() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // In the three email modes, save is enabled exactly when the field is non-empty.
                if (getString(R.string.update_type_email).equals(updateType) || getString(R.string.update_type_verify_email).equals(updateType)
                        || getString(R.string.update_type_send_verify_email).equals(updateType)) {
                    if (!TextUtils.isEmpty(editable)) {
                        setBtnBackground(true);
                    } else {
                        setBtnBackground(false);
                    }
                    mistakeTv.setVisibility(View.GONE);
                    delIb.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
                } else {
                    // For intro and nickname, save is enabled first, then disabled again below if
                    // the field is empty.
                    setBtnBackground(true);
                    mistakeTv.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(editable)) {
                        saveBt.setEnabled(true);
                        delIb.setVisibility(View.VISIBLE);
                    } else {
                        delIb.setVisibility(View.GONE);
                        setBtnBackground(false);
                        if (!TextUtils.isEmpty(editable)) {
                            mistakeTv.setVisibility(View.VISIBLE);
                            mistakeTv.setText(errorMsg);
                        } else {
                            mistakeTv.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // Typing a code enables save and its clear button. Emptying the code field disables save
        // even if the email field still holds text.
        etEmailVerity.addTextChangedListener(new UriPathResolver() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                mistakeTv.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(editable)) {
                    setBtnBackground(true);
                    saveBt.setEnabled(true);
                    delVerityIb.setVisibility(View.VISIBLE);
                } else {
                    delVerityIb.setVisibility(View.GONE);
                    setBtnBackground(false);
                    if (!TextUtils.isEmpty(editable)) {
                        mistakeTv.setVisibility(View.VISIBLE);
                        mistakeTv.setText(errorMsg);
                    } else {
                        mistakeTv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Shows the matching message and returns false at the first failed check. Email modes need a
     * non-empty address accepted by UserSession.isValidEmail; intro only needs non-empty text; the
     * default mode also applies UserSession.isValidNickname.
     */
    private boolean isValid(String value) {
        if (getString(R.string.update_type_email).equals(updateType) || getString(R.string.update_type_verify_email).equals(updateType)
                || getString(R.string.update_type_send_verify_email).equals(updateType)) {
            if (TextUtils.isEmpty(value)) {
                mistakeTv.setVisibility(View.VISIBLE);
                mistakeTv.setText(R.string.edit_me_email_empty);
                return false;
            } else {
                if (!UserSession.isValidEmail(value)) {
                    mistakeTv.setVisibility(View.VISIBLE);
                    mistakeTv.setText(R.string.edit_me_email_invalid);
                    return false;
                }
            }
        } else if (getString(R.string.update_type_intro).equals(updateType)) {
            if (TextUtils.isEmpty(value)) {
                mistakeTv.setVisibility(View.VISIBLE);
                mistakeTv.setText(R.string.edit_me_intro_empty);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(value)) {
                mistakeTv.setVisibility(View.VISIBLE);
                mistakeTv.setText(R.string.edit_me_nickname_empty);
                return false;
            } else {
                if (!UserSession.isValidNickname(value)) {
                    mistakeTv.setVisibility(View.VISIBLE);
                    mistakeTv.setText(R.string.edit_me_nickname_invalid);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Delegates to the PageFragment factory with this class and the given config.
     */
    public static PageFragment newInstance(PageConfig pageConfig) {
        return newInstance(EditMeFragment.class, pageConfig);
    }

    /**
     * True applies the theme's selected background and enables save; false applies the fixed
     * unselected drawable and disables it. Requires theme and selBtnBg from onCreate.
     */
    private void setBtnBackground(boolean isColorSel) {
        if (isColorSel) {
            theme.resolveAttribute(R.attr.selectedButtonBackground, selBtnBg, true);
            saveBt.setBackgroundResource(selBtnBg.resourceId);
            saveBt.setEnabled(true);
        } else {
            saveBt.setBackgroundResource(R.drawable.bg_btn_unselected);
            saveBt.setEnabled(false);
        }
    }

    /**
     * Ticks once per second for the given number of seconds. Example: with 60, a tick at 42,300 ms
     * left shows 42 in the resend label.
     */
    private void startCountDownTime(long time) {
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                verificationCodeTv.setText(String.format(activity.getString(R.string.edit_me_resend_in), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                verificationCodeTv.setText(R.string.edit_me_send_code);
                verificationCodeTv.setEnabled(true);
            }
        }.start();
    }

    /**
     * Runs before onCreateView, so updateType, errorMsg, the handler and the theme fields exist
     * when initView uses them. Empty update-type or skip arguments leave those fields null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainLooperHandler = new Handler(Looper.getMainLooper());
        if (!TextUtils.isEmpty(getPageArgument(getString(R.string.edit_me_key_update_type)))) {
            updateType = getPageArgument(getString(R.string.edit_me_key_update_type));
        }
        if (!TextUtils.isEmpty(getPageArgument(getString(R.string.edit_me_key_skip)))) {
            isSkip = getPageArgument(getString(R.string.edit_me_key_skip));
        }
        // Stored even when empty; initView checks for emptiness before showing it.
        errorMsg = getPageArgument(getString(R.string.edit_me_key_error_message));
        selBtnBg = new TypedValue();
        theme = activity.getTheme();
    }

    /**
     * The skip action is visible only when a non-empty skip argument was passed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit_me, menu);
        if (TextUtils.isEmpty(isSkip)) {
            menu.findItem(R.id.action_skip).setVisible(false);
        } else {
            menu.findItem(R.id.action_skip).setVisible(true);
        }
    }


    /**
     * Logs a screen view each time the view is created, then inflates the layout without a parent
     * and configures it through initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticsTracker.logScreenView(context, "update_nick_email");
        View view = View.inflate(context, R.layout.frame_edit_me, null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling the countdown keeps onTick and onFinish from updating views after the
        // fragment is destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Skip closes the whole host activity, not just this page, and only while the fragment is
        // attached; the event is still passed to super.
        if (item.getItemId() == R.id.action_skip) {
            if (isAdded()) {
                activity.finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the current screen on every resume, not only on first display.
        AnalyticsTracker.setCurrentScreen(getActivity(), "update_nick_email", "EditMeFragment");
    }
}
