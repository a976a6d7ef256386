/*
 * Binds pre-registration content records into list rows, each showing name, subtitle, price text,
 * icon and an action button. Tapping a row opens the record's detail screen and logs a screen
 * view. Every bind also calls appUpdateReceiver, which builds three receivers once each and
 * registers them: one for packages added or removed, one for app update count changes and one for
 * download task events. Every callback from them redraws the whole list with notifyDataSetChanged,
 * so each row is bound again against current state. unRegisterReceiver is the only place the
 * receivers are unregistered, so the owning screen has to call it when the list goes away.
 */
package com.brilatia.aegoo.cms.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.download.DownloadTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.core.receiver.AppUpdateEvents;
import app.core.receiver.DownloadEventNotifier;
import app.core.receiver.PackageEvents;
import app.glide.ImageLoader;
import app.devicestats.AnalyticsTracker;
import app.devicestats.AppNavigator;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import d.g.c.a.ContentRecord;

import java.util.List;

public class PreRegisterAdapter extends BaseQuickAdapter<ContentRecord, BaseViewHolder> {
    private Context context;
    /**
     * These three fields stay null until the first bind calls appUpdateReceiver, and the null
     * checks there and in unRegisterReceiver depend on that.
     */
    private PackageEvents.PackageEventReceiver packageEventReceiver;
    private AppUpdateEvents.AppUpdateReceiver appUpdateEventReceiver;
    private DownloadEventNotifier.DownloadEventReceiver downloadEventReceiver;

    public PreRegisterAdapter(@LayoutRes int layoutResId, @Nullable List<ContentRecord> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Each receiver is created only while its field is still null, and then register() is called
     * on all three. Because convert calls this for every row, construction happens once per
     * adapter but register() runs on each bind.
     */
    private void appUpdateReceiver() {
        if (packageEventReceiver == null) {
            packageEventReceiver = new PackageEvents.PackageEventReceiver(
                context,
                new PackageEvents.PackageListener() {
                    @Override
                    public void onPackageAdded(Context context, String packageName) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onPackageRemoved(Context context, String packageName) {
                        notifyDataSetChanged();
                    }
                });
        }

        if (appUpdateEventReceiver == null) {
            appUpdateEventReceiver = new AppUpdateEvents.AppUpdateReceiver(
                context,
                new AppUpdateEvents.AppUpdateListener() {
                    @Override
                    public void onAppUpdateChanged(Context context, int count) {
                        notifyDataSetChanged();
                    }
                });

        }
        if (downloadEventReceiver == null) {
            downloadEventReceiver = new DownloadEventNotifier.DownloadEventReceiver(context,
                new DownloadEventNotifier.DownloadListener() {
                    @Override
                    public void onTaskAdded(Context context, DownloadTask task) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onTaskProgress(Context context, DownloadTask task) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onTaskStatusChanged(Context context, DownloadTask task) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onTaskRemoved(Context context, DownloadTask task) {
                        notifyDataSetChanged();
                    }
                });
        }
        // All three fields are non-null at this point, since each was either built above or
        // already existed.
        packageEventReceiver.register();
        appUpdateEventReceiver.register();
        downloadEventReceiver.register();
    }

    /**
     * Runs from the row's click listener with the record captured at bind time, so it opens the
     * record that was bound rather than whatever the position holds later.
     */
    private void onItemClick(ContentRecord item, View view) {
        AppNavigator.openAppDetailFromBean(context, item);
        AnalyticsTracker.logScreenView(context, "my_pre_register");
    }

    /**
     * Each receiver is checked for null because it exists only after at least one row has been
     * bound; calling this before any bind does nothing.
     */
    public void unRegisterReceiver() {
        if (packageEventReceiver != null) {
            packageEventReceiver.unregister();
        }
        if (appUpdateEventReceiver != null) {
            appUpdateEventReceiver.unregister();
        }
        if (downloadEventReceiver != null) {
            downloadEventReceiver.unregister();
        }
    }

    @Override
    public void convert(BaseViewHolder helper, ContentRecord item) {
        // Null records are left unbound.
        if (item == null) {
            return;
        }
        // Only rows after the first touch the divider; the first row leaves it as the layout
        // defines it.
        if (helper.getLayoutPosition() != 0) {
            helper.setVisible(R.id.devider, false);
        }

        AppCompatImageView iconImg = helper.getView(R.id.item_img);
        // The button label is set here, before ViewUtils.setupButton runs further down, so any
        // text that call applies replaces R.string.ms.
        helper.setText(R.id.item_name, item.name)
            .setText(R.id.item_sub_title, item.phone)
            .setText(R.id.item_btn, R.string.ms);
        // Records without a price text clear the price view.
        if (item.price != null && item.price.text != null) {
            helper.setText(R.id.item_hot, item.price.text);
        } else {
            helper.setText(R.id.item_hot, "");
        }

        // 加载图片
        Context context = this.context;
        // Unlike price, the nested thumbnail chain is used without checks, so a record that
        // reaches this point needs item.thumbnail and its inner thumbnail set.
        ImageLoader.loadImage(context, item.thumbnail.thumbnail.url, iconImg, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(context, 1)));

        RelativeLayout itemRelativeLayout = helper.getView(R.id.item_layout);
        Button btnOfItem = helper.getView(R.id.item_btn);

        // Makes sure the receivers exist before the button is set up, so install and download
        // events after this bind trigger a list refresh.
        appUpdateReceiver();
        ViewUtils.setupButton(context, btnOfItem, item);

        // A new listener is set on every bind, replacing the one a recycled view carried for an
        // earlier record.
        itemRelativeLayout.setOnClickListener(itemView -> onItemClick(item, itemView));

    }
}
