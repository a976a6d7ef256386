/*
 * Maps each CommentItem's type to a layout. For the comment, video and reply types it also maps
 * the type to a card object, created once per view holder and attached to it. convert reads the
 * banner's CmsItem array, turning a missing banner or array into an empty one, and hands it to the
 * attached card, or to bindCard for rows that have no card. cmsType, developerId and the
 * YoutubeHelper are read at bind time, so they must be set before the list binds. Pre-register
 * adapters are tracked so that release can unregister their receivers when the screen goes away.
 */
package com.brilatia.aegoo.cms.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.SearchHashtagActivity;
import com.brilatia.aegoo.cms.viewholder.CmsCommentViewHolder;
import com.brilatia.aegoo.cms.viewholder.CmsSecondCommentViewHolder;
import com.brilatia.aegoo.cms.viewholder.CmsThirdCommentViewHolder;
import com.brilatia.aegoo.cms.viewholder.CmsYoutubeViewHolder;
import com.brilatia.aegoo.pages.CMSFragment;
import com.brilatia.aegoo.person.activity.AtUserActivity;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.base.client.comment.helper.CommentSubmitHelper;
import app.comment.CommentItem;
import app.comment.source.CommentSourceType;
import app.config.account.UserSession;
import app.core.main.db.type.HashtagType;
import app.db.dao.HashtagCacheDao;
import app.db.entity.HashtagCache;
import app.devicestats.AppNavigator;
import app.glide.ImageLoader;
import app.main.client.video.YoutubeHelper;
import d.g.c.a.AppDetail;
import d.g.c.a.BannerItem;
import d.g.c.a.CmsItem;
import d.g.c.a.ContentRecord;
import d.g.c.a.HashtagBean;

/**
 * The adapter of every CMS list (feeds, comment threads, search results): each row is a
 * {@link CommentItem} whose type picks the card that shows its banner's items.
 */
public class MultipleItemCMSAdapter extends BaseMultiItemQuickAdapter<CommentItem, BaseViewHolder> {
    /**
     * These numbers are the view types the list keeps apart, so each must stay different from all
     * the others.
     */
    public static final int TYPE_HASHTAG = 47;
    public static final int TYPE_USER = 48;
    public static final int TYPE_RANKING = 49;
    public static final int TYPE_SLIDE_BOX = 50;
    public static final int TYPE_PRE_REGISTER = 51;
    /** A comment card; 58 is a story (a comment with its pictures). */
    public static final int TYPE_COMMENT = 52;
    public static final int TYPE_STORY = 58;
    /** A reply under the comment of a thread; 60 is one with a picture. */
    public static final int TYPE_REPLY = 53;
    public static final int TYPE_REPLY_IMAGE = 60;
    public static final int TYPE_SCROLL_APP = 54;
    public static final int TYPE_PRE_REGISTER_BOX = 55;
    public static final int TYPE_SCROLL_COMMENT = 56;
    public static final int TYPE_TUBE = 57;
    /** A reply under a reply (the third level). */
    public static final int TYPE_THIRD_REPLY = 59;
    /** A section title; new replies go after the last one. */
    public static final int TYPE_TITLE = 61;

    private final FragmentActivity activity;
    final Context context;
    /** The collect check box callbacks (CheckCallback, UncheckCallback) post their results here. */
    final Handler mainLooperHandler = new Handler(Looper.getMainLooper());
    private YoutubeHelper youtubeHelper;
    private CMSFragment cmsFragment;
    private String cmsType;
    private String developerId;
    /**
     * Grows in bindCard each time a pre-register box binds, and is emptied only by
     * unRegisterReceiver.
     */
    private final List<PreRegisterAdapter> preRegisterAdapters = new ArrayList<>();

    public MultipleItemCMSAdapter(FragmentActivity activity, Context context, List<CommentItem> data) {
        super(data);
        this.activity = activity;
        this.context = context;
        // Hashtag, user and title rows share one text layout, and the horizontal or vertical list
        // cards share one card layout. The comment, video and reply types take their layout ids
        // from their holder classes.
        addItemType(TYPE_HASHTAG, R.layout.layout_cms_text_item);
        addItemType(TYPE_USER, R.layout.layout_cms_text_item);
        addItemType(TYPE_TITLE, R.layout.layout_cms_text_item);
        addItemType(TYPE_RANKING, R.layout.layout_cms_list_card);
        addItemType(TYPE_SLIDE_BOX, R.layout.layout_cms_list_card);
        addItemType(TYPE_PRE_REGISTER, R.layout.layout_cms_list_card);
        addItemType(TYPE_PRE_REGISTER_BOX, R.layout.layout_cms_list_card);
        addItemType(TYPE_SCROLL_APP, R.layout.layout_cms_list_card);
        addItemType(TYPE_SCROLL_COMMENT, R.layout.layout_cms_list_card);
        addItemType(TYPE_COMMENT, CmsCommentViewHolder.getLayoutId());
        addItemType(TYPE_STORY, CmsCommentViewHolder.getLayoutId());
        addItemType(TYPE_TUBE, CmsYoutubeViewHolder.getLayoutId());
        addItemType(TYPE_REPLY, CmsThirdCommentViewHolder.getLayoutId());
        addItemType(TYPE_REPLY_IMAGE, CmsThirdCommentViewHolder.getLayoutId());
        addItemType(TYPE_THIRD_REPLY, CmsThirdCommentViewHolder.getLayoutId());
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The card object is made here, once per row view, and then reused for every item later
        // bound to that view.
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        View view = holder.itemView;
        switch (viewType) {
            case TYPE_COMMENT:
            case TYPE_STORY:
                holder.setAssociatedObject(new CmsCommentViewHolder(activity, view));
                break;
            case TYPE_TUBE:
                holder.setAssociatedObject(new CmsYoutubeViewHolder(activity, context, view));
                break;
            case TYPE_REPLY:
            case TYPE_REPLY_IMAGE:
                holder.setAssociatedObject(new CmsSecondCommentViewHolder(activity, context, view));
                break;
            case TYPE_THIRD_REPLY:
                holder.setAssociatedObject(new CmsThirdCommentViewHolder(activity, context, view));
                break;
            // Types not listed get no associated object, which sends them to bindCard in convert.
            default:
                break;
        }
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentItem item) {
        BannerItem banner = item.getBanner();
        // A missing banner and a banner whose cmsItems is null both give an empty array, so the
        // cards never receive null.
        CmsItem[] items = banner == null ? new CmsItem[0] : banner.cmsItems;
        if (items == null) items = new CmsItem[0];
        Object card = helper.getAssociatedObject();
        if (card instanceof CmsCommentViewHolder) {
            CmsCommentViewHolder holder = (CmsCommentViewHolder) card;
            // These values are passed again on every bind, so a change takes effect the next time
            // the row binds.
            holder.setCmsType(cmsType);
            holder.setDeveloperId(developerId);
            holder.setYoutubeHelper(youtubeHelper);
            // Comment cards are drawn even when the array is empty, always with the NORMAL comment
            // source.
            holder.updateView(items, CommentSourceType.NORMAL);
        } else if (card instanceof CmsYoutubeViewHolder) {
            CmsYoutubeViewHolder holder = (CmsYoutubeViewHolder) card;
            holder.setCmsType(cmsType);
            holder.setDeveloperId(developerId);
            // The video card is updated only when there is at least one item.
            if (items.length > 0) holder.updateView(items);
        } else if (card instanceof CmsThirdCommentViewHolder) {
            CmsThirdCommentViewHolder holder = (CmsThirdCommentViewHolder) card;
            holder.setDeveloperId(developerId);
            holder.updateView(items);
        } else {
            // Any row without a card goes through bindCard with its own item type.
            bindCard(helper, item.getItemType(), banner, items);
        }
    }

    /** The simple rows and the cards that hold a horizontal list of the banner's items. */
    private void bindCard(BaseViewHolder helper, int type, BannerItem banner, CmsItem[] items) {
        // A separate list, so the inner adapters never hold the banner's own array.
        List<CmsItem> list = new ArrayList<>(Arrays.asList(items));
        // Simple rows show only the first item. With no items, the hashtag and user rows get blank
        // texts and a hidden icon.
        CmsItem first = items.length > 0 ? items[0] : null;
        switch (type) {
            case TYPE_HASHTAG: {
                HashtagBean tag = first == null ? null : first.hashtag;
                helper.setText(R.id.title, tag == null ? "" : "#" + tag.name);
                helper.setText(R.id.tv_title, tag == null ? "" : tag.descriptionShort);
                // The icon URL is the hashtag's thumbnail only when both images and thumbnail are
                // present; otherwise bindIcon hides the icon.
                bindIcon(helper, tag == null || tag.images == null || tag.images.thumbnail == null ? null : tag.images.thumbnail.url);
                helper.itemView.setOnClickListener(v -> {
                    // Inside the hashtag search, a tap picks the tag; anywhere else it opens the
                    // first item's detail page.
                    if (context instanceof SearchHashtagActivity && tag != null) {
                        pickHashtag((SearchHashtagActivity) context, tag);
                    } else if (first != null) {
                        AppNavigator.openItemDetail(context, first);
                    }
                });
                return;
            }
            case TYPE_USER: {
                AppDetail user = first == null ? null : first.appDetail;
                helper.setText(R.id.title, user == null ? "" : user.nickName);
                helper.setText(R.id.tv_title, user == null ? "" : user.intro);
                bindIcon(helper, user == null ? null : user.avatarUrl);
                helper.itemView.setOnClickListener(v -> {
                    // Inside the @ picker, a tap picks the user; elsewhere it opens the user's
                    // page. A row with no user does nothing on tap.
                    if (context instanceof AtUserActivity && user != null) {
                        pickUser((AtUserActivity) context, user);
                    } else if (user != null) {
                        AppNavigator.openUserDetail(context, user);
                    }
                });
                return;
            }
            case TYPE_TITLE: {
                // The first item's config title comes first. Without a config, the banner's style
                // string is used, and with no banner an empty string. Example: an empty items
                // array and a banner whose style is "New" give the title "New".
                String title = first != null && first.config != null ? first.config.title : banner == null ? "" : banner.style;
                helper.setText(R.id.title, title);
                helper.setText(R.id.tv_title, "");
                bindIcon(helper, null);
                helper.itemView.setOnClickListener(v -> {
                    // Only a title whose first item has a config opens a page.
                    if (first != null && first.config != null) AppNavigator.openCommonPage(context, first.config);
                });
                return;
            }
            default:
                break;
        }
        TextView title = helper.getView(R.id.title);
        String text = first != null && first.config != null ? first.config.title : null;
        title.setText(text);
        // A card with no title text hides the title view instead of leaving an empty line.
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        View more = helper.getView(R.id.cms_title_app_more);
        // The more link shows only when the first item has a config to open.
        more.setVisibility(first != null && first.config != null ? View.VISIBLE : View.GONE);
        more.setOnClickListener(v -> AppNavigator.openCommonPage(context, first.config));
        RecyclerView rv = helper.getView(R.id.recycler_view);
        // Ranking and pre-register boxes list downward, and every other card scrolls sideways.
        boolean vertical = type == TYPE_RANKING || type == TYPE_PRE_REGISTER_BOX;
        rv.setLayoutManager(new LinearLayoutManager(context, vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
        // Nested scrolling is switched off for the inner list, so it takes no part in the outer
        // list's nested scroll.
        rv.setNestedScrollingEnabled(false);
        BaseQuickAdapter<?, ?> adapter;
        // A new inner adapter is made on every bind, so a recycled card never keeps the previous
        // row's items.
        switch (type) {
            case TYPE_RANKING:
                adapter = new RankingAdapter(R.layout.item_ranking_app, list, context);
                break;
            case TYPE_SLIDE_BOX:
                adapter = new SlideBoxAdapter(list);
                break;
            case TYPE_PRE_REGISTER:
                adapter = new HomePreRegisterBannerAdapter(list);
                break;
            case TYPE_PRE_REGISTER_BOX: {
                List<ContentRecord> records = new ArrayList<>();
                // Only items that carry a content record reach the pre-register list; the rest are
                // dropped.
                for (CmsItem i : items) if (i.content != null) records.add(i.content);
                PreRegisterAdapter preRegister = new PreRegisterAdapter(R.layout.item_pre_register_app, records, context);
                // Kept so that unRegisterReceiver can reach it later. Every bind of a box adds a
                // new entry.
                preRegisterAdapters.add(preRegister);
                adapter = preRegister;
                break;
            }
            case TYPE_SCROLL_APP:
                adapter = new ScrollRecommendAppBannerAdapter(list);
                break;
            default:
                // TYPE_SCROLL_COMMENT, and any other type that reaches this point, gets the
                // comment scroller.
                adapter = new ScrollRecommendCommentAdapter(list);
                break;
        }
        rv.setAdapter(adapter);
    }

    /**
     * In the hashtag search a composer opened, a tapped tag is kept for the next local search and
     * goes back by broadcast to the composer that asked (the search's wht).
     */
    private static void pickHashtag(SearchHashtagActivity search, HashtagBean tag) {
        // Uses the same fallback as the row: no images or no thumbnail gives a null thumbnail URL.
        String thumbnail = tag.images == null || tag.images.thumbnail == null ? null : tag.images.thumbnail.url;
        try {
            // The tag is stored with the SEARCH type. A database error is only printed, and the
            // pick still goes ahead.
            new HashtagCacheDao().insertOrUpdate(Collections.singletonList(new HashtagCache(tag.id, tag.name,
                    HashtagType.SEARCH, tag.color, tag.description, tag.descriptionShort, thumbnail, null)));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        CommentSubmitHelper.sendSubjectSelected(search, tag, search.getResultWht());
        search.finish();
    }

    /** In the @ picker, a tapped result is the pick, as a tap on a recommended user: kept in the history and returned. */
    private static void pickUser(AtUserActivity picker, AppDetail user) {
        // The search history is updated only when the AppDetail converts to a LoginUser, but the
        // nickname is returned either way.
        LoginUser loginUser = UserSession.toLoginUser(user);
        if (loginUser != null) {
            picker.updateSearchHistory(loginUser.getUser(), AtUserActivity.SEARCH_HISTORY_POSITION);
        }
        // The caller receives INTENT_RESULT_CODE and reads the picked nickname from the
        // KEY_PARMAR_AT_VALUE extra.
        picker.setResult(AtUserActivity.INTENT_RESULT_CODE, new Intent().putExtra(AtUserActivity.KEY_PARMAR_AT_VALUE, user.nickName));
        picker.finish();
    }

    private void bindIcon(BaseViewHolder helper, String url) {
        ImageView icon = helper.getView(R.id.iv_icon);
        // A null or empty URL hides the icon and skips loading. Otherwise the logo stands in until
        // the image has loaded.
        icon.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) ImageLoader.loadWithOptions(context, url, icon, ImageLoader.placeholderOptions(R.drawable.logo));
    }

    public void setYoutubeHelper(YoutubeHelper youtubeHelper) {
        this.youtubeHelper = youtubeHelper;
    }

    public void setCmsFragment(CMSFragment cmsFragment) {
        this.cmsFragment = cmsFragment;
    }

    public CMSFragment getCmsFragment() {
        return cmsFragment;
    }

    public void setCmsType(String cmsType) {
        this.cmsType = cmsType;
    }

    /** Marks the comments of the app's developer. */
    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    /** Lets go of the download and package receivers of the pre-register cards. */
    public void unRegisterReceiver() {
        // Each tracked adapter lets go of its receivers, then the list is emptied so that a second
        // call does nothing more.
        for (PreRegisterAdapter adapter : preRegisterAdapters) adapter.unRegisterReceiver();
        preRegisterAdapters.clear();
    }

    /** Called when the list's screen goes away: receivers and the shared player. */
    public void release() {
        unRegisterReceiver();
        // Stops the shared player only if one was set. The helper reference itself is kept.
        if (youtubeHelper != null) youtubeHelper.stop(true);
    }
}
