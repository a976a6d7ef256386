/*
 * Shows a two-tab screen, with installed apps on the first tab and APK files on the second, and
 * starts an upload-prepare request for whichever item is chosen. initViews reads a CommentParamV2
 * from the intent, or builds a default one, and then calls magicIndicator, which binds a
 * MagicIndicator tab strip to a ViewPager backed by two fragments. The public reqUploadPrepare
 * overloads turn an AssetInfo or AppInfo into an UploadApkParam. The request runs on an IO thread
 * and a progress dialog shows while it waits. On success the comment screen opens with the prepare
 * result and this activity finishes.
 */
package com.brilatia.aegoo.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.appmanager.AppInfo;
import com.brilatia.aegoo.app.model.AssetInfo;
import com.brilatia.aegoo.download.model.UploadApkParam;
import com.brilatia.aegoo.helper.fragemt_adapter.TabFragmentPagerAdapter;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.main.mainfragment.APKShareFragment;
import com.brilatia.aegoo.pages.InstalledAppFragment;
import com.brilatia.aegoo.post.model.CommentParamV2;

import app.comment.model.CommentIntentFactory;
import app.settings.theme.ThemeConfig;
import app.network.error.ApiError;
import app.common.core.upload.task.UploadApkHelper;
import app.devicestats.AppNavigator;
import app.devicestats.ScreenUtils;
import app.devicestats.ToastUtils;
import app.devicestats.ViewUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import d.g.c.a.UploadPrepareInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class ApkListActivity extends BaseActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * String resource ids of the tab titles, in tab order. Its size is the tab count given to the
     * navigator, and each index must match the fragments array built in magicIndicator.
     */
    private List<Integer> titleList = new ArrayList<>();
    private CommentParamV2 commentParam;
    private ProgressDialog progressDialog;

    @Override
    public int getLayoutResource() {
        ViewUtils.applyTheme(this);
        return R.layout.activity_apk_list;
    }

    @Override
    public void initViews() {
        // Cleared first so that a second initViews call does not add the two titles again and
        // double the tab count.
        titleList.clear();
        titleList.add(R.string.apk_share_tab_installed);
        titleList.add(R.string.apk_share_tab_apk);
        this.commentParam = getIntent().getParcelableExtra("KEY_PARCELABLE_PARAMS");
        // Falls back to a default-built parameter, so commentParam is non-null after this point
        // and the null check in onResult passes.
        if (this.commentParam == null) {
            this.commentParam = new CommentParamV2.CommentParamBuilder().build();
        }
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        toolbar.setNavigationIcon(ViewUtils.getDrawableWithBounds(context, R.drawable.ic_arrow_back));
        toolbar.setTitle(context.getString(R.string.apk_list_title));
        toolbar.setNavigationOnClickListener(this::onBackClick);
        magicIndicator();
    }

    @Override
    public void initDate() {

    }

    @Override
    public void initListener() {

    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void magicIndicator() {
        // Array order must follow titleList: index 0 is the installed-apps tab and index 1 is the
        // APK tab.
        Fragment[] fragments = {InstalledAppFragment.newInstance("app_share"),
                new APKShareFragment()};
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setReselectWhenLayout(false);
        // Adjust mode spreads the titles evenly across the navigator's width instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            private void selectTab(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                ThemeConfig themeConfig = new ThemeConfig(activity);
                indicator.setColors(ContextCompat.getColor(context, themeConfig.getCurrentTheme().indicatorColor));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The screen width from ScreenUtils is divided by 8 using integer division before
                // dpToPx converts it. For example, a width of 1080 gives 135.
                indicator.setLineWidth(ViewUtils.dpToPx(context, ScreenUtils.getScreenWidth(context) / 8));
                indicator.setLineHeight(ViewUtils.dpToPx(context, 2.0F));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Tapping a title only moves the pager. The ViewPagerHelper.bind call below keeps
                // the indicator in step when the user swipes instead.
                return ViewUtils.createTitleTab(context, getString(titleList.get(index)), v -> selectTab(index, v));
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // A limit of 2 covers both pages, so neither fragment is dropped when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments));
    }

    /**
     * Stores the parameter under the same key that initViews reads back.
     */
    public static Intent newIntent(Context context,
                                   CommentParamV2 commentParam) {
        Intent intent = new Intent(context, ApkListActivity.class);
        intent.putExtra("KEY_PARCELABLE_PARAMS", commentParam);
        return intent;
    }

    public void reqUploadPrepare(AssetInfo assetInfo) {
        // Assets are prepared with isXapk set to false.
        reqUploadPrepare(UploadApkHelper.fromAssetInfo(assetInfo), false);
    }

    public void reqUploadPrepare(AppInfo item) {
        // Installed apps are always prepared with isXapk set to true. The XAPK expansion state is
        // passed to fromAppInfo separately.
        reqUploadPrepare(UploadApkHelper.fromAppInfo(item, item.isExpandXApk), true);
    }

    private void reqUploadPrepare(final UploadApkParam uploadApkParam, boolean isXapk) {
        // The subscription goes to addDisposable when it starts, the work runs on IO with results
        // delivered on the main thread, and bindContext ties the stream to this context.
        UploadApkHelper.requestUploadPrepare(context, uploadApkParam, isXapk)
                .doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.ioToMain())
                .compose(RxSchedulers.bindContext(context))
                .subscribe(new ResultObserver<UploadPrepareInfo>() {

                    @Override
                    public void onFailure(@NonNull ApiError t) {
                        // Any open dialog is closed first. The server's displayMessage is shown
                        // when it is non-empty; otherwise the generic failure string is shown.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        String msg;
                        if (!TextUtils.isEmpty(t.displayMessage)) {
                            msg = t.displayMessage;
                        } else {
                            msg = context.getString(R.string.upload_prepare_failed);
                        }
                        ToastUtils.show(context, msg);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        super.onSubscribe(disposable);
                        // A new dialog is created only when none is showing, so overlapping
                        // requests do not stack dialogs. The final argument makes the dialog
                        // cancelable.
                        if (progressDialog == null || !progressDialog.isShowing()) {
                            progressDialog = ProgressDialog.show(context, "",
                                    context.getString(R.string.upload_preparing), true, true);
                        }
                    }

                    @Override
                    public void onResult(@NonNull UploadPrepareInfo o) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // When a parameter is present, the comment screen opens with both the
                        // prepare result and the original upload parameter, and then this list
                        // closes.
                        if (commentParam != null) {
                            Intent intent = CommentIntentFactory.createIntent(context,
                                    commentParam, o, uploadApkParam);
                            AppNavigator.startActivity(context, intent);
                            activity.finish();
                        }
                    }
                });
    }
}
