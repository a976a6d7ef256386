// Stand-in for RxJava 2's ObservableEmitter under its shrunk name: b() is isDisposed().
package e.a;

import io.reactivex.ObservableEmitter;

public final class f_2<T> {
    private final ObservableEmitter<T> emitter;

    public f_2(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onNext(T value) {
        emitter.onNext(value);
    }

    public void onError(Throwable error) {
        emitter.onError(error);
    }

    public void onComplete() {
        emitter.onComplete();
    }

    public boolean b() {
        return emitter.isDisposed();
    }
}
