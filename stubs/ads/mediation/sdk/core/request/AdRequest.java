// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package ads.mediation.sdk.core.request;

/** One request of a placement, handed to the network adapters. */
public class AdRequest {
    private final String placementId;

    public AdRequest(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
