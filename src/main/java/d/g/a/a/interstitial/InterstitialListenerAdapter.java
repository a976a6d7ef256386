/*
 * Implements every TradPlus interstitial callback with an empty body, so loaded interstitials have
 * a listener while load, impression, click, close and failure events are all ignored.
 */
package d.g.a.a.interstitial;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;

public final class InterstitialListenerAdapter implements InterstitialAdListener {

    @Override
    public void onAdLoaded(TPAdInfo info) {
    }

    @Override
    public void onAdFailed(TPAdError error) {
    }

    @Override
    public void onAdImpression(TPAdInfo info) {
    }

    @Override
    public void onAdClicked(TPAdInfo info) {
    }

    @Override
    public void onAdClosed(TPAdInfo info) {
    }
}
