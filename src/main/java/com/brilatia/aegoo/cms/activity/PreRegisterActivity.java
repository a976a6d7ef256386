/*
 * Shows a pre-register page built from an OpenConfig passed as serialized bytes, with a banner
 * carousel on top and a CMS list below whose order the user picks from a filter popup. initDate
 * parses the config, which must hold exactly two items. The first item gives the banner request
 * URL, and the second is copied into a newest config and a best config by appending an order
 * parameter. The banner is fetched through ApiClient wrapped in an Rx Observable, and the list is
 * a CMSFragment swapped into the frame layout. The config's lowercased eventId param is stored in
 * ThemeConfig on resume and on each list switch, and it also feeds the duration info and screen
 * logs.
 */
package com.brilatia.aegoo.cms.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.brilatia.aegoo.main.base.BaseFragment;
import com.brilatia.aegoo.pages.CMSFragment;
import com.brilatia.aegoo.widgets.banner.ConvenientBanner;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.brilatia.aegoo.R;

import lib.common.app.base.page.ToolbarBuilder;
import app.settings.theme.ThemeConfig;
import app.eventlog.EventLogger;
import app.core.client.feature.banner.BannerViewHolder;
import app.network.ApiClient;
import app.network.error.ApiError;
import app.devicestats.ViewUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import d.g.c.a.ApiResponse;
import d.g.c.a.BannerItem;
import d.g.c.a.OpenConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PreRegisterActivity extends DurationActivity {

    private Toolbar toolbar;
    private ConvenientBanner convenientBanner;
    private TextView preRegisterFilterTv;
    private FrameLayout preRegisterFrameLayout;
    /**
     * Menu item id of the chosen filter; it starts at newest to match selectPositionType 1.
     */
    private int filterPosition = R.id.filter_pre_register_newest;
    /**
     * 1 selects the newest list and 2 the best list; other values load nothing.
     */
    private int selectPositionType = 1;
    /**
     * Two copies of the config's second item that differ only in the order parameter appended to
     * their url; both stay null unless the config parses with exactly two items.
     */
    private OpenConfig newestOpenConfig;
    private OpenConfig bestOpenConfig;

    public static final String KEY_PAGE_CONFIG_BYTES = "key_page_config_bytes";

    private String bannerUrl;
    private OpenConfig openConfig;
    private String eventId;

    @Override
    public int getLayoutResource() {
        return R.layout.a_activity_pre_register;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        convenientBanner = findViewById(R.id.pre_register_banner);
        preRegisterFilterTv = findViewById(R.id.pre_register_filter_tv);
        preRegisterFrameLayout = findViewById(R.id.pre_register_frame_layout);
        preRegisterFilterTv.setOnClickListener(this::onFilterClick);
        int widthScreen = ViewUtils.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = convenientBanner.getLayoutParams();
        // The height follows the screen width by a fixed ratio. A 1080 px wide screen gives about
        // 527.8, which the cast truncates to 527.
        layoutParams.height = (int) (widthScreen / 2.0461095100864553);
    }

    private void onFilterClick(View view) {
        showPopupMenuFilter(view, R.menu.a_menu_filter_pre_register);
    }

    @Override
    public void initDate() {
        // Read before updateListData below calls setEventLog, which overwrites the stored id;
        // getDurationInfo reports this earlier value as the name.
        eventId = new ThemeConfig(activity).getEventId();
        Intent intent = getIntent();
        byte[] bytes = intent.getByteArrayExtra(KEY_PAGE_CONFIG_BYTES);
        // Missing or empty bytes leave openConfig null, giving an empty title, an empty banner URL
        // and no list.
        if (bytes != null && bytes.length > 0) {
            try {
                openConfig = OpenConfig.parseFrom(bytes);
                // Any item count other than 2 leaves the banner URL and both list configs unset.
                if (openConfig != null && openConfig.items != null && openConfig.items.length == 2) {
                    bannerUrl = openConfig.items[0].url;
                    // Serializing the second item and parsing it twice gives two independent
                    // messages, so appending to one url leaves the other unchanged.
                    byte[] openConfigBytes = MessageNano.toByteArray(openConfig.items[1]);
                    newestOpenConfig = OpenConfig.parseFrom(openConfigBytes);
                    bestOpenConfig = OpenConfig.parseFrom(openConfigBytes);
                    // Example: a url of x?id=1 becomes x?id=1&order=newest, so the url is expected
                    // to already carry a query string.
                    newestOpenConfig.url = String.format("%s%s", newestOpenConfig.url, "&order=newest");
                    bestOpenConfig.url = String.format("%s%s", bestOpenConfig.url, "&order=best");
                }
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }

        String title = openConfig == null ? "" : openConfig.title;
        ToolbarBuilder toolbarBuilder = new ToolbarBuilder(activity);
        toolbarBuilder.setToolbar(toolbar);
        toolbarBuilder.setTitle(title);
        toolbarBuilder.setBackEnabled(true);
        toolbarBuilder.build();
        // The list starts with the newest order.
        requestBannerData();
        updateListData(selectPositionType);
    }

    @Override
    public Map<String, String> getDurationInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("id", getEventID(openConfig));
        map.put("name", eventId);
        map.put("type", "CMS");
        return map;
    }


    private void showPopupMenuFilter(View view, int menuId) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(menuId, popup.getMenu());
        popup.setOnMenuItemClickListener(this::onFilterItemSelected);
        popup.show();
    }

    /**
     * Builds a CMSFragment for the chosen order, records its event id and replaces the frame's
     * content; nothing changes when the matching config is null.
     */
    private void updateListData(int selectPositionType) {
        BaseFragment baseFragment = null;
        if (selectPositionType == 1 && newestOpenConfig != null) {
            baseFragment = CMSFragment.newInstance(newestOpenConfig);
            setEventLog(newestOpenConfig);
        } else if (selectPositionType == 2) {
            if (bestOpenConfig != null) {
                baseFragment = CMSFragment.newInstance(bestOpenConfig);
                setEventLog(bestOpenConfig);
            }
        }
        if (baseFragment != null) {
            // commitAllowingStateLoss lets the swap go through even after the activity state has
            // been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(preRegisterFrameLayout.getId(), baseFragment)
                    .commitAllowingStateLoss();
        }
    }

    private boolean onFilterItemSelected(MenuItem item) {
        // Choosing the filter already selected returns without reloading; every path returns
        // false.
        if (filterPosition == item.getItemId()) {
            filterPosition = item.getItemId();
            return false;
        }
        filterPosition = item.getItemId();
        preRegisterFilterTv.setText(item.getTitle());
        switch (item.getItemId()) {
            case R.id.filter_pre_register_newest:
                selectPositionType = 1;
                updateListData(1);
                break;
            case R.id.filter_pre_register_best:
                selectPositionType = 2;
                updateListData(2);
                break;
        }
        return false;
    }

    /**
     * Needs a non-null array. Auto-turning every 5000 ms starts only if the banner is not already
     * turning, so a second load does not restart it.
     */
    private void updateView(@NonNull BannerItem[] list) {
        convenientBanner.setPages(BannerViewHolder::new, Arrays.asList(list));
        convenientBanner.setPageIndicator(new int[]{R.drawable.a_cms_dot_normal, R.drawable.a_cms_dot_selected});
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        if (!convenientBanner.isTurning()) {
            convenientBanner.startTurning(5000);
        }
    }

    private void requestBannerData() {
        // A null URL becomes an empty string before the request.
        bannerUrl = TextUtils.isEmpty(bannerUrl) ? "" : bannerUrl;
        // Wraps the callback request in an Observable so it is registered with addDisposable, runs
        // on an I/O thread, delivers on the main thread and is bound to the activity lifecycle; a
        // failure leaves the banner as it was.
        Observable.<ApiResponse>create(emitter -> {
            fetchBannerConfig(emitter);
        })
                .doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.ioToMain())
                .compose(RxSchedulers.bindToLifecycle(context))
                .subscribe(new ResultObserver<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // Expects data and header to be present; a null or empty item list leaves
                        // the banner untouched.
                        BannerItem[] list = response.data.header.items;
                        if (list != null && list.length > 0) {
                            updateView(list);
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                    }
                });
    }

    /**
     * Emits one response and then completes, or emits an error; either is dropped if the
     * subscriber has already disposed.
     */
    private void fetchBannerConfig(ObservableEmitter<ApiResponse> emitter) throws Exception {
        ApiClient.request(context, bannerUrl, new ApiClient.ResponseCallback() {
            @Override
            public void onFailure(String source, String message) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new Throwable(message));
                }
            }

            @Override
            public void onSuccess(ApiResponse data) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }
        });
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        // Logs the screen entry only when the config carries an eventId param.
        String eventId = getEventID(openConfig);
        if (!TextUtils.isEmpty(eventId)) {
            String name = getString(R.string.a_log_pre_register_page);
            EventLogger.logScreenEntry(activity, name, eventId, 0);
        }
    }

    /**
     * Stores the lowercased event id of the given config in ThemeConfig; an empty id stores
     * nothing.
     */
    public void setEventLog(OpenConfig openConfig) {
        String eventId = getEventID(openConfig);
        if (!TextUtils.isEmpty(eventId)) {
            new ThemeConfig(activity).setEventId(eventId.toLowerCase());
        }
    }

    /**
     * Returns the eventId param lowercased, or an empty string when the config, its params or that
     * key is missing.
     */
    public String getEventID(OpenConfig openConfig) {
        if (openConfig != null && openConfig.params != null && openConfig.params.get("eventId") != null) {
            return openConfig.params.get("eventId").toLowerCase();
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the outer config's event id on every resume, so it is back in ThemeConfig
        // whenever this screen returns to the front.
        setEventId();
    }

    private void setEventId() {
        String eventId = getEventID(openConfig);
        if (!TextUtils.isEmpty(eventId)) {
            new ThemeConfig(activity).setEventId(eventId.toLowerCase());
        }
    }

    /**
     * Serializes the config to bytes under KEY_PAGE_CONFIG_BYTES for initDate to parse.
     */
    public static Intent newInstanceIntent(Context context, OpenConfig openConfig) {
        Intent intent = new Intent(context, PreRegisterActivity.class);
        intent.putExtra(KEY_PAGE_CONFIG_BYTES, MessageNano.toByteArray(openConfig));
        return intent;
    }
}
