/*
 * Requests a Zcoup banner into a caller's LinearLayout and reports the outcome as a boolean to an
 * optional listener. show() remembers the container, slot and size so that refresh() can repeat
 * the same request. destroy() clears the views and forgets the container, and after that refresh()
 * does nothing until show() runs again.
 */
package ads.controller.zcuop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zcoup.base.callback.AdEventListener;
import com.zcoup.base.core.ZcoupSDK;
import com.zcoup.base.enums.AdSize;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shows Zcoup banners in a LinearLayout: a filled ad replaces the container's views, a failed one
 * hides the container. The listener hears each result.
 */
public class ZcuopController {

    private final Context context;
    /**
     * This is optional. notifyListener skips it while it is null, so results that arrive before
     * setOnAdListener is called are not reported.
     */
    private Function1<? super Boolean, Unit> listener;
    private LinearLayout container;
    private String slotId;
    private AdSize size;

    public ZcuopController(Context context) {
        this.context = context;
    }

    public void setOnAdListener(Function1<? super Boolean, Unit> listener) {
        this.listener = listener;
    }

    public void show(LinearLayout container, String slotId, AdSize size) {
        this.container = container;
        this.slotId = slotId;
        this.size = size;
        // The callbacks use the container passed to this call, not the field. They still touch
        // that layout if the ad arrives after destroy() has nulled the field.
        ZcoupSDK.getBannerAd(context, slotId, size, new AdEventListener() {
            @Override
            public void onReceiveAdSucceed(View adView) {
                // The old views are removed first, so a refreshed banner replaces the previous one
                // instead of stacking next to it.
                container.removeAllViews();
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
                notifyListener(true);
            }

            @Override
            public void onReceiveAdFailed(String error) {
                // On failure the previous banner views are not removed; they stay in the container
                // but are hidden.
                container.setVisibility(View.GONE);
                notifyListener(false);
            }
        });
    }

    /** Loads the last banner shown again into the same container. */
    public void refresh() {
        if (container != null) {
            show(container, slotId, size);
        }
    }

    public void destroy() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    private void notifyListener(boolean loaded) {
        if (listener != null) {
            listener.invoke(loaded);
        }
    }
}
