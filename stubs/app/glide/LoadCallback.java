// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package app.glide;

import app.sdk.mediation.model.error.AdConfiguration;

/** The SDK's init callback. */
public interface LoadCallback {
    void onSuccess();

    void onError(AdConfiguration error);
}
