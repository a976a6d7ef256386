/*
 * Binds a list of followed records, each showing an icon, a name and a focus toggle button, and
 * sends the focus change when the button is tapped. The tap calls forumAttention, which wraps the
 * FocusApi callback in an Observable and registers its subscription in compositeDisposable. When
 * the result arrives, it updates the record and rebinds the whole list. clearCompositeDisposable
 * cancels pending requests, and callbacks that arrive after that emit nothing.
 */
package com.brilatia.aegoo.person.adapter;

import android.content.Context;
import android.content.Intent;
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

import app.network.ApiClient;
import app.network.error.ApiError;
import app.api.FocusApi;
import app.common.model.FocusStateHelper;
import app.devicestats.ToastUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.headline.cache.HeadlineClickListener;
import app.glide.ImageLoader;
import lib.core.app.person.receiver.MessageNotifier;
import d.g.c.a.ApiResponse;
import d.g.c.a.ContentRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class AppFocusListAdapter extends BaseQuickAdapter<ContentRecord, BaseViewHolder> {

    private Context context;
    /**
     * Holds every request subscription so that clearCompositeDisposable can cancel them all
     * together.
     */
    private CompositeDisposable compositeDisposable;

    public AppFocusListAdapter(Context context, @Nullable List<ContentRecord> data) {
        super(R.layout.item_2_list_user_focus, data);
        this.context = context;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void convert(BaseViewHolder helper, ContentRecord item) {
        if (item == null) {
            return;
        }
        ImageView itemIcon = helper.getView(R.id.img_item_icon);
        TextView nameText = helper.getView(R.id.text_name);
        FocusButton focusButton = helper.getView(R.id.focus_btn);
        View lineView = helper.getView(R.id.app_space_line_view);
        // Only the row at adapter position 0 shows the divider view.
        boolean isShow = helper.getAdapterPosition() == 0;
        lineView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // A null thumbnail or inner thumbnail leaves the icon null.
        String icon = item.thumbnail != null && item.thumbnail.thumbnail != null
                ? item.thumbnail.thumbnail.url : null;

        ImageLoader.loadWithOptions(context, icon, itemIcon, ImageLoader.placeholderOptions(R.drawable.ic_app));
        nameText.setText(item.name);
        // The button state is redrawn from the record on every bind, so a refresh after a request
        // shows whatever the record holds.
        focusButton.setFocusState(FocusStateHelper.isFocused(item));

        focusButton.setOnClickListener(new HeadlineClickListener(context, item.meta, true, true)
        {
            @Override
            public void onHeadlineClick(View v) {
                // The button's checked state is inverted before sending, so a checked button
                // passes status false and an unchecked one passes status true.
                forumAttention(item, !focusButton.isChecked());
            }
        });
    }

    /**
     * The focus status is sent; once it succeeds, the toast, the deleted flag and a refresh
     * follow, and a broadcast goes out only when the server reports updated.
     */
    private void forumAttention(final ContentRecord forumOuterClass, boolean status) {
        if (forumOuterClass == null) {
            return;
        }

        Observable<Boolean> objectObservable;
        // create defers the request until subscription, so doOnSubscribe registers the disposable
        // before sendFocusRequest is called.
        objectObservable = Observable.create(emitter -> {
            sendFocusRequest(status, forumOuterClass, emitter);
        });
        objectObservable
            .doOnSubscribe(disposable -> addDisposable(disposable))
            .compose(RxSchedulers.applySchedulers())
            .compose(RxSchedulers.bindToContext(context))
            .subscribe(new ResultObserver<Boolean>() {
                @Override
                public void onResult(@NonNull Boolean stringBaseApiResponse) {
                    // A status of true picks the remove-success message, and false picks the
                    // add-success message.
                    ToastUtils.showMessage(context, status ? R.string.remove_from_forum_success : R.string.add_to_forum_success);
                    // The item keeps status, so the rebind that follows reads the new state.
                    forumOuterClass.deleted = status;
                    updateFocusBtn();
                    if (stringBaseApiResponse) {
                        Intent intent = new Intent();
                        MessageNotifier.broadcast(AegonApplication.getContext(), intent);
                    }
                }

                @Override
                public void onFailure(@NonNull ApiError apiError) {
                    // On failure the record is left unchanged, so the rebind resets the button to
                    // the record's state.
                    updateFocusBtn();
                    ToastUtils.showText(context, context.getString(R.string.network_error2));
                }
            });
    }

    private void sendFocusRequest(boolean status, final ContentRecord forum, ObservableEmitter emitter) throws Exception {
        FocusApi.changeFocus(status, context, forum.hint, new ApiClient.ApiCallback2() {

            @Override
            public void onError(String code, String message) {
                // Once the subscription is disposed, both callbacks drop their result instead of
                // emitting into the disposed emitter.
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onError(new Throwable(message));
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (emitter.isDisposed()) {
                    return;
                }
                // Emits the server's updated flag once and then completes; this value decides
                // whether onResult sends the broadcast.
                emitter.onNext(response.data.updated);
                emitter.onComplete();
            }
        });
    }

    private void addDisposable(Disposable disposable) throws Exception {
        compositeDisposable.add(disposable);
    }

    private void updateFocusBtn() {
        notifyDataSetChanged();
    }

    //解除网络请求绑定
    public void clearCompositeDisposable() {
        // clear disposes every held request but, unlike dispose, leaves the container usable for
        // later taps.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
}
