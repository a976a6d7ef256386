package app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.i.a.n.l_2;

/**
 * Overrides every chainable call of the base builder only to narrow the return type to
 * AppRequestBuilder, so chains keep this type; each method adds no behaviour of its own beyond
 * delegating to super.
 */
public class AppRequestBuilder<TranscodeType> extends d.i.a.h_2<TranscodeType> implements Cloneable {

    public AppRequestBuilder(@NonNull d.i.a.c_2 glide, @NonNull d.i.a.i_2 requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> m0(@Nullable final d.i.a.r.g_2<TranscodeType> requestListener) {
        // The base call's return value is dropped and this instance returned, so the listener is
        // applied to this builder rather than to a copy.
        super.m0(requestListener);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> a(@NonNull d.i.a.r.a<?> options) {
        // The cast holds only while the base returns this builder or a clone of it; a base that
        // returned another builder type would fail here with ClassCastException.
        return (AppRequestBuilder<TranscodeType>) super.a(options);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<TranscodeType> c() {
        return (AppRequestBuilder<TranscodeType>) super.c();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // The clone is still an AppRequestBuilder because Object.clone keeps the runtime class,
        // which is what makes this cast valid.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> e(@NonNull final Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.e(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> f(@NonNull d.i.a.n.n.j_2 diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.f(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> h() {
        return (AppRequestBuilder<TranscodeType>) super.h();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> i(@NonNull d.i.a.n.p.d.k_2 downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.i(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> j(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.j(resourceId);
    }

    @java.lang.Override
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> z0(@Nullable final d.i.a.r.g_2<TranscodeType> requestListener) {
        // Unlike m0, this returns whatever the base returns instead of this, so callers must use
        // the returned builder.
        return (AppRequestBuilder<TranscodeType>) super.z0(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> A0(@Nullable Object model) {
        // Returns this rather than the base result; the model is set on this same instance.
        super.A0(model);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> B0(@Nullable String string) {
        super.B0(string);
        return this;
    }

    @Override
    @CheckResult
   @NonNull
    public AppRequestBuilder<TranscodeType> R() {
        return (AppRequestBuilder<TranscodeType>) super.R();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> S() {
        return (AppRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> T() {
        return (AppRequestBuilder<TranscodeType>) super.T();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> X(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.X(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> Y(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.Y(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> Z(@NonNull d.i.a.g_2 priority) {
        return (AppRequestBuilder<TranscodeType>) super.Z(priority);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public <Y> AppRequestBuilder<TranscodeType> d0(@NonNull d.i.a.n.g_2<Y> option, @NonNull Y value) {
        return (AppRequestBuilder<TranscodeType>) super.d0(option, value);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> e0(@NonNull d.i.a.n.f_2 signature) {
        return (AppRequestBuilder<TranscodeType>) super.e0(signature);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<TranscodeType> f0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The annotation limits the multiplier to 0.0 through 1.0; values outside that range are
        // not checked here.
        return (AppRequestBuilder<TranscodeType>) super.f0(sizeMultiplier);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<TranscodeType> g0(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.g0(skipMemoryCache);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> G0(@Nullable d.i.a.h_2<TranscodeType> thumbnailRequest) {
        // A null thumbnail request is accepted and passed through to the base unchanged.
        super.G0(thumbnailRequest);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> h0(@NonNull final l_2<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.h0(transformation);
    }

    @SuppressWarnings({"CheckResult", "unchecked"})
    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> H0(@NonNull d.i.a.j_2<?, ? super TranscodeType> transitionOptions) {
        // Returns this, so the transition options stay on the builder the caller already holds.
        super.H0(transitionOptions);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> l0(boolean isEnabled) {
        return (AppRequestBuilder<TranscodeType>) super.l0(isEnabled);
    }
}
