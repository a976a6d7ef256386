/*
 * Static helpers that pick a Glide RequestManager for an owner object, build option sets, and
 * start loads into ImageViews or onto disk. getRequestManager resolves the owner, falling back to
 * the application-wide manager. buildRequest is the shared chain behind the loadWith* helpers and
 * preload; it wraps an optional LoadCallback so its methods run on the main thread. The option
 * factories build on one another: defaultOptions sets disk caching, placeholderOptions adds one
 * drawable for placeholder and error, and the rounded variants add a GlideRoundTransform.
 */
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.glide.svg.SvgRequestListener;
import app.model.image.ImageModel;

import java.io.File;
import java.util.concurrent.ExecutionException;

public abstract class ImageLoader {

    public static void loadImage(@NonNull Context context, @NonNull Object url,
                                 @NonNull ImageView imageView,
                                 @NonNull RequestOptions options) {
        // Decodes as a Bitmap whatever the model is, with the options merged before the model is
        // set.
        AppGlide.with(context).asBitmap().apply(options).load(url).into(imageView);
    }

    @WorkerThread
    public static <T> File downloadOnly(@NonNull T target, @NonNull Object url) throws
            ExecutionException, InterruptedException {
        RequestManager requestManager = getRequestManager(target);
        // Blocks the calling thread until the file is ready, hence the worker-thread rule; a
        // failed load surfaces as ExecutionException and an interrupt as InterruptedException.
        return requestManager.asFile().load(url).submit().get();
    }

    public static <T> RequestManager getRequestManager(T target) {
        RequestManager requestManager = null;
        try {
            // Checks run from most to least specific: FragmentActivity before Activity, and
            // Activity before Context, since each later type is a supertype of an earlier one. A
            // fragment that is not added leaves requestManager null.
            if (
                    target instanceof Fragment) {
                if (((Fragment) target).isAdded())
                    requestManager = Glide.with((Fragment) target);
            } else if (target instanceof android.app.Fragment) {
                if (((android.app.Fragment) target).isAdded())
                    requestManager = Glide.with((android.app.Fragment) target);
            } else if (target instanceof FragmentActivity) {
                requestManager = Glide.with((FragmentActivity) target);
            }
            else if (target instanceof Activity)
                requestManager = Glide.with((Activity) target);
            else if (target instanceof View)
                requestManager = Glide.with((View) target);
            else if (target instanceof Context)
                requestManager = Glide.with((Context) target);

            // Returning from inside try still runs finally, which leaves a manager already found
            // untouched.
            if (requestManager != null)
                return requestManager;
        } catch (java.lang.Exception e) {
            // Any exception from Glide.with is printed and swallowed, and finally then supplies
            // the application manager instead of leaving null.
            e.printStackTrace();
        } finally {
            // Fall back to the application-wide request manager
            if (requestManager == null)
                requestManager = Glide.with(AegonApplication.getContext());
        }

        // Reached after an exception, for an unadded fragment, or when no type matched; e.g. a
        // String owner ends here with the application manager.
        return requestManager;
    }

    public interface LoadCallback {
        /**
         * Both methods are called on the main thread, posted there by buildRequest after Glide's
         * own listener method has returned.
         */
        void onResourceReady2(Drawable drawable);

        void onLoadFailed2(GlideException e);
    }

    public static RequestOptions defaultOptions() {
        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded, transformed result on
        // disk.
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static RequestOptions placeholderOptions(@DrawableRes int res) {
        // One drawable is shown while loading and again if the load fails.
        return defaultOptions()
                .placeholder(res)
                .error(res);

    }

    public static RequestOptions roundedOptions(@DrawableRes int res) {
        // The no-arg transform gives a 5 dp corner radius.
        return placeholderOptions(res)
                .transform(new GlideRoundTransform());
    }

    public static RequestOptions roundedOptionsWithRadius(@DrawableRes int res, int radiusDish) {
        // radiusDish is in dp; e.g. 8 gives GlideRoundTransform(8), whose cache key differs from
        // the 5 dp default.
        return placeholderOptions(res)
                .transform(new GlideRoundTransform(radiusDish));
    }

    public static <T> void loadModel(@NonNull T target, @NonNull ImageModel model, @NonNull ImageView imageView) {
        // Uses ic_app_placeholder for both placeholder and error through placeholderOptions.
        getRequestManager(target).load(model).apply(placeholderOptions(R.drawable.ic_app_placeholder)).into(imageView);
    }

    public static <T> RequestBuilder<Drawable> buildRequest(@NonNull T target,
                                                      @NonNull Object url,
                                                      @NonNull RequestOptions options,
                                                      @Nullable final LoadCallback callback,
                                                      @Nullable RequestBuilder<Drawable> thumbRequest) {
        RequestManager requestManager = getRequestManager(target);
        // listener replaces any listener already on the builder; both callbacks return false, so
        // Glide still puts the resource or the error drawable on the target.
        return requestManager
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable final GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            // Posting to the main looper lets the callback touch views whatever
                            // thread Glide reports from; it runs only after this method has
                            // returned.
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new
                                                     Runnable() {
                                                         @Override
                                                         public void run() {
                                                             callback.onLoadFailed2(e);
                                                         }
                                                     });
                        }
                        // false lets Glide go on to show the error drawable on the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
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
                        // false lets Glide set the drawable on the target; the callback receives
                        // the same drawable afterwards on the main thread.
                        return false;
                    }
                })
                .thumbnail(thumbRequest);
    }

    public static <T> void loadWithOptions(@NonNull T target,
                                           @NonNull Object url,
                                           @NonNull ImageView imageView,
                                           @NonNull RequestOptions options) {
        // No callback and no thumbnail; the request starts when into is called.
        buildRequest(target, url, options, null, null).into(imageView);
    }

    public static <T> void loadWithListener(@NonNull T target,
                                            @NonNull Object url,
                                            @NonNull ImageView imageView,
                                            @NonNull RequestOptions options,
                                            @Nullable final LoadCallback callback) {
        buildRequest(target, url, options, callback, null).into(imageView);
    }

    public static <T> void loadWithThumbnail(@NonNull T target,
                                             @NonNull Object url,
                                             @NonNull ImageView imageView,
                                             @NonNull RequestOptions options,
                                             @Nullable final LoadCallback callback,
                                             @Nullable RequestBuilder<Drawable> thumbRequest) {
        // thumbRequest is loaded alongside the main request and shown until the full image is
        // ready.
        buildRequest(target, url, options, callback, thumbRequest).into(imageView);
    }

    public static <T> void preload(@NonNull T target,
                                   @NonNull Object url,
                                   @NonNull RequestOptions options,
                                   @Nullable final LoadCallback callback) {
        buildRequest(target, url, options, callback, null);
    }

    public static void loadSvg(Context context, String imageUrl, @NonNull ImageView imageView) {
        // Decodes to PictureDrawable with neither memory nor disk caching, so each call fetches
        // and decodes imageUrl again; SvgRequestListener is the only listener attached.
        AppGlide.with(context)
                .as(PictureDrawable.class)
                .transition(DrawableTransitionOptions.withCrossFade())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new SvgRequestListener())
                .load(imageUrl)
                .into(imageView);
    }
}
