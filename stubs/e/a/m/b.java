// Stand-in for RxJava 2's Disposable under its shrunk name: a real Disposable; b() is isDisposed().
package e.a.m;

import io.reactivex.disposables.Disposable;

public final class b implements Disposable {
    private final Disposable disposable;

    public b(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void dispose() {
        disposable.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposable.isDisposed();
    }

    public boolean b() {
        return isDisposed();
    }
}
