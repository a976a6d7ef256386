/*
 * Static helpers shared by the app's screens. They apply the current theme and status bar colour
 * to an activity, show and hide the soft keyboard, and show or hide count badges on MagicIndicator
 * tabs. They also convert between dp and pixels, size and tint drawables, and open the
 * PictureSelector gallery and preview. Several helpers build on one another: applyTheme ends in
 * setStatusBarColor2, which reads colorPrimaryDark through getThemeColor, and updateBadge falls
 * back to hideBadge for empty counts. VoteClickListener ties a ShineButton to a comment; each
 * toggle changes the comment's count and vote state in place, redraws the count, then posts a vote
 * or cancel request. The only shared mutable state is lastClickTime, used by isFastClick.
 */
package app.devicestats;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.brilatia.aegoo.cms.model.CommentParamImageInfo;
import com.brilatia.aegoo.post.model.StarDigest;
import com.brilatia.aegoo.widgets.ImgTextView;
import com.brilatia.aegoo.widgets.floating.FloatingActionsMenu;
import com.brilatia.aegoo.widgets.textview.RoundTextView;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.brilatia.aegoo.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import app.storage.file.FileUtils;
import app.download.button.DownloadButtonHelper;
import app.eventlog.EventLogger;
import app.eventlog.PopupLauncher;
import app.headline.cache.HeadlineCache;
import app.network.ApiClient;
import app.settings.theme.ThemeConfig;
import d.g.c.a.ApiResponse;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ViewUtils {

    /**
     * Time in milliseconds of the latest isFastClick call, shared by every caller in the process.
     * It starts at 0, so the very first call always passes the 500 ms test.
     */
    public static long lastClickTime;

    /**
     * setTheme only affects views inflated afterwards, so call this before the activity sets its
     * content view. The cast means the context must be an Activity, otherwise a ClassCastException
     * is thrown.
     */
    public static void applyTheme(Context context) {
        context.setTheme(new ThemeConfig(context).getCurrentTheme().style);
        setStatusBarColor2((Activity) context);
    }

    public static void setViewPadding(View view, int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
        if (view == null) {
            return;
        }
        // Relative padding exists from API 17 on, so start and end follow the layout direction
        // there. On older versions start is simply used as left and end as right.
        if (Build.VERSION.SDK_INT >= 17) {
            view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
        } else {
            view.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }
    }

    public static void setRefreshColor(Context context, SwipeRefreshLayout refreshLayout) {
        if (context == null || refreshLayout == null) {
            return;
        }
        // The spinner takes the theme's primary colour, resolved through getThemeColor.
        refreshLayout.setColorSchemeColors(getThemeColor(context, R.attr.colorPrimary));
    }

    /**
     * Same steps as applyTheme, but uses the transparent style of the current theme. The context
     * must again be an Activity.
     */
    public static void applyTransparentTheme(Context context) {
        context.setTheme(new ThemeConfig(context).getCurrentTheme().styleTransparent);
        setStatusBarColor2((Activity) context);
    }

    /**
     * VectorDrawableCompat.create gives null when the resource cannot be loaded as a vector;
     * setVectorImage checks for that and then leaves the ImageView unchanged.
     */
    public static VectorDrawableCompat getVectorDrawable(Context context, @DrawableRes final int resId) {
        return VectorDrawableCompat.create(context.getResources(), resId, context.getTheme());
    }

    public static void setVectorImage(Context context, ImageView imgView, @DrawableRes final int resId) {
        final VectorDrawableCompat drawable = getVectorDrawable(context, resId);
        if (drawable != null) {
            imgView.setImageDrawable(drawable);
        }
    }

    /**
     * Each call loads a new Animation object. The 400 ms set here replaces any duration given in
     * the animation resource.
     */
    public static Animation getShowAnimation(Context context) {
        final Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.badge_show);
        showAnim.setDuration(400);
        return showAnim;
    }

    public static Animation getHideAnimation(Context context) {
        final Animation hideAnim = AnimationUtils.loadAnimation(context, R.anim.badge_hide);
        hideAnim.setDuration(400);
        return hideAnim;
    }

    /**
     * The view is made focusable and focused first, because showSoftInput does nothing for a view
     * that does not hold focus. The input service is looked up from the view's own context.
     */
    public static void showSoftKeyboard(final Context context, View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        if (!view.isFocused()) {
            view.requestFocus();
        }
        final InputMethodManager inputManager = (InputMethodManager) (view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (inputManager == null) return;
        inputManager.showSoftInput(view, 0);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        final Context context = view.getContext();
        // Inside an Activity the currently focused view takes the place of the argument, because
        // that view owns the focus and window token the keyboard is tied to. If nothing has focus,
        // the method returns without hiding anything.
        if (context != null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }
        if (view == null) return;
        view.clearFocus();
        final InputMethodManager inputManager = (InputMethodManager) (view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Works only with tabs built like createTitleTab: a BadgePagerTitleView whose badge is a
     * RoundTextView. In any other case, or when there is no navigator or the index is past the
     * adapter count, it returns without doing anything. The navigator must be a CommonNavigator,
     * or the cast fails.
     */
    public static void updateBadge(Context context, int itemIndex, long badgeNum, MagicIndicator tabStrip) {
        final net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = (net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator) tabStrip.getNavigator();
        if (null == commonNavigator) {
            return;
        }
        if (itemIndex < commonNavigator.getAdapter().getCount()) {
            final net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView tabTitle = commonNavigator.getPagerTitleView(itemIndex);
            if (tabTitle instanceof BadgePagerTitleView) {
                final BadgePagerTitleView badgeTab = (BadgePagerTitleView) tabTitle;
                final View btView = badgeTab.getBadgeView();
                if (btView instanceof RoundTextView) {
                    final RoundTextView badgeRV = (RoundTextView) btView;
                    final String badge = StringUtils.formatCount(String.valueOf(badgeNum));
                    // The badge is shown only if the formatted text is non-empty and the raw count
                    // is positive. A count of 0 or below goes to hideBadge instead.
                    if (!TextUtils.isEmpty(badge) && badgeNum > 0) {
                        final ViewGroup.LayoutParams params = badgeRV.getLayoutParams();
                        // Single-digit counts get a fixed 16 dp width; for example, 7 at density 3
                        // gives 48 px. From 10 upward, as with 12, the badge wraps its text.
                        if (badgeNum < 10) {
                            params.width = dpToPx(context, 16);
                        } else {
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        badgeRV.setText(badge);
                        // The show animation is attached only when the badge changes from hidden
                        // to visible, so updating a badge that is already showing does not replay
                        // it.
                        if (badgeRV.getVisibility() != View.VISIBLE) {
                            badgeRV.setAnimation(getShowAnimation(context));
                        }
                        badgeRV.setVisibility(View.VISIBLE);
                    } else {
                        hideBadge(context, itemIndex, tabStrip);
                    }
                }
            }
        }
    }

    /**
     * Finds the badge with the same lookups as updateBadge. Only a visible badge gets the hide
     * animation and becomes GONE, so calling this on a hidden badge does nothing.
     */
    public static void hideBadge(Context context, int itemPos, MagicIndicator tabStrip) {
        final net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = (net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator) tabStrip.getNavigator();
        if (null == commonNavigator) {
            return;
        }
        if (itemPos < commonNavigator.getAdapter().getCount()) {
            final net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView tabTitle = commonNavigator.getPagerTitleView(itemPos);
            if (tabTitle instanceof BadgePagerTitleView) {
                final BadgePagerTitleView badgeTab = (BadgePagerTitleView) tabTitle;
                final View btView = badgeTab.getBadgeView();
                if (btView instanceof RoundTextView) {
                    final TextView badgeRV = (RoundTextView) btView;
                    if (badgeRV.getVisibility() == View.VISIBLE) {
                        badgeRV.setAnimation(getHideAnimation(context));
                        badgeRV.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * expandSpaceDP widens the touch area left and right, and expandSpaceRP extends it up and
     * down, both in dp. The view must already have a parent View, because the parent is cast and
     * used directly.
     */
    public static void expandTouchArea(final Context context, final View view, int expandSpaceDP,
                                       int expandSpaceRP) {
        // The conversion truncates rather than rounds: 10 dp at density 2.625 is 26.25, which
        // becomes 26 px.
        final int expandSpaceDP2Px = (int) (expandSpaceDP * context.getResources().getDisplayMetrics().density);
        final int expandSpaceRP2Px = (int) (expandSpaceRP * context.getResources().getDisplayMetrics().density);
        final View parent = (View) view.getParent();
        // Posting to the parent's queue runs the code after the pending layout pass, so getHitRect
        // reads the view's real bounds rather than the unset ones of a view not yet laid out.
        parent.post(new Runnable() {
            @Override
            public void run() {
                final Rect rect = new Rect();
                view.getHitRect(rect);
                rect.left -= expandSpaceDP2Px;
                rect.right += expandSpaceDP2Px;
                rect.top -= expandSpaceRP2Px;
                rect.bottom += expandSpaceRP2Px;
                // A View holds only one TouchDelegate. Calling this for two children of the same
                // parent leaves only the one set last active.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    public static void setTintedDrawable(Drawable drawable, ImageView view, @ColorInt int color) {
        // wrap lets DrawableCompat tinting work on any drawable. The wrapped drawable is shown in
        // the view and then tinted.
        final Drawable tintedDrawable = DrawableCompat.wrap(drawable);
        view.setImageDrawable(tintedDrawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(tintedDrawable, color);
        } else {
            // Before Lollipop a colour filter is used instead. mutate gives this drawable its own
            // state, so the filter does not spread to other drawables loaded from the same
            // resource.
            tintedDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static int[] measureView(View view) {
        final int[] dimension = new int[2];
        // UNSPECIFIED in both directions measures the view at its natural size with no limit from
        // a parent, so it also works for a view that has not been laid out. The result is {width,
        // height} in pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        dimension[0] = view.getMeasuredWidth();
        dimension[1] = view.getMeasuredHeight();
        return dimension;
    }

    public static <T extends View> void setupView(Context context, T view, ContentRecord contentRecord,
                                                  boolean isChannel, boolean showTag, boolean showReserveCount, boolean showRelatedApp) {
        // All binding goes through DownloadButtonHelper.bindDownloadState, with the flags passed
        // on unchanged. setupButton and setupImageText both pass isChannel as false and the three
        // display flags as true.
        DownloadButtonHelper.bindDownloadState(context, view, contentRecord, isChannel, showTag, showReserveCount, showRelatedApp);
    }

    public static void setupButton(Context context, Button button, ContentRecord contentRecord) {
        setupView(context, button, contentRecord, false, true, true, true);
    }

    public static void setupImageText(Context context, ImgTextView imageTextView, ContentRecord contentRecord) {
        setupView(context, imageTextView, contentRecord, false, true, true, true);
    }

    public static void setupRoundButton(Context context, Button button, ContentRecord contentRecord) {
        // Uses bindButtonState instead of bindDownloadState, with its three flags fixed at false,
        // true, true.
        DownloadButtonHelper.bindButtonState(context, button, contentRecord, false, true, true);
    }

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 2.625 is 7.875, plus 0.5 is 8.375, giving 8 px; a plain cast would give 7. A null
        // context returns 0.
        return (int) (dp * scale + 0.5f);
    }

    public static void setCompoundDrawables(Context context, TextView textView,
                                            int iconStartId, int iconTopId, int iconEndId, int iconBottomId) {
        // From API 17 the drawables are placed by start and end, so they swap sides in
        // right-to-left layouts. Any id of 0 or below leaves that side empty.
        if (Build.VERSION.SDK_INT >= 17) {
            textView.setCompoundDrawablesRelative(getDrawableWithBounds(context, iconStartId),
                    getDrawableWithBounds(context, iconTopId),
                    getDrawableWithBounds(context, iconEndId),
                    getDrawableWithBounds(context, iconBottomId));
        } else {
            textView.setCompoundDrawables(getDrawableWithBounds(context, iconStartId),
                    getDrawableWithBounds(context, iconTopId),
                    getDrawableWithBounds(context, iconEndId),
                    getDrawableWithBounds(context, iconBottomId));
        }
    }

    /**
     * Compound drawables are drawn at their bounds, so the bounds are set to the drawable's
     * minimum size; with unset bounds setCompoundDrawables would draw nothing. An id of 0 or below
     * returns null, which means no drawable on that side.
     */
    @Nullable
    public static Drawable getDrawableWithBounds(Context context, int resId) {
        if (resId <= 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public static int getSelectableBackgroundRes(Context context) {
        final TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so an attribute that points to another reference resolves to the
        // final drawable id. The result is 0 when the attribute does not resolve to a resource.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        return typedValue.resourceId;
    }

    public static int getScreenHeight(Context context) {
        // The size is in pixels, read from the display metrics of this context's resources.
        // getScreenWidth below reads the same source.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int pxToDp(Context context, int px) {
        // The argument is read as a dimension resource id. getDimension gives its value in pixels,
        // which is divided by the density and truncated; a 48 px dimension at density 3 returns
        // 16.
        final float v = context.getResources().getDimension(px)
                / context.getResources().getDisplayMetrics().density;
        return (int) v;
    }

    public static LoadMoreView createLoadMoreView() {
        // A load-more footer for the adapter library's LoadMoreView. It maps the loading, failed
        // and end states to three views that must all exist in view_load_more.
        return new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.view_load_more;
            }

            @Override
            public int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            public int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            public int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        };
    }

    public static RecyclerView.ItemDecoration createDivider(Context context) {
        // The divider takes its colour from ThemeUtils and its thickness from the divider_height
        // dimension.
        return new HorizontalDividerItemDecoration
                .Builder(context)
                .color(ThemeUtils.getDividerColor(context))
                .sizeResId(R.dimen.divider_height)
                .build();
    }

    public static void openPictureSelector(Activity activity, List<LocalMedia> lastImages, final int selectionMode, boolean enableCrop, boolean isAvatar) {
        // The crop ratio defaults to 13:6. Avatars get a 1:1 ratio with a circular dimmed overlay
        // instead.
        int scaleX = 13;
        int scaleY = 6;
        if (isAvatar) {
            scaleX = 1;
            scaleY = 1;
        }
        // The name is the current time to the second with a leading separator. It is joined onto
        // the photo directory and passed to PictureSelector as its camera output path.
        final String photoName = File.separator + DateUtils.format(new Date(), "yyyyMMddHHmmss");
        final Uri uri = Uri.fromFile(new File(FileUtils.getPhotoDirectory(), photoName));
        // Up to 9 images can be picked, and lastImages are shown as already selected. The picks
        // are returned to the activity's onActivityResult under request code 188, so the receiving
        // code must check for that number.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.PictureSelectorTheme)
                .packageName(activity.getPackageName())
                .maxSelectNum(9)
                .imageSpanCount(4)
                .selectionMode(selectionMode)
                .previewImage(true)
                .isCamera(false)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath(uri.getPath())
                .enableCrop(enableCrop)
                .withAspectRatio(scaleX, scaleY)
                .isGif(true)
                .circleDimmedLayer(isAvatar)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .selectionMedia(lastImages)
                .previewEggs(true)
                .minimumCompressSize(3 * 1024)
                .rotateEnabled(false)
                .forResult(188);
    }

    public static void openExternalPreview2(Activity activity, int position, List<LocalMedia> imageList) {
        // Opens the full-screen viewer at the given position within imageList.
        PictureSelector.create(activity)
                .themeStyle(R.style.PictureSelectorTheme)
                .openExternalPreview(position, imageList);
    }

    @ColorInt
    public static int getThemeColor(Context context, int attrId) {
        // The array holds only the one attribute, so index 0 is attrId. It is recycled because
        // TypedArray objects are pooled. If the attribute is not a colour, the fallback 0xFFFFFF
        // is returned, which has zero alpha and draws as transparent.
        final TypedArray array = context.obtainStyledAttributes(new int[]{attrId});
        int themeColor = array.getColor(0, 0xFFFFFF);
        array.recycle();
        return themeColor;
    }

    @ColorInt
    public static int getThemeDimension(Context context, int attrId) {
        final TypedArray array = context.obtainStyledAttributes(new int[]{attrId});
        // Same single-attribute lookup, returning a pixel size, or 0 when the attribute is
        // missing.
        int themeStyle = array.getDimensionPixelSize(0, 0);
        array.recycle();
        return themeStyle;
    }

    public static void setStatusBarColor2(Activity activity) {
        // The status bar colour can only be set from Lollipop on; on older versions the system
        // default stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(getThemeColor(activity, androidx.appcompat.R.attr.colorPrimaryDark));
        }
    }

    @Nullable
    public static CommentParamImageInfo buildImageInfo(List<LocalMedia> localMediaList) {
        // Only the first item is used, and an empty or null list gives null.
        if (localMediaList == null || localMediaList.size() == 0) {
            return null;
        }
        final LocalMedia mediaInfo = localMediaList.get(0);
        final CommentParamImageInfo paramImageInfo = new CommentParamImageInfo();
        paramImageInfo.setHeight(mediaInfo.getHeight());
        paramImageInfo.setWidth(mediaInfo.getWidth());
        // A compressed GIF always uses its compressed path. Otherwise a cropped image uses its cut
        // path and an uncropped one its original path. For example, a cropped JPEG gives the cut
        // path, and a compressed uncropped GIF gives the compress path. getPath must not be null,
        // since endsWith is called on it.
        if (mediaInfo.isCut()) {
            if (mediaInfo.isCompressed() && mediaInfo.getPath().endsWith(".gif")) {
                paramImageInfo.setPath(mediaInfo.getCompressPath());
            } else {
                paramImageInfo.setPath(mediaInfo.getCutPath());
            }
        } else {
            if (mediaInfo.isCompressed() && mediaInfo.getPath().endsWith(".gif")) {
                paramImageInfo.setPath(mediaInfo.getCompressPath());
            } else {
                paramImageInfo.setPath(mediaInfo.getPath());
            }
        }
        return paramImageInfo;
    }

    public static BadgePagerTitleView createTitleTab(Context context, final String tabTitle, View.OnClickListener clickListener) {
        // Builds a tab made of a colour-changing title and a hidden RoundTextView badge, the
        // layout that updateBadge and hideBadge look for.
        final BadgePagerTitleView simplePagerTitleView = new BadgePagerTitleView(context);
        final net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView textView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
        textView.setText(tabTitle);
        textView.setAllCaps(true);
        textView.setPadding(ViewUtils.dpToPx(context, 25f), 0, ViewUtils.dpToPx(context, 25f), 0);
        simplePagerTitleView.setInnerPagerTitleView(textView);

        final RoundTextView badgeView = new RoundTextView(context);
        badgeView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        badgeView.setPadding(ViewUtils.dpToPx(context, 3), 0, ViewUtils.dpToPx(context, 3), 0);
        badgeView.getDelegate().setBackgroundColor(ContextCompat.getColor(context, ThemeUtils.getBadgeBackgroundColorRes(context)));
        badgeView.getDelegate().setStrokeColor(Color.TRANSPARENT);
        // Light themes take the title and badge colours from fixed colour resources. Dark themes
        // use white for the selected title and the primary colour for the badge text.
        if (ThemeUtils.isLightTheme(context)) {
            badgeView.setTextColor(ContextCompat.getColor(context, R.color.title_tab_badge_text));
            textView.setSelectedColor(ContextCompat.getColor(context, R.color.title_tab_selected));
            textView.setNormalColor(ContextCompat.getColor(context, R.color.title_tab_normal));
        } else {
            badgeView.setTextColor(getThemeColor(context, R.attr.colorPrimary));
            textView.setSelectedColor(Color.WHITE);
            textView.setNormalColor(ContextCompat.getColor(context, R.color.title_tab_normal_dark));
        }
        badgeView.getDelegate().setCornerRadius(3);
        badgeView.setTextSize(9.5f);
        badgeView.getDelegate().setRadiusHalfHeight(false);
        badgeView.getDelegate().setWidthHeightEqual(false);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setVisibility(View.GONE);
        simplePagerTitleView.setBadgeView(badgeView);

        // The badge is anchored to the title's right edge with an offset of -10 dp, and to its top
        // edge with an offset of -3 dp.
        simplePagerTitleView.setXBadgeRule(new BadgeRule(net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor.RIGHT_EDGE_CENTER_X, -ViewUtils.dpToPx(context, 10)));
        simplePagerTitleView.setYBadgeRule(new BadgeRule(net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor.TOP_EDGE_CENTER_Y, -ViewUtils.dpToPx(context, 3)));
        // With auto-cancel off, selecting the tab leaves the badge in place; only hideBadge or a
        // zero count removes it.
        simplePagerTitleView.setAutoCancelBadge(false);
        // View.setForeground only exists from API 23, so older versions get no tap feedback on the
        // tab.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            simplePagerTitleView.setForeground(ContextCompat.getDrawable(context, ViewUtils.getSelectableBackgroundRes(context)));
        }
        if (clickListener != null) {
            simplePagerTitleView.setOnClickListener(clickListener);
        }
        return simplePagerTitleView;
    }

    /**
     * Called after VoteClickListener has changed a comment's vote state and count in place.
     */
    public interface CommentChangeListener {
        void onCommentChanged(CommentInfo2 commentInfo);
    }

    /**
     * Connects a ShineButton to one comment and keeps the comment, the count view and the server
     * in step. The context comes from the button, so likeButton must not be null.
     */
    public static class VoteClickListener implements View.OnClickListener {
        public boolean highlighted;
        public Context context;
        public CommentInfo2 comment;
        public ShineButton likeButton;
        public TextView countView;
        public CommentChangeListener changeListener;

        /**
         * Null by default. The value "HeadLine" turns on the extra event log and the headline
         * cache refresh.
         */
        public String source = null;

        public VoteClickListener(ShineButton likeButton, TextView countView,
                                 CommentInfo2 comment, CommentChangeListener changeListener) {
            this.likeButton = likeButton;
            this.countView = countView;
            this.comment = comment;
            this.changeListener = changeListener;
            context = likeButton.getContext();
        }

        /**
         * The anonymous request callbacks use this accessor, so they read source when the response
         * arrives, not when the request was sent.
         */
        public static String getSource(VoteClickListener listener) {
            return listener.source;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        public void setSource(@Nullable String source) {
            this.source = source;
        }

        @Override
        public void onClick(View v) {
            // The toggle runs only for clicks on likeButton. After that, logging and the popup
            // follow only when the button is checked, that is, after a like and not after an
            // unlike.
            if (v == likeButton) {
                onLikeToggled();
            }
            if (!likeButton.isChecked()) {
                return;
            }
            if (TextUtils.equals(source, "HeadLine")) {
                EventLogger.logTimedEvent(context, context.getString(R.string.event_headline_like), comment.id);
                HeadlineCache.getInstance().requestUpdateHeadlineComment(comment.id);
            }
            // The popup gets the comment's extraInfo and the value 20.
            PopupLauncher.showPopup(context, comment.extraInfo, 20);
        }

        public final void onLikeToggled() {

            // The local state changes before any request is sent, and onError in vote and
            // cancelVote does nothing, so a failed request leaves the local count as it is. For
            // example, a count of 4 that gets checked becomes "up" and 5; a count of 1 that gets
            // unchecked becomes 0 and shows the comment_like_none text instead of "0".
            final long currentLikeNum = comment.voteCount;

            if (likeButton.isChecked()) {
                comment.voteState = "up";
                final long likeNum = currentLikeNum + 1;
                if (countView != null) {
                    countView.setTextColor(ThemeUtils.getAccentColor(context));
                    countView.setText(String.valueOf(likeNum));
                }
                comment.voteCount = likeNum;

                vote(comment);
            } else {
                final long likeNum = currentLikeNum - 1;
                comment.voteState = "";
                comment.voteCount = likeNum;
                if (countView != null) {
                    countView.setTextColor(highlighted ? Color.WHITE : ThemeUtils.getSecondaryTextColor(context));
                    countView.setText(likeNum == 0 ? context.getString(R.string.comment_like_none) : String.valueOf(likeNum));
                }
                cancelVote(comment);
            }

            if (changeListener != null) {
                changeListener.onCommentChanged(comment);
            }

        }

        /**
         * The comment id and every user id are sent as strings, with the vote type taken from
         * voteState, which onLikeToggled has just set to "up". userIds must not be null, or the
         * for-each loop throws.
         */
        public final void vote(final CommentInfo2 info) {

            final StarDigest starDigest = new StarDigest();
            starDigest.setCommentId("" + info.id);

            final long[] usersId = info.userIds;
            final List<String> usersIds = new ArrayList<>();
            for (long id : usersId) {
                usersIds.add(id + "");
            }

            starDigest.setUserIds(usersIds);
            starDigest.setVoteType(info.voteState);
            ApiClient.post(context, starDigest, ApiClient.buildUrl("comment/vote"), new ApiClient.ApiCallback2() {
                @Override
                public void onError(String action, String errorMsg) {

                }

                @Override
                public void onSuccess(ApiResponse response) {

                    if ("HeadLine".equals(getSource(VoteClickListener.this))) {
                        HeadlineCache.getInstance().requestUpdateHeadlineComment(info.id);
                    }
                }
            });
        }

        /**
         * Same request body as vote but without a vote type, posted to the cancel endpoint.
         */
        public final void cancelVote(final CommentInfo2 info) {

            final StarDigest starDigest = new StarDigest();
            starDigest.setCommentId("" + info.id);

            final long[] usersId = info.userIds;
            final List<String> usersIds = new ArrayList<>();
            for (long id : usersId) {
                usersIds.add(id + "");
            }

            starDigest.setUserIds(usersIds);
            ApiClient.post(context, starDigest, ApiClient.buildUrl("comment/vote_cancel"), new ApiClient.ApiCallback2() {
                @Override
                public void onError(String action, String errorMsg) {

                }

                @Override
                public void onSuccess(ApiResponse response) {

                    if ("HeadLine".equals(getSource(VoteClickListener.this))) {
                        HeadlineCache.getInstance().requestUpdateHeadlineComment(info.id);
                    }
                }
            });
        }
    }

    // Returns true when at least 500 ms have passed since the previous call.
    public static boolean isFastClick() {
        // For example, calls at 1000, 1300 and 1900 ms return true, false, true. The time is
        // stored even when the result is false, so taps every 300 ms keep returning false.
        long time = System.currentTimeMillis();
        boolean isOk = (time - lastClickTime) >= 500;
        lastClickTime = time;
        return isOk;
    }

    public static boolean isActivityAlive(Context context) {
        // An application or service context returns false, as does an activity that is finishing.
        return context != null && context instanceof Activity && !((Activity) context).isFinishing();
    }

    public static boolean isTextOverflowing(TextView textView) {
        final Layout layout = textView.getLayout();
        // Returns false before the first layout, when getLayout is still null. Otherwise it is
        // true when the laid-out text has more lines than the max-lines limit.
        return layout != null && layout.getLineCount() > TextViewCompat.getMaxLines(textView);
    }

    public static void insertText(EditText editText, CharSequence text) {
        if (editText == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The text goes in at the selection start without replacing a selected range. With no
        // cursor (-1) or the cursor at the end, it is appended. For example, "abc" with the cursor
        // at 1 and "X" inserted becomes "aXbc".
        final int index = editText.getSelectionStart();
        final Editable editable = editText.getEditableText();
        if (index < 0 || index >= editable.length()) {
            editable.append(text);
        } else {
            editable.insert(index, text);
        }
    }

    public static void attachScrollListener(@NonNull RecyclerView recyclerView, @NonNull final FloatingActionsMenu menu) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy, meaning the list has scrolled toward later items, hides the menu;
                // a negative dy shows it again. A dy of 0, as reported after a layout change,
                // leaves it as it is.
                if (dy > 0) {
                    if (menu.isShown()) {
                        menu.hide();
                    }
                } else if (dy < 0) {
                    if (!menu.isShown()) {
                        menu.show();
                    }
                }
            }
        });
    }

    /** The android.resource:// address of one of the app's drawables, for the image loader. */
    public static Uri getDrawableUri(Context context, int resId) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }
}
