/*
 * Inflates the user entry view and makes a tap open the signed-in user's following screen, titled
 * from a string resource and keyed by the user's id as a string. A tap does nothing when the
 * session is not logged in or holds no user.
 */
package app.comment.secondary;

import android.content.Context;
import android.view.View;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.person.login2.LoginUser;

import app.config.account.UserSession;
import app.devicestats.AppNavigator;

public class UserEntryViewFactory {

    public static View createView(final Context context) {
        View view = View.inflate(context, R.layout.comment_user_entry, null);
        view.setOnClickListener(v -> {
            // Both checks run at tap time, so a login made after the view was created is picked
            // up.
            if (UserSession.isLogin(context)) {
                LoginUser.User user = UserSession.getUser(context);
                if (user != null) {
                    AppNavigator.openUserFocus(context, String.valueOf(user.getId()), context.getString(R.string.user_following_title));
                }
            }
        });
        return view;
    }
}
