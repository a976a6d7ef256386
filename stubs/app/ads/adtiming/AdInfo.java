// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package app.ads.adtiming;

/** The texts of a filled native ad. */
public class AdInfo {
    private final String title;
    private final String description;
    private final String callToActionText;

    public AdInfo(String title, String description, String callToActionText) {
        this.title = title;
        this.description = description;
        this.callToActionText = callToActionText;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToActionText() {
        return callToActionText;
    }
}
