/*
 * Adapts RxJava's Observer to chains of overridable hooks. Each value goes through onNext,
 * onSuccess and then onResult. Each error is converted to ApiError and goes through onError,
 * onFailure and then onFailed. Overriding a hook stops the hooks after it from running unless the
 * override calls super. onSubscribe and onComplete do nothing.
 */
package app.devicestats.rx;

import app.network.error.ApiError;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that hands each value on to onSuccess, and a failure, as an ApiError, on to
 * onError, onFailure and onFailed in turn (a subclass overrides the one it names).
 */
public abstract class ResultObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T value) {
        onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        // A non-ApiError failure gets an empty code and its message. The cast argument makes Java
        // pick the onError(ApiError) overload instead of calling this method again.
        onError(e instanceof ApiError ? (ApiError) e : ApiError.create("", e.getMessage()));
    }

    public void onError(ApiError error) {
        onFailure(error);
    }

    public void onFailure(ApiError error) {
        onFailed(error);
    }

    public void onFailed(ApiError error) {
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(T value) {
        onResult(value);
    }

    public void onResult(T value) {
    }
}
