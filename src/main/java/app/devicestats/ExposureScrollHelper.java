/*
 * Collects the positions of list items that have been visible, once right after start() and again
 * each time scrolling stops. Positions gather in first-seen order without duplicates, and only a
 * LinearLayoutManager is read.
 */
package app.devicestats;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

/** Records the adapter positions that have been on screen once the list comes to rest. */
public class ExposureScrollHelper extends RecyclerView.OnScrollListener {
    private final RecyclerView recyclerView;
    private final Set<Integer> exposed = new LinkedHashSet<>();
    private boolean started;

    public ExposureScrollHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void start() {
        if (!started) {
            recyclerView.addOnScrollListener(this);
            started = true;
        }
        // Posting waits for the next layout pass, so the rows first on screen are counted even
        // before any scroll.
        recyclerView.post(this::collect);
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) collect();
    }

    private void collect() {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = lm.findFirstVisibleItemPosition(), last = lm.findLastVisibleItemPosition();
        // With no visible item, both positions are RecyclerView.NO_POSITION (-1), so the loop runs
        // zero times.
        for (int i = Math.max(first, 0); i <= last; i++) exposed.add(i);
    }
}
