package app.user.login;

import com.brilatia.aegoo.person.login2.LoginUser;

import app.network.error.ApiError;

/** What a LoginNavigator reports of a sign-in or an account binding; type is "local" or the provider. */
public interface LoginCallback {
    /**
     * Called first, before the provider or the server is asked.
     */
    void onLoginStart(String type);

    /** The provider has answered and the app's server is being asked. */
    default void onLoginProgress(String type) {
    }

    void onLoginSuccess(String type, LoginUser user);

    /**
     * Also called for a cancelled provider sign-in, with the code "cancelled".
     */
    void onLoginError(String type, ApiError error);
}
