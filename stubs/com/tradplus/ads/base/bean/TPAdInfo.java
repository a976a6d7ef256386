// Stand-in for the TradPlus ad SDK (com.tradplus.ads): only the members the app calls; it never fills an ad.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String adUnitId;
    public String adSourceName;
}
