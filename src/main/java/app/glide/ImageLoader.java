package app.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.application.AegonApplication;
import com.bumptech.glide.load.engine.GlideException;

import app.glide.svg.SvgRequestListener;
import app.model.image.ImageModel;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Static helpers for starting image loads; abstract only to prevent instantiation.
 */
public abstract class ImageLoader {

    public static void loadImage(@NonNull Context context, @NonNull Object url,
                                 @NonNull ImageView imageView,
                                 @NonNull d.i.a.r.h_2 options) {
        AppGlide.with(context).b().a(options).A0(url).x0(imageView);
    }

    @WorkerThread
    public static <T> File downloadOnly(@NonNull T target, @NonNull Object url) throws
            ExecutionException, InterruptedException {
        d.i.a.i_2 requestManager = getRequestManager(target);
        // Blocks until the file is downloaded, hence the worker-thread requirement; failures come
        // back as ExecutionException.
        return requestManager.f().A0(url).E0().get();
    }

    /**
     * Picks the request manager tied to the target's lifecycle; falls back to the application-wide
     * one when the target has no match or is a fragment not yet added.
     */
    public static <T> d.i.a.i_2 getRequestManager(T target) {
        d.i.a.i_2 requestManager = null;
        try {
            if (
                    target instanceof Fragment) {
                // A fragment that is not added yields no manager here and drops to the application
                // fallback.
                if (((Fragment) target).isAdded())
                    requestManager = d.i.a.c_2.x((Fragment) target);
            } else if (target instanceof android.app.Fragment) {
                if (((android.app.Fragment) target).isAdded())
                    requestManager = d.i.a.c_2.u((android.app.Fragment) target);
            } else if (target instanceof FragmentActivity) {
                // FragmentActivity is checked before Activity because it is a subclass; swapping
                // the order would never reach this branch.
                requestManager = d.i.a.c_2.y((FragmentActivity) target);
            }
            else if (target instanceof Activity)
                requestManager = d.i.a.c_2.t((Activity) target);
            else if (target instanceof View)
                requestManager = d.i.a.c_2.w((View) target);
            else if (target instanceof Context)
                requestManager = d.i.a.c_2.v((Context) target);

            if (requestManager != null)
                return requestManager;
        } catch (java.lang.Exception e) {
            // Exceptions are only printed; the finally block still supplies the application
            // manager, so this method never returns null.
            e.printStackTrace();
        } finally {
            // Fall back to the application-wide request manager
            if (requestManager == null)
                requestManager = d.i.a.c_2.v(AegonApplication.getContext());
        }

        return requestManager;
    }

    public interface LoadCallback {
        void onResourceReady2(Drawable drawable);

        void onLoadFailed2(GlideException e);
    }

    public static d.i.a.r.h_2 defaultOptions() {
        return new d.i.a.r.h_2()
                .f(d.i.a.n.n.j_2.a_4);
    }

    public static d.i.a.r.h_2 placeholderOptions(@DrawableRes int res) {
        // The same drawable serves as both placeholder and error image.
        return defaultOptions()
                .Y(res)
                .j(res);

    }

    public static d.i.a.r.h_2 roundedOptions(@DrawableRes int res) {
        return placeholderOptions(res)
                .h0(new GlideRoundTransform());
    }

    public static d.i.a.r.h_2 roundedOptionsWithRadius(@DrawableRes int res, int radiusDish) {
        return placeholderOptions(res)
                .h0(new GlideRoundTransform(radiusDish));
    }

    public static <T> void loadModel(@NonNull T target, @NonNull ImageModel model, @NonNull ImageView imageView) {
        getRequestManager(target).j(model).a(placeholderOptions(R.drawable.ic_app_placeholder)).x0(imageView);
    }

    public static <T> d.i.a.h_2<Drawable> buildRequest(@NonNull T target,
                                                      @NonNull Object url,
                                                      @NonNull d.i.a.r.h_2 options,
                                                      @Nullable final LoadCallback callback,
                                                      @Nullable d.i.a.h_2<Drawable> thumbRequest) {
        d.i.a.i_2 requestManager = getRequestManager(target);
        return requestManager
                .j(url)
                .a(options)
                .z0(new d.i.a.r.g_2<Drawable>() {
                    // Callbacks are posted to the main looper so callers can touch views whatever
                    // thread reports the result.
                    @Override
                    public boolean onLoadFailed(@Nullable final GlideException e, Object model, d.i.a.r.l.i_2<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new
                                                     Runnable() {
                                                         @Override
                                                         public void run() {
                                                             callback.onLoadFailed2(e);
                                                         }
                                                     });
                        }
                        // Returning false lets the target still handle the failure, for example
                        // showing the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable drawable, Object model, d.i.a.r.l.i_2<Drawable> target, d.i.a.n.a dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new
                                                     Runnable() {
                                                         @Override
                                                         public void run() {
                                                             callback.onResourceReady2(drawable);
                                                         }
                                                     });
                        }
                        // Returning false lets the target still display the resource after the
                        // callback is posted.
                        return false;
                    }
                })
                .G0(thumbRequest);
    }

    public static <T> void loadWithOptions(@NonNull T target,
                                           @NonNull Object url,
                                           @NonNull ImageView imageView,
                                           @NonNull d.i.a.r.h_2 options) {
        buildRequest(target, url, options, null, null).x0(imageView);
    }

    public static <T> void loadWithListener(@NonNull T target,
                                            @NonNull Object url,
                                            @NonNull ImageView imageView,
                                            @NonNull d.i.a.r.h_2 options,
                                            @Nullable final LoadCallback callback) {
        buildRequest(target, url, options, callback, null).x0(imageView);
    }

    public static <T> void loadWithThumbnail(@NonNull T target,
                                             @NonNull Object url,
                                             @NonNull ImageView imageView,
                                             @NonNull d.i.a.r.h_2 options,
                                             @Nullable final LoadCallback callback,
                                             @Nullable d.i.a.h_2<Drawable> thumbRequest) {
        buildRequest(target, url, options, callback, thumbRequest).x0(imageView);
    }

    public static <T> void preload(@NonNull T target,
                                   @NonNull Object url,
                                   @NonNull d.i.a.r.h_2 options,
                                   @Nullable final LoadCallback callback) {
        // The built request is never started or handed a target, so nothing loads and the callback
        // is not invoked.
        buildRequest(target, url, options, callback, null);
    }

    public static void loadSvg(Context context, String imageUrl, @NonNull ImageView imageView) {
        // Skips the memory cache while the disk cache setting comes from the given strategy; the
        // listener is attached before the URL is set.
        AppGlide.with(context)
                .a(PictureDrawable.class)
                .H0(d.i.a.n.p.f.c_2.h())
                .g0(true)
                .f(d.i.a.n.n.j_2.b)
                .z0(new SvgRequestListener())
                .B0(imageUrl)
                .x0(imageView);
    }
}
