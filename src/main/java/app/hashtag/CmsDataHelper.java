/*
 * Converts CMS API responses into adapter rows and hot-search keywords, and builds the request
 * body of the headline feed. parseItems is the core: it walks the response's banners, maps each
 * banner style to an adapter view type through a fixed table and wraps the banner in a row.
 * toItemList applies it inside an Rx stream, and parseHotKeywords reads the rows it returns.
 * buildPostParam reads the headline cache's ids and read scores.
 */
package app.hashtag;

import android.text.TextUtils;

import com.brilatia.aegoo.cms.adapter.MultipleItemCMSAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.comment.CommentItem;
import app.headline.cache.HeadlineCache;
import d.g.c.a.ApiResponse;
import d.g.c.a.BannerItem;
import d.g.c.a.CmsExtra;
import d.g.c.a.CmsItem;
import d.g.c.a.OpenConfig;
import io.reactivex.ObservableTransformer;
import protocol.model.HotKeyword;

/**
 * Turns a CMS response into list rows: each banner of the response (data.header.items) becomes a
 * {@link CommentItem} whose type is picked by the banner's style.
 */
public class CmsDataHelper {
    /** The page type of an AI headline feed, which is posted and cached. */
    public static final String HEADLINE = "HeadLine";
    /** Event data for rows the app builds itself (no server meta). */
    public static final CmsExtra DEFAULT_META = new CmsExtra();

    /**
     * Maps a banner style to an adapter view type. Keys match case-sensitively, and "title" and
     * "keyword" give the same type. The table is filled once in the static block and only read
     * afterwards.
     */
    private static final Map<String, Integer> STYLE_TYPES = new HashMap<>();

    static {
        STYLE_TYPES.put("hashtag", MultipleItemCMSAdapter.TYPE_HASHTAG);
        STYLE_TYPES.put("user", MultipleItemCMSAdapter.TYPE_USER);
        STYLE_TYPES.put("ranking", MultipleItemCMSAdapter.TYPE_RANKING);
        STYLE_TYPES.put("slide_box", MultipleItemCMSAdapter.TYPE_SLIDE_BOX);
        STYLE_TYPES.put("pre_register", MultipleItemCMSAdapter.TYPE_PRE_REGISTER);
        STYLE_TYPES.put("pre_register_box", MultipleItemCMSAdapter.TYPE_PRE_REGISTER_BOX);
        STYLE_TYPES.put("comment", MultipleItemCMSAdapter.TYPE_COMMENT);
        STYLE_TYPES.put("story", MultipleItemCMSAdapter.TYPE_STORY);
        STYLE_TYPES.put("reply", MultipleItemCMSAdapter.TYPE_REPLY);
        STYLE_TYPES.put("reply_image", MultipleItemCMSAdapter.TYPE_REPLY_IMAGE);
        STYLE_TYPES.put("third_reply", MultipleItemCMSAdapter.TYPE_THIRD_REPLY);
        STYLE_TYPES.put("scroll_app", MultipleItemCMSAdapter.TYPE_SCROLL_APP);
        STYLE_TYPES.put("scroll_comment", MultipleItemCMSAdapter.TYPE_SCROLL_COMMENT);
        STYLE_TYPES.put("tube", MultipleItemCMSAdapter.TYPE_TUBE);
        STYLE_TYPES.put("title", MultipleItemCMSAdapter.TYPE_TITLE);
        STYLE_TYPES.put("keyword", MultipleItemCMSAdapter.TYPE_TITLE);
    }

    /** The list rows of a response; banners of an unknown style are skipped. */
    public static List<CommentItem> parseItems(ApiResponse response) {
        // A fresh list is always returned, never null. A null response, data or header gives an
        // empty list.
        List<CommentItem> list = new ArrayList<>();
        BannerItem[] banners = response == null || response.data == null || response.data.header == null
                ? null : response.data.header.items;
        if (banners == null) return list;
        for (BannerItem banner : banners) {
            // Null banners and styles missing from the table, a null style included, give no type
            // and are skipped. For example, "ranking" gives TYPE_RANKING, while "Ranking" is
            // skipped.
            Integer type = banner == null ? null : STYLE_TYPES.get(banner.style);
            if (type == null) continue;
            // The banner is changed in place, so every returned row has a non-null cmsItems array,
            // which parseHotKeywords iterates without a check.
            if (banner.cmsItems == null || banner.cmsItems.length == 0) banner.cmsItems = new CmsItem[0];
            CommentItem item = new CommentItem(type);
            item.setBanner(banner);
            list.add(item);
        }
        return list;
    }

    public static ObservableTransformer<ApiResponse, List<CommentItem>> toItemList() {
        // Each emitted response becomes one list of rows. parseItems never returns null, so the
        // map never gets a null value.
        return upstream -> upstream.map(CmsDataHelper::parseItems);
    }

    /** The search keywords of a hot-keyword response: each row item's title. */
    public static List<HotKeyword> parseHotKeywords(ApiResponse response) {
        List<HotKeyword> list = new ArrayList<>();
        for (CommentItem row : parseItems(response)) {
            for (CmsItem item : row.getBanner().cmsItems) {
                OpenConfig config = item.config;
                // A config wins even when its title is empty, and then the item is skipped rather
                // than falling back to the hashtag name. For example, config title "cats" gives
                // "cats", and no config with hashtag "dogs" gives "dogs".
                String word = config != null ? config.title : item.hashtag != null ? item.hashtag.name : null;
                if (TextUtils.isEmpty(word)) continue;
                HotKeyword keyword = new HotKeyword();
                keyword.keyword = word;
                list.add(keyword);
            }
        }
        return list;
    }

    public static boolean isHeadLine(OpenConfig openConfig) {
        // The match ignores case, so type "headline" also counts. A null config is not a headline.
        return openConfig != null && HEADLINE.equalsIgnoreCase(openConfig.type);
    }

    /** The body of a headline request: the ids already cached and the scores of read items. */
    public static Object buildPostParam() {
        HeadlineCache cache = HeadlineCache.getInstance();
        Map<String, String> param = new HashMap<>();
        // Cached ids are joined with commas, so [a, b] becomes "a,b", and an empty cache gives an
        // empty string.
        param.put("ids", TextUtils.join(",", cache.queryCachedIds()));
        List<String> scores = new ArrayList<>();
        // null while no item has been read
        Map<String, Double> read = cache.getHeadlineScores();
        for (Map.Entry<String, Double> e : read == null ? new HashMap<String, Double>().entrySet() : read.entrySet()) {
            // Each read item becomes "id:score", so id a with 0.5 gives "a:0.5". Entries follow
            // the map's own iteration order.
            scores.add(e.getKey() + ":" + e.getValue());
        }
        param.put("scores", TextUtils.join(",", scores));
        return param;
    }
}
