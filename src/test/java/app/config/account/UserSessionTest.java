/*
 * Saves a user built from an AppDetail, drops the in-memory preferences cache and checks that the
 * login is still read back with its id, display name and account; after logout and another cache
 * drop, no user is found.
 */
package app.config.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.brilatia.aegoo.person.login2.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import d.g.c.a.AppDetail;

/** The login outlives the process: it is read back from the stored preferences. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a new process sees: the preferences read again from their files. */
    private static void restart() throws ClassNotFoundException {
        // Clearing ContextImpl's static sSharedPrefsCache forces the next preference read to load
        // from the stored files, as a fresh process would.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
    }

    @Test
    public void storedLoginIsReadBackAfterRestart() throws Exception {
        assertFalse(UserSession.isLoggedIn(context));
        AppDetail info = new AppDetail();
        info.userId = "7";
        info.username = "ada@example.org";
        info.nickName = "ada";
        UserSession.saveUser(context, UserSession.toLoginUser(info).getUser());

        restart();
        LoginUser.User user = UserSession.getLoginUser(context);
        assertTrue(UserSession.isLoggedIn(context));
        // userId "7" comes back as the number 7; the display name comes from nickName and the
        // account from username.
        assertEquals(7, user.getId());
        assertEquals("ada", user.getDisplayName());
        assertEquals("ada@example.org", user.getAccount());

        UserSession.logout(context);
        restart();
        assertNull(UserSession.getLoginUser(context));
    }
}
