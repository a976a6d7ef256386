/*
 * Lets the user request deletion of their account through a form with nickname, email and reason
 * fields. Nickname and email are prefilled from the stored login user. The submit button is
 * enabled only while all three fields are non-empty after trimming, and pressing it opens a
 * confirmation dialog. Confirming serializes a CancelAccountRequest and posts it to
 * user/cancellation_account. Both callbacks hop to the main thread: failure shows the server's
 * message, and success shows a toast and finishes the host activity.
 */
package com.brilatia.aegoo.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.synetix.components.dialog.AlertDialogBuilder;

import app.network.ApiClient;
import app.network.ApiClient.ApiCallback2;
import app.user.login.TextWatcherAdapter;
import app.config.account.UserSession;
import app.devicestats.ToastUtils;
import core.client.protocol.message.CancelAccountRequest;
import d.g.c.a.ApiResponse;
import d.p.d.a.BundleSerializer;

public class DelAccountFragment extends PageFragment {
    private Button delAccountBt;
    private AppCompatEditText delAccountEmailEt;
    private AppCompatEditText delAccountNicknameEt;
    private AppCompatEditText delAccountReasonEt;
    /**
     * ApiClient callbacks are posted through this main-looper handler before they touch any views
     * or toasts.
     */
    private Handler mainLooperHandler;
    /**
     * A reused holder that resolveAttribute fills each time the button becomes enabled.
     */
    private TypedValue selBtnBg;
    private Resources.Theme theme;

    private void onDeleteClick2(View view) {
        showDialog();
    }

    /**
     * Values are trimmed the same way as in isSubmit, so the request carries the text that enabled
     * the button.
     */
    private void onConfirmDelete(DialogInterface dialogInterface, int i) {
        doRequest(this.delAccountNicknameEt.getText().toString().trim(), this.delAccountEmailEt.getText().toString().trim(), this.delAccountReasonEt.getText().toString().trim());
        dialogInterface.dismiss();
    }

    private void doRequest(String nickname, String email, String reason) {
        CancelAccountRequest request = new CancelAccountRequest();
        request.nickname = nickname;
        request.email = email;
        request.reason = reason;
        byte[] body = BundleSerializer.toByteArray(request);
        String url = ApiClient.buildUrl("user/cancellation_account");
        Context context = this.context;
        ApiClient.post(context, body, url, new ApiCallback2() {
            private void showErrorToast(String message) {
                // The fragment may have been detached while the request was running, so all UI
                // work is skipped in that case.
                if (DelAccountFragment.this.isAdded()) {
                    ToastUtils.showText(DelAccountFragment.this.activity, message);
                }
            }

            private void finishOnSuccess() {
                if (DelAccountFragment.this.isAdded()) {
                    ToastUtils.showTextRes(DelAccountFragment.this.activity, R.string.cancellation_account_success);
                    // On success, the whole host activity closes, not just this page.
                    DelAccountFragment.this.activity.finish();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                DelAccountFragment.this.mainLooperHandler.post(() -> showErrorToast(message));
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                DelAccountFragment.this.mainLooperHandler.post(() -> finishOnSuccess());
            }
        });
    }

    /**
     * A null or empty name or email becomes ""; with no login user, the fields keep their inflated
     * content.
     */
    private void initData() {
        LoginUser.User user = UserSession.getLoginUser(this.activity);
        if (user != null) {
            this.delAccountNicknameEt.setText(!TextUtils.isEmpty(user.getDisplayName()) ? user.getDisplayName() : "");
            this.delAccountEmailEt.setText(!TextUtils.isEmpty(user.getEmail()) ? user.getEmail() : "");
        }
    }

    /**
     * All three fields share the same watcher body, so any edit re-evaluates the button.
     */
    private void initListener() {
        this.delAccountBt.setOnClickListener(view -> onDeleteClick2(view));
        this.delAccountReasonEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                DelAccountFragment delAccountFragment = DelAccountFragment.this;
                delAccountFragment.setBtnBackground(delAccountFragment.isSubmit());
            }
        });
        this.delAccountNicknameEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                DelAccountFragment delAccountFragment = DelAccountFragment.this;
                delAccountFragment.setBtnBackground(delAccountFragment.isSubmit());
            }
        });
        this.delAccountEmailEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                DelAccountFragment delAccountFragment = DelAccountFragment.this;
                delAccountFragment.setBtnBackground(delAccountFragment.isSubmit());
            }
        });
    }

    private void initView(View view) {
        this.delAccountNicknameEt = view.findViewById(R.id.del_account_nickname_et);
        this.delAccountEmailEt = view.findViewById(R.id.del_account_email_et);
        this.delAccountReasonEt = view.findViewById(R.id.del_account_reason_et);
        this.delAccountBt = view.findViewById(R.id.del_account_bt);
        // initData runs before initListener, so prefilling fires no watcher, and
        // setBtnBackground(false) starts the button disabled. It turns on only after an edit
        // leaves all three fields filled, for example when the user types a reason under a
        // prefilled name and email.
        initData();
        setBtnBackground(false);
        initListener();
    }

    /**
     * Whitespace-only input counts as empty, so a reason of "   " keeps the button disabled.
     */
    private boolean isSubmit() {
        return !TextUtils.isEmpty(this.delAccountNicknameEt.getText().toString().trim()) && !TextUtils.isEmpty(this.delAccountEmailEt.getText().toString().trim()) && !TextUtils.isEmpty(this.delAccountReasonEt.getText().toString().trim());
    }

    public static PageFragment newInstance(PageConfig pageConfig) {
        return PageFragment.newInstance(DelAccountFragment.class, pageConfig);
    }

    /**
     * When enabled, the button takes the theme's borderless selectable background;
     * resolveAttribute with resolveRefs true fills resourceId. When disabled, it gets a fixed
     * drawable, and the enabled flag always matches the style.
     */
    private void setBtnBackground(boolean enabled) {
        if (enabled) {
            this.theme.resolveAttribute(R.attr.selectableItemBackgroundBorderless, this.selBtnBg, true);
            this.delAccountBt.setBackgroundResource(this.selBtnBg.resourceId);
            this.delAccountBt.setEnabled(true);
            return;
        }
        this.delAccountBt.setBackgroundResource(R.drawable.btn_dialog_background);
        this.delAccountBt.setEnabled(false);
    }

    /**
     * The dialog has only a positive button; dismissing it any other way sends nothing.
     */
    private void showDialog() {
        new AlertDialogBuilder(this.context).setMessage(this.context.getString(R.string.cancellation_account_dialog_msg)).setCancelable(true).setPositiveButton(R.string.yes, (dialogInterface, i) -> onConfirmDelete(dialogInterface, i)).show();
    }

    /**
     * Fragment lifecycle runs this before onCreateView, so theme and selBtnBg are ready when
     * initView styles the button.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mainLooperHandler = new Handler(Looper.getMainLooper());
        this.selBtnBg = new TypedValue();
        this.theme = this.activity.getTheme();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent, so the root view gets no layout params from the container.
        View inflate = View.inflate(this.activity, R.layout.fragment_del_account, null);
        initView(inflate);
        return inflate;
    }
}
