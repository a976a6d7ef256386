/*
 * Keeps a cache of interstitial ads as an array of slots, one per waterfall entry of a
 * ConfigResponse, each holding at most one TradPlusInterstitial and an integer status. applyConfig
 * (also reached through init) sizes the slots and sets countCache, the number of ads to keep
 * ready. onLoadFinished then resets finished slots to idle and posts loadInternal to the UI
 * thread; loadInternal fills idle slots with new instances, reorders the slots and reports an
 * action code. Each instance gets a listener that forwards events to adListener and frees its slot
 * on dismiss. Callers take ads through the poll and get methods, which also evict timed-out or
 * stalled instances. applyConfig must run first, because slots stays null until then and several
 * methods index it without a null check.
 */
package com.tradplus.ads.mobileads.interstitial.cache;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tradplus.ads.common.TaskUtils;
import com.tradplus.ads.common.util.CustomLogUtils;
import com.tradplus.ads.common.util.DeviceUtils;
import com.tradplus.ads.common.util.FrequencyUtils;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.mobileads.interstitial.load.LoadActionReporter;
import com.tradplus.ads.mobileads.interstitial.show.InterstitialShowHelper;
import com.tradplus.ads.mobileads.util.TradPlusInterstitialConstants;
import com.tradplus.ads.network.CanLoadListener;
import com.tradplus.ads.network.OnAllInterstatitialLoadedStatusListener;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.pushcenter.reqeust.LoadRequest;
import com.tradplus.ads.pushcenter.utils.PushMessageUtils;
import com.tradplus.ads.pushcenter.utils.SendMessageUtil;

public class InterstitialCache extends CacheBase {

    /**
     * Outer listener that receives the events forwarded from each cached instance; every use
     * checks it for null, so it may stay unset.
     */
    private TradPlusInterstitial.InterstitialAdListener adListener;

    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * created this cache; only dismissShowingOnResume uses it.
     */
    private Handler handler;

    /**
     * Id of waterfall entry 0 from the last config with a non-empty waterfall; the value "0" turns
     * updateSlotStatus into a no-op and sends loadInternal to its failure branch.
     */
    private String firstWaterfallId;

    private String adType;

    /**
     * Number of waterfall entries in the last config; after applyConfig it is also the slot array
     * length, and isLoadDone compares its totals against it.
     */
    public int waterfallSize;

    public  int cacheNum;

    public CacheSlot[] slots;

    /**
     * Target number of ready ads, the smaller of cacheNum and waterfallSize; for example cacheNum
     * 3 with 5 waterfall entries gives 3.
     */
    public int countCache;

    private Context context;

    private String luid;

    /**
     * Notified at the start of onLoadData, before any slot is reset or loaded.
     */
    private DataUpdateListener dataUpdateListener;

    /**
     * Notified at the end of applyConfig, once the slots match the new config.
     */
    private CanLoadListener canLoadListener;

    /**
     * Receives the action code strings from loadInternal; it is called without a null check, so it
     * must be set before a load passes the countCache check.
     */
    private LoadActionReporter.LoadActionListener loadActionListener;

    /**
     * Told by notifyLoadStatus whether a finished load round produced a ready ad.
     */
    private OnAllInterstatitialLoadedStatusListener allLoadedListener;

    public InterstitialCache(Context context, String luid, CanLoadListener listener) {
        this.context = context;
        this.luid = luid;
        this.canLoadListener = listener;
        handler = new Handler();
    }

    public void init(ConfigResponse response) {
        applyConfig(response);
    }

    public void setDataUpdateListener(DataUpdateListener dataUpdateListener) {
        this.dataUpdateListener = dataUpdateListener;
    }

    public void setLoadActionListener(LoadActionReporter.LoadActionListener listener) {
        this.loadActionListener = listener;
    }

    public void setAllLoadedListener(OnAllInterstatitialLoadedStatusListener listener) {
        this.allLoadedListener = listener;
    }

    public void onLoadFinished(ConfigResponse response, String requestId) {
        onLoadData(response, requestId);
    }

    /**
     * The || short-circuits, so when removeShowTimeoutAds removes a showing ad,
     * removeTimeoutNotReady does not run on that call.
     */
    public boolean removeTimeoutAds() {
        return removeShowTimeoutAds() || removeTimeoutNotReady();
    }


    /**
     * One cache position; placementId is the ad-source placement id that updateSlotStatus and
     * sortSlots use to match instances and waterfall entries to slots.
     */
    public class CacheSlot {
        private TradPlusInterstitial interstitial;
        // 0 idle, 1 in use, 2 shown and dismissed, -1 failed or removed
        private int status;
        private String placementId;

        public TradPlusInterstitial getInterstitial() {
            return interstitial;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setInterstitial(TradPlusInterstitial interstitial) {
            this.interstitial = interstitial;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public int getStatus() {
            return status;
        }

        public String getPlacementId2() {
            return placementId;
        }
    }

    /**
     * Keeps the first min(old, new) slots with their instances and status; growing from 3 to 5
     * copies 3 slots and creates 2 idle ones, shrinking from 5 to 3 drops the last 2.
     */
    private void initSlots(int size) {
        if (slots == null || slots.length != size) {
            CacheSlot[] oldSlots = slots;
            slots = new CacheSlot[size];
            if (oldSlots != null) {
                System.arraycopy(oldSlots, 0, slots, 0, Math.min(oldSlots.length, size));
            }
        }

        // Empty positions get new slots; slots already holding instances are kept.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = new CacheSlot();
            }
        }
    }


    /**
     * Fills idle slots with new instances built from the waterfall entry at the same index, until
     * countCache slots hold an instance. The waterfall must have at least as many entries as there
     * are slots, since every slot index is read with get(i).
     */
    private void loadInterstitials(@NonNull Context context, @NonNull String luid, ConfigResponse response, String requestId) {

        int finishSize = 0;

        // finishSize starts as the number of slots that already hold an instance from an earlier
        // round.
        for (int i = 0; i < slots.length; i++) {
            ConfigResponse.WaterfallBean waterfallBean = response.getWaterfall().get(i);
            if (slots[i].getInterstitial() != null) {
                finishSize++;
                if (TradPlusInterstitialConstants.isHeaderBiddingType(waterfallBean.getNew_sort_type())) {
                }
            }
        }
        // Example with countCache 2 and 4 slots where slot 0 is already in use: finishSize starts
        // at 1; at i=0 reserveSlot returns -1, so the new instance is not stored; at i=1 an idle
        // slot is reserved and finishSize reaches 2; slots 2 and 3 only get their placement id.
        for (int i = 0; i < slots.length; i++) {
            // Once the target is reached, the slot still gets its placement id so sortSlots and
            // updateSlotStatus can match it.
            if (finishSize == countCache) {
                slots[i].setPlacementId(response.getWaterfall().get(i).getAdsource_placement_id());
                continue;
            }
            ConfigResponse.WaterfallBean waterfallBean = response.getWaterfall().get(i);
            if (TradPlusInterstitialConstants.isHeaderBiddingType(waterfallBean.getNew_sort_type())) {
            } else {
                if (TradPlusInterstitialConstants.isHeaderBiddingType(waterfallBean.getNew_sort_type())) {
                    continue;
                }
            }

            TradPlusInterstitial interstitial = new TradPlusInterstitial(context, luid);

        // The instance receives the whole config response, not only its own waterfall entry.
        interstitial.getInterstitialView().getAdViewController().setConfigResponse(response);

        // The ecpm is passed on as a string by concatenation; for example 1.5 becomes "1.5", which
        // findBestEcpmIndex parses back.
        double ecpm = response.getWaterfall().get(i).getEcpm();
            interstitial.setAdSourceEcpm(ecpm + "");
        interstitial.setWaterfallBean(response.getWaterfall().get(i));
        interstitial.setRequestId(requestId);
        interstitial.setChannelName(waterfallBean.getName());
        // Claims slot i only if it is idle; otherwise position is -1.
        int position = reserveSlot(i);
        interstitial.setAdPosition(position);
            interstitial.setInterstitialAdListener(createAdListener());
            // An instance that got no slot gets an empty ad-source id, so updateSlotStatus can
            // never match it to a slot.
            interstitial.setAdSourcePId(position < 0 ? "" : response.getWaterfall().get(position).getAdsource_placement_id());
        if (position >= 0) {
            // Ids "22" and "26" use the source placement id; others take it from the source config.
            interstitial.setPlacementId(response.getWaterfall().get(position).getId().equals("22") || response.getWaterfall().get(position).getId().equals("26")? response.getWaterfall().get(position).getAdsource_placement_id() : response.getWaterfall().get(position).getConfig()
                    .getPlacementId());
        }

        // Only an instance that got a slot is stored and counted toward countCache.
        if (position != -1) {
            slots[position].setInterstitial(interstitial);
            slots[position].setPlacementId(position < 0 ? "" : response.getWaterfall().get(position).getAdsource_placement_id());
            finishSize++;
        }
    }
        // Reordering runs after all slots are filled, so the placement ids set above decide the
        // final positions.
        sortSlots(response);
}

    /**
     * Static entry point used by the Runnable that scheduleLoad posts to the UI thread.
     */
    public static void doLoad(InterstitialCache interstitialCache, ConfigResponse response, String requestId) {
        interstitialCache.loadInternal(response, requestId);
    }

    /**
     * Moves an idle slot (status 0) to in use (1) and returns its index; in-use, shown or failed
     * slots return -1 so their contents are not overwritten.
     */
    private int reserveSlot(int index) {
        CacheSlot cacheSlot = slots[index];
        if (cacheSlot.getStatus() == 0) {
            cacheSlot.setStatus(1);
            return index;
        }
        return -1;
    }


    /**
     * For each slot i, scans the waterfall and swaps slot i with slot j whenever the slot's
     * placement id equals entry j's ad-source placement id. For example, slots [A, B] where A
     * carries entry 1's id become [B, A] at i=0; at i=1 A matches j=1 and swaps with itself.
     */
    private void sortSlots(ConfigResponse response) {
        if (slots == null) {
            return;
        }
        for (int i = 0; i < slots.length; i++) {
            CacheSlot slot = slots[i];
            for (int j = 0; j < response.getWaterfall().size(); j++) {
                String adsource_placement_id = response.getWaterfall().get(j).getAdsource_placement_id();
                if (slot == null) {
                    continue;
                }
                boolean equals = TextUtils.equals(slot.getPlacementId2(), adsource_placement_id);
                if (equals) {
                    slots[i] = slots[j];
                    slots[j] = slot;
                }
            }
        }
    }

    /**
     * Listeners hear of the new data before any slot is reset or reloaded.
     */
    private void onLoadData(ConfigResponse response, String requestId) {
        if (dataUpdateListener != null) {
            dataUpdateListener.onDataUpdate();
        }
        scheduleLoad(response, requestId);
    }

    /**
     * Fills the slots, counts ready instances (isReady or justReady), then reports exactly one
     * action code. The network check comes before the readiness check, so with no network "7" is
     * reported even when every slot is ready.
     */
    private void loadInternal(ConfigResponse response, String requestId) {
        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_START, luid);
        // countCache is 0 when cacheNum is 0 or the waterfall is empty; then only a load-failed
        // message is sent and no slot is touched.
        if (countCache == 0) {
            SendMessageUtil.getInstance().sendLoadAdFailed(context, luid, requestId);
            return;
        }
        loadInterstitials(context, luid, response, requestId);

        int readyCount = 0;
        for (CacheSlot slot : slots) {
            if (slot == null || slot.getInterstitial() == null) {
                continue;
            }
            if (slot.getInterstitial().isReady() || slot.getInterstitial().justReady()) {
                readyCount++;
            }
        }
        LoadRequest loadRequest = new LoadRequest(context, PushMessageUtils.PushStatus.EV_LOAD_AD.getValue());
        loadRequest.setLuid(luid);
        loadRequest.setRequestId(requestId);
        if (!DeviceUtils.isNetworkAvailable(context)) {
            loadActionListener.onLoadAction("7", requestId);
            return;
        }
        // Readiness must equal countCache exactly; adListener then gets a new
        // TradPlusInterstitial, not one of the cached instances.
        if (readyCount == countCache) {
            if (adListener != null) {
                adListener.onInterstitialLoaded(new TradPlusInterstitial(context, luid));
            }
            loadActionListener.onLoadAction("8", requestId);
        } else if (!FrequencyUtils.getInstance().needFrequencyShow(context, luid, PushMessageUtils.Type.EV_TRADPLUS.getValue())) {
            loadActionListener.onLoadAction("4", requestId);
        } else if (!firstWaterfallId.equals("0")) {
            loadActionListener.onLoadAction("1", requestId);
            for (CacheSlot slot : slots) {
                if (slot == null || slot.getInterstitial() == null) {
                    continue;
                }
                if (!slot.getInterstitial().isReady()) {
                    new LoadActionReporter().load(slot.getInterstitial());
                }
            }
        } else {
            // The first waterfall id is "0" here, so the load is reported as failed with
            // TradPlusErrorCode.NOTHING.
            if (adListener != null) {
                adListener.onInterstitialFailed(new TradPlusInterstitial(context, luid), TradPlusErrorCode.NOTHING);
            }
            loadActionListener.onLoadAction("9", requestId);
        }
    }

    /**
     * Counts slots by status: idle slots add to unBiddingSuccessCount only for header-bidding
     * entries, in-use slots count only when their instance is in the ready state, 2 counts as
     * shown and any other status counts as failed. An in-use slot that is not ready is counted
     * nowhere, so the round is not done while any instance is still loading.
     */
    private boolean isLoadDone(ConfigResponse response) {
        int isReadyCount = 0;
        int failedCount = 0;
        int showendCount = 0;
        int unBiddingSuccessCount = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].getStatus() != 0) {

            } else {
                if (TradPlusInterstitialConstants.isHeaderBiddingType(response.getWaterfall().get(i).getNew_sort_type())) {
                    unBiddingSuccessCount++;
                }
                continue;
            }
            if (slots[i].getStatus() == 1) {
                if (slots[i] != null && slots[i].getInterstitial() != null && slots[i].getInterstitial().mCurrentInterstitialState != null) {
                    if (slots[i].getInterstitial().isReadyState()) {
                        isReadyCount++;
                    }
                }
            } else if (slots[i].getStatus() == 2) {
                showendCount++;
            } else {
                failedCount++;
            }

        }
        LogUtil.ownShow("isReadyCount = " + isReadyCount + " failedCount = " + failedCount + " showendCount = " + showendCount + " unBiddingSuccessCount = " + unBiddingSuccessCount);
        // Example: countCache 2 with two ready slots returns true whatever the other slots hold.
        if (isReadyCount == countCache) {
            return true;
        }
        // Example with 3 slots and waterfallSize 3: statuses [1 ready, -1, 0 header bidding] give
        // 1+1+0+1 = 3, so the round is done.
        if (isReadyCount + failedCount + showendCount + unBiddingSuccessCount == slots.length && (isReadyCount + failedCount + showendCount + unBiddingSuccessCount) == waterfallSize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like isLoadDone, but every in-use slot counts as ready whatever its state, and a round where
     * every slot is accounted for only succeeds with at least one ready slot.
     */
    private boolean isLoadFinished(ConfigResponse response) {
        int isReadyCount = 0;
        int failedCount = 0;
        int showendCount = 0;
        int unBiddingSuccessCount = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].getStatus() == 0) {
                if (TradPlusInterstitialConstants.isHeaderBiddingType(response.getWaterfall().get(i).getNew_sort_type())) {
                    unBiddingSuccessCount++;
                }
            } else if (slots[i].getStatus() == 1) {
                    isReadyCount++;
            } else if (slots[i].getStatus() == 2) {
                showendCount++;
            } else {
                failedCount++;
            }
        }
        LogUtil.ownShow("isReadyCount = " + isReadyCount + " failedCount = " + failedCount + " showendCount = " + showendCount + " unBiddingSuccessCount = " + unBiddingSuccessCount);
        if (isReadyCount == countCache) {
            return true;
        }
        // Example: statuses [1, -1, -1] give 3 accounted with one ready, so true; [-1, -1, 2] give
        // 3 with none ready, so false.
        if (isReadyCount + failedCount + showendCount + unBiddingSuccessCount == slots.length && isReadyCount > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Only instances that have timed out and are currently showing are evicted; returns whether
     * any was.
     */
    private boolean removeShowTimeoutAds() {
        boolean isClearShowing = false;
        for (int i = 0; i < slots.length; i++) {
            TradPlusInterstitial interstitial = slots[i].getInterstitial();
            if (interstitial != null && interstitial.isShowTimeOut()) {
                if (slots[i].getInterstitial().isShowing()) {
                    LogUtil.ownShow("showing remove");
                    isClearShowing = true;
                    // updateSlotStatus finds the slot by ad-source placement id, drops its
                    // instance and sets status -1.
                    updateSlotStatus(slots[i].getInterstitial(), -1);
                }

            }
        }
        Log.i("timeout", "removeTimeoutInterstitialByShowStatus: " + isClearShowing);
        return isClearShowing;
    }


    /**
     * Each cached instance gets its own listener; every callback but onInterstitialLoad forwards
     * to adListener when it is set.
     */
    private TradPlusInterstitial.InterstitialAdListener createAdListener() {
        return new TradPlusInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoad(TradPlusInterstitial interstitial) {


            }

            @Override
            public void onInterstitialLoaded(TradPlusInterstitial interstitial) {
                if (adListener != null) {
                    adListener.onInterstitialLoaded(interstitial);
                }
            }

            @Override
            public void onInterstitialFailed(TradPlusInterstitial interstitial, TradPlusErrorCode tradPlusErrorCode) {
                if (adListener != null) {
                    adListener.onInterstitialFailed(interstitial, tradPlusErrorCode);
                }
            }

            @Override
            public void onInterstitialShown(TradPlusInterstitial interstitial) {
                if (adListener != null) {
                    adListener.onInterstitialShown(interstitial);
                }
            }

            @Override
            public void onInterstitialClicked(TradPlusInterstitial interstitial) {
                if (adListener != null) {
                    adListener.onInterstitialClicked(interstitial);
                }
            }

            @Override
            public void onInterstitialDismissed(TradPlusInterstitial interstitial) {
                // The slot is freed with status 2 even when adListener is null, so the next
                // scheduleLoad resets it to idle and can load into it again.
                updateSlotStatus(interstitial, 2);
                if (adListener != null) {
                    LogUtil.ownShow("Dismiss 333333333333333333333333333333333");

                   adListener.onInterstitialDismissed(interstitial);
                }
            }

            @Override
            public void onInterstitialRewarded(TradPlusInterstitial interstitial, String label, int amount) {
                if (adListener != null) {
                    adListener.onInterstitialRewarded(interstitial, label, amount);
                }
            }
        };
    }



    public void setAdListener(TradPlusInterstitial.InterstitialAdListener interstitialAdListener) {
        adListener = interstitialAdListener;
    }

    /**
     * Clears the instance from the first slot whose placement id equals the instance's ad-source
     * id and sets the given status; later matching slots are left alone. Does nothing when the
     * first waterfall id is "0" or when either argument is null.
     */
    public void updateSlotStatus(TradPlusInterstitial interstitial, int status) {
        if (TextUtils.equals(firstWaterfallId, "0")) {
            return;
        }
        if (interstitial == null || slots == null) {
            return;
        }
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null || slots[i].getInterstitial() == null) {
                continue;
            } else {
                if (slots[i].getPlacementId2().equals(interstitial.getAdSourcePId())) {
                    slots[i].setInterstitial(null);
                    slots[i].setStatus(status);
                    break;
                }
            }
        }
    }


    /**
     * Returns the index of the first ready instance, or -1. Each not-ready instance that is not
     * loading and comes before that index is evicted with status -1; slots after it are not
     * checked.
     */
    private int findReadyIndex() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null || slots[i].getInterstitial() == null) {
                continue;
            }
            if (slots[i].getInterstitial().isReady()) {
                return i;
            }
            if (!slots[i].getInterstitial().isLoadingState()) {
                updateSlotStatus(slots[i].getInterstitial(), -1);
            }
        }
        return -1;
    }


    /**
     * When slot 0 holds a ready instance of the channel named in the check, its ecpm is compared
     * with the ad-source ecpm of the first later ready slot that has one; the loop stops at that
     * slot. Example: slot 0 at "2.0" and slot 2 ready at "3.5" returns 2, while slot 0 at "4.0"
     * returns 0. With no such later slot maxEcpm stays 0.0, so slot 0 wins for any non-negative
     * ecpm. Any other case, or a parse failure, falls back to findReadyIndex.
     */
    private int findBestEcpmIndex() {
        if (slots == null || slots[0] == null) {
            return -1;
        }
        if (slots[0].getInterstitial() != null && slots[0].getInterstitial().getChannelName().equals("Helium")) {
            if (slots[0].getInterstitial().isReady()) {
                double maxEcpm = 0.0d;
                int maxIndex = -1;
                double heliumEcpm;
                try {
                    heliumEcpm = Double.parseDouble(slots[0].getInterstitial().getEcpm());
                    for (int i = 1; i < slots.length; i++) {
                        if (slots[i] == null) {
                            continue;
                        }
                        TradPlusInterstitial interstitial = slots[i].getInterstitial();
                        if (interstitial == null || !interstitial.isReady()) {
                            continue;
                        }
                        if (TextUtils.isEmpty(interstitial.getAdSourceEcpm())) {
                            continue;
                        }
                        maxEcpm = Double.parseDouble(interstitial.getAdSourceEcpm());
                        maxIndex = i;
                        break;
                    }
                } catch (Exception e) {
                    return findReadyIndex();
                }
                if (heliumEcpm >= maxEcpm) {
                    return 0;
                } else {
                    return maxIndex;
                }
            } else {
                return findReadyIndex();
            }
        } else {
            return findReadyIndex();
        }
    }


    /**
     * Returns the first ready instance without setting a scene id or calling prepareShow.
     * Timed-out instances are removed first, and stalled instances met before the ready one are
     * evicted; an exception is printed and null returned.
     */
    public TradPlusInterstitial pollReadyInterstitial() {
        DeviceUtils.isMainThread();
        if (slots == null) {
            return null;
        }

        removeTimeoutAds();
        TradPlusInterstitial interRes = null;
        try {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null || slots[i].getInterstitial() == null) {
                    continue;
                }
                if (slots[i].getInterstitial().isReady()) {
                    interRes = slots[i].getInterstitial();
                    return interRes;
                } else {
                    if (slots[i] != null && slots[i].getInterstitial() != null) {
                        if (!slots[i].getInterstitial().isLoadingState()) {
                            updateSlotStatus(slots[i].getInterstitial(), -1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interRes;
    }


    /**
     * Picks an instance through findBestEcpmIndex, sets its scene id and prepares it for showing.
     * If prepareShow throws, the instance is still returned.
     */
    public TradPlusInterstitial getReadyInterstitial(String sceneId) {
        if (slots == null) {
            return null;
        }
        TradPlusInterstitial interRes = null;

        removeTimeoutAds();

        int best = findBestEcpmIndex();
        if (best == -1) {
            return null;
        }

        try {
            interRes = slots[best].getInterstitial();
            interRes.setAdSceneId(sceneId);
            new InterstitialShowHelper().prepareShow(interRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interRes;
    }

    /**
     * Stores the frequency rule, then derives cacheNum, waterfallSize, firstWaterfallId and
     * countCache before resizing the slots. With an empty waterfall, firstWaterfallId keeps its
     * value from the previous config.
     */
    public void applyConfig(ConfigResponse response) {
        FrequencyUtils.getInstance().saveFrequency(context, response.getFrequency(), luid, PushMessageUtils.Type.EV_TRADPLUS.getValue());
        cacheNum = response.getCacheNum();
        waterfallSize = response.getWaterfall().size();
        if (waterfallSize > 0) {
            firstWaterfallId = response.getWaterfall().get(0).getId();
        }
        countCache = cacheNum < waterfallSize ? cacheNum : waterfallSize;
        adType = response.getAdType();
        // Slots are resized to match the waterfall size of this config, keeping existing slots.
        initSlots(waterfallSize);
        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.UNITID_INIT_SUCCESS, luid);
        // canLoad fires only after the slots match the new config, so a load started from it sees
        // the right array size.
        if (canLoadListener != null) {
            canLoadListener.canLoad();
        }
    }

    /**
     * Resets failed (-1) and shown (2) slots to idle so loadInterstitials can reserve them again;
     * in-use slots keep their instance. Showing timed-out ads are evicted first, so their slots
     * are reset in the same pass. The load itself is posted to the UI thread.
     */
    public void scheduleLoad(ConfigResponse response, String requestId) {

        if (slots == null) {
            return;
        }

        if (slots != null) {
            removeShowTimeoutAds();

            for (int i = 0; i < slots.length; i++) {
                if (slots[i].getStatus() == -1 || slots[i].getStatus() == 2) {
                    slots[i].setStatus(0);
                }
            }
        }
        TaskUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialCache.doLoad(InterstitialCache.this, response, requestId);
            }
        });
    }

    /**
     * Evicts each instance that is neither ready nor loading with status -1 and returns whether
     * any was evicted; showing instances are skipped.
     */
    private boolean removeTimeoutNotReady() {
        boolean bRemoveTimeout = false;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                continue;
            }
            if (slots[i].getInterstitial() == null) {

            } else {
                Log.i("timeout===", "removeTimeoutInterstitialByReady: " + slots[i].getInterstitial().isReady());
                if (!slots[i].getInterstitial().isReady()) {
                    Log.i("timeout===", "removeTimeoutInterstitialByReady isloading: " + slots[i].getInterstitial().isLoadingState());
                    if (slots[i] != null && slots[i].getInterstitial() != null && !slots[i].getInterstitial().isLoadingState()) {
                        if (slots[i].getInterstitial() != null) {
                            if (slots[i].getInterstitial().isShowing()) {
                                //showing状态下的实例移除到onDismiss中进行
                            } else {
                                updateSlotStatus(slots[i].getInterstitial(), -1);
                                Log.i("timeout===", "removeTimeoutInterstitialByReady: ");
                                bRemoveTimeout = true;
                            }
                        }
                    }
                }
            }
        }
        Log.i("timeout", "removeTimeoutInterstitialByReady: " + bRemoveTimeout);
        return bRemoveTimeout;
    }

    /**
     * Builds a text report with one block per waterfall entry: ecpm, Y or N for readiness, channel
     * name, placement id, screen orientation, and the direction of the stored instance's config.
     * It reads slots[i] for every waterfall entry, so the waterfall must not be longer than the
     * slot array. A null response returns a fixed message.
     */
    public String getDebugInfo(ConfigResponse response) {
        String debugInfo = "";
        if (response == null) {
            return "config获取失败";
        }
        for (int i = 0; i < response.getWaterfall().size(); i++) {
            debugInfo += "----------------------\n";
            debugInfo += "ecpm = " + response.getWaterfall().get(i).getEcpm();
            String placementId = response.getWaterfall().get(i).getConfig().getPlacementId();
            String customName = response.getWaterfall().get(i).getName();
            if (slots[i] != null && slots[i].getInterstitial() != null && slots[i].getInterstitial().getInterstitialView() != null && slots[i].getInterstitial().getInterstitialView().getAdViewController() != null) {
                debugInfo += (slots[i].getInterstitial().isReady() ? "Y" : "N") + " -- customName: " + customName + " - placementId: " + placementId +"\n";
            } else {
                debugInfo += "N" + " -- customName: " + customName + " - placementId: " + placementId +"\n";
            }
            if (slots[i] != null && slots[i].getInterstitial() != null && slots[i].getInterstitial().getInterstitialView() != null && slots[i].getInterstitial().getInterstitialView().getAdViewController().getConfigResponse() != null) {
                debugInfo += "检测屏幕" + (DeviceUtils.isScreenLandscapeOrientation(context) ? "横屏" : "竖屏") + "screenOrientation = " + DeviceUtils.getScreenOrientationToString(context) + " direction = " + DeviceUtils.getScreenOrientationToString(slots[i].getInterstitial().getInterstitialView().getAdViewController().findConfig(slots[i].getInterstitial().getInterstitialView().getAdViewController().getConfigResponse()).getDirection()) + "\n";
            } else {
                debugInfo += "检测屏幕" + (DeviceUtils.isScreenLandscapeOrientation(context) ? "横屏" : "竖屏") + "screenOrientation = " + DeviceUtils.getScreenOrientationToString(context) + " direction = 未知,失败已销毁" + "\n";
            }
        }
        return debugInfo;
    }


    /**
     * Does nothing until isLoadDone holds; then isLoadFinished picks the code sent with the end
     * message, "1" on success and "11" otherwise. The message is sent only when allLoadedListener
     * is set.
     */
    public void notifyLoadStatus(ConfigResponse response, String requestId) {
        if (isLoadDone(response)) {
            boolean isLoadFinished = isLoadFinished(response);
            if (allLoadedListener != null) {
                allLoadedListener.onLoadStatus(isLoadFinished, luid);
                SendMessageUtil.getInstance().sendAllLoadNetworkAdEnd(context, luid, isLoadFinished ? "1" : "11", requestId);
            }
        }
    }


    /**
     * Requires exact equality, so countCache 2 with 3 ready instances returns false.
     */
    public boolean isAllReady() {
        int readyCount = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null || slots[i].getInterstitial() == null) {
                continue;
            }
            if (slots[i].getInterstitial().isReady()) {
                readyCount++;
            }
        }
        LogUtil.ownShow("all ready  readyCount = " + readyCount + " mCountCache = "+ countCache);
        return readyCount == countCache;
    }

    /**
     * Same search as pollReadyInterstitial, but timed-out instances are not removed first: returns
     * the first ready instance and evicts each non-loading, not-ready one met before it.
     */
    public TradPlusInterstitial getAnyReadyInterstitial() {
        if (slots == null || slots.length <= 0) {
            return null;
        }

        for (CacheSlot slot : slots) {
            if (slot == null || slot.getInterstitial() == null) {

            } else {
                if (slot.getInterstitial().isReady()) {
                    return slot.getInterstitial();
                }
                if (slot == null || slot.getInterstitial() == null) {
                    continue;
                } else {
                    if (!slot.getInterstitial().isLoadingState()) {
                        updateSlotStatus(slot.getInterstitial(), -1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fills slots as loadInternal does, but reports no action code and skips the network and
     * frequency checks; then starts a load for each stored instance that is not ready.
     */
    public void preloadInterstitials(ConfigResponse response, String requestId) {
        if (countCache == 0) {
            return;
        }
        loadInterstitials(context, luid, response, requestId);

        for (CacheSlot slot : slots) {

            if (slot == null || slot.getInterstitial() == null) {
            } else {
                if (!slot.getInterstitial().isReady()) {
                    LoadActionReporter loadActionReporter = new LoadActionReporter();
                    loadActionReporter.load(slot.getInterstitial());
                }
            }
        }
    }

    /**
     * After 5000 ms, fires adListener's dismiss callback for each instance still showing. It calls
     * adListener directly and not the per-instance listener, so the slot status is not updated.
     */
    public void dismissShowingOnResume() {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (slots == null) {
                    return;
                }
                try {
                    for (int i = 0; i < slots.length; i++) {
                        if (slots[i] != null && slots[i].getInterstitial() != null) {
                            if (slots[i].getInterstitial().isShowing()) {
                                LogUtil.ownShow("onResume dismiss");
                                if (adListener != null) {
                                    adListener.onInterstitialDismissed(slots[i].getInterstitial());
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 5000);
    }

    /**
     * Same as dismissShowingOnResume, but runs at once on the calling thread; slot status is not
     * changed here either.
     */
    public void dismissShowingOnDestroy() {

        if (slots == null) {
            return;
        }
        try {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null && slots[i].getInterstitial() != null) {
                    if (slots[i].getInterstitial().isShowing()) {
                        LogUtil.ownShow("ondestroy dismiss");

                        if (adListener != null) {

                           adListener.onInterstitialDismissed(slots[i].getInterstitial());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
