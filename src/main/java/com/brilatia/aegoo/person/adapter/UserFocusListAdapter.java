/*
 * Shows a list of user accounts with avatar, name and follow button, and sends a follow or
 * unfollow request when the button is tapped. A tap asks the focus API for the opposite of the
 * button's checked state. Each subscription goes into one shared CompositeDisposable. On success,
 * the server's follow state and follower count are copied into the row's AppDetail, the whole list
 * is redrawn and a broadcast is sent. The owner calls clearCompositeDisposable to drop requests
 * that are still pending.
 */
package com.brilatia.aegoo.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.widgets.button.FocusButton;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.glide.ImageLoader;
import lib.core.app.person.receiver.MessageNotifier;
import app.api.FocusApi;
import app.network.error.ApiError;
import app.common.model.FocusStateHelper;
import app.headline.cache.HeadlineClickListener;
import app.devicestats.ToastUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import d.g.c.a.AppDetail;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class UserFocusListAdapter extends BaseQuickAdapter<AppDetail, BaseViewHolder> {
    private Context context;
    /**
     * Holds every follow request in flight so that clearCompositeDisposable can cancel them
     * together; it is created once, in the constructor.
     */
    private CompositeDisposable compositeDisposable;

    public UserFocusListAdapter(Context context, @Nullable List<AppDetail> list) {
        super(R.layout.item_list_user_focus, list);
        this.context = context;
        compositeDisposable = new CompositeDisposable();

    }

    private void addDisposable(Disposable disposable) throws Exception {
        compositeDisposable.add(disposable);
    }


    /**
     * isFocus is the requested new state: true to follow, false to unfollow. doOnSubscribe adds
     * each request's disposable to the composite as soon as it is subscribed.
     */
    private void forumAttention(final AppDetail appDetail, final boolean isFocus) {
        FocusApi.setFocus(context, appDetail.userId, isFocus).doOnSubscribe(disposable -> addDisposable(disposable))
                .compose(RxSchedulers.applySchedulers()).compose(RxSchedulers.bindContext(context)).subscribe(new ResultObserver<AppDetail>() {
            @Override
            public void onFailure(@NonNull ApiError e) {
                ToastUtils.showMessage(context, context.getString(R.string.submit_failed));

            }

            @Override
            public void onSuccess(@NonNull AppDetail result) {
                // Only these two fields are copied back, into the list's own item, so the redraw
                // below builds the button from the server's answer.
                appDetail.followState = result.followState;
                appDetail.followerCount = result.followerCount;
                ToastUtils.showMessageRes(context, isFocus ? R.string.app_followed : R.string.app_unfollowed);
                updateFocusBtn();
                MessageNotifier.broadcast(AegonApplication.getInstance(), new Intent());
            }
        });

    }

    private void updateFocusBtn() {
        notifyDataSetChanged();
    }

    /**
     * clear disposes the held requests but leaves the composite usable, so requests sent later are
     * still tracked.
     */
    public void clearCompositeDisposable() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }


    @Override
    public void convert(BaseViewHolder baseViewHolder, final AppDetail appDetail) {
        ImageView iconImageView = baseViewHolder.getView(R.id.icon_image_view);
        TextView iconNameTextView = baseViewHolder.getView(R.id.label_text_view);
        final FocusButton focusBtn = baseViewHolder.getView(R.id.focus_user_list_fbt);
        View view = baseViewHolder.getView(R.id.view_split_line_10);
        // Views are recycled, so visibility is set on every bind: the split line shows only at
        // adapter position 0 and is hidden on every other row.
        view.setVisibility(baseViewHolder.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);


        String iconUrl = appDetail.avatarUrl;
        // Only a guest account with no avatar URL gets the built-in guest image. Every other case
        // goes to the image loader with the logo as placeholder, including an empty URL on a
        // non-guest account.
        if (TextUtils.isEmpty(iconUrl) && "GUEST".equals(appDetail.accountType)) {
            iconImageView.setImageResource(R.drawable.ic_guest_avator_md);
        } else {
            ImageLoader.loadWithOptions(context, iconUrl, iconImageView, ImageLoader.placeholderOptions(R.drawable.logo));
        }

        // The nickname is shown when it is non-empty; otherwise the display name is shown.
        iconNameTextView.setText(TextUtils.isEmpty(appDetail.nickName) ? appDetail.displayName : appDetail.nickName);
        focusBtn.setFocusState(FocusStateHelper.from(appDetail));

        focusBtn.setOnClickListener(new HeadlineClickListener(context, appDetail.trackingInfo, true, true) {
            @Override
            public void onHeadlineClick(View view) {
                // A checked button leads to an unfollow request, matching the unfollowed toast.
                // The button changes only after success, when notifyDataSetChanged rebinds the
                // row.
                forumAttention(appDetail, !focusBtn.isChecked());
            }
        });
    }
}
