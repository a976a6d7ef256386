package app.mvp.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** Holds the view of a presenter between attachView and detachView; results after detach are dropped. */
public class BasePresenter<V> {
    protected V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        // With the view null, callbacks that check it drop late results; clear() disposes pending
        // work but keeps the container usable for a later attach.
        this.view = null;
        disposables.clear();
    }

    /** Kept until detachView, which disposes it. */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
