// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.pushcenter.utils;

public class PushMessageUtils {
    public enum PushStatus {
        EV_LOAD_AD("load_ad");

        private final String value;

        PushStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Type {
        EV_TRADPLUS(1);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
