/*
 * Shows a full-screen pager of images and videos described by a PictureBrowseConfigBean passed in
 * the launching intent. A toolbar offers download and share, and an optional bottom bar shows a
 * comment's reply count and vote button. initViews reads the config, then initSystemUI and
 * updateView build one page fragment per image or video item and wire the toolbar menu. Taps on a
 * page and alpha reports from its layout switch between the shown state and the immersive hidden
 * state, which mIsHidden tracks. Download and share go to a presenter that is attached in
 * initViews and detached in onDestroy, and the presenter reports back through the success and
 * error methods.
 */
package com.brilatia.aegoo.cms.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brilatia.aegoo.bean.PictureBean;
import com.brilatia.aegoo.bean.PictureBrowseConfigBean;
import com.brilatia.aegoo.cms.adapter.PictureBrowseAdapter;
import com.brilatia.aegoo.cms.childFragment.ImagePageFragment;
import com.brilatia.aegoo.cms.childFragment.VideoPageFragment;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.widgets.layout.FingerFrameLayout;
import com.brilatia.aegoo.widgets.viewpager.CustomViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.brilatia.aegoo.R;
import com.sackcentury.shinebuttonlib.ShineButton;

import lib.core.app.account.AccountManager;
import app.eventlog.EventLogger;
import app.comment.list.CommentListUtils;
import app.core.client.feature.contract.PictureBrowseView;
import app.comment.source.CommentSourceType;
import app.hashtag.search.PictureBrowsePresenter;
import app.network.error.ApiError;
import app.devicestats.AppNavigator;
import app.devicestats.NumberFormatUtils;
import app.devicestats.ScreenUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ToastUtils;
import app.devicestats.ViewUtils;
import app.core.client.utils.anim.ViewAnimUtils;
import d.g.c.a.CommentInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 图片浏览
 */
public class PictureBrowseActivity extends BaseActivity implements PictureBrowseView {
    /**
     * Intent extra key that newIntent writes and initViews reads, so both sides must use this same
     * key.
     */
    private static final String KEY_PICTURE_DATA = "key_picture_data";
    private CustomViewPager customViewPager;
    private FrameLayout rootFl;
    private Toolbar toolBar;
    private View statusBarView;
    private LinearLayout bottomBarLl;
    private LinearLayout commentNumLl;
    private TextView commentNumTv;
    private LinearLayout praiseParentLl;
    private ShineButton praiseSb;
    private TextView praiseTv;
    private AppBarLayout appBarLayout;
    private PictureBrowseAdapter pictureBrowseAdapter;
    /**
     * True while the toolbar and bars are hidden. hideSystemUI and showSystemUI set it first, and
     * a tap reads it to choose which of the two to call.
     */
    private boolean mIsHidden;
    private PictureBrowseConfigBean pictureBrowseConfigBean;
    private PictureBrowsePresenter pictureBrowseActPresenter;
    /**
     * Position of the page being shown, also used by getSelectPictureBean as the index into the
     * config's picture list.
     */
    private int currentIndex;
    /**
     * Fixed in initViews from whether the config carries a comment item; when false, the bottom
     * bar is gone and never animated.
     */
    private boolean isShowBottomBar;

    /**
     * One listener shared by every page fragment, so a tap on any page toggles the bars.
     */
    private PictureBrowseActivity.OnTapViewClickListener onTapViewClickListener = (view, data) -> onTapViewClick(view, data);

    /**
     * Handed to every page fragment; it reacts to alpha values reported by FingerFrameLayout and
     * leaves the screen when that layout calls onExit.
     */
    private FingerFrameLayout.AlphaChangeListener onAlphaChangedListener = new FingerFrameLayout.AlphaChangeListener() {
        @Override
        public void onAlphaChanged(float alpha) {
            // Any alpha report while the bars are shown hides them, and only an alpha of 0 while
            // they are hidden shows them again. Example: alpha 80 with bars shown calls
            // hideSystemUI, while alpha 80 with bars hidden changes nothing.
            if (alpha == 0 && mIsHidden) {
                showSystemUI();
            } else if (!mIsHidden) {
                hideSystemUI();
            }
            // Alpha 0 restores a solid black background and a magnitude above 50 switches to
            // half-transparent black; other nonzero values up to 50 in magnitude leave the
            // background as it was.
            if (alpha == 0) {
                rootFl.setBackgroundResource(R.color.black);
            } else if (Math.abs(alpha) > 50) {
                rootFl.setBackgroundResource(R.color.black_alpha50);
            }
        }

        @Override
        public void onDragEnd(float alpha) {
        }

        @Override
        public void onExit() {
            // Skips the back press when the activity is already finishing.
            if (activity != null && !activity.isFinishing()) {
                onBackPressed();
            }
        }
    };

    @Override
    public int getLayoutResource() {
        return R.layout.a_activity_picture_pager;
    }

    @Override
    public void initViews() {
        // The presenter must be attached before any menu click can call downloadImage or
        // shareImageOrVideo.
        pictureBrowseActPresenter = new PictureBrowsePresenter();
        pictureBrowseActPresenter.attachView(this);
        rootFl = findViewById(R.id.root_fl);
        customViewPager = findViewById(R.id.vp);
        appBarLayout = findViewById(R.id.app_bar);
        bottomBarLl = findViewById(R.id.bottom_bar_ll);
        commentNumLl = findViewById(R.id.comment_num_ll);
        commentNumTv = findViewById(R.id.comment_num_tv);
        praiseParentLl = findViewById(R.id.praise_parnet_ll);
        praiseSb = findViewById(R.id.praise_sb);
        praiseTv = findViewById(R.id.praise_tv);
        toolBar = findViewById(R.id.toolbar);
        statusBarView = findViewById(R.id.status_bar_view);
        // The menu is inflated here so that updateView can look up its download and share items.
        toolBar.inflateMenu(R.menu.picture_brouse_menu);
        toolBar.setNavigationIcon(ViewUtils.getVectorDrawable(context, R.drawable.ic_back_white));
        toolBar.setNavigationOnClickListener(this::onNavigationClick);
        pictureBrowseConfigBean = getIntent().getParcelableExtra(KEY_PICTURE_DATA);
        // Without a config nothing below runs, so the pager gets no adapter and
        // pictureBrowseAdapter stays null.
        if (pictureBrowseConfigBean == null) {
            return;
        }
        isShowBottomBar = pictureBrowseConfigBean.getCommentItem() != null;
        // initSystemUI depends on isShowBottomBar, set just above, to decide whether to color and
        // offset the bottom bar.
        initSystemUI();
        updateView();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Toggles the bars on each tap; the tapped view and item are not used.
     */
    private void onTapViewClick(View view, PictureBean data) {
        if (mIsHidden) {
            showSystemUI();
        } else {
            hideSystemUI();
        }
    }

    /**
     * 视图前进动画
     */
    @Override
    public void onStart() {
        super.onStart();
        // Applies the enlarge-in animation pair on every start, including returns from other
        // screens.
        overridePendingTransition(R.anim.a_picture_to_big__start_anim,
                R.anim.a_picture_out_to_small_start_anim);
    }

    /**
     * 视图退出动画
     */
    @Override
    public void finish() {
        super.finish();
        // Calling overridePendingTransition right after super.finish applies the shrink-out
        // animations to this closing transition.
        overridePendingTransition(R.anim.a_picture_out_to_small_start_anim,
                R.anim.a_picture_out_to_small_exit_anim);
    }

    /**
     * Copies the vote count and state reported by the vote button into the comment object held by
     * the config, so later reads of that item see the new vote, then logs the vote with the
     * comment id.
     */
    private void updateCommentState(CommentInfo2 commentInfo2, CommentInfo2 voteCommentInfo) {
        commentInfo2.voteCount = voteCommentInfo.voteCount;
        commentInfo2.voteState = voteCommentInfo.voteState;
        EventLogger.logEventWithValue(context, context.getString(R.string.a_log_event_vote_star),
                commentInfo2.id);
    }

    private void onCommentNumClick(@NonNull CommentSourceType sourceType,
                                   @NonNull CommentInfo2 commentInfo2,
                                   View v) {
        // Restricted accounts skip opening the full comment screen, but the event is still logged
        // and this screen still closes.
        if (!AccountManager.getInstance().isRestricted()) {
            AppNavigator.openCommentSecondFull(context,
                    pictureBrowseConfigBean.getCommentItem(), sourceType, "", "", true, "");
        }
        EventLogger.logEventWithValue(context, context.getString(R.string.a_log_event_comment_star),
                commentInfo2.id);
        finish();
    }

    @Override
    public void setNavigationBarColor() {
        ThemeUtils.setNavigationBarColor(activity);
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        // The screen entry is logged only when the browser was opened for a comment.
        if (pictureBrowseConfigBean != null && pictureBrowseConfigBean.getCommentItem() != null) {
            EventLogger.logScreenEntry(activity, context.getString(R.string.a_log_event_picture_browse), "", 0);
        }
    }

    private boolean onDownloadMenuClick(MenuItem item) {
        PictureBean pictureBean = getSelectPictureBean();
        // Only type 0 items, the ones shown as image pages, are downloaded, using their original
        // URL; returning true consumes the click in every case.
        if (pictureBean != null && pictureBean.type == 0) {
            pictureBrowseActPresenter.downloadImage(context, pictureBean.originalUrl);
        }
        return true;
    }

    private boolean onShareMenuClick(MenuItem item) {
        PictureBean pictureBean = getSelectPictureBean();
        if (pictureBean != null) {
            pictureBrowseActPresenter.shareImageOrVideo(activity, pictureBean);
        }
        return true;
    }

    /**
     * Returns null when there is no config, the list is null or empty, or currentIndex is past the
     * end of the list.
     */
    private PictureBean getSelectPictureBean() {
        if (pictureBrowseConfigBean != null && pictureBrowseConfigBean.getPictureBeans() != null
                && !pictureBrowseConfigBean.getPictureBeans().isEmpty()
                && currentIndex < pictureBrowseConfigBean.getPictureBeans().size()) {
            return pictureBrowseConfigBean.getPictureBeans().get(currentIndex);
        }
        return null;
    }

    @Override
    public void downloadImageSuccess(String path) {
        ToastUtils.showToast(context, String.format(context.getString(R.string.a_common_download_image_success), path));
    }

    @Override
    public void downloadImageError(@NonNull ApiError error) {
        // The error detail is not shown; an empty string fills the message's format argument.
        ToastUtils.showToast(context, String.format(context.getString(R.string.a_common_download_image_fail), ""));
    }

    @Override
    public void shareImageOrVideoError(@NonNull ApiError error, PictureBean pictureBean) {
        // Only image items get a toast, so a failed share of a video shows nothing.
        if (pictureBean.type == 0) {
            ToastUtils.showToast(context, context.getString(R.string.a_common_download_image_fail_not_share));
        }
    }

    /**
     * Marks the bars hidden, slides the bottom bar out and disables its controls when the slide
     * ends, switches the window to immersive full screen, and slides the toolbar up by its own
     * height.
     */
    private void hideSystemUI() {
        // Hide the nav bar
        mIsHidden = true;
        if (isShowBottomBar) {
            ViewAnimUtils.animateHide(bottomBarLl, 200);
            // Relies on animateHide having set an animation on the view. The controls are disabled
            // only when it ends, so they stay clickable during the 200 ms slide.
            bottomBarLl.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    commentNumLl.setEnabled(false);
                    praiseParentLl.setEnabled(false);
                    praiseSb.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // From KitKat on, the immersive sticky flags keep the bars hidden after swipes; older
        // versions get the same layout flags without immersive mode.
        int newUiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        // 隐藏toolbar
        appBarLayout.animate()
                .translationY(-appBarLayout.getHeight())
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(200)
                .start();
    }

    /**
     * Makes the status bar transparent and lays content out under the system bars, with
     * statusBarView filling the area behind the status bar in the picture black color.
     */
    private void initSystemUI() {
        ThemeUtils.setStatusBarTransparent(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.picture_black_color));
        }
        appBarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.picture_black_color));
        if (isShowBottomBar) {
            bottomBarLl.setBackgroundColor(ContextCompat.getColor(context, R.color.picture_black_color));
            ViewGroup.LayoutParams layoutParams = bottomBarLl.getLayoutParams();
            // The margin is changed only when the bar's parent uses FrameLayout params.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                // The bottom margin grows by the navigation bar height so the bar sits above it,
                // since content extends behind that bar. Example: a margin of 0 and a 48 px
                // navigation bar give 48.
                frameLayoutParams.setMargins(frameLayoutParams.leftMargin,
                        frameLayoutParams.topMargin,
                        frameLayoutParams.rightMargin,
                        frameLayoutParams.bottomMargin + ScreenUtils.getNavigationBarHeight(activity));
            }
        }

        // Layout flags only: the bars stay visible while the content extends under them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        statusBarView.setVisibility(View.VISIBLE);
    }

    // Shows the system bars by removing all the flags
    // except for the ones that make the content appear under the system bars.
    private void showSystemUI() {
        // Mirrors hideSystemUI with a 240 ms show animation, and re-enables the controls only when
        // that animation ends.
        mIsHidden = false;
        if (isShowBottomBar) {
            ViewAnimUtils.animateShow(bottomBarLl, 240);
            bottomBarLl.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    commentNumLl.setEnabled(true);
                    praiseParentLl.setEnabled(true);
                    praiseSb.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        // Dropping the hide and immersive flags brings the bars back while keeping the layout that
        // extends under them.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 显示toolbar
        appBarLayout.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .start();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateCommentInfoUi() {
        // Fills the bottom bar from the config's comment item, and returns without wiring anything
        // when the comment info or source type is missing.
        if (pictureBrowseConfigBean.getCommentItem() != null) {
            CommentInfo2 commentInfo2 = pictureBrowseConfigBean.getCommentItem().commentInfo;
            CommentSourceType sourceType = pictureBrowseConfigBean.getCommentSourceType();
            if (commentInfo2 == null || sourceType == null) {
                return;
            }
            commentNumTv.setText(NumberFormatUtils.formatCount(String.valueOf(commentInfo2.replyCount)));
            // CommentListUtils sets up the vote button with the config's praise param, and the
            // click result from VoteClickListener is passed to updateCommentState.
            CommentListUtils.setupFavoriteButton(activity,
                    praiseSb,
                    praiseTv,
                    praiseParentLl,
                    commentInfo2,
                    pictureBrowseConfigBean.getPraiseParam(),
                    true,
                    new ViewUtils.VoteClickListener(praiseSb,
                            praiseTv,
                            commentInfo2,
                            voteCommentInfo ->
                                    updateCommentState(commentInfo2, voteCommentInfo)));

            commentNumLl.setOnClickListener((v) ->
                    onCommentNumClick(sourceType, commentInfo2, v));
        }
    }

    /**
     * Builds the page fragments, clamps the start index, wires the menu, pager and title, then
     * shows or hides the bottom bar.
     */
    private void updateView() {
        List<Fragment> fragments = new ArrayList<>();
        List<PictureBean> list = pictureBrowseConfigBean.getPictureBeans();
        if (list != null && !list.isEmpty()) {
            for (PictureBean s : list) {
                // Type 1 items become video pages and type 0 items become image pages; items of
                // any other type get no page.
                if (s.type == 1) {
                    VideoPageFragment videoPageFragment = VideoPageFragment.newInstance(s);
                    videoPageFragment.setAutoPlayVideo(pictureBrowseConfigBean.isAutoPlayVideo());
                    videoPageFragment.setOnTapViewClickListener(onTapViewClickListener);
                    videoPageFragment.setOnAlphaChangedListener(onAlphaChangedListener);
                    fragments.add(videoPageFragment);
                } else if (s.type == 0) {
                    ImagePageFragment imagePageFragment = ImagePageFragment.newInstance(s);
                    imagePageFragment.setOnTapViewClickListener(onTapViewClickListener);
                    imagePageFragment.setOnAlphaChangedListener(onAlphaChangedListener);
                    fragments.add(imagePageFragment);
                }
            }
        }
        // An index past the last page falls back to 0. With no pages, size - 1 is -1, so any index
        // of 0 or more becomes 0. Example: select index 5 with 3 pages starts at page 0.
        currentIndex = pictureBrowseConfigBean.getSelectIndex();
        final int size = fragments.size();
        if (currentIndex > size - 1) {
            currentIndex = 0;
        }
        // Held in finals so the page listener below can toggle download as pages change.
        final MenuItem downloadItem = toolBar.getMenu().findItem(R.id.download);
        final MenuItem shareItem = toolBar.getMenu().findItem(R.id.share);
        PictureBean pictureBean = getSelectPictureBean();
        // 只有图片才能下载
        boolean isImage = pictureBean != null && pictureBean.type == 0;
        downloadItem.setEnabled(isImage);
        downloadItem.setOnMenuItemClickListener(this::onDownloadMenuClick);
        // Share stays enabled for every item type.
        shareItem.setEnabled(true);
        shareItem.setOnMenuItemClickListener(this::onShareMenuClick);

        pictureBrowseAdapter = new PictureBrowseAdapter(getSupportFragmentManager(), fragments);
        customViewPager.setAdapter(pictureBrowseAdapter);
        customViewPager.setCurrentItem(currentIndex);
        // Any scroll resets the background to solid black, undoing the half-transparent state the
        // alpha listener may have set.
        customViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                rootFl.setBackgroundResource(R.color.black);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                rootFl.setBackgroundResource(R.color.black);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with the pager so the menu clicks act on the shown
                // item.
                currentIndex = position;
                PictureBean pictureBean = getSelectPictureBean();
                boolean isImage = pictureBean != null && pictureBean.type == 0;
                downloadItem.setEnabled(isImage);
                // The title is the 1-based position over the page count, so page index 2 of 5
                // shows 3/5.
                toolBar.setTitle(String.format("%s/%s", currentIndex + 1, size));
            }
        });
        // The listener is added after setCurrentItem, so the first title is set here.
        toolBar.setTitle(String.format("%s/%s", currentIndex + 1, size));

        if (isShowBottomBar) {
            bottomBarLl.setVisibility(View.VISIBLE);
            updateCommentInfoUi();
        } else {
            bottomBarLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void setThemeStyle() {
        ViewUtils.applyTransparentTheme(this);
    }

    @Override
    public void onDestroy() {
        if (pictureBrowseActPresenter != null) {
            pictureBrowseActPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait shows the bars and allows swiping between pages; landscape hides them and stops
        // paging through setScroll(false).
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showSystemUI();
            customViewPager.setScroll(true);
        } else {
            hideSystemUI();
            customViewPager.setScroll(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (pictureBrowseAdapter != null && customViewPager != null) {
            // Gets the current page fragment from the adapter at the pager's position.
            Fragment fragment = pictureBrowseAdapter.getItem(customViewPager.getCurrentItem());
            if (fragment instanceof VideoPageFragment) {
                VideoPageFragment videoPageFragment = (VideoPageFragment) fragment;
                // When isExitFullScreen returns false, the back press is consumed here and the
                // activity stays open.
                if (!videoPageFragment.isExitFullScreen()) {
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * Implemented by this activity's listener field and passed to each page fragment.
     */
    public interface OnTapViewClickListener {
        void onTapViewClick(View view, PictureBean data);
    }

    /**
     * Puts the config under KEY_PICTURE_DATA for initViews to read back as a Parcelable extra.
     */
    public static Intent newIntent(Context context, PictureBrowseConfigBean pictureBrowseConfigBean) {
        Intent intent = new Intent(context, PictureBrowseActivity.class);
        intent.putExtra(KEY_PICTURE_DATA, pictureBrowseConfigBean);
        return intent;
    }
}
