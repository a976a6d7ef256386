/*
 * Makes Glide's request manager hand out AppRequestBuilder instances and keep its default options
 * as AppDisplayOptions. Only as() constructs a builder; asBitmap, asDrawable, asGif, asFile and
 * both load overloads merely cast what the base returns. Those casts hold when the base creates
 * its builders through as().
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class AppRequestManager extends com.bumptech.glide.RequestManager {
    public AppRequestManager(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle requestTracker, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, requestTracker, treeNode, context);
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options that are already AppDisplayOptions are stored as given; any other options are
        // copied onto a new AppDisplayOptions through apply before being stored.
        if (requestOptions instanceof AppDisplayOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new AppDisplayOptions().apply(requestOptions));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Uses the inherited fields glide and context as the glide instance and context, matching the
        // builder constructor order.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<GifDrawable> asGif() {
        return (AppRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<File> asFile() {
        return (AppRequestBuilder<File>) super.asFile();
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<Drawable> load(@Nullable Object model) {
        // The untyped load goes through the Drawable builder, so the result is cast to a Drawable
        // builder.
        return (AppRequestBuilder<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Drawable> load(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) super.load(string);
    }
}
