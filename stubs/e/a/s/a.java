// Stand-in for RxJava 2's Schedulers under its shrunk name: b() is io().
package e.a.s;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a {
    public static Scheduler b() {
        return Schedulers.io();
    }
}
