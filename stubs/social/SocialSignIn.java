// Stand-in for the sign-in SDKs of the social providers (Google, Facebook, Twitter), which this build
// can't have: a sign-in answers cancelled, unless a result was set for the provider (a test sets one
// in place of a user signing in there).
package social;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SocialSignIn {
    /** The provider's account that a sign-in returns. */
    public static final class Account {
        public final String provider;
        public final String id;
        public final String name;

        public Account(String provider, String id, String name) {
            this.provider = provider;
            this.id = id;
            this.name = name;
        }
    }

    public interface Callback {
        void onSuccess(Account account);

        void onCancel();
    }

    private static final Map<String, Account> RESULTS = new ConcurrentHashMap<>();

    private SocialSignIn() {
    }

    public static void setResult(Account account) {
        RESULTS.put(account.provider, account);
    }

    public static void reset() {
        RESULTS.clear();
    }

    /** Answers on the main thread, as the SDKs do after their own screens. */
    public static void signIn(Activity activity, String provider, Callback callback) {
        // Unlike the providers' SDKs, no sign-in screen shows here; an unset provider answers
        // cancelled.
        Account account = RESULTS.get(provider);
        activity.runOnUiThread(() -> {
            if (account == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(account);
            }
        });
    }
}
