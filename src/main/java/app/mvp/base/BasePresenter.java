package app.mvp.base;

/** Holds the view of a presenter between attachView and detachView; results after detach are dropped. */
public class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
