/*
 * Sets the layer type of an ImageView target when an SVG load ends: software on success so the
 * PictureDrawable can draw, none on failure. Both callbacks return false, so Glide still delivers
 * the drawable or the error to the target itself.
 */
package app.glide.svg;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

/** A PictureDrawable draws only in software, so the target view's layer is switched to software. */
public class SvgRequestListener implements RequestListener<PictureDrawable> {
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        setLayer(target, View.LAYER_TYPE_NONE);
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
        setLayer(target, View.LAYER_TYPE_SOFTWARE);
        return false;
    }

    /**
     * Only an ImageViewTarget exposes a view here, and any other kind of target is left untouched.
     * The null paint gives the layer no extra paint.
     */
    private static void setLayer(Target<PictureDrawable> target, int layerType) {
        if (target instanceof ImageViewTarget) {
            ImageView view = ((ImageViewTarget<?>) target).getView();
            view.setLayerType(layerType, null);
        }
    }
}
