/*
 * Persists headline feed data in a local database and pages it back out. cacheHeadlineResponse
 * turns each banner item of a server response into a cache row and replaces earlier rows of the
 * same positional style. It then inserts the rows and rewrites the single comma-separated
 * "headline" sort index through updateSortIndex. queryHeadlinePage later reads that index five
 * uids at a time and keeps loadedOffset and indexExhausted between calls, so reset() must run
 * before reading from page 0 again. A second path stores per-key scores multiplied by an event id
 * and reads them back as a map; cacheDao and infoDao are created lazily on first use.
 */
package app.headline.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.db.table.AiheadlineCache;
import com.brilatia.aegoo.db.table.AiheadlineInfo;
import com.brilatia.aegoo.db.table.SortInfo;

import app.db.dao.AiHeadlineInfoDao;
import app.db.dao.HeadlineCacheDao;
import app.db.dao.SortInfoDao;
import app.devicestats.StringUtils;
import app.download.button.TaskRunner;
import app.settings.theme.ThemeConfig;
import d.g.c.a.ApiResponse;
import d.g.c.a.BannerItem;
import d.g.c.a.CmsExtra;
import d.g.c.a.CmsItem;
import d.g.c.a.CommentInfo2;
import d.g.c.a.HashtagBean;
import app.network.ApiClient;
import d.p.d.a.BundleSerializer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HeadlineCache {
    public HeadlineCacheDao cacheDao;
    /**
     * Number of rows built by the last cacheHeadlineResponse, less the last_seen and title_more
     * items that had no comment; read through getVisibleCount.
     */
    public int visibleCount;
    /**
     * When false, cacheHeadlineResponse drops the last_seen row it built instead of inserting it.
     */
    public boolean keepLastSeen;
    /**
     * Index into the split sort string where the next partial page starts; queryHeadlinePage moves
     * it forward by 5 for each full page.
     */
    public int loadedOffset;
    /**
     * Set once a page reaches the end of the sort string; queryHeadlinePage then returns null
     * until reset or setKeepLastSeen clears it.
     */
    public boolean indexExhausted;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    public volatile static HeadlineCache instance;
    public AiHeadlineInfoDao infoDao;

    /**
     * Static bridge that the request callback in requestUpdateHeadlineComment uses to reach
     * updateCacheEntries.
     */
    public static void updateFromResponse(HeadlineCache cache, ApiResponse response) {
        cache.updateCacheEntries(response);
    }

    public static HeadlineCache getInstance() {
        if (instance == null) {
            synchronized (HeadlineCache.class) {
                if (instance == null) {
                    instance = new HeadlineCache();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts one row per score key, with value commentId times score and the current time. For
     * example, key "x" with score 0.5 and commentId 4 stores 2.0. A null score map returns without
     * setting the upload flag, and an SQLException stops the remaining inserts and also skips the
     * flag.
     */
    private void saveHeadlineScores(CmsExtra scoreMap, long commentId) {
        try {
            if (infoDao == null) infoDao = new AiHeadlineInfoDao();
            Map<String, Double> scores = scoreMap.scores;
            if (scores == null) return;
            Iterator iterator = scores.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                double value = (double) ((Double) entry.getValue()).doubleValue();
                AiheadlineInfo entity = new AiheadlineInfo(key, ((double) commentId) * value, "", System.currentTimeMillis());
                infoDao.insert(entity);
            }
            // New scores are uploaded (PersonalDataUploader) at the main screen's next start.
            new ThemeConfig(AegonApplication.getInstance()).setUploadPending(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Comment items are keyed by comment id and skipped when that id is already cached, except
     * comment-banner items, which are added again. Other items are keyed by a hash of hashtag
     * names. A null item or a failed id query returns before anything is written. After insertion,
     * expired rows are purged, and the sort index is rebuilt only when the insert reports rows.
     */
    public void cacheHeadlineResponse(@NonNull ApiResponse apiResponse, String eventId, String position) {
        int i;
        if (apiResponse.data != null && apiResponse.data.header != null && apiResponse.data.header.items != null) {
            try {
                int myBox = 0;
                // Read before any deletion below, because deleteCachedItem removes last_seen rows;
                // this call also creates cacheDao, which deleteCachedItem relies on.
                Integer lastPosition = queryUidByStyle("last_seen");
                List<AiheadlineCache> cacheList = new ArrayList<>();
                // Collects item id to style for each item with a nonzero id; updateSortIndex uses
                // each id as the list index where that style's uid is placed.
                TreeMap<Integer, String> indexMap = createPositionMap();
                List<Long> entryIds = getInstance().queryCachedIds();
                if (entryIds == null) return;

                StringBuilder uidBuilder = new StringBuilder();

                BannerItem[] bannerItems = apiResponse.data.header.items;
                int itemCount = bannerItems.length;

                for (int index = 0; index < itemCount; ++index) {
                    BannerItem items = bannerItems[index];
                    CommentInfo2 commentBeanInfo;
                    // A single null item abandons the whole response, including rows already
                    // built.
                    if (items == null) {
                        return;
                    }

                    if (items.id != 0) {
                        indexMap.put((int) items.id, items.style);
                    }

                    if (items.cmsItems.length > 0) {
                        CmsItem itemList = items.cmsItems[0];
                        commentBeanInfo = itemList.commentInfo;
                    } else {
                        commentBeanInfo = null;
                    }

                    if (commentBeanInfo != null) {
                        // entryIds grows as the loop runs, so a comment repeated within one
                        // response is added only once unless its item is a comment banner.
                        if (!entryIds.contains(commentBeanInfo.id)) {
                            entryIds.add((long) commentBeanInfo.id);
                            cacheList.add(this.buildCacheEntry(commentBeanInfo.id, eventId, position, items));
                        } else if (TextUtils.equals("home_page_comment_banner", items.style)) {
                            cacheList.add(this.buildCacheEntry(commentBeanInfo.id, eventId, position, items));
                        }

                        // Removes the earlier cached row of the same positional style so the new
                        // one replaces it.
                        this.deleteCachedItem(items.style, items);
                    } else {
                        if (items.cmsItems.length > 0) {
                            CmsItem[] cmsItems = items.cmsItems;

                            // uidBuilder is never cleared inside the loop, so each hash covers the
                            // hashtag names of this item and of every earlier item without a
                            // comment.
                            for (CmsItem item : cmsItems) {
                                HashtagBean tags = item.hashtag;
                                if (tags != null) {
                                    uidBuilder.append(tags.name);
                                }
                            }
                        }

                        AiheadlineCache hashtagEntry = this.buildCacheEntry(StringUtils.hashToLong(uidBuilder.toString()), eventId, position, items);
                        cacheList.add(hashtagEntry);
                        this.deleteCachedItem(items.style, items);
                        // The entry is built and the old last_seen row deleted first, so with
                        // keepLastSeen false the cache ends with no last_seen row at all.
                        if (!this.keepLastSeen && TextUtils.equals("last_seen", items.style)) {
                            cacheList.remove(hashtagEntry);
                        }

                        // These counts are subtracted from the row total for visibleCount; for
                        // example, 6 rows including one title_more item give 5.
                        if (TextUtils.equals("last_seen", items.style)) {
                            ++myBox;
                        }

                        if (TextUtils.equals("title_more", items.style)) {
                            ++myBox;
                        }
                    }
                }

                Collections.reverse(cacheList);
                Iterator<AiheadlineCache> iterator = cacheList.iterator();

                // a "title_more" entry that directly follows a hashtag box or comment banner is marked deleted
                boolean afterBox = false;
                while (iterator.hasNext()) {
                    AiheadlineCache cacheEntry = iterator.next();
                    // In response order this marks a title_more that comes right before the box.
                    // getStyle holds the style plus item id when the id is nonzero, so these exact
                    // matches only hit rows built from items with id 0.
                    if (afterBox && TextUtils.equals("title_more", cacheEntry.getStyle())) {
                        cacheEntry.setIsDel("true");
                    }
                    afterBox = TextUtils.equals("hot_hashtag_box", cacheEntry.getStyle())
                            || TextUtils.equals("home_page_comment_banner", cacheEntry.getStyle());
                }

                this.visibleCount = cacheList.size() - myBox;

                if (this.cacheDao == null) {
                    this.cacheDao = new HeadlineCacheDao();
                }

                // insert returns a count; zero skips the sort index rebuild and leaves the old
                // order in place.
                i = this.cacheDao.insert(cacheList);
                this.cacheDao.deleteTimeout();
                if (i != 0) {
                    this.updateSortIndex(indexMap, lastPosition);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips a null score map; otherwise saveHeadlineScores runs on the TaskRunner pool named by
     * the download_task_pool string rather than on the caller's thread.
     */
    public void saveHeadlineScoresAsync(long commentId, CmsExtra scoreMap) {
        if (scoreMap == null) return;
        TaskRunner.getInstance().execute(() -> {
            this.saveHeadlineScores(scoreMap, commentId);
        }, AegonApplication.getContext().getString(R.string.download_task_pool));
    }

    /**
     * Expects cacheDao to be set already, which cacheHeadlineResponse ensures through its earlier
     * queries. last_seen deletes every last-here row regardless of item id; the other three styles
     * delete by style and item id.
     */
    public final void deleteCachedItem(String style, BannerItem item) {
        try {
            if (TextUtils.equals("hot_hashtag_box", style)) {
                this.cacheDao.deleteItemPostion("hot_hashtag_box", item.id);
            }

            if (TextUtils.equals("home_page_comment_banner", style)) {
                this.cacheDao.deleteItemPostion("home_page_comment_banner", item.id);
            }

            if (TextUtils.equals("last_seen", style)) {
                this.cacheDao.deleteLastHere();
            }

            if (TextUtils.equals("title_more", style)) {
                this.cacheDao.deleteItemPostion("title_more", item.id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the delete throws SQLException.
     */
    public boolean deleteCommentCache(long commentId) {
        try {
            if (this.cacheDao == null) {
                this.cacheDao = new HeadlineCacheDao();
            }

            this.cacheDao.deleteByCommentId(commentId);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Each row alternates key, value, key, value. The pair is put after every element, so a key is
     * first stored with the previous value and then overwritten when its own value is parsed: row
     * ["a","0.5"] puts a→0.0 and then a→0.5. A trailing key without a value keeps the last parsed
     * value. Returns null when there are no rows or on SQLException.
     */
    public final Map<String, Double> loadHeadlineScores() {
        try {
            if (this.infoDao == null) {
                this.infoDao = new AiHeadlineInfoDao();
            }

            List<String[]> entities = this.infoDao.queryAiHeadlineData();
            String key = null;
            Double value = (double) 0;
            if (entities != null && entities.size() != 0) {
                Map<String, Double> aiMap = new HashMap<>(entities.size());
                for (String[] strings : entities) {
                    for (int j = 0; j < strings.length; j++) {
                        if (j % 2 == 0) {
                            key = strings[j];
                        } else {
                            value = Double.valueOf(strings[j]);
                        }
                        aiMap.put(key, value);
                    }
                }
                return aiMap;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Map<String, Double> getHeadlineScores() {
        return this.loadHeadlineScores();
    }

    /**
     * eventId is joined with an empty string, so null becomes the text "null". The style gets the
     * item id appended when it is nonzero, so style "title_more" with id 3 becomes "title_more3".
     */
    public final AiheadlineCache buildCacheEntry(long uid, String eventId, String position, BannerItem item) {
        AiheadlineCache entry = new AiheadlineCache();
        entry.setId(uid);
        entry.setReqUrl("" + eventId);
        entry.setCmsType(position);
        entry.setData(BundleSerializer.serialize(item));
        entry.setCreateTimeMs(System.currentTimeMillis());
        entry.setStyle(item.id == 0 ? item.style : item.style + item.id);
        return entry;
    }

    public int getVisibleCount() {
        return this.visibleCount;
    }

    /**
     * Orders keys ascending, so updateSortIndex inserts at lower indices first.
     */
    public final TreeMap<Integer, String> createPositionMap() {
        return new TreeMap<Integer, String>(new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs - rhs;
            }
        });
    }

    /**
     * Must be called before paging from page 0 again, because queryHeadlinePage keeps loadedOffset
     * and indexExhausted across calls.
     */
    public void reset() {
        this.loadedOffset = 0;
        this.indexExhausted = false;
    }

    /**
     * Pages hold five uids. With sort string "1,…,12", page 0 takes 1-5 (offset 5) and page 1
     * takes 6-10 (offset 10). Page 2 needs 15 and finds only 12, so it takes 11-12 from the offset
     * and sets indexExhausted; later calls return null until reset.
     */
    public List<AiheadlineCache> queryHeadlinePage(int pageIndex) {
        if (this.indexExhausted) {
            return null;
        }
        String[] uidArray = null;
        try {
            if (this.cacheDao == null) this.cacheDao = new HeadlineCacheDao();
            SortInfoDao sortInfoDao = new SortInfoDao();
            List<SortInfo> sortInfoList = sortInfoDao.queryHeadlineIndex();
            if (sortInfoList != null && sortInfoList.size() > 0) {
                // Each sort row overwrites uidArray, so the last row decides the page.
                for (int i = 0; i < sortInfoList.size(); i++) {
                    String[] split = sortInfoList.get(i).getSortValues().split(",");
                    if (split.length >= 5 * (pageIndex + 1)) {
                        uidArray = Arrays.copyOfRange(split, 5 * pageIndex, 5 * (pageIndex + 1));
                        this.loadedOffset = 5 * (pageIndex + 1);
                    } else if (this.loadedOffset < split.length) {
                        uidArray = Arrays.copyOfRange(split, this.loadedOffset, split.length);
                        this.indexExhausted = true;
                    } else {
                        this.indexExhausted = true;
                    }
                }
                if (uidArray == null) return null;
                StringBuilder sb = new StringBuilder();
                // Maps each uid string to its page slot so rows returned by the query in any order
                // are put back in sort order; a uid with no cached row leaves a null slot in the
                // result.
                Map<String, Integer> indexMap = new HashMap<>(uidArray.length);
                for (int i = 0; i < uidArray.length; i++) {
                    sb.append(uidArray[i]);
                    indexMap.put(uidArray[i], i);
                    if (i != uidArray.length - 1) {
                        sb.append(",");
                    }
                }
                List<AiheadlineCache> cacheEntries = cacheDao.query(sb.toString());
                AiheadlineCache[] arr = new AiheadlineCache[uidArray.length];
                for (AiheadlineCache entry : cacheEntries) {
                    Integer idx = indexMap.get("" + entry.getUid());
                    if (idx != null) {
                        arr[idx] = entry;
                    }
                }
                List<AiheadlineCache> result = new ArrayList<>(Arrays.asList(arr));
                if (result.size() > 0) {
                    if (null != result.get(0)) {
                        // On the first page a leading last_seen row is dropped; a null first slot
                        // skips this check.
                        if (pageIndex < 1 && TextUtils.equals("last_seen", result.get(0).getStyle())) {
                            result.remove(result.get(0));
                        }
                    }
                }
                return result;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null on SQLException, which makes cacheHeadlineResponse stop without writing.
     */
    public final List<Long> queryCachedIds() {
        List<Long> list;
        try {
            if (null == this.cacheDao) {
                this.cacheDao = new HeadlineCacheDao();
            }
            list = this.cacheDao.queryIds();
        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Returns the uid of the first row whose stored style equals the argument, or 0 when there is
     * none or the query fails; callers treat 0 as no row.
     */
    public final Integer queryUidByStyle(String style) {
        try {
            if (null == this.cacheDao) {
                this.cacheDao = new HeadlineCacheDao();
            }

            List<AiheadlineCache> list = this.cacheDao.queryByStyle(style);
            if (null != list && !list.isEmpty()) {
                return list.get(0).getUid();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public final List<String> queryCachedUids() {
        List<String> list;
        try {
            if (null == this.cacheDao) {
                this.cacheDao = new HeadlineCacheDao();
            }

            list = this.cacheDao.queryUids();
        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Also clears indexExhausted so paging can continue after the flag changes.
     */
    public void setKeepLastSeen(boolean keepLastSeen) {
        this.indexExhausted = false;
        this.keepLastSeen = keepLastSeen;
    }

    /**
     * Rebuilds the single "headline" sort row from the cached uids. With positions, the uid list
     * is reversed, and each positioned style's uid is taken out and then put back at its key. For
     * example, with [d,c,a] left after removing b, key 0 gives [b,d,c,a], and a key past the size
     * appends. Without positions but with an existing sort row, lastPosition's uid is dropped and
     * each cached uid not yet listed is pushed to the front. Nothing is written when no uids are
     * cached.
     */
    public final void updateSortIndex(TreeMap<Integer, String> positions, Integer lastPosition) {
        try {
            SortInfoDao sortInfoDao = new SortInfoDao();
            List<SortInfo> sortList = sortInfoDao.queryHeadlineIndex();
            List<String> cachedList = this.queryCachedUids();
            if (cachedList != null && cachedList.size() > 0) {
                if (positions != null && !positions.isEmpty()) {
                    Collections.reverse(cachedList);

                    // Every positioned uid is removed before any is inserted, so the ascending
                    // keys are applied to a list without them.
                    for (Map.Entry<Integer, String> position : positions.entrySet()) {
                        Integer uid = queryUidByStyle(position.getValue());
                        if (uid != 0) {
                            cachedList.remove(String.valueOf(uid));
                        }
                    }

                    for (Map.Entry<Integer, String> stringEntry : positions.entrySet()) {
                        Integer uid = this.queryUidByStyle(stringEntry.getValue());
                        // If a key is past the end of the list, the uid is appended. A style with
                        // no cached row gives uid 0, which is skipped.
                        if (uid == 0) {
                            continue;
                        }
                        if (uid != 0 && cachedList.size() > stringEntry.getKey()) {
                            cachedList.add(stringEntry.getKey(), String.valueOf(uid));
                            continue;
                        }
                        cachedList.add(String.valueOf(uid));
                    }
                } else if (sortList != null && !sortList.isEmpty()) {
                    String[] uids = sortList.get(0).getSortValues().split(",");
                    List<String> cachedSortedUids = new ArrayList<>(Arrays.asList(uids));
                    // lastPosition was read before the new rows replaced the last_seen row, so its
                    // earlier uid is dropped here.
                    cachedSortedUids.remove("" + lastPosition);

                    for (String uid : cachedList) {
                        if (!cachedSortedUids.contains(uid)) {
                            // Inserting at 0 each time puts new uids in reverse of cachedList
                            // order: sort "5,6,7", lastPosition 6 and cached [8,9,5] give
                            // [9,8,5,7].
                            cachedSortedUids.add(0, uid);
                        }
                    }
                    cachedList = cachedSortedUids;
                }

                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < cachedList.size(); ++i) {
                    builder.append(cachedList.get(i));
                    if (cachedList.size() - 1 != i) {
                        builder.append(",");
                    }
                }

                SortInfo sortInfo = new SortInfo("headline", builder.toString());
                // Updates the existing row when one was read at the start, otherwise inserts a new
                // "headline" row.
                if (sortList != null && sortList.size() > 0) {
                    sortInfoDao.update(builder.toString());
                } else {
                    sortInfoDao.insert(sortInfo);
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites stored rows for comment items, keyed by comment id, with position "HeadLine" and
     * request text "null". Any exception, such as an item with an empty cmsItems array, is caught
     * and stops the remaining items.
     */
    public final void updateCacheEntries(@NonNull ApiResponse apiResponse) {
        CommentInfo2 commentBeanInfo;
        try {
            BannerItem[] bannerItems = apiResponse.data.header.items;
            int itemCount = bannerItems.length;

            for (int index = 0; index < itemCount; ++index) {
                BannerItem items = bannerItems[index];
                CmsItem itemList = items.cmsItems[0];
                commentBeanInfo = itemList.commentInfo;
                if (commentBeanInfo != null) {
                    if (this.cacheDao == null) {
                        this.cacheDao = new HeadlineCacheDao();
                    }

                    AiheadlineCache cache = this.buildCacheEntry(commentBeanInfo.id, null, "HeadLine", items);
                    this.cacheDao.update(cache);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server for a fresh copy of one headline comment and, on success, rewrites its
     * cached rows through updateFromResponse; errors are ignored.
     */
    public void requestUpdateHeadlineComment(long commentId) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("comment_id", "" + commentId);
        String updateCommentUrl = ApiClient.buildUrl("comment/update_headline_comment", arrayMap);
        ApiClient.request(AegonApplication.getContext(), updateCommentUrl, new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                HeadlineCache.updateFromResponse(HeadlineCache.this, response);
            }

            @Override
            public void onError(String code, String message) {
            }
        });
    }
}
