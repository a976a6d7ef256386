// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.pushcenter.reqeust;

import android.content.Context;

public class LoadRequest {
    private final String event;
    private String luid;
    private String requestId;

    public LoadRequest(Context context, String event) {
        this.event = event;
    }

    public void setLuid(String luid) {
        this.luid = luid;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
