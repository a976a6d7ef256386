// Stand-in for RxAndroid's AndroidSchedulers under its shrunk name: a() is mainThread().
package e.a.l.b;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class a {
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
