/*
 * Fetches the newest entries of a fixed CMS topic, collects one id per banner, then on the UI
 * thread decides whether a target view is shown by comparing those ids with lists stored in the
 * theme config. The cached list is written only while empty, while the seen list is overwritten on
 * every update, with the seen time reset when the ids change. preRegisteredIds grows across calls,
 * since loadTopic never clears it.
 */
package app.comment.secondary;

import android.app.Activity;
import android.view.View;

import androidx.collection.ArrayMap;

import app.util.JsonUtils;
import app.network.ApiClient;
import app.settings.theme.ThemeConfig;
import d.g.c.a.ApiResponse;
import d.g.c.a.BannerItem;

import java.util.ArrayList;
import java.util.List;

public class PreRegisterLoader {

    public Activity activity;
    public List<String> preRegisteredIds;

    public PreRegisterLoader(Activity activity) {
        this.activity = activity;
        this.preRegisteredIds = new ArrayList<>();
    }

    public List<String> getPreRegisteredIds() {
        return preRegisteredIds;
    }

    public void loadTopic(final ThemeConfig config, final View targetView) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("topic_id", "pre-register");
        params.put("order", "newest");
        final String url = ApiClient.buildUrl("cms/topic", params);
        ApiClient.request(true, activity, url, new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                // Nothing runs unless data, header and items are all present; the visibility
                // update is scheduled only after such a complete response.
                if (response.data != null && response.data.header != null
                    && response.data.header.items != null) {
                    for (BannerItem banner : response.data.header.items) {
                        // Only the first cms item of each banner is read, and its content hint is
                        // what gets collected as the id.
                        if (banner.cmsItems[0] != null && banner.cmsItems[0].content != null) {
                            preRegisteredIds.add(banner.cmsItems[0].content.hint);
                        }
                    }
                    scheduleVisibilityUpdate(config, targetView);
                }
            }

            @Override
            public void onError(String url, String error) {
                // no-op
            }
        });
    }

    /**
     * Posting to the target view runs the update on the UI thread after the network callback
     * returns.
     */
    public final void scheduleVisibilityUpdate(final ThemeConfig config, final View targetView) {
        targetView.post(() -> updateVisibility(config, targetView));
    }

    /**
     * With no cached ids the current ids become the cache and visibility is left alone. Ids equal
     * to the cache hide the view. Otherwise ids that differ from the last seen list reset the seen
     * time and show the view; e.g. seen [a] and now [a, b] shows it. The same ids as last seen
     * stay visible only within a week of the seen time.
     */
    private void updateVisibility(ThemeConfig config, View targetView) {
        String cachedJson = config.getCachedIds();
        List<String> cachedIds = JsonUtils.parseList(cachedJson);
        long elapsed = System.currentTimeMillis() - config.getSeenTime();
        boolean isRecent = elapsed < 7 * 24 * 3600 * 1000; // 1 week in millis

        if (cachedIds != null && !cachedIds.isEmpty()) {
            if (cachedIds.equals(preRegisteredIds)) {
                targetView.setVisibility(View.GONE);
            } else {
                String storedJson = config.getSeenIds();
                List<String> storedIds = JsonUtils.parseList(storedJson);
                if (!preRegisteredIds.equals(storedIds)) {
                    config.setSeenTime(System.currentTimeMillis());
                    targetView.setVisibility(View.VISIBLE);
                } else {
                    targetView.setVisibility(isRecent ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            String json = JsonUtils.toJson(preRegisteredIds);
            config.setCachedIds(json);
        }

        // Runs on every path, so the next comparison with the seen list is against this call's
        // ids.
        String jsonId = JsonUtils.toJson(preRegisteredIds);
        config.setSeenIds(jsonId);
    }
}
