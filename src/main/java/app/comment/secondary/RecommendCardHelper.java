/*
 * Fills an app detail screen's recommendation card and its price and description section, and
 * loads recommendation lists into a RecyclerView found in rootView. Loading runs through an Rx
 * chain whose subscriptions are collected in disposables. Results are rendered as a vertical list
 * or a grid, depending on the feature type. Most bind, render and logging methods call
 * fragment.isAdded, so they need the fragment constructor. bindRecommendation chooses one of three
 * card kinds from the SimpleDisplayInfo type string, using the same rules that hasRecommendation
 * checks first.
 */
package app.comment.secondary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.model.AppDigest;
import com.brilatia.aegoo.app.model.SimpleDisplayInfo;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.widgets.CircleImageView;
import com.brilatia.aegoo.widgets.CustomStyleSpan;
import com.brilatia.aegoo.widgets.divideritemdecoration.DividerItemDecoration;
import com.brilatia.aegoo.widgets.textview.ExpressionTextView;

import app.eventlog.stats.StatisticsLogger;
import app.api.ApiRequests;
import app.network.error.ApiError;
import app.hashtag.CmsDataHelper;
import app.comment.CommentItem;
import app.comment.list.CommentListUtils;
import app.comment.source.CommentSourceType;
import app.devicestats.AppNavigator;
import app.devicestats.ViewUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.glide.ImageLoader;
import app.widget.divider.Divider;
import app.widget.divider.DividerBuilder;
import d.g.c.a.ApiResponse;
import d.g.c.a.AppDetail;
import d.g.c.a.AppInfo2;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RecommendCardHelper {

    public Context context;
    /**
     * Created lazily by addDisposable on the first subscription, and null until a load or
     * sendDigest runs.
     */
    public CompositeDisposable disposables;
    public View rootView;
    /**
     * Set only by renderList. renderGrid builds its own local adapter and leaves this field alone.
     */
    public MultipleItemCMSAdapter adapter;
    public FragmentActivity activity;
    public Fragment fragment;

    /**
     * Leaves fragment, activity and rootView null. Methods that check fragment.isAdded or search
     * rootView therefore need the other constructor.
     */
    public RecommendCardHelper(Context context) {
        this.context = context;
    }

    /**
     * The activity doubles as context, so navigation, string lookups and image loading all run
     * against it.
     */
    public RecommendCardHelper(@NonNull Fragment fragment, @NonNull FragmentActivity activity, @NonNull View root) {
        this.fragment = fragment;
        this.activity = activity;
        this.context = activity;
        this.rootView = root;
    }

    /**
     * Navigates only when the record, its appInfo and that appInfo's detail are all non-null. It
     * logs the appdetail event first, then opens the detail screen with the app detail.
     */
    private void onAppClick(final ContentRecord contentRecord, View view) {
        if (contentRecord != null) {
            if (contentRecord.appInfo != null) {
                if (contentRecord.appInfo.detail != null) {
                    logEvent(R.string.appdetail, contentRecord);
                    AppNavigator.openUserDetail(context, contentRecord.appInfo.detail);
                }
            }
        }
    }

    private void onLoginClick(View v) {
        AppNavigator.openLogin(context);
    }

    /**
     * Shows the more-button only when the text is truncated. Tapping it lifts the line limit and
     * hides the button, so the expand is one-way. Callers post this through a main-looper Handler,
     * so it runs on a later main-thread pass, after the text has been set.
     */
    private void bindAppText(final ExpressionTextView textView, final LinearLayout buttonView) {
        if (ViewUtils.isTextOverflowing(textView)) {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setOnClickListener(v -> {
                textView.setMaxLines(Integer.MAX_VALUE);
                buttonView.setVisibility(View.GONE);
            });
            // Enlarges the button's tap area using the content negative-space and feed
            // button-height dimensions.
            ViewUtils.expandTouchArea(context, buttonView, ViewUtils.pxToDp(context, R.dimen.contentNegativeSpace), ViewUtils.pxToDp(context, R.dimen.feed_item_button_height));
        } else {
            buttonView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the price stub only when a label or a source is present. Call once per itemView:
     * inflation replaces the stub, so it cannot be found again by its id.
     */
    public void bindDescription(View itemView, ContentRecord contentRecord, final int maxLines) {
        if (!fragment.isAdded()) {
            return;
        }
        ViewStub viewStub = itemView.findViewById(R.id.f_d_price_desc_view_stub);

        if (!TextUtils.isEmpty(contentRecord.price.label) || !TextUtils.isEmpty(contentRecord.price.source)) {
            viewStub.inflate();
            final TextView priceLabelView = itemView.findViewById(R.id.f_d_price_label_view);
            final AppCompatTextView priceSourceView = itemView.findViewById(R.id.f_d_price_source_view);
            final TextView priceDescTitleView = itemView.findViewById(R.id.f_d_price_desc_title_view);
            final TextView priceDescView = itemView.findViewById(R.id.f_d_price_desc_view);
            final TextView priceDetailToggleView = itemView.findViewById(R.id.f_d_price_desc_toggle_view);
            // The description is parsed as HTML. The description and its title are hidden together
            // when the description is empty.
            priceDescView.setText(Html.fromHtml(contentRecord.price.description));
            priceDescTitleView.setText(R.string.editor_desc);
            priceDescView.setVisibility(TextUtils.isEmpty(contentRecord.price.description) ? View.GONE : View.VISIBLE);
            priceDescTitleView.setVisibility(TextUtils.isEmpty(contentRecord.price.description) ? View.GONE : View.VISIBLE);
            // The 200 ms delay lets the text lay out first, because getLineCount reads 0 before
            // layout. The toggle appears only for more than 3 lines, e.g. 4 lines show it and 3 do
            // not.
            priceDetailToggleView.postDelayed(() -> priceDetailToggleView.setVisibility(priceDescView.getLineCount() > 3 ? View.VISIBLE : View.GONE), 200);
            // The toggle's state lives in the description view's current max-lines value; see
            // toggleMaxLines.
            priceDetailToggleView.setOnClickListener(v -> onToggleExpand(priceDescView, priceDetailToggleView, maxLines, v));
            priceLabelView.setText(R.string.latest_version_download);
            if (TextUtils.isEmpty(contentRecord.price.label) && TextUtils.isEmpty(contentRecord.price.source)) {
                priceLabelView.setVisibility(View.GONE);
                priceSourceView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(contentRecord.price.label) || !TextUtils.isEmpty(contentRecord.price.source)) {
                    priceLabelView.setVisibility(View.VISIBLE);
                    priceSourceView.setVisibility(View.VISIBLE);
                    // The label wins over the source. Label "a" with source "b" shows "a"; an
                    // empty label shows "b". openDescriptionLink picks the URL the same way.
                    priceSourceView.setText(TextUtils.isEmpty(contentRecord.price.label) ? contentRecord.price.source : contentRecord.price.label);
                    priceSourceView.setOnClickListener(v -> openDescriptionLink(contentRecord, priceLabelView, priceSourceView, v));
                }
            }
        }
    }

    /**
     * Logs against the record, then opens the comment author's profile rather than the app's.
     */
    private void onCommentUserClick(ContentRecord contentRecord, CommentInfo2 comment, View v) {
        logEvent(R.string.appdetail, contentRecord);
        AppNavigator.openUserDetail(context, comment.user);
    }

    private void onToggleExpand(TextView priceDescView, TextView priceDetailToggleView, int maxLines, View view) {
        toggleMaxLines(priceDescView, priceDetailToggleView, maxLines);
    }

    private void openDescriptionLink(ContentRecord contentRecord, TextView priceLabelView, AppCompatTextView priceSourceView, View v) {
        try {
            // Opens the chosen label-or-source string as an ACTION_VIEW intent. If parsing or
            // starting the activity throws, for example when no app handles the URI, both price
            // views are hidden instead of crashing.
            String url = TextUtils.isEmpty(contentRecord.price.label) ? contentRecord.price.source : contentRecord.price.label;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            priceLabelView.setVisibility(View.GONE);
            priceSourceView.setVisibility(View.GONE);
        }
    }

    private void onCommentLoginClick(View v) {
        AppNavigator.openLogin(context);
    }

    /**
     * Opens the second-level comment screen for the item. bindRecommendation passes the hint id
     * string as originType.
     */
    private void onCommentClick(CmsItem cmsItem, CommentSourceType commentSourceType, String originType, View view) {
        AppNavigator.openCommentSecond(context, cmsItem, commentSourceType, originType);
    }

    /**
     * Runs the same overflow check as bindAppText. Unlike bindAppText and bindEditorText, it
     * attaches no expand listener to the button here; it only sets visibility and the tap area.
     */
    private void bindCommentText(final ExpressionTextView textView, final LinearLayout buttonView) {
        if (ViewUtils.isTextOverflowing(textView)) {
            buttonView.setVisibility(View.VISIBLE);
            ViewUtils.expandTouchArea(context, buttonView, ViewUtils.pxToDp(context, R.dimen.contentNegativeSpace), ViewUtils.pxToDp(context, R.dimen.feed_item_button_height));
        } else {
            buttonView.setVisibility(View.GONE);
        }
    }

    /**
     * Behaves like bindAppText: on overflow, tapping the button expands the editor text fully and
     * hides the button.
     */
    private void bindEditorText(final ExpressionTextView textView, final LinearLayout buttonView) {
        if (ViewUtils.isTextOverflowing(textView)) {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setOnClickListener(v -> {
                textView.setMaxLines(Integer.MAX_VALUE);
                buttonView.setVisibility(View.GONE);
            });
            ViewUtils.expandTouchArea(context, buttonView, ViewUtils.pxToDp(context, R.dimen.contentNegativeSpace), ViewUtils.pxToDp(context, R.dimen.feed_item_button_height));
        } else {
            buttonView.setVisibility(View.GONE);
        }
    }

    /**
     * Logs under the feed category with "0" as the second argument and the label from string
     * resource id. The last argument is the record's hint, or "" when the record or its hint is
     * null. Nothing is logged once the fragment is detached.
     */
    public final void logEvent(int id, ContentRecord contentRecord) {
        if (fragment.isAdded()) {
            StatisticsLogger.logEvent(context.getString(R.string.feed),
                    "0",
                    context.getString(id),
                    contentRecord == null || contentRecord.hint == null
                            ? ""
                            : contentRecord.hint
            );
        }
    }

    /**
     * Reads the state from the view itself. If the view's max lines equal maxLines, it expands to
     * unlimited lines and shows the fold label with the V-shaped triangle. Otherwise it collapses
     * to maxLines, fixes the height with setLines, and shows expand-all. With maxLines 3, a view
     * at 3 lines expands, and an expanded view collapses back to exactly 3 lines.
     */
    public final void toggleMaxLines(final TextView contentView, final TextView toggleView, final int maxLines) {
        if (TextViewCompat.getMaxLines(contentView) == maxLines) {
            contentView.setMaxLines(Integer.MAX_VALUE);
            toggleView.setText(R.string.flod);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(toggleView, 0, 0, R.drawable.toggle_triangle_v_shape, 0);
        } else {
            contentView.setMaxLines(3);
            contentView.setMaxLines(maxLines);
            contentView.setLines(maxLines);
            toggleView.setText(R.string.expand_all);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(toggleView, 0, 0, R.drawable.toggle_triangle_shape, 0);
        }
        contentView.setText(contentView.getText());
    }

    /**
     * Loads the pop-in animation and overrides its duration to 400 ms. A fresh instance is
     * returned on each call.
     */
    public final Animation createEnterAnimation(Context mContext) {
        Animation enterAnim = AnimationUtils.loadAnimation(mContext, R.anim.pop_in_to_top);
        enterAnim.setDuration(400);
        return enterAnim;
    }

    /**
     * Delegates with no placeholder, so a vertical-list result animates nothing in.
     */
    public void loadRecommendList(@NonNull String packageName, @IdRes int containerViewId, int featureType) {
        loadRecommendListInto(packageName, containerViewId, featureType, null);
    }

    public void loadRecommendListInto(@NonNull String packageName, @IdRes int containerViewId, int featureType, @Nullable LinearLayout placeholder) {
        // The request is created for each subscription. doOnSubscribe registers the disposable
        // with the others, then scheduler switching, binding to the context and CmsDataHelper's
        // conversion to a CommentItem list apply in that order. Errors are dropped, so the
        // container stays as it was.
        Observable
                .<ApiResponse>create(token -> ApiRequests.requestCmsList(false, token, packageName))
                .doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.bindToContext(context))
                .compose(CmsDataHelper.toItemList())
                .subscribe(new ResultObserver<List<CommentItem>>() {

                    @Override
                    public void onNext(@NonNull List<CommentItem> commentItems) {
                        // 2 shows a vertical list, 1 and 3 a grid
                        if (2 == featureType) {
                            renderList(commentItems, containerViewId, placeholder);
                        } else if (3 == featureType || 1 == featureType) {
                            // Any other featureType value renders nothing.
                            renderGrid(commentItems, containerViewId);
                        }
                    }

                    @Override
                    public void onError(@NonNull ApiError apiError) {
                    }
                });
    }

    /**
     * The placeholder may be null, as loadRecommendList passes it; then no placeholder is shown.
     */
    public final void renderList(List<CommentItem> commentItems, @IdRes int containerViewId, LinearLayout placeholder) {
        // An empty result or a detached fragment leaves the container untouched. Otherwise the
        // list is shown with nested scrolling turned off, so an enclosing scroll container does
        // the scrolling.
        if (!commentItems.isEmpty() && fragment.isAdded()) {
            RecyclerView recommendListViw = rootView.findViewById(containerViewId);
            recommendListViw.setVisibility(View.VISIBLE);
            recommendListViw.setLayoutManager(new LinearLayoutManager(context));
            recommendListViw.setLayoutFrozen(true);
            recommendListViw.setHasFixedSize(true);
            recommendListViw.setNestedScrollingEnabled(false);
            // Stored in the field so getAdapter and the divider below read the same instance.
            adapter = new MultipleItemCMSAdapter(activity, context, new ArrayList<>());
            recommendListViw.setAdapter(adapter);
            recommendListViw.addItemDecoration(new DividerItemDecoration(context) {
                @Override
                public Divider getDivider(int position) {
                    // Every item gets a top line of 6.0F; the last item, at size minus 1, also
                    // gets a bottom line of 6.0F. With 4 items, position 3 gets both and positions
                    // 0 to 2 get only the top line.
                    if (position == adapter.getData().size() - 1) {
                        DividerBuilder builder = new DividerBuilder();
                        builder.setTopSideLine(0, 6.0F, 0.0F, 0.0F);
                        builder.setBottomSideLine(0, 6.0F, 0.0F, 0.0F);
                        return builder.create();
                    } else {
                        DividerBuilder builder = new DividerBuilder();
                        builder.setTopSideLine(0, 6.0F, 0.0F, 0.0F);
                        return builder.create();
                    }
                }
            });
            adapter.setNewData(commentItems);
            adapter.loadMoreEnd();
            // The placeholder animates in only while it is still GONE. A placeholder that is
            // already visible, or null, is left alone.
            if (placeholder != null && placeholder.getVisibility() == View.GONE) {
                placeholder.setAnimation(createEnterAnimation(context));
                placeholder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the same guards as renderList, but builds a grid layout manager and a span lookup from
     * CommentListUtils around a local adapter. The adapter field and getAdapter stay unchanged.
     */
    public final void renderGrid(List<CommentItem> commentItems, @IdRes int containerViewId) {
        if (!commentItems.isEmpty() && fragment.isAdded()) {
            RecyclerView recommendListViw = rootView.findViewById(containerViewId);
            recommendListViw.setVisibility(View.VISIBLE);
            recommendListViw.setLayoutFrozen(true);
            recommendListViw.setHasFixedSize(true);
            recommendListViw.setNestedScrollingEnabled(false);
            recommendListViw.setLayoutManager(CommentListUtils.createGridLayoutManager(context));
            MultipleItemCMSAdapter adapter = new MultipleItemCMSAdapter(activity, context, new ArrayList<>());
            // The span lookup is built from this adapter, so it must be set on the same instance
            // that receives the data.
            adapter.setSpanSizeLookup(CommentListUtils.createSpanSizeLookup(adapter));
            recommendListViw.setAdapter(adapter);
            adapter.setNewData(commentItems);
            adapter.loadMoreEnd();
            if (adapter.getData().isEmpty()) {
                adapter.loadMoreFail();
            }
        }
    }

    /**
     * Returns early unless the fragment is added and hasRecommendation accepts the pair, then
     * inflates the recommendation stub under rootView, so it runs once per rootView. Each branch
     * below shows recommendRoot and hides it again when the content it needs is missing.
     */
    public void bindRecommendation(ContentRecord contentRecord, SimpleDisplayInfo simpleDisplayInfo) {
        if (!fragment.isAdded()) {
            return;
        }
        if (!hasRecommendation(contentRecord, simpleDisplayInfo)) {
            return;
        }
        // Overflow checks are posted here so they run on a later main-thread pass, after
        // setHtmlText has updated the text.
        Handler handler = new Handler(Looper.getMainLooper());

        ViewStub viewStub = rootView.findViewById(R.id.f_d_feature_recommendation_view_stub);
        viewStub.inflate();

        LinearLayout recommendRoot = rootView.findViewById(R.id.comment_1_app_detail_features_recommend_root);
        TextView recommendUserName = rootView.findViewById(R.id.comment_1_app_detail_features_recommend_user_name);
        ImageView cancelRecommendButton = rootView.findViewById(R.id.comment_1_app_detail_features_guest_recommend_cancel_view);
        ExpressionTextView expressionText = rootView.findViewById(R.id.comment_1_app_detail_features_expression_text_view);
        LinearLayout recommendMore = rootView.findViewById(R.id.comment_1_app_detail_features_recommend_more);
        CircleImageView recommendUserPortrait = rootView.findViewById(R.id.comment_1_app_detail_features_recommend_user_portrait);
        RatingBar recommendUserRating = rootView.findViewById(R.id.comment_1_app_detail_features_recommend_user_rating);
        LinearLayout editorRecommendMore = rootView.findViewById(R.id.comment_1_app_detail_features_editor_recommend_more);

        // Set for every kind of card. The comment branch replaces it for non-guest users; the
        // guest case keeps this listener.
        recommendUserPortrait.setOnClickListener(v -> onAppClick(contentRecord, v));

        // endTime as a string is compared against user ids and passed as originType for comment
        // clicks. For example, endTime 42 gives "42".
        String hintId = String.valueOf(contentRecord.endTime);

        if (simpleDisplayInfo != null && TextUtils.equals("user_app_recommend", simpleDisplayInfo.getType())) {
            recommendRoot.setVisibility(View.VISIBLE);

            final AppInfo2 appInfo = contentRecord.appInfo;
            if (appInfo != null) {
                final AppDetail appDetail = appInfo.detail;
                if (appDetail != null) {
                    ImageLoader.loadWithOptions(context, appDetail.iconUrl, recommendUserPortrait, ImageLoader.placeholderOptions(R.drawable.placeholder));
                    recommendUserName.setText(String.format(context.getString(R.string.someone_recommended), appInfo.detail.name));
                    // The cancel button appears only when endTime is positive and its string
                    // equals the app detail's id, e.g. endTime 42 with id "42". Its tap opens
                    // login.
                    if (contentRecord.endTime > 0 && TextUtils.equals(String.valueOf(contentRecord.endTime), appInfo.detail.id)) {
                        cancelRecommendButton.setVisibility(View.VISIBLE);
                        cancelRecommendButton.setOnClickListener(this::onLoginClick);
                    } else {
                        cancelRecommendButton.setVisibility(View.GONE);
                    }
                    recommendUserName.requestLayout();

                    String summary = appInfo.summary;

                    if (!TextUtils.isEmpty(summary)) {
                        expressionText.setHtmlText(summary);
                        handler.post(() -> bindAppText(expressionText, recommendMore));
                    } else {
                        // An empty summary hides the whole card, even though the icon and name
                        // were already bound.
                        recommendRoot.setVisibility(View.GONE);
                    }
                } else {
                    if (recommendRoot.getVisibility() == View.VISIBLE) {
                        recommendRoot.setVisibility(View.GONE);
                    }
                }
            } else {
                if (recommendRoot.getVisibility() == View.VISIBLE) {
                    recommendRoot.setVisibility(View.GONE);
                }
            }
        } else if (simpleDisplayInfo != null && TextUtils.equals("user_comment_recommend", simpleDisplayInfo.getType())
                && simpleDisplayInfo.getCmsItem() != null) {
            CmsItem cmsItem = simpleDisplayInfo.getCmsItem();
            final CommentInfo2 commentItem = cmsItem != null ? cmsItem.commentInfo : null;
            if (commentItem != null) {
                recommendRoot.setVisibility(View.VISIBLE);

                // Reads commentItem.user without a null check; hasRecommendation only requires
                // commentInfo to be present.
                final String iconUrl = commentItem.user.iconUrl;

                // A guest without an icon gets the fixed guest image. Other users load their icon,
                // and tapping it opens their profile.
                if (TextUtils.isEmpty(iconUrl) && "GUEST".equals(commentItem.user.type)) {
                    recommendUserPortrait.setImageResource(R.drawable.comment_img_guest);
                } else {
                    ImageLoader.loadWithOptions(context, iconUrl, recommendUserPortrait, ImageLoader.placeholderOptions(R.drawable.placeholder));
                    recommendUserPortrait.setOnClickListener(v -> onCommentUserClick(contentRecord, commentItem, v));
                }

                recommendUserName.setText(commentItem.user.name);
                // Unlike the app branch, this match has no endTime > 0 condition, so endTime 0
                // matches a user id of "0".
                if (TextUtils.equals(hintId, commentItem.user.id)) {
                    cancelRecommendButton.setVisibility(View.VISIBLE);
                    cancelRecommendButton.setOnClickListener(this::onCommentLoginClick);
                } else {
                    cancelRecommendButton.setVisibility(View.GONE);
                }
                recommendUserName.requestLayout();
                // A rating of 0 or below hides the bar; a positive rating such as 4 is shown as
                // is.
                if (commentItem.rating > 0) {
                    recommendUserRating.setVisibility(View.VISIBLE);
                    recommendUserRating.setRating(commentItem.rating);
                } else {
                    recommendUserRating.setVisibility(View.GONE);
                }

                CommentSourceType commentSourceType;
                // A non-null content on the CMS item marks it as an app comment; otherwise it is a
                // normal comment. The chosen type travels with the card's click.
                if (cmsItem.content != null) {
                    commentSourceType = CommentSourceType.APP;
                } else {
                    commentSourceType = CommentSourceType.NORMAL;
                }
                recommendRoot.setOnClickListener(v -> onCommentClick(cmsItem, commentSourceType, hintId, v));

                // Bolds the first occurrence of the raw comment content inside the rendered text
                // at size 16. If that exact content is not found, no span is applied.
                expressionText.setTransformSpannableStringBuilder((sourceText, spanText) -> {
                    final String content = commentItem.content;
                    if (!TextUtils.isEmpty(content)) {
                        int start = sourceText.toString().indexOf(content);
                        if (start != -1) {
                            spanText.setSpan(new CustomStyleSpan(Typeface.BOLD, 16), start, start + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                });

                // Builds the displayed text from the comment. An empty result hides the card.
                CharSequence content = CommentListUtils.buildSpannedContent(context, commentItem, true);
                if (!TextUtils.isEmpty(content)) {
                    expressionText.setHtmlText(content);
                    handler.post(() -> bindCommentText(expressionText, recommendMore));
                } else {
                    recommendRoot.setVisibility(View.GONE);
                }
            } else {
                recommendRoot.setVisibility(View.GONE);
            }
        } else if (simpleDisplayInfo != null && TextUtils.equals("user_editor_recommend", simpleDisplayInfo.getType())) {
            String text = simpleDisplayInfo.getText();
            String tag = context.getString(R.string.editor_exclusive);
            // The editor card never shows editorRecommendMore; overflow uses recommendMore, as the
            // other kinds do.
            editorRecommendMore.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(text)) {
                recommendRoot.setVisibility(View.VISIBLE);
                // Bolds the editor tag at size 14 at its first match. The text below starts with
                // the tag, so that match is expected at the start.
                expressionText.setTransformSpannableStringBuilder((sourceText, spanText) -> {
                    if (!TextUtils.isEmpty(tag)) {
                        int start = sourceText.toString().indexOf(tag);
                        if (start != -1) {
                            spanText.setSpan(new CustomStyleSpan(Typeface.BOLD, 14), start, start + tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                });
                expressionText.setHtmlText(tag + "\n" + text);
                // Tag and text are joined with a newline before rendering, so the tag sits on its
                // own first line.
                handler.post(() -> bindEditorText(expressionText, recommendMore));
            } else {
                recommendRoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors the three branches of bindRecommendation. The app card needs a record with appInfo,
     * the editor card needs non-null text, and the comment card needs a CmsItem with commentInfo,
     * each with its matching type. A null simpleDisplayInfo always yields false. Editor text ""
     * passes here, but bindRecommendation then hides the card.
     */
    public final boolean hasRecommendation(ContentRecord contentRecord, SimpleDisplayInfo simpleDisplayInfo) {
        final boolean hasAppRecommendation = contentRecord != null && simpleDisplayInfo != null && (contentRecord.appInfo != null && TextUtils.equals("user_app_recommend", simpleDisplayInfo.getType()));
        final boolean hasEditorRecommendation = simpleDisplayInfo != null && (simpleDisplayInfo.getText() != null && TextUtils.equals("user_editor_recommend", simpleDisplayInfo.getType()));
        final boolean hasCommentRecommendation = simpleDisplayInfo != null && (simpleDisplayInfo.getCmsItem() != null && simpleDisplayInfo.getCmsItem().commentInfo != null && TextUtils.equals("user_comment_recommend", simpleDisplayInfo.getType()));
        return hasAppRecommendation || hasEditorRecommendation || hasCommentRecommendation;
    }

    /**
     * Creates the composite lazily, so a helper that never loads holds none. Every later
     * subscription from either request joins the same composite.
     */
    public final void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Posts the digest for the package through the same disposable and scheduler chain used for
     * loading. Both the response and any error are ignored.
     */
    public void sendDigest(String aPackageName, AppDigest digest) {
        Observable
                .<ApiResponse>create(token -> ApiRequests.postAppDigest(token, digest, aPackageName))
                .doOnSubscribe(this::addDisposable)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.bindToContext(context))
                .subscribe(new ResultObserver<ApiResponse>() {

                    @Override
                    public void onNext(@NonNull ApiResponse response) {

                    }

                    @Override
                    public void onError(@NonNull ApiError error) {

                    }
                });
    }

    /**
     * Returns the adapter from the latest renderList call, or null before one. Grid adapters are
     * not kept.
     */
    public MultipleItemCMSAdapter getAdapter() {
        return adapter;
    }
}
