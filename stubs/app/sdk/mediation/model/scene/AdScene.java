// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package app.sdk.mediation.model.scene;

/** A placement's scene; the default scene has an empty name. */
public class AdScene {
    private final String name;

    public AdScene(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
