// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.base.bean;

public class TPAdError {
    public static final int NO_FILL = 3;

    private final int errorCode;
    private final String errorMsg;

    public TPAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
