package common.client.app.user.view;

import com.brilatia.aegoo.person.model.UserInfoBean;

import d.g.c.a.AppDetail;

/** What UserDetailPresenter reports to a user's profile page. */
public interface UserDetailView {
    /**
     * userInfo is the same record that userInfoBean was built from, given raw for fields the bean
     * lacks.
     */
    void requestUserInfoOnSuccess(UserInfoBean userInfoBean, AppDetail userInfo);

    void focusOrUnFocusUserSuccess(UserInfoBean userInfoBean);

    void focusOrUnFocusUserError();
}
