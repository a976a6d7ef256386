// Stand-in for RxJava 2's CompositeDisposable under its shrunk name: d(...) is add, f() is clear.
package e.a.m;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class a {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean d(Disposable disposable) {
        return disposables.add(disposable);
    }

    public void f() {
        disposables.clear();
    }
}
