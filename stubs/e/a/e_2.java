// Stand-in for RxJava 2's Observable under its shrunk name: an Observable itself, whose shrunk calls
// hand on to the real operators: i create, k doOnSubscribe, f compose, v map, x observeOn,
// B subscribeOn, a subscribe.
package e.a;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class e_2<T> extends Observable<T> {
    /** What i(...) runs for each subscriber. */
    public interface OnSubscribe<T> {
        void subscribe(f_2<T> emitter) throws Exception;
    }

    private final ObservableSource<T> source;

    private e_2(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    public static <T> e_2<T> i(OnSubscribe<T> onSubscribe) {
        return new e_2<>(Observable.create(emitter -> onSubscribe.subscribe(new f_2<>(emitter))));
    }

    public e_2<T> k(Consumer<? super e.a.m.b> onSubscribe) {
        return new e_2<>(doOnSubscribe(d -> onSubscribe.accept(new e.a.m.b(d))));
    }

    public <R> e_2<R> f(ObservableTransformer<? super T, ? extends R> transformer) {
        return new e_2<>(compose(transformer));
    }

    public <R> e_2<R> v(Function<? super T, ? extends R> mapper) {
        return new e_2<>(map(mapper));
    }

    public e_2<T> x(Scheduler scheduler) {
        return new e_2<>(observeOn(scheduler));
    }

    public e_2<T> B(Scheduler scheduler) {
        return new e_2<>(subscribeOn(scheduler));
    }

    public void a(Observer<? super T> observer) {
        subscribe(observer);
    }
}
