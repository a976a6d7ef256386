// Stand-in for Gson's TypeToken under its shrunk name: an anonymous subclass captures its type
// argument, which getType() (shrunk: e()) hands to Gson (Gson's own TypeToken takes direct subclasses only).
package d.p.c.t;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a<T> {
    private final Type type;

    protected a() {
        // A raw subclass fails here with a ClassCastException, while Gson's TypeToken throws its
        // own missing-type-parameter error.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }

    public Type e() {
        return type;
    }
}
