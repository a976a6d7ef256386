// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.network.response;

import java.util.ArrayList;
import java.util.List;

/** An ad unit's config: its waterfall of ad sources and cache settings. */
public class ConfigResponse {
    private List<WaterfallBean> waterfall = new ArrayList<>();
    private int frequency;
    private int cacheNum;
    private String adType;

    public List<WaterfallBean> getWaterfall() {
        return waterfall;
    }

    public void setWaterfall(List<WaterfallBean> waterfall) {
        this.waterfall = waterfall;
    }

    /** Shows allowed per day, 0 for no cap. */
    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getCacheNum() {
        return cacheNum;
    }

    public void setCacheNum(int cacheNum) {
        this.cacheNum = cacheNum;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public static class WaterfallBean {
        public String id;
        public String name;
        public double ecpm;
        public int new_sort_type;
        public String adsource_placement_id;
        public ConfigBean config = new ConfigBean();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getEcpm() {
            return ecpm;
        }

        public int getNew_sort_type() {
            return new_sort_type;
        }

        public String getAdsource_placement_id() {
            return adsource_placement_id;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public static class ConfigBean {
            public String placementId;
            /** Screen orientation the ad is made for (Configuration.ORIENTATION_*). */
            public int direction;

            public String getPlacementId() {
                return placementId;
            }

            public int getDirection() {
                return direction;
            }
        }
    }
}
