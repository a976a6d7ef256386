/*
 * Backs a RecyclerView adapter with an ArrayList and exposes that list through the List interface,
 * so callers edit items directly and each structural change sends the matching fine-grained
 * notification. Mutators take a shared lock, change the list, then notify through the underscore
 * helpers. Those helpers post to the main looper when forcing is on and the caller is on another
 * thread; otherwise they notify immediately. Read methods go straight to the list without the
 * lock. replaceAll swaps contents with one full refresh, while replaceWith reconciles to a new
 * list by removes, inserts, changes and moves.
 */
package com.brilatia.aegoo.widgets;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ArrayRecyclerAdapter<E, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH>
        implements List<E> {
    // Keep track of the adapter items.
    private final List<E> list;

    // Guards structural changes of the list together with their notifications.
    private final Object lock = new Object();

    /**
     * Defaults to true; when false, notifications are always issued on the calling thread.
     */
    private boolean isNotifyAdapterForceOnUiThread = true;
    /**
     * Bound to the main looper, so posted notifications run on the UI thread whichever thread
     * changed the list.
     */
    private Handler mainLooperHandler = new Handler(Looper.getMainLooper());


    public ArrayRecyclerAdapter() {
        list = new ArrayList<>();
    }

    public ArrayRecyclerAdapter(int capacity) {
        list = new ArrayList<>(capacity);
    }

    public ArrayRecyclerAdapter(Collection<? extends E> collection) {
        list = new ArrayList<>(collection);
    }

    public void setNotifyAdapterForceOnUiThread(boolean notifyAdapterForceOnUiThread) {
        this.isNotifyAdapterForceOnUiThread = notifyAdapterForceOnUiThread;
    }

    // Use the proxy methods below to send proper RecyclerView notifications.
    private void _notifyItemChanged(final int position) {
        if (isNeedNotifyAdapterOnMainLooper()) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        } else {
            notifyItemChanged(position);
        }
    }

    private void _notifyItemInserted(final int position) {
        if (isNeedNotifyAdapterOnMainLooper()) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemInserted(position);
                }
            });
        } else {
            notifyItemInserted(position);
        }
    }

    private void _notifyItemMoved(final int fromPosition, final int toPosition) {
        if (isNeedNotifyAdapterOnMainLooper()) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemMoved(fromPosition, toPosition);
                }
            });
        } else {
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    private void _notifyItemRangeInserted(final int positionStart, final int itemCount) {
        if (isNeedNotifyAdapterOnMainLooper()) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemRangeInserted(positionStart, itemCount);
                }
            });
        } else {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    private void _notifyItemRangeRemoved(final int positionStart, final int itemCount) {
        if (isNeedNotifyAdapterOnMainLooper()) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }
            });
        } else {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    private void _notifyItemRemoved(final int position) {
        if (isNeedNotifyAdapterOnMainLooper()) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemRemoved(position);
                }
            });
        } else {
            notifyItemRemoved(position);
        }
    }

    /**
     * True only when forcing is on and the current looper is not the main one; a thread with no
     * looper counts as off-main, since myLooper() then returns null.
     */
    private boolean isNeedNotifyAdapterOnMainLooper() {
        return (isNotifyAdapterForceOnUiThread && Looper.myLooper() != Looper.getMainLooper());
    }

    // Implements List.
    @Override
    public void add(int index, E object) {
        synchronized (lock) {
            list.add(index, object);
            _notifyItemInserted(index);
        }
    }

    @Override
    public boolean add(E object) {
        synchronized (lock) {
            // The old size is the position the appended element takes; for example, adding to a
            // 3-item list notifies an insertion at 3.
            int index = list.size();
            if (list.add(object)) {
                _notifyItemInserted(index);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> objects) {
        synchronized (lock) {
            if (list.addAll(index, objects)) {
                // Reports objects.size() items starting at index; an empty collection makes addAll
                // return false, so no notification is sent.
                _notifyItemRangeInserted(index, objects.size());
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        synchronized (lock) {
            int index = list.size();
            if (list.addAll(collection)) {
                _notifyItemRangeInserted(index, collection.size());
                return true;
            }
            return false;
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            int size = list.size();
            // An empty list sends nothing; otherwise one range removal covers positions 0 to
            // size-1.
            if (size > 0) {
                list.clear();
                _notifyItemRangeRemoved(0, size);
            }
        }
    }

    @Override
    public boolean contains(Object object) {
        return list.contains(object);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> collection) {
        return list.containsAll(collection);
    }

    @Override
    public boolean equals(Object object) {
        // Equality compares contents with other List objects only; the adapter's own identity
        // plays no part.
        return object instanceof List && list.equals(object);
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public int getItemCount() {
        // RecyclerView reads its item count straight from the backing list.
        return size();
    }

    @Override
    public int indexOf(Object object) {
        return list.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        // Changes made through this iterator or the list iterators below reach the backing list
        // without the lock and without adapter notifications.
        return list.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return list.lastIndexOf(object);
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator() {
        return list.listIterator();
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator(int index) {
        return list.listIterator(index);
    }

    @Override
    public E remove(int index) {
        synchronized (lock) {
            E element = list.remove(index);
            _notifyItemRemoved(index);
            return element;
        }
    }

    @Override
    public boolean remove(Object object) {
        synchronized (lock) {
            // The index must be read before removal, since the element is gone afterwards; indexOf
            // and remove both act on the first equal element, so they agree.
            int index = indexOf(object);
            if (list.remove(object)) {
                _notifyItemRemoved(index);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        boolean changed = false;
        Iterator<E> iterator = list.iterator();
        while (iterator.hasNext()) {
            E element = iterator.next();
            if (collection.contains(element)) {
                synchronized (lock) {
                    // Any earlier equal element was already removed, so indexOf's first match is
                    // the iterator's current position; it must be read before iterator.remove().
                    int index = indexOf(element);
                    iterator.remove();
                    _notifyItemRemoved(index);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Null input is ignored, and an empty input just clears. Otherwise the list is cleared with a
     * range-removal notification, then refilled and reported with a single notifyDataSetChanged
     * instead of per-item inserts.
     */
    public void replaceAll(List<E> items) {
        if (items == null) {
            return;
        }
        if (list.isEmpty() && items.isEmpty()) {
            return;
        }
        if (items.isEmpty()) {
            clear();
            return;
        }
        clear();
        synchronized (lock) {
            list.addAll(items);
            if (isNeedNotifyAdapterOnMainLooper()) {
                mainLooperHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Reconciles in place: retainAll drops elements that are missing from items, then each
     * position i is filled by inserting, replacing or moving. Example: list [A,B,C] and items
     * [C,A,D]. B is removed at 1, giving [A,C]. At i=0, C is found at 1 and moved to 0, giving
     * [C,A]. At i=1, A is already there and is set with a change notification. At i=2, D is absent
     * and is inserted, ending at [C,A,D].
     */
    public void replaceWith(List<E> items) {
        if (list.isEmpty() && items.isEmpty()) {
            // Nothing to do.
        } else if (list.isEmpty()) {
            // List was previously empty. Add everything.
            addAll(items);
        } else if (items.isEmpty()) {
            // List is previously not empty but is asked to clear.
            clear();
        } else {
            // Both have values. Drop the elements that are no longer present.
            retainAll(items);

            // After removal above, the list may be empty now.
            if (list.isEmpty()) {
                addAll(items);
            } else {
                // Both should still have values at this point.
                for (int i = 0, itemsSize = items.size(); i < itemsSize; i++) {
                    E element = items.get(i);

                    // The element is not on the list. Add it.
                    int index = indexOf(element);
                    if (index == -1) {
                        add(i, element);
                        continue;
                    }

                    // Element is on the same position as before. Just replace the object.
                    if (index == i) {
                        set(i, element);
                        continue;
                    }

                    // Move the element and send a single move notification.
                    list.remove(index);
                    // With the remove above, this relocates the element without changing the size,
                    // and is reported as one move from index to i rather than a removal plus an
                    // insertion.
                    list.add(i, element);
                    _notifyItemMoved(index, i);
                }
            }
        }
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> collection) {
        boolean changed = false;
        Iterator<E> iterator = list.iterator();
        while (iterator.hasNext()) {
            E element = iterator.next();
            if (!collection.contains(element)) {
                synchronized (lock) {
                    // Same rule as removeAll: the index is read before iterator.remove(), and it
                    // is the current position because earlier equal elements were already removed.
                    int index = indexOf(element);
                    iterator.remove();
                    _notifyItemRemoved(index);
                    changed = true;
                }
            }
        }
        return changed;
    }

    @Override
    public E set(int index, E object) {
        synchronized (lock) {
            E element = list.set(index, object);
            // Replacing in place keeps the size, so only a change notification for that one
            // position is needed.
            _notifyItemChanged(index);
            return element;
        }
    }

    @Override
    public int size() {
        return list.size();
    }

    @NonNull
    @Override
    public List<E> subList(int start, int end) {
        // Returns a view onto the backing list; edits made through it skip the lock and send no
        // adapter notifications.
        return list.subList(start, end);
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] array) {
        return list.toArray(array);
    }
}
