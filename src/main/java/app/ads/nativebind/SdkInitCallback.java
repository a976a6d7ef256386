/*
 * Turns the SDK init callbacks into the Boolean listener used by BannerAdManager.checkAdReady.
 * Success becomes true, and an error becomes false with the error details dropped.
 */
package app.ads.nativebind;

import app.glide.LoadCallback;
import app.sdk.mediation.model.error.AdConfiguration;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SdkInitCallback implements LoadCallback {

    public final Function1<Boolean, Unit> listener;

    public SdkInitCallback(final Function1<? super Boolean, Unit> listener) {
        // The wildcard parameter type is cast to Function1<Boolean, Unit>. This is an unchecked
        // cast, and only Boolean values are ever passed to the listener.
        this.listener = (Function1<Boolean, Unit>) listener;
    }

    @Override
    public void onSuccess() {
        listener.invoke(true);
    }

    @Override
    public void onError(AdConfiguration error) {
        listener.invoke(false);
    }
}
