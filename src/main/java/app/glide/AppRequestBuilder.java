/*
 * Narrows the return type of Glide's RequestBuilder option methods, so a chain started from
 * AppRequestManager stays an AppRequestBuilder and needs no casts at call sites. Most overrides
 * delegate to the base and cast what it returns. addListener, both load overloads, thumbnail and
 * transition instead call the base for its effect and return this. The casts hold as long as the
 * base hands back this builder or a clone of it, since clone keeps the runtime class. Each method
 * only forwards, so option behaviour and argument checks stay in the base class.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Transformation;

public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Forwards all four arguments unchanged; AppRequestManager.as passes itself as requestManager,
     * so requests started from this builder belong to that manager.
     */
    public AppRequestBuilder(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> addListener(@Nullable final com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // Adds to any listeners already set rather than replacing them; the base's return value is
        // dropped and this is returned.
        super.addListener(requestListener);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // Merges the given options into this builder, with later settings replacing earlier ones
        // for the same option; e.g. apply(placeholderOptions(res)) after load keeps the model and
        // adds placeholder, error and disk cache settings.
        return (AppRequestBuilder<TranscodeType>) super.apply(options);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<TranscodeType> centerCrop() {
        return (AppRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Gives a separate builder of the same class, which can be changed or started without
        // touching this one.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> decode(@NonNull final Class<?> resourceClass) {
        // Sets the class the data is decoded into before transcoding to TranscodeType.
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        // ImageLoader.loadSvg passes NONE here, so nothing from that load is written to disk.
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> dontAnimate() {
        return (AppRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        // The same drawable id may be given to error and placeholder, as
        // ImageLoader.placeholderOptions does.
        return (AppRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @java.lang.Override
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> listener(@Nullable final com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // Unlike addListener, this returns whatever the base returns instead of this, so callers must use
        // the returned builder.
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Both load overloads return this rather than the base's result, so setting the model
        // changes this builder in place.
        super.load(model);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> load(@Nullable String string) {
        super.load(string);
        return this;
    }

    @Override
    @CheckResult
   @NonNull
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        // The three optional transforms are delegated the same way; only the chosen scaling
        // differs.
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        // Width and height are in pixels and replace the size taken from the target; e.g.
        // override(200, 100) loads for a 200 by 100 target whatever size the ImageView measures.
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        // The value type Y is tied to the option, so a mismatched value fails to compile rather
        // than at load time.
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key signature) {
        // The key takes part in the cache keys, so changing it makes entries cached under the old
        // key miss for the same model.
        return (AppRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Scales the target size; e.g. 0.5 with a 400 by 200 target loads for 200 by 100.
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        // Passing true makes the load bypass the memory cache, as ImageLoader.loadSvg does.
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> thumbnail(@Nullable com.bumptech.glide.RequestBuilder<TranscodeType> thumbnailRequest) {
        // Returns this after attaching thumbnailRequest, which ImageLoader.buildRequest passes
        // straight through and which may be null.
        super.thumbnail(thumbnailRequest);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> transform(@NonNull final Transformation<Bitmap> transformation) {
        // Takes a Bitmap transformation such as GlideRoundTransform.
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @SuppressWarnings({"CheckResult", "unchecked"})
    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> transition(@NonNull com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The options are bounded by a supertype of TranscodeType, so a Drawable cross-fade fits a
        // PictureDrawable builder, as in ImageLoader.loadSvg.
        super.transition(transitionOptions);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean isEnabled) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(isEnabled);
    }
}
