/*
 * Handles the result of the TradPlus GDPR check registered by InterstitialAdManager.checkGdpr. On
 * both success and failure, EU traffic gets the data-upload notice dialog pointing at a bundled
 * privacy settings page. Closing that dialog records that the first GDPR showing has happened,
 * which stops checkGdpr from registering this listener again.
 */
package d.g.a.a.interstitial;

import android.content.Context;

import com.tradplus.ads.open.TradPlusSdk;

public final class GdprConsentListener implements TradPlusSdk.TPGDPRListener {

    public final Context context;

    public GdprConsentListener(final Context context) {
        this.context = context;
    }

    @Override
    public void success(final String msg) {
        // Success and failure take the same path. Traffic from outside the EU sees no dialog and
        // records nothing.
        if (TradPlusSdk.isEUTraffic(context)) {
            Context context = this.context;
            TradPlusSdk.showUploadDataNotifyDialog(context, (code) -> { GdprConsentListener.markFirstShownOnSuccess(context, code);}, "file:////android_asset/privacy_policy_setting.html");
        }
    }

    @Override
    public void failed(final String msg) {
        if (TradPlusSdk.isEUTraffic(context)) {
            Context context = this.context;
            TradPlusSdk.showUploadDataNotifyDialog(context, (code) -> {GdprConsentListener.markFirstShownOnFailure(context, code);}, "file:////android_asset/privacy_policy_setting.html");
        }
    }

    /**
     * The dialog's result code is ignored, so any answer marks the first showing as done.
     */
    public static final void markFirstShownOnSuccess(Context context, int code) {
        TradPlusSdk.setIsFirstShowGDPR(context, true);
    }

    public static final void markFirstShownOnFailure(Context context, int code) {
        TradPlusSdk.setIsFirstShowGDPR(context, true);
    }
}
