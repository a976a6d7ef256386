/*
 * Runs the sign-in flows of a screen and reports them to a LoginCallback on the UI thread. login
 * sends a signed account-and-password request, or for any other type hands off to a provider
 * sign-in whose account is posted to the social-login path. bindAccount takes the same provider
 * route to the binding path. Every server answer goes through the callback built by signedIn,
 * which saves the returned user, and every failure goes through fail. setAccount must come before
 * a local login.
 */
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
import social.SocialSignIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Signs in with an account and password ("local") against the server, or through a provider
 * (google, facebook, twitter: the SocialSignIn stand-in), and binds provider accounts to the
 * logged-in user.
 */
public class LoginNavigator {
    /**
     * The type of an account-and-password login. Any other type string is treated as a provider.
     */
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
            // Start is reported before either branch, so provider sign-ins get it too.
            callback.onLoginStart(type);
        }
        if (!LOCAL.equals(type)) {
            signInWith(type, "user/social_login");
            return;
        }
        RegisterRequest params = new RegisterRequest();
        params.detail = new AppDetail();
        params.detail.username = account;
        params.detail.password = password;
        params.commonParams = HttpHelper.createCommonParams();
        // A fresh 10-character nonce goes into both the body and the URL signature, which is
        // computed over the same path that is posted to.
        String nonce = HttpHelper.randomString(10);
        params.nonce = nonce;
        String url = ApiClient.buildUrl("user/login", HttpHelper.computeSignature("user/login", nonce));
        // Set before posting, and the error path of signedIn clears it again.
        UserSession.setLoginInProgress(activity, true);
        if (callback != null) {
            callback.onLoginProgress(type);
        }
        // No provider account is passed, so nothing is added to the user's social accounts.
        ApiClient.post(activity, params, url, signedIn(type, null));
    }

    /** The provider's sign-in, then its account sent to path (social login, or binding to the logged-in user). */
    private void signInWith(String type, String path) {
        SocialSignIn.signIn(activity, type, new SocialSignIn.Callback() {
            @Override
            public void onSuccess(SocialSignIn.Account account) {
                if (callback != null) {
                    callback.onLoginProgress(type);
                }
                Map<String, String> form = new HashMap<>();
                form.put("provider", account.provider);
                form.put("social_id", account.id);
                form.put("nick_name", account.name);
                String nonce = HttpHelper.randomString(10);
                form.put("nonce", nonce);
                // Signed the same way as the local login, but over the given path.
                String url = ApiClient.buildUrl(path, HttpHelper.computeSignature(path, nonce));
                ApiClient.post(activity, form, url, signedIn(type, account));
            }

            @Override
            public void onCancel() {
                // Cancelling the provider sign-in is reported as an error with code "cancelled",
                // and no request is sent.
                fail(type, ApiError.create("cancelled", "cancelled"));
            }
        });
    }

    /** Stores the server's user; a bound provider account is added to the user's social accounts. */
    private ApiClient.ApiCallback2 signedIn(String type, SocialSignIn.Account bound) {
        return new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                // A response without data or user info gives no user, and the flow ends in an
                // error with an empty code and message.
                AppDetail detail = response.data != null ? response.data.userInfo : null;
                LoginUser user = UserSession.toLoginUser(detail);
                if (user == null) {
                    fail(type, ApiError.create("", ""));
                    return;
                }
                LoginUser.User old = UserSession.getLoginUser(activity);
                // bound is the provider account for every provider sign-in, social login as well
                // as binding. So whenever a user was already saved, that user's social accounts
                // are copied and the new provider is appended. For example, a user with google who
                // binds twitter ends up with both.
                if (bound != null && old != null) {
                    List<LoginUser.SocialInfo> infos = new ArrayList<>();
                    if (old.getSocialInfos() != null) {
                        infos.addAll(Arrays.asList(old.getSocialInfos()));
                    }
                    LoginUser.SocialInfo info = new LoginUser.SocialInfo();
                    info.provider = bound.provider;
                    info.nickName = bound.name;
                    infos.add(info);
                    user.getUser().setSocialInfos(infos.toArray(new LoginUser.SocialInfo[0]));
                }
                UserSession.saveUser(activity, user.getUser());
                if (LOCAL.equals(type)) {
                    // Only a local login stores the account and password set by setAccount.
                    UserSession.saveAccount(activity, account, password);
                }
                // The callback is read when the posted task runs, so a callback that onDestroy
                // cleared in the meantime gets nothing.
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
        };
    }

    /** Binds a provider account to the logged-in user. */
    public void bindAccount(String type) {
        if (callback != null) {
            callback.onLoginStart(type);
        }
        signInWith(type, "user/bind_social");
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
        // Clearing the callback drops every later result and error, because each delivery checks
        // it first.
        callback = null;
    }
}
