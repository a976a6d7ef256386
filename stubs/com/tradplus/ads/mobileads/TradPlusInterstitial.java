// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tradplus.ads.network.response.ConfigResponse;

/** One ad source's interstitial; a load ends in "no fill" on the main looper. */
public class TradPlusInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoad(TradPlusInterstitial interstitial);

        void onInterstitialLoaded(TradPlusInterstitial interstitial);

        void onInterstitialFailed(TradPlusInterstitial interstitial, TradPlusErrorCode errorCode);

        void onInterstitialShown(TradPlusInterstitial interstitial);

        void onInterstitialClicked(TradPlusInterstitial interstitial);

        void onInterstitialDismissed(TradPlusInterstitial interstitial);

        void onInterstitialRewarded(TradPlusInterstitial interstitial, String label, int amount);
    }

    public enum InterstitialState { IDLE, LOADING, READY, SHOWING }

    public class AdViewController {
        private ConfigResponse configResponse;

        public void setConfigResponse(ConfigResponse configResponse) {
            this.configResponse = configResponse;
        }

        public ConfigResponse getConfigResponse() {
            return configResponse;
        }

        /** The config of this interstitial's waterfall entry. */
        public ConfigResponse.WaterfallBean.ConfigBean findConfig(ConfigResponse response) {
            for (ConfigResponse.WaterfallBean bean : response.getWaterfall()) {
                if (TextUtils.equals(bean.getAdsource_placement_id(), adSourcePId)) {
                    return bean.getConfig();
                }
            }
            return new ConfigResponse.WaterfallBean.ConfigBean();
        }
    }

    public class InterstitialView {
        private final AdViewController controller = new AdViewController();

        public AdViewController getAdViewController() {
            return controller;
        }
    }

    public InterstitialState mCurrentInterstitialState = InterstitialState.IDLE;
    private final String adUnitId;
    private final InterstitialView view = new InterstitialView();
    private InterstitialAdListener listener;
    private ConfigResponse.WaterfallBean waterfallBean;
    private String adSourceEcpm;
    private String requestId;
    private String channelName = "";
    private int adPosition;
    private String adSourcePId;
    private String placementId;
    private String adSceneId;

    public TradPlusInterstitial(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public InterstitialView getInterstitialView() {
        return view;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        mCurrentInterstitialState = InterstitialState.LOADING;
        if (listener != null) {
            listener.onInterstitialLoad(this);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            mCurrentInterstitialState = InterstitialState.IDLE;
            if (listener != null) {
                listener.onInterstitialFailed(this, TradPlusErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return mCurrentInterstitialState == InterstitialState.READY;
    }

    /** Ready, including a load that has only just finished. */
    public boolean justReady() {
        return isReady();
    }

    public boolean isReadyState() {
        return isReady();
    }

    public boolean isLoadingState() {
        return mCurrentInterstitialState == InterstitialState.LOADING;
    }

    public boolean isShowing() {
        return mCurrentInterstitialState == InterstitialState.SHOWING;
    }

    /** Nothing is ever shown, so no show can time out. */
    public boolean isShowTimeOut() {
        return false;
    }

    public String getEcpm() {
        return waterfallBean == null ? "" : String.valueOf(waterfallBean.getEcpm());
    }

    public void setAdSourceEcpm(String adSourceEcpm) {
        this.adSourceEcpm = adSourceEcpm;
    }

    public String getAdSourceEcpm() {
        return adSourceEcpm;
    }

    public void setWaterfallBean(ConfigResponse.WaterfallBean waterfallBean) {
        this.waterfallBean = waterfallBean;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdSourcePId(String adSourcePId) {
        this.adSourcePId = adSourcePId;
    }

    public String getAdSourcePId() {
        return adSourcePId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdSceneId(String adSceneId) {
        this.adSceneId = adSceneId;
    }
}
