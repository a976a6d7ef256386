/*
 * Hosts a MyCommentFragment in a container built in code, handing it the signed-in user's id as
 * its parameter.
 */
package com.brilatia.aegoo.cms.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.pages.MyCommentFragment;
import com.brilatia.aegoo.person.login2.LoginUser;

import app.config.account.UserSession;

/** The signed-in user's own comments. */
public class MyCommentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        setTitle(R.string.my_comments_title);
        // On a restore the fragment is already back, so it is added only on first creation.
        if (savedInstanceState != null) return;
        LoginUser.User user = UserSession.getUser(this);
        MyCommentFragment fragment = new MyCommentFragment();
        // With no user signed in, the fragment gets an empty string as its parameter.
        fragment.setParamData(user == null ? "" : String.valueOf(user.getId()));
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }
}
