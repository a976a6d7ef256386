/*
 * Fills an ad layout with an AdTiming native ad's text, then re-hosts its inner native_layout
 * inside a new NativeAdView that is registered with the ad. The order matters: text and visibility
 * are set on views found by id, native_layout is detached from its parent, wrapped, given its
 * title, icon and call-to-action slots, registered, and only then is the wrapper added back to the
 * layout.
 */
package app.ads.nativebind

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.adtiming.mediationsdk.nativead.AdIconView
import com.brilatia.aegoo.R
import com.brilatia.aegoo.widgets.textview.RoundTextView
import app.ads.adtiming.AdInfo
import app.sdk.mediation.nativead.AdTimingNativeAd
import app.ads.adtiming.NativeAdView

/**
 * The activity serves only as the Context for building the NativeAdView wrapper.
 */
class NativeAdBinder(@JvmField val activity: Activity) {

    fun bindNativeAd(adTimingAdsNative: AdTimingNativeAd, adInfo: AdInfo, nativeAdView:LinearLayout): View {

        nativeAdView.visibility = View.VISIBLE
        // Null or empty ad text leaves whatever text the layout already shows instead of blanking
        // it.
        if (!TextUtils.isEmpty(adInfo.getTitle())) {
            (nativeAdView.findViewById<View>(R.id.admob_ads_name) as TextView).text = adInfo.getTitle() ?: ""
        }
        if (!TextUtils.isEmpty(adInfo.getDescription())) {
            (nativeAdView.findViewById<View>(R.id.admob_ads_detail) as TextView).text = adInfo.getDescription() ?: ""
        }
        val nativebtn = nativeAdView.findViewById<View>(R.id.admob_ads_buttom) as Button
        if (!TextUtils.isEmpty(adInfo.getCallToActionText())) {
            nativebtn.text = adInfo.getCallToActionText() ?: ""
        }
        val adHintLabel = (nativeAdView.findViewById<View>(R.id.admob_ads_label) as RoundTextView).delegate
        adHintLabel.setBackgroundColor(Color.parseColor("#40424242"))
        (nativeAdView.findViewById<View>(R.id.admob_ads_label) as RoundTextView).visibility = View.GONE
        (nativeAdView.findViewById<View>(R.id.admob_ads_close) as ImageView).visibility = View.INVISIBLE
        // Each cast throws ClassCastException if the id points at a view of another type.
        val iconView = nativeAdView.findViewById<View>(R.id.admob_ads_image) as AdIconView
        iconView.visibility = View.VISIBLE
        val nativeLayout = nativeAdView.findViewById<RelativeLayout>(R.id.native_layout)
        // Detach the layout from its current parent so it can be re-hosted in the ad view
        if (nativeLayout != null && nativeLayout.parent != null) {
            val parent = nativeLayout.parent as ViewGroup
            // removeView takes only nativeLayout off its parent, since a view can only have one
            // parent and addView below would throw otherwise.
            parent.removeView(nativeLayout)
        }
        val nativeRootLayout: NativeAdView = NativeAdView(activity)
        nativeRootLayout.addView(nativeLayout)
        // The title slot is given the whole native_layout container, not the title TextView.
        nativeRootLayout.setTitleView(nativeLayout)
        nativeRootLayout.setAdIconView(iconView)
        nativeRootLayout.setCallToActionView(nativebtn)

        // Registration happens while the wrapper is still detached from the visible layout.
        adTimingAdsNative.registerNativeAdView(nativeRootLayout)

        // The wrapper is appended after the layout's other children, wherever native_layout sat
        // before.
        nativeAdView.addView(nativeRootLayout)

        return nativeRootLayout
    }

}
