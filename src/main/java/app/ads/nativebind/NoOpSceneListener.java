/*
 * Implements every SceneListener callback with an empty body, so BannerAdManager.initAds can
 * register a listener with SceneManager before calling init().
 */
package app.ads.nativebind;

import app.sdk.mediation.interstitial.SceneListener;
import app.sdk.mediation.model.error.AdConfiguration;
import app.sdk.mediation.model.scene.AdScene;

public final class NoOpSceneListener implements SceneListener {

    @Override
    public void onSceneLoad(AdScene scene) {
    }

    @Override
    public void onSceneShow(AdScene scene) {
    }

    @Override
    public void onSceneChanged(boolean changed) {
    }

    @Override
    public void onSceneClick(AdScene scene) {
    }

    @Override
    public void onSceneClose(AdScene scene) {
    }

    @Override
    public void onSceneFailed(AdScene scene, AdConfiguration error) {
    }

    @Override
    public void onSceneHide(AdScene scene) {
    }

    @Override
    public void onSceneReady(AdScene scene) {
    }
}
