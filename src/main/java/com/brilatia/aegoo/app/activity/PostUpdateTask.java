/*
 * Applies one detail-request result to AppDetailActivity on the main looper, working through the
 * activity's package-visible fields and methods. Every run hides the progress bar, builds tabs if
 * none exist, stores the record (which may be null), and refreshes the menu and install buttons.
 * With a record, it fills the header, builds two or three fragments with a pager adapter and tab
 * listeners, and sets icon, developer link, rating and keep state. With no record, it shows the
 * failure view and uses the error code to choose between retry and not-found text. It ends by
 * starting the recommendation panel and the keep listener.
 */
package com.brilatia.aegoo.app.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.helper.fragemt_adapter.TabFragmentPagerAdapter;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.main.launcher.PageConfig;
import com.brilatia.aegoo.pages.AppDetailCommentFragment;
import com.brilatia.aegoo.pages.AppDetailFFragment;
import com.google.android.material.tabs.TabLayout;

import app.glide.ImageLoader;
import app.config.AppConfig;
import app.api.ApiRequests;
import app.devicestats.AppNavigator;
import app.devicestats.ViewUtils;
import d.g.c.a.ContentRecord;
import d.g.c.a.OpenConfig;

public class PostUpdateTask implements Runnable {
    private final AppDetailActivity detailActivity;
    private final ContentRecord appDetail;
    /**
     * Both are null after a successful response and come from the failure callback otherwise.
     */
    private final String errorMessage;
    private final String errorCode;

    public PostUpdateTask(AppDetailActivity appDetailActivity, ContentRecord appDetail, String errorMessage, String errorCode) {
        this.detailActivity = appDetailActivity;
        this.appDetail = appDetail;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        detailActivity.loadingProgressBar.hide();
        detailActivity.loadingProgressBar.setVisibility(View.GONE);
        // The tab row is made visible here for every result. The failure branch below hides it
        // again.
        detailActivity.tabLayoutLl.setVisibility(View.VISIBLE);
        detailActivity.initTabLayout(appDetail);
        detailActivity.appDetailInfo = appDetail;
        // Runs after the record is stored so onPrepareOptionsMenu enables or hides items against
        // the new result.
        ActivityCompat.invalidateOptionsMenu(detailActivity);
        detailActivity.updateInstallButton(detailActivity.context);

        if (appDetail != null) {
            detailActivity.tabLayoutLl.setVisibility(View.VISIBLE);
            detailActivity.installLayout.setVisibility(View.VISIBLE);

            detailActivity.appGoogleBuyIv.setVisibility(appDetail.blocked ? View.VISIBLE : View.GONE);
            detailActivity.appGoogleBuyTv.setVisibility(appDetail.blocked ? View.VISIBLE : View.GONE);
            // The count text is set only for a non-zero registerCount, so 1200 is formatted into
            // the pre-register string. It is visible only for a pre-register app that has such a
            // count.
            if (appDetail.price != null && 0L != appDetail.price.registerCount) {
                detailActivity.preRegisterMun.setText(String.format(detailActivity.getString(R.string.home_pre_register_count), Html.fromHtml(String.valueOf(appDetail.price.registerCount))));
            }
            detailActivity.preRegisterMun.setVisibility(detailActivity.isRegisterApp && appDetail.price != null && 0L != appDetail.price.registerCount ? View.VISIBLE : View.GONE);

            // Opens the market page for the record's hint, and does nothing when the hint is
            // empty.
            detailActivity.appGoogleBuyTv.setOnClickListener(v -> openInGooglePlay(appDetail, v));
            PageConfig config;

            // Fragment order must match the titles initTabLayout set. Two tabs give detail plus
            // one comment fragment flagged false. Three tabs give detail, a comment fragment
            // flagged true, then one flagged false.
            if (detailActivity.isRegisterApp) {
                config = new PageConfig.PageBuilder().build();
                PageFragment fragment1 = AppDetailFFragment.newInstance(config);
                AppDetailCommentFragment fragment2 = AppDetailCommentFragment.newInstance();
                fragment2.setAppData(appDetail, detailActivity.simpleDisplayInfo, false);
                detailActivity.fragments = new Fragment[]{fragment1, fragment2};
            } else {
                config = new PageConfig.PageBuilder().build();
                PageFragment fragment1 = AppDetailFFragment.newInstance(config);
                AppDetailCommentFragment fragment2 = AppDetailCommentFragment.newInstance();
                fragment2.setAppData(appDetail, detailActivity.simpleDisplayInfo, true);
                AppDetailCommentFragment fragment3 = AppDetailCommentFragment.newInstance();
                fragment3.setAppData(appDetail, detailActivity.simpleDisplayInfo, false);
                detailActivity.fragments = new Fragment[]{fragment1, fragment2, fragment3};
            }

            // Badges go on every tab except index 0, the detail page, which has no count.
            for (int i = 0; i < detailActivity.fragments.length; i++) {
                if (i != 0) {
                    detailActivity.setTabLayoutNum(i, appDetail);
                }
            }
            detailActivity.viewPager.setAdapter(new TabFragmentPagerAdapter(detailActivity.getSupportFragmentManager(), detailActivity.fragments));
            detailActivity.tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(detailActivity.viewPager));
            // Chooses the floating controls for each page. A score page shows the evaluation
            // button unless the user is scoring and hides the menu. Any other comment page shows
            // the menu only. The detail page hides both.
            detailActivity.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(detailActivity.tabLayout) {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if (detailActivity.fragments == null) {
                        return;
                    }
                    if (position < detailActivity.fragments.length) {
                        Fragment fragment = detailActivity.fragments[position];
                        if (fragment instanceof AppDetailCommentFragment) {
                            if (((AppDetailCommentFragment) fragment).isShowScorePage()) {
                                if (((AppDetailCommentFragment) fragment).isUserScoring()) {
                                    detailActivity.showFloatingActionEvaluationButtonVisibility(false);
                                } else {
                                    detailActivity.showFloatingActionEvaluationButtonVisibility(true);
                                }
                                detailActivity.showFloatingActionMenuVisibility(false);
                            } else {
                                detailActivity.showFloatingActionEvaluationButtonVisibility(false);
                                detailActivity.showFloatingActionMenuVisibility(true);
                            }
                        } else {
                            detailActivity.showFloatingActionMenuVisibility(false);
                            detailActivity.showFloatingActionEvaluationButtonVisibility(false);
                        }
                    }
                }
            });


            if (detailActivity.simpleDisplayInfo != null) {
                // When the icon did not come from the package, the server icon replaces the
                // launch-time one. This assumes thumbnail, its icon and the url are all present.
                if (!detailActivity.simpleDisplayInfo.isIconFromPackage()) {
                    ImageLoader.loadWithOptions(detailActivity.context, appDetail.thumbnail.thumbnail.url, detailActivity.iconImageView, ImageLoader.roundedOptions(R.drawable.app_icon_placeholder));
                    detailActivity.updateSummaryBlurBg(appDetail.thumbnail.thumbnail.url);
                }
                // The page position from launch opens the pager on that tab when it lies between 0
                // and the adapter's count.
                if (detailActivity.simpleDisplayInfo.getPosition() >= 0 && detailActivity.viewPager.getAdapter() != null && detailActivity.simpleDisplayInfo.getPosition() <= detailActivity.viewPager.getAdapter().getCount()) {
                    detailActivity.viewPager.setCurrentItem(detailActivity.simpleDisplayInfo.getPosition());
                }
            }
            detailActivity.buildFlag(appDetail);
            // The record's phone field fills the developer row. A click logs the event and opens
            // the record's address config.
            detailActivity.developerNameTextView.setText(appDetail.phone);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(detailActivity.developerNameTextView, 0, 0, R.drawable.ic_developer_arrow, 0);
            detailActivity.developerNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenConfig task = appDetail.address;
                    detailActivity.setLogEvent(R.string.event_developer_name, R.string.event_app_detail_header, appDetail.hint);
                    AppNavigator.openCommonPageDefault(detailActivity.context, task);
                }
            });
            // Widens the developer row's touch area by the two dimension resources, converted
            // through pxToDp.
            ViewUtils.expandTouchArea(detailActivity.context, detailActivity.developerNameTextView, ViewUtils.pxToDp(detailActivity.context, R.dimen.app_detail_touch_extra_h), ViewUtils.pxToDp(detailActivity.context, R.dimen.app_detail_touch_extra_v));

            // A rating appears only for verified records, formatted to one decimal in the app
            // locale, so 4.36 shows as 4.4.
            if (appDetail.verified) {
                detailActivity.ratingViewLl.setVisibility(View.VISIBLE);
                detailActivity.ratingCountTextView.setText(String.format(AppConfig.getLocale(), "%.1f", appDetail.latitude));
            } else {
                detailActivity.ratingViewLl.setVisibility(View.GONE);
            }
            detailActivity.loadFailedView.setVisibility(View.GONE);
            // The keep box mirrors the record's hidden flag, the same flag reqKeepApp writes.
            detailActivity.keepCheckBox.setChecked(appDetail.hidden);
        } else {
            // A null record, from a failure or from a response with no data, shows the generic
            // failure message with the refresh button.
            detailActivity.tabLayoutLl.setVisibility(View.GONE);
            detailActivity.loadFailedView.setVisibility(View.VISIBLE);
            detailActivity.loadFailedTextView.setText(R.string.load_failed_message);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(detailActivity.loadFailedTextView, 0, R.drawable.app_not_found_icon, 0, 0);
            detailActivity.loadFailedRefreshButton.setVisibility(View.VISIBLE);
        }
        if (errorMessage != null) {
            // NOT_FOUND marks an app that does not exist: retry and install are hidden. Any other
            // error keeps install visible, shows the retry text and icon, and toasts the message
            // mapped by ApiRequests.
            if (!TextUtils.isEmpty(errorCode) && "NOT_FOUND".equals(errorCode)) {
                detailActivity.loadFailedTextView.setText(R.string.app_not_found_message);
                detailActivity.loadFailedRefreshButton.setVisibility(View.GONE);
                detailActivity.installLayout.setVisibility(View.GONE);

            } else {
                detailActivity.installLayout.setVisibility(View.VISIBLE);
                detailActivity.loadFailedTextView.setText(R.string.load_failed_retry_message);
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(detailActivity.loadFailedTextView, 0, R.drawable.notice_failed_icon, 0, 0);
                detailActivity.loadFailedRefreshButton.setVisibility(View.VISIBLE);
                Toast.makeText(detailActivity.context, ApiRequests.getErrorMessage(detailActivity.context, errorMessage), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every outcome. Both calls do nothing when the record is null.
        detailActivity.initDownloadRecommendPanel();
        detailActivity.setAiHeadlineDataLister(appDetail);
    }

    private void openInGooglePlay(ContentRecord appDetail, View view) {
        if (!TextUtils.isEmpty(appDetail.hint)) {
            AppNavigator.openMarketDetail(detailActivity.context, appDetail.hint);
        }
    }
}
