/*
 * Static helpers for a comment list held in a MultipleItemCMSAdapter. The add and remove helpers
 * first check that the comment belongs to the current scope: the first hashtag, the topic id, the
 * content hint, or the parent comment id. They then edit the adapter data, except that an empty
 * list on insert, or a one-item list on removal, calls RefreshListener.onRefresh instead. Position
 * lookups scan the data for certain item types and a comment id, then add the header count so the
 * result is an adapter position. The text builders follow one pattern: HTML content, then each
 * attachment of type text, and optionally a formatted URL of the first image. The remaining
 * helpers configure the vote button, dividers, padding and a 12-span grid.
 */
package app.comment.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;
import com.brilatia.aegoo.person.model.SpecialDisplayInfo;
import com.brilatia.aegoo.utils.SpannableStringUtils;
import com.brilatia.aegoo.widgets.divideritemdecoration.DividerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sackcentury.shinebuttonlib.ShineButton;

import app.comment.CommentItem;
import app.config.account.UserSession;
import app.devicestats.ClipboardUtils;
import app.devicestats.NumberFormatUtils;
import app.devicestats.ScreenUtils;
import app.devicestats.StringUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ToastUtils;
import app.devicestats.ViewUtils;
import app.widget.divider.Divider;
import app.widget.divider.DividerBuilder;
import d.g.c.a.Attachment;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentImage;
import d.g.c.a.CommentInfo2;
import d.g.c.a.ContentRecord;
import d.g.c.a.HashtagBean;

import java.util.List;

public class CommentListUtils {
    /**
     * Called in place of editing the adapter when an insert finds the list empty or a removal
     * finds a single item left.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /*-----------------------ADD comment / Reply----------------------------*/
    /**
     * 添加主贴
     */
    public static void insertAtTop(MultipleItemCMSAdapter adapter, CommentInfo2 data,
                                   CommentItem addData, RefreshListener refreshListener) {
        // Does nothing unless both listener and adapter are present. An empty list is reloaded
        // through the listener instead of receiving a lone item; otherwise addData is placed at
        // index 0.
        if (refreshListener != null && adapter != null) {
            if (adapter.getData().isEmpty()) {
                refreshListener.onRefresh();
            } else {
                adapter.addData(0, addData);
            }
        }
    }

    /**
     * 按照 tag 添加数据
     */
    public static void addIfTagMatches(MultipleItemCMSAdapter adapter, HashtagBean hashtagBean,
                                       CommentInfo2 data, CommentItem addData, RefreshListener refreshListener) {
        // Compares only the first tag. For example, tags {"a","b"} with hashtag name "b" insert
        // nothing.
        if (hashtagBean != null && adapter != null) {
            String[] tags = data.tags;
            if (null != tags && refreshListener != null && tags.length > 0) {
                if (TextUtils.equals(hashtagBean.name, tags[0])) {
                    insertAtTop(adapter, data, addData, refreshListener);
                }
            }
        }
    }

    /**
     * 按照 specialDisplayInfo 添加数据
     */
    public static void addIfSpecialMatches(MultipleItemCMSAdapter adapter, SpecialDisplayInfo specialDisplayInfo,
                                           CommentInfo2 data, CommentItem addData, RefreshListener refreshListener) {
        if (specialDisplayInfo != null && refreshListener != null && adapter != null) {
            // A null or empty topicId never matches, even when getTopicId is empty too.
            if (!TextUtils.isEmpty(data.topicId)
                    && TextUtils.equals(specialDisplayInfo.getTopicId(), data.topicId)) {
                insertAtTop(adapter, data, addData, refreshListener);
            }
        }
    }

    /**
     * 按照 ContentRecord 中的 hint 添加数据(到顶楼)
     */
    public static void addIfSameId(MultipleItemCMSAdapter adapter, ContentRecord contentRecord, CommentInfo2 data, CommentItem addData, RefreshListener refreshListener) {
        if (adapter != null && contentRecord != null && data != null && addData != null && refreshListener != null) {
            // TextUtils.equals is also true when both hints are null, so a record and a comment
            // that both lack a hint count as a match.
            if (TextUtils.equals(contentRecord.hint, data.hint)) {
                insertAtTop(adapter, data, addData, refreshListener);
            }
        }
    }

    /**
     * 按照组合条件添加数据
     */
    public static void prependIfParentMatches(MultipleItemCMSAdapter adapter, CmsItem topicBean,
                                              CommentInfo2 data, CommentItem addData, RefreshListener refreshListener) {
        if (adapter != null && topicBean != null) {
            CommentInfo2 tcomment1 = topicBean.commentInfo;
            if (tcomment1 != null && data != null && addData != null && refreshListener != null) {
                long[] parentIds = data.parentIds;
                // The last parent id is treated as the direct parent. For example, parentIds {7,
                // 42} gives "42", compared as a string with the topic comment id. Null or empty
                // parentIds give "", which never equals String.valueOf of a long.
                String id = parentIds != null && parentIds.length > 0
                        ? String.valueOf(parentIds[parentIds.length - 1])
                        : "";
                if (TextUtils.equals(id, String.valueOf(tcomment1.id))) {
                    // 如果 data 中的 parentIds 中的最后一个等于 tcomment1 的 id (那么就认为是一个附属的回复)
                    if (adapter.getData().isEmpty()) {
                        refreshListener.onRefresh();
                    } else {
                        adapter.addData(0, addData);
                    }
                }
            }
        }
    }

    /*-----------------------DELETE comment / Reply----------------------------*/
    /**
     * 删除 id 匹配的评论
     */
    public static void removeComment(MultipleItemCMSAdapter adapter, CommentInfo2 data, RefreshListener refreshListener) {
        if (adapter != null && refreshListener != null) {
            // A single remaining item triggers a reload instead of an empty list. With zero items
            // the loop simply finds nothing to remove.
            if (adapter.getData().size() != 1) {
                int removePosition = -1;
                for (int i = 0; i < adapter.getData().size(); i++) {
                    CommentItem item = (CommentItem) adapter.getData().get(i);
                    // 判断 id
                    try {
                        String id = String.valueOf(item.getBanner().cmsItems[0].commentInfo.id);
                        String commentId = String.valueOf(data.id);
                        if (TextUtils.equals(commentId, id)) {
                            removePosition = i;
                            // Stops at the first match, so only one row is removed even if ids
                            // repeat.
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (removePosition != -1) {
                    adapter.remove(removePosition);
                }
            } else {
                refreshListener.onRefresh();
            }
        }
    }

    /**
     * 按照 tag 删除单个回复
     */
    public static void removeIfTagMatches(MultipleItemCMSAdapter adapter, HashtagBean hashtagBean, CommentInfo2 data, RefreshListener removeRefreshListener) {
        if (hashtagBean != null && adapter != null) {
            String[] tags = data.tags;
            // Uses the same first-tag test as addIfTagMatches before delegating to removeComment.
            if (null != tags && removeRefreshListener != null && tags.length > 0) {
                if (TextUtils.equals(hashtagBean.name, tags[0])) {
                    removeComment(adapter, data, removeRefreshListener);
                }
            }
        }
    }

    /**
     * 通过 SpecialDisplayInfo 删除单个回复
     */
    public static void removeIfSpecialMatches(MultipleItemCMSAdapter adapter, SpecialDisplayInfo specialDisplayInfo,
                                              CommentInfo2 data, RefreshListener refreshListener) {
        if (specialDisplayInfo != null && adapter != null && refreshListener != null) {
            // Uses the same non-empty topic-id test as addIfSpecialMatches.
            if (!TextUtils.isEmpty(data.topicId)
                    && TextUtils.equals(specialDisplayInfo.getTopicId(), data.topicId)) {
                removeComment(adapter, data, refreshListener);
            }
        }
    }

    public static void removeIfSameId(MultipleItemCMSAdapter adapter, ContentRecord contentRecord, CommentInfo2 data, RefreshListener refreshListener) {
        if (adapter != null && contentRecord != null && data != null && refreshListener != null) {
            // Uses the same hint test as addIfSameId, so two null hints also lead to removal.
            if (TextUtils.equals(contentRecord.hint, data.hint)) {
                removeComment(adapter, data, refreshListener);
            }
        }
    }

    public static void removeIfParentMatches(MultipleItemCMSAdapter adapter, CmsItem topicBean,
                                             CommentInfo2 data, RefreshListener refreshListener) {
        if (adapter != null && topicBean != null) {
            CommentInfo2 tcomment = topicBean.commentInfo;
            if (tcomment != null && data != null && refreshListener != null) {
                long[] parentIds = data.parentIds;
                // Takes the parent id the same way as prependIfParentMatches: the last element, or
                // "" when there are none.
                String id = parentIds != null && parentIds.length > 0
                        ? String.valueOf(parentIds[parentIds.length - 1])
                        : "";
                // 判断 id
                if (TextUtils.equals(id, String.valueOf(tcomment.id))) {
                    // Repeats the single-item reload and the first-match scan of removeComment,
                    // but only for replies whose last parent id is the topic comment.
                    if (adapter.getData().size() != 1) {
                        int removePosition = -1;
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            CommentItem item = (CommentItem) adapter.getData().get(i);
                            // 判断 id
                            try {
                                String id1 = String.valueOf(item.getBanner().cmsItems[0].commentInfo.id);
                                String commentId = String.valueOf(data.id);
                                if (TextUtils.equals(commentId, id1)) {
                                    removePosition = i;
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (removePosition != -1) {
                            adapter.remove(removePosition);
                        }
                    } else {
                        refreshListener.onRefresh();
                    }
                }
            }
        }
    }

    public static void insertReplyIfMatched(MultipleItemCMSAdapter adapter, CmsItem cmsItem, CommentInfo2 data, CommentItem addData, RefreshListener refreshListener) {
        if (adapter != null && cmsItem != null) {
            CommentInfo2 comment = cmsItem.commentInfo;
            if (comment != null && data != null && addData != null && refreshListener != null) {
                long[] longs = data.parentIds;
                String lastParentId = longs != null && longs.length > 0
                        ? String.valueOf(longs[longs.length - 1])
                        : "";
                if (TextUtils.equals(lastParentId, String.valueOf(comment.id))) {
                    // Like the other inserts, an empty list is reloaded rather than filled with
                    // one item.
                    if (adapter.getData().isEmpty()) {
                        refreshListener.onRefresh();
                    } else {
                        // 插入到最后一个类型为 61 的条目之后
                        int hIndex = 0;
                        boolean b = false;
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            CommentItem item = (CommentItem) adapter.getData().get(i);
                            // hIndex is overwritten on every match, so it ends at the last type-61
                            // item.
                            if (item.getItemType() == 61) {
                                b = true;
                                hIndex = i;
                            }
                        }
                        // For example, item types {61, 61, 5} give index 2. With no type-61 item,
                        // b stays false and the reply is inserted at index 0.
                        int index = b ? (hIndex + 1) : hIndex;
                        adapter.addData(index, addData);
                    }
                }
            }
        }
    }

    /*-----------------------OTHERS----------------------------*/
    public static BaseQuickAdapter.SpanSizeLookup createSpanSizeLookup(final MultipleItemCMSAdapter adapter) {
        // The lambda reads adapter data at lookup time, so it follows later adapter changes.
        return (gridLayoutManager, position) -> {
            if (adapter != null) {
                List<CommentItem> data = adapter.getData();
                if (data.size() > position) {
                    CommentItem itemData = data.get(position);
                    return itemData.getSpanSize();
                }
            }
            // 12 matches the span count of createGridLayoutManager, so a position past the data,
            // or a null adapter, fills a whole row.
            return 12;
        };
    }

    public static int calcItemWidth(Context c) {
        // Screen width minus 16dp on each side, times 9/16 in integer math. For example, width
        // 1080px with 16dp = 48px gives (1080 - 96) * 9 / 16 = 553.
        return (ScreenUtils.getScreenWidth(c) - ViewUtils.dpToPx(c, 16.0F) * 2) * 9 / 16;
    }

    public static int calcItemHeight(Context c) {
        // For example, width 1080px gives 9720 / 16 = 607 after truncation.
        return ScreenUtils.getScreenWidth(c) * 9 / 16;
    }

    public static CharSequence buildSpannedContent(Context context, CommentInfo2 data, boolean isAppAlso) {
        SpannableStringUtils.Builder builder = new SpannableStringUtils.Builder(context);
        // HTML content comes first; the attachment text is appended after it as plain text.
        if (!TextUtils.isEmpty(data.content)) {
            builder.appendHtml(data.content);
        }

        Attachment[] attachmentArr = data.attachments;
        if (attachmentArr != null && attachmentArr.length > 0) {
            for (Attachment attachment : attachmentArr) {
                String type = attachment.type;
                if ("text".equals(type)) {
                    builder.append(attachment.value);
                }
            }

            // This image check is inside the attachment branch, so a comment with images but no
            // attachments gets no image text. It also requires isAppAlso and a non-null replies
            // array.
            if (isAppAlso && data.replies != null) {
                CommentImage images[] = data.images;
                // A null images array is skipped.
                if (images != null && images.length > 0) {
                    builder.append(String.format(" %s", StringUtils.formatImageText(images[0].size.url)));
                }
            }
        }
        return builder.create();
    }

    public static CharSequence buildSpannedSummary(Context c, CommentInfo2 data, boolean isAppAlso) {
        SpannableStringUtils.Builder builder = new SpannableStringUtils.Builder(c);
        // Starts from the summary rather than content or attachments, and the image suffix depends
        // only on isAppAlso and the images array.
        builder.append(data.summary);

        if (isAppAlso) {
            CommentImage images[] = data.images;
            if (images != null && images.length > 0)
                builder.append(String.format(" %s", StringUtils.formatImageText(images[0].size.url)));
        }
        return builder.create();
    }

    public static CharSequence buildSpannedText(Context c, CommentInfo2 data, boolean isAppAlso) {
        SpannableStringUtils.Builder builder = new SpannableStringUtils.Builder(c);
        // Same as buildSpannedContent without the HTML content part: only text attachments, then
        // the optional image text.
        Attachment[] attachmentArr = data.attachments;
        if (attachmentArr != null && attachmentArr.length > 0) {
            for (Attachment attachment : attachmentArr) {
                String type = attachment.type;
                if ("text".equals(type)) {
                    builder.append(attachment.value);
                }
            }

            if (isAppAlso && data.replies != null) {
                CommentImage images[] = data.images;
                if (images != null && images.length > 0) {
                    builder.append(String.format(" %s", StringUtils.formatImageText(images[0].size.url)));
                }
            }
        }
        return builder.create();
    }

    public static DividerItemDecoration createListDivider(final Context context) {
        return new DividerItemDecoration(context) {
            @Override
            public Divider getDivider(int itemPosition) {
                DividerBuilder builder = new DividerBuilder();
                // Item 0 gets no top line; every later item gets a top side line built with 14f,
                // which separates it from the previous one.
                if (itemPosition > 0) {
                    builder.setTopSideLine(0, 14f, 0, 0);
                }
                Divider divider = builder.create();
                return divider;
            }
        };
    }

    public static GridLayoutManager createGridLayoutManager(Context context) {
        return new GridLayoutManager(context, 12);
    }

    public static void bindFavoriteButton(@NonNull Activity activity, ShineButton shineButton, TextView favoriteTextView,
                                          @NonNull LinearLayout favoritesLinearLayout, @NonNull CommentInfo2 data,
                                          @Nullable String source) {
        // The callback copies the listener's final count and state back into data, so a later bind
        // of the same object shows the new vote.
        setupFavoriteButton(activity, shineButton, favoriteTextView, favoritesLinearLayout, data, source, false, new ViewUtils.VoteClickListener(shineButton, favoriteTextView, data, (finalData) -> {
            data.voteCount = finalData.voteCount;
            data.voteState = finalData.voteState;
        }));
    }

    public static void bindFavoriteButtonWithListener(@NonNull Activity activity, ShineButton shineButton, TextView favoriteTextView,
                                                      @NonNull LinearLayout favoritesLinearLayout, @NonNull CommentInfo2 data,
                                                      @Nullable String source, @NonNull ViewUtils.VoteClickListener clickListener) {
        setupFavoriteButton(activity, shineButton, favoriteTextView, favoritesLinearLayout, data, source, false, clickListener);
    }

    public static void setupFavoriteButton(@NonNull Activity activity, ShineButton favoriteButton, TextView favoriteTextView,
                                           @NonNull LinearLayout favoritesLinearLayout, @NonNull CommentInfo2 data,
                                           @Nullable String source, boolean isOnBlackBg, @NonNull ViewUtils.VoteClickListener clickListener) {
        // 点赞总数
        long voteCount = data.voteCount;
        // 状态: up|down
        String voteState = data.voteState;
        // 是否已经点赞
        boolean voted = TextUtils.equals(voteState, "up");
        if (voted) {
            // 已经点赞
            favoriteTextView.setTextColor(ThemeUtils.getAccentColor(activity));
        } else {
            // 未曾点赞
            favoriteTextView.setTextColor(ThemeUtils.getTextColor(activity));
        }
        // 格式化后的计数
        String count = NumberFormatUtils.formatCount(String.valueOf(voteCount));
        // Non-zero counts always show the number. A count of 0 shows "0" in the up or down state,
        // and shows the upvote label for any other state, including null.
        if (voted || "down".equals(voteState)) {
            // up/down 的状态下都直接显示次数(即不再使用默认 '点赞' 文案进行覆写)
            favoriteTextView.setText(count);
        } else {
            // 当次数为零时使用 '点赞' 作为默认值
            favoriteTextView.setText(voteCount == 0 ? activity.getString(R.string.app_upvote) : count);
        }
        // 初始化
        favoriteButton.init(activity);
        // 动画
        favoriteButton.setAnimDuration(1000);
        // 设置状态
        favoriteButton.setChecked(voted);
        // up/down 状态时的背景图标
        favoriteButton.setShapeResource(R.drawable.ic_favorite_full_24dp, R.drawable.ic_favorite_outline_24dp);
        // 黑色背景下未点赞图标为白色, 否则透明
        favoriteButton.setUnCheckColor(isOnBlackBg ? Color.WHITE : Color.TRANSPARENT);
        // 设置 mask 色
        favoriteButton.setMaskColor(Color.TRANSPARENT);
        // The first colour is used for the big shine and the checked icon; the second is used only
        // for the small shine.
        @ColorInt int sColor;
        @ColorInt int mColor;
        if (ThemeUtils.isNightMode(activity)) {
            sColor = ContextCompat.getColor(activity, R.color.theme_color_night_second);
            mColor = ContextCompat.getColor(activity, R.color.theme_color_secondary_night);
        } else {
            sColor = ContextCompat.getColor(activity, R.color.theme_color_scoreStar);
            mColor = ContextCompat.getColor(activity, R.color.theme_color_primary_176);
        }
        favoriteButton.setBigShineColor(sColor);
        favoriteButton.setSmallShineColor(mColor);
        // 设置背景图标颜色
        favoriteButton.setCheckColor(sColor);
        // 更新状态
        favoriteButton.updateViewState();
        // A null source keeps whatever source the listener already has.
        if (source != null) {
            clickListener.setSource(source);
        }
        // A dark background marks the listener as highlighted, in step with the white unchecked
        // icon set above.
        clickListener.setHighlighted(isOnBlackBg);
        // UserSession.isLoggedIn 返回 false 时拦截点击
        favoriteButton.setOnClickInterceptListener(() -> !UserSession.isLoggedIn(activity));
        // 图标的点击事件
        favoriteButton.setOnClickListener(clickListener);
        // 代理 LinearLayout 的事件
        favoritesLinearLayout.setOnClickListener(v -> favoriteButton.performClick());
    }

    public static int findPositionForTypes(MultipleItemCMSAdapter adapter, String commentId) {
        // Returns the adapter position of the first item of type 52, 57 or 58 whose first banner
        // comment id equals commentId, or -1 if there is none. For example, a match at data index
        // 3 with one header gives 4.
        int index = -1;
        List<CommentItem> commentItemList = adapter.getData();

        for(int i = 0; i < commentItemList.size(); ++i) {
            CommentItem commentItem = commentItemList.get(i);
            int itemType = commentItem.getItemType();
            if (itemType == 52 || itemType == 57 || itemType == 58) {
                String id = String.valueOf(commentItem.getBanner().cmsItems[0].commentInfo.id);
                if (TextUtils.equals(id, commentId)) {
                    // Adding the header count turns the data index into an adapter position for
                    // notify or scroll calls.
                    index = i + adapter.getHeaderLayoutCount();
                    break;
                }
            }
        }

        return index;
    }

    public static int findPositionForIds(MultipleItemCMSAdapter adapter, String commentId) {
        // Same lookup as findPositionForTypes, but it accepts item types 53, 59 and 60 instead.
        int index = -1;
        List<CommentItem> commentItemList = adapter.getData();

        for(int i = 0; i < commentItemList.size(); ++i) {
            CommentItem commentItem = commentItemList.get(i);
            int itemType = commentItem.getItemType();
            if (itemType == 53 || itemType == 59 || itemType == 60) {
                String id = String.valueOf(commentItem.getBanner().cmsItems[0].commentInfo.id);
                if (TextUtils.equals(id, commentId)) {
                    index = i + adapter.getHeaderLayoutCount();
                    break;
                }
            }
        }

        return index;
    }

    public static String buildPlainText(Context c, CommentInfo2 data, boolean isAppAlso, boolean isAppAlsoName) {
        StringBuilder builder = new StringBuilder();
        // With isAppAlsoName the author nickname comes first, and a top-level comment then gets ":
        // ".
        if (isAppAlsoName) {
            CharSequence charSequence = StringUtils.highlightText(c, data.user.nickName);
            builder.append(charSequence);
        }

        // A reply whose parent has a nickname gets the reply string, a space and the parent
        // nickname with a colon. For example, a reply to B with a text attachment "hi" and
        // isAppAlsoName false gives "<reply> B: hi".
        CommentInfo2 parent = data.parent;
        if (parent != null) {
            String nickName = parent.user.nickName;
            if (!TextUtils.isEmpty(nickName)) {
                builder.append(c.getString(R.string.app_reply));
                builder.append(" ");
                builder.append(StringUtils.highlightText(c, nickName + ": "));
            }
        } else if (isAppAlsoName) {
            builder.append(": ");
        }

        Attachment[] attachmentArr = data.attachments;
        if (attachmentArr != null && attachmentArr.length > 0) {
            for (Attachment attachment : attachmentArr) {
                String type = attachment.type;
                if ("text".equals(type)) {
                    builder.append(attachment.value);
                }
            }

            // The image text is checked only inside the attachment branch, so it needs at least
            // one attachment.
            if (isAppAlso) {
                CommentImage images[] = data.images;
                if (images != null && images.length > 0) {
                    builder.append(String.format(" %s", StringUtils.formatImageText(images[0].size.url)));
                }
            }
        }
        // The result is a plain String, so any styling returned by highlightText is not kept.
        return builder.toString();
    }

    /**
     * data.user, data.user.nickName and data.summary are used without null checks.
     */
    public static String buildSummaryText(Context c, CommentInfo2 data, boolean isAppAlso) {
        StringBuilder builder = new StringBuilder();
        // Unlike buildPlainText, the author nickname always comes first and a space precedes the
        // reply string.
        CharSequence charSequence = StringUtils.highlightText(c, data.user.nickName);
        builder.append(charSequence);
        CommentInfo2 parent = data.parent;
        if (parent != null) {
            if (!TextUtils.isEmpty(parent.user.nickName)) {
                builder.append(" ");
                builder.append(c.getString(R.string.app_reply));
                builder.append(" ");
                builder.append(StringUtils.highlightText(c, parent.user.nickName + ": "));
            }
        } else {
            // The colon follows a top-level comment only. A reply whose parent has an empty
            // nickname gets neither the reply string nor a colon before the summary.
            builder.append(": ");
        }

        builder.append(data.summary);
        if (isAppAlso) {
            CommentImage images[] = data.images;
            if (images != null && images.length > 0)
                builder.append(String.format(" %s", StringUtils.formatImageText(images[0].size.url)));
        }
        return builder.toString();
    }

    @CheckResult
    @NonNull
    public static String getTypeLabel(Context c, @NonNull String type) {
        // Matching is exact and case-sensitive; any other type, such as "review", gives an empty
        // string.
        if (TextUtils.equals(type, "REVIEW")) {
            return c.getString(R.string.app_misc_worth);
        }
        if (TextUtils.equals(type, "POST")) {
            return c.getString(R.string.posts);
        }
        if (TextUtils.equals(type, "STORY")) {
            return c.getString(R.string.my_stories);
        }
        return "";
    }

    public static void showCopyDialog(Context c, CommentInfo2 data) {
        if (data != null) {
            String[] names = StringUtils.getStringArray(c, R.array.copy);
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            // which is the index in the copy string array: 0 copies the title text and 1 the
            // content text. The success toast is shown for every index.
            builder.setItems(names, (dialog, which) -> {
                // 0 表示复制标题
                if (which == 0) {
                    ClipboardUtils clipboard = ClipboardUtils.getInstance(c);
                    clipboard.copyText(buildTitleText(c, data));
                } else if (which == 1) {
                    ClipboardUtils clipboard = ClipboardUtils.getInstance(c);
                    clipboard.copyText(buildContentText(c, data));
                }
                ToastUtils.show(c, c.getString(R.string.app_copy_sccess));
            });

            builder.create().show();
        }
    }

    public static CharSequence buildTitleText(Context c, CommentInfo2 data) {
        SpannableStringUtils.Builder builder = new SpannableStringUtils.Builder(c);
        // Gives empty text when the user or the nickname is missing.
        if (data.user != null && !TextUtils.isEmpty(data.user.nickName)) {
            builder.append(data.user.nickName);
        }
        return builder.create();
    }

    public static CharSequence buildContentText(Context c, CommentInfo2 data) {
        // Unlike buildContentHtml, this adds no reply prefix and no image text: only HTML content
        // followed by text attachments.
        SpannableStringUtils.Builder builder = new SpannableStringUtils.Builder(c);
        Attachment[] attachmentArr = data.attachments;
        if (!TextUtils.isEmpty(data.content)) {
            builder.appendHtml(data.content);
        }

        if (attachmentArr != null && attachmentArr.length > 0) {
            for (Attachment attachment : attachmentArr) {
                String type = attachment.type;
                if ("text".equals(type)) {
                    builder.append(attachment.value);
                }
            }
        }

        return builder.create();
    }

    public static DividerItemDecoration createItemDecoration(Context c, @IntRange(from = 0,to = 3) int spanCount, RecyclerView recyclerView, final int margin) {
        int margin_left, top, margin_bottom;
        int sdk = Build.VERSION.SDK_INT;
        // margin is in dp. The trailing padding for three or more columns is margin minus 4dp; for
        // example, margin 16 gives 16dp start and 12dp end.
        margin_left = ViewUtils.dpToPx(c, margin);
        int margin_side_32 = ViewUtils.dpToPx(c, margin - 4);

        top = recyclerView.getPaddingTop();
        margin_bottom = recyclerView.getPaddingBottom();
        // Content is clipped to the padding set below.
        recyclerView.setClipToPadding(true);

        if (spanCount <= 1) {
            recyclerView.setPadding(margin_left, top, margin_left, margin_bottom);
            // On API 17 and later the start/end values replace the left/right ones, so the margins
            // follow right-to-left layouts.
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                recyclerView.setPaddingRelative(margin_left, top, margin_left, margin_bottom);
            }
        } else if (spanCount == 2) {
            // Two columns get no trailing padding.
            recyclerView.setPadding(margin_left, top, 0, margin_bottom);
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                recyclerView.setPaddingRelative(margin_left, top, 0, margin_bottom);
            }
        } else {
            recyclerView.setPadding(margin_left, top, margin_side_32, margin_bottom);
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                recyclerView.setPaddingRelative(margin_left, top, margin_side_32, margin_bottom);
            }
        }

        DividerItemDecoration returnValue;
        // A single column gives every item a 4f line at both top and bottom.
        if (spanCount <= 1) {
            returnValue = new DividerItemDecoration(c) {
                @Override
                public Divider getDivider(int itemPosition) {
                    DividerBuilder builder = new DividerBuilder();
                    builder.setTopSideLine(0, 4.0F, 0, 0);
                    builder.setBottomSideLine(0, 4.0F, 0, 0);
                    return builder.create();
                }
            };
        } else {
            returnValue = new DividerItemDecoration(c) {
                @Override
                public Divider getDivider(final int itemPosition) {
                    final DividerBuilder builder = new DividerBuilder();
                    // Each grid cell gets a 4f line on its trailing side: left in right-to-left
                    // layouts, right otherwise.
                    if (ScreenUtils.isRtl())
                        builder.setLeftSideLine(0, 4f, 0, 0);
                    else
                        builder.setRightSideLine(0, 4f, 0, 0);
                    // Integer division puts positions 0 to spanCount - 1 in the first row. For
                    // example, with spanCount 2, positions 0 and 1 get a top line and position 2
                    // does not.
                    if (itemPosition / spanCount == 0) {
                        builder.setTopSideLine(0, 4f, 0, 0);
                    }
                    builder.setBottomSideLine(0, 4.0F, 0, 0);
                    return builder.create();
                }
            };
        }
        return returnValue;
    }
}
