package app.config.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;

import com.brilatia.aegoo.person.login2.LoginUser;

import app.devicestats.CryptoUtils;
import app.network.ApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.core.client.person.receiver.user.UserStateReceiver;
import d.g.c.a.AppDetail;

/**
 * The logged-in user, kept in preferences so that it outlives the process, and the accounts saved
 * for quick sign-in (their account and password encrypted under the generate key).
 */
public final class UserSession {
    private static final String PREFS = "user_session";
    private static final String KEY_USER = LoginUser.LOGIN_INFO_KEY;
    private static final String KEY_ACCOUNTS = "saved_accounts";
    private static final String KEY_GENERATE = "generate_key";
    private static final String KEY_LOGIN_IN_PROGRESS = "login_in_progress";
    private static final String LOGIN_ACTIVITY = "com.brilatia.aegoo.person.activity.LoginActivity";
    private static final Gson GSON = new Gson();

    private UserSession() {
    }

    private static SharedPreferences prefs(Context context) {
        // Through the application context, so every caller shares the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        return getLoginUser(context) != null;
    }

    public static boolean isLogin(Context context) {
        return isLoggedIn(context);
    }

    /** The stored user, or null when no one is logged in. */
    public static LoginUser.User getLoginUser(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        // A missing, empty or unreadable stored user counts as logged out.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, LoginUser.User.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static LoginUser.User getUser(Context context) {
        return getLoginUser(context);
    }

    /**
     * Stores the user as the logged-in one; a login tells the receivers. Storing a fresher copy of
     * the logged-in user tells no one (screens store what they fetched on an update).
     */
    public static void saveUser(Context context, LoginUser.User user) {
        if (user == null) {
            return;
        }
        // Checked before the write, since afterwards the user is always stored.
        boolean wasLoggedIn = isLoggedIn(context);
        // commit() is synchronous, so receivers of the broadcast below already read the new user.
        prefs(context).edit().putString(KEY_USER, user.toJson()).putBoolean(KEY_LOGIN_IN_PROGRESS, false).commit();
        if (!wasLoggedIn) {
            // The API client's cache is dropped on every change of user.
            ApiClient.clearCache();
            UserStateReceiver.send(context, UserStateReceiver.STATE_LOGIN);
        }
    }

    public static void logout(Context context) {
        // Removed synchronously before the broadcast; the logout is sent even when no one was
        // logged in.
        prefs(context).edit().remove(KEY_USER).commit();
        ApiClient.clearCache();
        UserStateReceiver.send(context, UserStateReceiver.STATE_LOGOUT);
    }

    public static void setLoginInProgress(Context context, boolean inProgress) {
        prefs(context).edit().putBoolean(KEY_LOGIN_IN_PROGRESS, inProgress).apply();
    }

    /** True when someone is logged in; otherwise opens the login screen and returns false. */
    public static boolean ensureLogin(Context context) {
        if (isLoggedIn(context)) {
            return true;
        }
        openLogin(context);
        return false;
    }

    public static void openLogin(Context context) {
        // By name, so that the session needs none of the screens to build.
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The user that a server's user info describes. */
    public static LoginUser toLoginUser(AppDetail detail) {
        if (detail == null) {
            return null;
        }
        LoginUser.User user = new LoginUser.User();
        // Each field takes the first of its two server names and falls back to the other when
        // empty.
        user.setId(parseId(!TextUtils.isEmpty(detail.userId) ? detail.userId : detail.id));
        user.setAccount(!TextUtils.isEmpty(detail.username) ? detail.username : detail.userName);
        user.setDisplayName(!TextUtils.isEmpty(detail.displayName) ? detail.displayName : detail.nickName);
        user.setHasNickName(!TextUtils.isEmpty(detail.nickName));
        user.setEmail(detail.email);
        user.setAvatarUrl(detail.avatarUrl);
        user.setIntro(detail.intro);
        user.setGender(detail.gender);
        user.setBirthday(detail.birthday);
        // A user of no known registration type has none (an unverified email then blocks nothing).
        user.setRegType(TextUtils.isEmpty(detail.regType) ? null : detail.regType);
        user.setIsVerifiedEmail(detail.isVerifiedEmail);
        user.setLoginType(detail.loginType);
        user.setPrivacySetting(detail.privacy);
        user.setFansCount(detail.fansCount);
        user.setFocusCount(detail.focusCount);
        user.setCollectionCount(detail.collectionCount);
        user.setWonPraiseCount(detail.wonPraiseCount);
        user.setNotifyUnReadCount(detail.messageCount);
        user.setIsUserLogin(true);
        LoginUser loginUser = new LoginUser();
        loginUser.setUser(user);
        return loginUser;
    }

    /** The server's user info for a stored user (as a list item shows it). */
    public static AppDetail toAppDetail(LoginUser loginUser) {
        AppDetail detail = new AppDetail();
        LoginUser.User user = loginUser == null ? null : loginUser.getUser();
        if (user != null) {
            // Both names of each pair are set, so either one reads back the same value.
            detail.id = detail.userId = String.valueOf(user.getId());
            detail.userName = detail.username = user.getAccount();
            detail.nickName = detail.displayName = user.getDisplayName();
            detail.email = user.getEmail();
            detail.avatarUrl = user.getAvatarUrl();
            detail.intro = user.getIntro();
        }
        return detail;
    }

    private static int parseId(String id) {
        try {
            // A null or non-numeric id becomes 0, e.g. "abc" gives 0.
            return id == null ? 0 : Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Saved accounts for quick sign-in.

    public static String getGenerateKey(Context context) {
        return prefs(context).getString(KEY_GENERATE, null);
    }

    public static String createGenerateKey(Context context) {
        // A new random key replaces any earlier one.
        String key = UUID.randomUUID().toString();
        prefs(context).edit().putString(KEY_GENERATE, key).apply();
        return key;
    }

    private static List<LoginUser.User> getAccounts(Context context) {
        List<LoginUser.User> list = null;
        try {
            list = GSON.fromJson(prefs(context).getString(KEY_ACCOUNTS, null), new TypeToken<List<LoginUser.User>>() { }.getType());
        } catch (RuntimeException ignored) {
        }
        // A missing or unreadable list gives an empty list that callers may add to.
        return list != null ? list : new ArrayList<>();
    }

    public static int getUserCount(Context context) {
        return getAccounts(context).size();
    }

    public static LoginUser.User getUser(Context context, int index) {
        List<LoginUser.User> list = getAccounts(context);
        // An index out of range gives null.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Keeps a signed-in account first in the saved ones, its name and password encrypted under the generate key. */
    public static void saveAccount(Context context, String account, String password) {
        String key = getGenerateKey(context);
        // With no generate key nothing is saved.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<LoginUser.User> list = getAccounts(context);
        // Walks backwards so that a removal does not shift entries not yet checked; earlier copies
        // of the account are matched after decryption.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (account.equals(CryptoUtils.decrypt(key, list.get(i).getAccount()))) list.remove(i);
        }
        LoginUser.User saved = new LoginUser.User();
        saved.setAccount(CryptoUtils.encrypt(key, account));
        saved.setPassWord(CryptoUtils.encrypt(key, password));
        // The newest sign-in goes first.
        list.add(0, saved);
        prefs(context).edit().putString(KEY_ACCOUNTS, GSON.toJson(list)).apply();
    }

    public static void removeUser(Context context, int index) {
        List<LoginUser.User> list = getAccounts(context);
        if (index >= 0 && index < list.size()) {
            list.remove(index);
            prefs(context).edit().putString(KEY_ACCOUNTS, GSON.toJson(list)).apply();
        }
    }

    // Checks of what the user types.

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        // From 6 to 20 characters inclusive.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    public static boolean isValidNickname(String name) {
        // Must not be blank after trimming; the limit of 30 counts the untrimmed name.
        return name != null && !TextUtils.isEmpty(name.trim()) && name.length() <= 30;
    }

    /** Lets the touch through only for a logged-in user; otherwise opens the login screen. */
    public static class FocusTouchListener implements View.OnTouchListener {
        private final Activity activity;

        public FocusTouchListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isLoggedIn(activity)) {
                // False lets the view handle the touch as usual.
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only on ACTION_UP, so one tap opens the login screen once and not for every down
                // or move event.
                ensureLogin(activity);
            }
            // Consumes the whole gesture so the view never reacts for a logged-out user.
            return true;
        }
    }
}
