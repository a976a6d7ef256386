package app.glide.svg;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.ImageViewTarget;

import d.i.a.r.l.i_2;

/** A PictureDrawable draws only in software, so the target view's layer is switched to software. */
public class SvgRequestListener implements d.i.a.r.g_2<PictureDrawable> {
    @Override
    public boolean onLoadFailed(GlideException e, Object model, i_2<PictureDrawable> target, boolean isFirstResource) {
        // On failure the layer goes back to none, so the next drawable in that view can draw with
        // hardware acceleration again.
        setLayer(target, View.LAYER_TYPE_NONE);
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, i_2<PictureDrawable> target, d.i.a.n.a dataSource, boolean isFirstResource) {
        setLayer(target, View.LAYER_TYPE_SOFTWARE);
        return false;
    }

    private static void setLayer(i_2<PictureDrawable> target, int layerType) {
        // Only ImageView targets have a view whose layer can be switched; other targets are left
        // as they are.
        if (target.a instanceof ImageViewTarget) {
            ImageView view = ((ImageViewTarget<?>) target.a).getView();
            view.setLayerType(layerType, null);
        }
    }
}
