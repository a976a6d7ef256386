/*
 * Shows a draggable interactive ad icon once the AdController reports readiness. show() hides the
 * layout, checks the ad config and availability, and then registers a listener with the
 * controller. When that listener is called with true, loadInteractiveIcon loads an animated image
 * into the first button. The layout is made visible only after the image has loaded, and then the
 * two buttons are wired: the first reports the ad and closes, and the second only closes.
 */
package app.ads.nativebind;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import ads.controller.AdController;
import app.client.core.ads.AdUtils;
import core.shared.client.data.config.ConfigManager;
import app.glide.ImageLoader;
import d.g.c.a.AdConfig;
import app.imaging.lib.request.DisplayOptionsBuilder;

import com.brilatia.aegoo.widgets.DragLayout;
import com.bumptech.glide.load.engine.GlideException;

import kotlin.Unit;
import app.network.ApiClient;

public class InteractiveIconHelper {

    /**
     * Needs at least two buttons: index 0 receives the image and the ad click, and index 1 is the
     * close button. It always returns null to the controller's callback. A false ready value loads
     * nothing, so the layout stays hidden.
     */
    private Unit loadInteractiveIcon(Activity activity, AppCompatImageButton[] buttons, DragLayout layout, Boolean ready) {
        if (!ready) {
            return null;
        }
        // The image URL is built by ApiClient from a relative path. If loading fails, the empty
        // failure callback leaves the layout hidden.
        ImageLoader.loadWithListener(activity,
                ApiClient.buildWebUrl("static/vendor/interactive_icon.gif"),
                buttons[0],
                new DisplayOptionsBuilder(),
                new ImageLoader.LoadCallback() {
                    @Override
                    public void onResourceReady2(Drawable drawable) {
                        // The layout appears only once the image is ready, so the user never sees
                        // an empty icon.
                        layout.setVisibility(View.VISIBLE);
                        // The first button reports the ad to the controller, then hides the layout
                        // and marks the ad closed.
                        buttons[0].setOnClickListener(v -> {
                            AdController controller = AdController.managerFactory.forActivity(activity);
                            controller.onAdsShown("adtming");
                            layout.setVisibility(View.GONE);
                            AdUtils.markAdClosed(activity);
                        });
                        // The second button only hides the layout and marks the ad closed, without
                        // reporting anything to the controller.
                        buttons[1].setOnClickListener(v -> {
                            layout.setVisibility(View.GONE);
                            AdUtils.markAdClosed(activity);
                        });
                    }

                    @Override
                    public void onLoadFailed2(GlideException e) {}
                });
        return null;
    }

    public void show(Activity activity, DragLayout layout, AppCompatImageButton... buttons) {
        AdConfig config = ConfigManager.getInstance(activity).getAdConfig();
        // The layout is hidden before any check, so every early exit below leaves it hidden.
        layout.setVisibility(View.GONE);
        if (config == null) return;

        if (AdUtils.isAdAvailable(config, activity)) {
            AdController controller = AdController.managerFactory.forActivity(activity);
            // Nothing is shown until the controller calls this listener.
            controller.setOnAdListener(ready -> loadInteractiveIcon(activity, buttons, layout, ready));
        } else {
            layout.setVisibility(View.GONE);
        }
    }
}
