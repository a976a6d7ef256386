// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package ads.mediation.sdk.model;

/** Versions of an adapter and of the network SDK it wraps. */
public class SdkVersionInfo {
    private final String adapterVersion;
    private final String sdkVersion;

    public SdkVersionInfo(String adapterVersion, String sdkVersion) {
        this.adapterVersion = adapterVersion;
        this.sdkVersion = sdkVersion;
    }

    public String getAdapterVersion() {
        return adapterVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
