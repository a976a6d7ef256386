// Stand-in for the AdTiming mediation SDK (names as the app's imports give them): only the members the app calls; it never fills an ad.
package app.ads.adtiming;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.adtiming.mediationsdk.nativead.AdIconView;

/** The wrapper a native ad is registered with; it remembers its parts. */
public class NativeAdView extends RelativeLayout {
    private View titleView;
    private AdIconView adIconView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setAdIconView(AdIconView adIconView) {
        this.adIconView = adIconView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }
}
