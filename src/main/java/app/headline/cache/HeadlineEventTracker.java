/*
 * Records score events for menu-style actions on headline content. reportAction picks an event key
 * from actionId, looks up its id in eventData and hands it to HeadlineCache, which stores the
 * scores on a background pool.
 */
package app.headline.cache;

import android.util.Log;

import com.brilatia.aegoo.R;
import d.g.c.a.CmsExtra;

public class HeadlineEventTracker {
    public CmsExtra eventData;
    /**
     * Read only for action_collect; the two-argument constructor leaves it 0.
     */
    public int position;
    public int actionId;

    public HeadlineEventTracker(int actionId, CmsExtra eventData) {
        this.actionId = actionId;
        this.eventData = eventData;
    }

    public HeadlineEventTracker(int actionId, CmsExtra eventData, int position) {
        this.actionId = actionId;
        this.eventData = eventData;
        this.position = position;
    }

    public void reportAction() {
        CmsExtra dataObj = eventData;
        // Without scores or event ids there is nothing to store, so no event is reported.
        if ((null == dataObj || null == dataObj.scores || dataObj.eventIds == null)) return;

        try {
            switch (actionId) {
                case R.id.action_collection:
                    reportEvent(dataObj.eventIds.get("follow"));
                    break;
                case R.id.follow:
                    reportEvent(dataObj.eventIds.get("follow"));
                    break;
                case R.id.action_collect:
                    // Position 23 reports "unfollow"; any other value, including the default 0,
                    // reports "follow".
                    Long id = 23 != position ? dataObj.eventIds.get("follow") : dataObj.eventIds.get("unfollow");
                    reportEvent(id);
                    break;
                case R.id.action_cancel_collection:
                    reportEvent(dataObj.eventIds.get("unfollow"));
                    break;
                case R.id.cancel_follow:
                    reportEvent(dataObj.eventIds.get("unfollow"));
                    break;
                case R.id.action_report:
                    reportEvent(dataObj.eventIds.get("report"));
                    break;
                case R.id.action_share:
                    reportEvent(dataObj.eventIds.get("share"));
                    break;
            }
        } catch (Exception e) {
            Log.w("TAG", new Throwable("aiHeadlineInfo.events get key is null"));
        }
    }

    public final void reportEvent(long eventId) {
        HeadlineCache.getInstance().saveHeadlineScoresAsync(eventId, eventData);
    }
}
