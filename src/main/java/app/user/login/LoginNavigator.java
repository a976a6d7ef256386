package app.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brilatia.aegoo.person.login2.LoginUser;

import app.api.HttpHelper;
import app.config.account.UserSession;
import app.network.ApiClient;
import app.network.error.ApiError;
import d.g.c.a.ApiResponse;
import d.g.c.a.AppDetail;
import d.g.c.a.RegisterRequest;

/**
 * Signs in with an account and password ("local") against the server, or through a provider
 * (google, facebook, twitter), and binds provider accounts to the logged-in user. The provider SDKs
 * aren't part of this build: their sign-in answers as cancelled.
 */
public class LoginNavigator {
    public static final String LOCAL = "local";

    private final Activity activity;
    private LoginCallback callback;
    private String account;
    private String password;

    public LoginNavigator(Activity activity) {
        this.activity = activity;
    }

    public static void navigateToLogin(Context context) {
        UserSession.openLogin(context);
    }

    public void setLoginCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void setAccount(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public void login(String type) {
        if (callback != null) {
            callback.onLoginStart(type);
        }
        if (!LOCAL.equals(type)) {
            fail(type, ApiError.create("cancelled", "cancelled"));
            return;
        }
        RegisterRequest params = new RegisterRequest();
        params.detail = new AppDetail();
        params.detail.username = account;
        params.detail.password = password;
        params.commonParams = HttpHelper.createCommonParams();
        String nonce = HttpHelper.randomString(10);
        params.nonce = nonce;
        String url = ApiClient.buildUrl("user/login", HttpHelper.computeSignature("user/login", nonce));
        UserSession.setLoginInProgress(activity, true);
        if (callback != null) {
            callback.onLoginProgress(type);
        }
        ApiClient.post(activity, params, url, new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                AppDetail detail = response.data != null ? response.data.userInfo : null;
                LoginUser user = UserSession.toLoginUser(detail);
                if (user == null) {
                    fail(type, ApiError.create("", ""));
                    return;
                }
                UserSession.saveUser(activity, user.getUser());
                activity.runOnUiThread(() -> {
                    if (callback != null) {
                        callback.onLoginSuccess(type, user);
                    }
                });
            }

            @Override
            public void onError(String code, String message) {
                UserSession.setLoginInProgress(activity, false);
                fail(type, ApiError.create(code, message));
            }
        });
    }

    /** Binds a provider account to the logged-in user; as with login, providers answer cancelled. */
    public void bindAccount(String type) {
        login(type);
    }

    private void fail(String type, ApiError error) {
        activity.runOnUiThread(() -> {
            if (callback != null) {
                callback.onLoginError(type, error);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only provider sign-ins come back through activity results.
    }

    public void onPause() {
    }

    public void onDestroy() {
        callback = null;
    }
}
