// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package app.sdk.mediation.interstitial;

import app.sdk.mediation.model.error.AdConfiguration;
import app.sdk.mediation.model.scene.AdScene;

public interface SceneListener {
    void onSceneLoad(AdScene scene);

    void onSceneShow(AdScene scene);

    /** Availability of an interstitial changed. */
    void onSceneChanged(boolean available);

    void onSceneClick(AdScene scene);

    void onSceneClose(AdScene scene);

    void onSceneFailed(AdScene scene, AdConfiguration error);

    void onSceneHide(AdScene scene);

    void onSceneReady(AdScene scene);
}
