/*
 * Holds a list of items, turning a null list or array into an empty list, and leaves building each
 * item's view inside a FlowLayoutParent to the subclass.
 */
package app.widget.flow;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Supplies the tag views of a flow layout, one per item. */
public abstract class TagAdapter<T> {
    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public TagAdapter(T[] data) {
        // Arrays.asList wraps the array without copying, so the adapter sees later writes to the
        // array's slots.
        this(data == null ? null : Arrays.asList(data));
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayoutParent parent, int position, T t);
}
