/*
 * Fetches a user's profile and changes whether the current user follows them, then reports the
 * result to the attached UserDetailView. Each request is composed with RxSchedulers.ioToMain, and
 * its subscription is passed to addDisposable from the base presenter. Both methods return at once
 * when no view is attached or the bean has no user id. The callbacks check the view again because
 * it may be detached before the reply arrives.
 */
package common.client.app.user.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brilatia.aegoo.person.model.UserInfoBean;

import java.util.Collections;

import app.api.FocusApi;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.mvp.base.BasePresenter;
import app.network.ApiClient;
import io.reactivex.Observable;
import common.client.app.user.view.UserDetailView;
import d.g.c.a.ApiResponse;
import d.g.c.a.AppDetail;

/** Loads a user's profile (user/info) and follows or unfollows them. */
public class UserDetailPresenter extends BasePresenter<UserDetailView> {

    public void requestUserInfo(Context context, UserInfoBean userInfoBean) {
        if (view == null || userInfoBean == null || TextUtils.isEmpty(userInfoBean.getUserId())) {
            return;
        }
        // The id becomes a user_id query parameter on the user/info endpoint.
        String url = ApiClient.buildUrl("user/info", Collections.singletonMap("user_id", userInfoBean.getUserId()));
        // ApiClient.request feeds its result to the emitter. Observable.create runs this only when
        // subscribe is called below, so nothing is requested before then.
        Observable.<ApiResponse>create(emitter -> ApiClient.request(context, url, ApiClient.emitTo(emitter)))
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new ResultObserver<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // A reply without data or without userInfo is dropped. This observer adds
                        // no error handling of its own, so failures go to ResultObserver's
                        // onError.
                        if (view != null && response.data != null && response.data.userInfo != null) {
                            AppDetail userInfo = response.data.userInfo;
                            // The view gets both the bean built from the reply and the raw
                            // AppDetail it came from.
                            view.requestUserInfoOnSuccess(UserInfoBean.fromUserDto(userInfo), userInfo);
                        }
                    }
                });
    }

    /** follow: true to follow, false to unfollow; the view gets the user as the server now has it. */
    public void focusUser(Context context, UserInfoBean userInfoBean, boolean follow) {
        if (view == null || userInfoBean == null || TextUtils.isEmpty(userInfoBean.getUserId())) {
            return;
        }
        // On success the server's reply is the user after the change, and that is what the view
        // receives, not the bean passed in.
        FocusApi.setFocus(context, userInfoBean.getUserId(), follow)
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new ResultObserver<AppDetail>() {
                    @Override
                    public void onSuccess(AppDetail userInfo) {
                        if (view != null) {
                            view.focusOrUnFocusUserSuccess(UserInfoBean.fromUserDto(userInfo));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.focusOrUnFocusUserError();
                        }
                    }
                });
    }
}
