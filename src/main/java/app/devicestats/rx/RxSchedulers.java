/*
 * Builds stream transformers for compose(). io() and ioToMain() pick the threads for the work and
 * its results, bindContext ends a stream when its screen's lifecycle is destroyed, and bindLoading
 * shows a progress dialog for the life of a subscription. mainThread(context) joins main-thread
 * delivery with bindContext, and the remaining public methods are aliases of these.
 */
package app.devicestats.rx;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Transformers for compose(): work on the io scheduler, results on the main thread, tied to a screen. */
public class RxSchedulers {
    public static <T> ObservableTransformer<T, T> io() {
        return upstream -> upstream.subscribeOn(Schedulers.io());
    }

    public static <T> ObservableTransformer<T, T> mainThread() {
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread());
    }

    /** Results on the main thread, and none after the context's screen is destroyed. */
    public static <T> ObservableTransformer<T, T> mainThread(Context context) {
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread()).compose(bindContext(context));
    }

    public static <T> ObservableTransformer<T, T> uiScheduler(Context context) { return mainThread(context); }

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() { return ioToMain(); }
    public static <T> ObservableTransformer<T, T> defaultTransformer() { return ioToMain(); }
    public static <T> ObservableTransformer<T, T> ioTransformer() { return ioToMain(); }

    /** Ends the stream when the context, if it is a LifecycleOwner, is destroyed. */
    public static <T> ObservableTransformer<T, T> bindContext(Context context) {
        // A plain context has no lifecycle to watch, so the stream passes unchanged.
        if (!(context instanceof LifecycleOwner)) return upstream -> upstream;
        Lifecycle lifecycle = ((LifecycleOwner) context).getLifecycle();
        // Emits on ON_DESTROY; takeUntil then completes the downstream and disposes the upstream.
        Observable<Object> destroyed = Observable.create(emitter -> {
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) emitter.onNext(event);
            };
            lifecycle.addObserver(observer);
            // When takeUntil lets go of this stream, the observer is removed on the main thread,
            // because androidx lifecycles expect observers to be added and removed there; the
            // subscribeOn below puts addObserver on that thread too.
            emitter.setCancellable(() -> AndroidSchedulers.mainThread().scheduleDirect(() -> lifecycle.removeObserver(observer)));
        }).subscribeOn(AndroidSchedulers.mainThread());
        return upstream -> upstream.takeUntil(destroyed);
    }

    public static <T> ObservableTransformer<T, T> bindLifecycle(Context context) { return bindContext(context); }
    public static <T> ObservableTransformer<T, T> bindToContext(Context context) { return bindContext(context); }
    public static <T> ObservableTransformer<T, T> bindToLifecycle(Context context) { return bindContext(context); }
    public static <T> ObservableTransformer<T, T> contextTransformer(Context context) { return bindContext(context); }

    /** A progress dialog from subscription until the stream ends. */
    public static <T> ObservableTransformer<T, T> bindLoading(Context context) {
        return upstream -> {
            // A one-slot array lets the subscribe and finally callbacks share the dialog
            // reference.
            Dialog[] dialog = new Dialog[1];
            // doOnSubscribe sits above subscribeOn(mainThread), so the dialog is created on the
            // main thread. doFinally can run on whatever thread ends the stream, so the dismissal
            // is posted to the main thread.
            return upstream
                    .doOnSubscribe(d -> dialog[0] = ProgressDialog.show(context, null, null, true, false))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        if (dialog[0] != null && dialog[0].isShowing()) dialog[0].dismiss();
                    }));
        };
    }
}
