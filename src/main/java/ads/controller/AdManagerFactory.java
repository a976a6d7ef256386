package ads.controller;

import kotlin.jvm.functions.Function1;

/**
 * Holds the one instance of T per process, made on first use from the argument of that call.
 */
public class AdManagerFactory<T, A> {

    private Function1<? super A, ? extends T> creator;
    private volatile T instance;

    public AdManagerFactory(Function1<? super A, ? extends T> creator) {
        this.creator = creator;
    }

    public T getInstance(A arg) {
        // Reads the volatile field once, so callers after the first get the instance without
        // taking the lock.
        T result = instance;
        if (result != null) {
            return result;
        }
        synchronized (this) {
            if (instance == null) {
                instance = creator.invoke(arg);
                // The creator runs only once, and is then dropped; the arguments of later calls
                // are ignored.
                creator = null;
            }
            return instance;
        }
    }

    // Other names the callers use for getInstance.
    public T forActivity(A arg) {
        return getInstance(arg);
    }

    public T configOf(A arg) {
        return getInstance(arg);
    }
}
