package lib.core.app.account;

import android.app.Activity;

import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.person.login2.LoginUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.config.account.UserSession;

/** The account as screens ask about it, and the account screens open now (finished together). */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    /**
     * Weak references, so being listed does not keep a finished screen in memory.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return UserSession.isLoggedIn(AegonApplication.getContext());
    }

    /** A guest account may look but not open the comment screens. */
    public boolean isRestricted() {
        LoginUser.User user = UserSession.getLoginUser(AegonApplication.getContext());
        // No stored user counts as not restricted.
        return user != null && user.getIsUserGuest();
    }

    public static synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /** The added activities still alive. */
    public static synchronized List<Activity> getActivities() {
        List<Activity> list = new ArrayList<>();
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                list.add(activity);
            }
        }
        return list;
    }
}
