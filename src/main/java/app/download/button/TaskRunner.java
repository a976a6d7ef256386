package app.download.button;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread on named single-thread pools: tasks of one pool run in order. */
public class TaskRunner {
    private static final TaskRunner INSTANCE = new TaskRunner();
    private final Map<String, ExecutorService> pools = new ConcurrentHashMap<>();

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task, String poolName) {
        // One pool per name, created on first use and kept; daemon threads keep an idle pool from
        // holding the process open.
        pools.computeIfAbsent(poolName, name -> Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        })).execute(task);
    }
}
