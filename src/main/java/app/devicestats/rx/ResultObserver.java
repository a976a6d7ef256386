package app.devicestats.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that hands each value on to onSuccess.
 * The failure side (onFailure/onError/onFailed with an ApiError) waits for app.network.error.ApiError.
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
