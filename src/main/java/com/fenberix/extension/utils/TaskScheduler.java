package com.fenberix.extension.utils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs tasks on a fixed pool and groups their futures by tag, so a whole group can be cancelled
 * with one call.
 */
public class TaskScheduler {


    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * One thread more than the processor count, so a 4-core device gets 5 threads.
     */
    private static final int POOL_SIZE = CPU_COUNT + 1;

    private static TaskScheduler instance;
    private ThreadPoolExecutor executor;
    /**
     * Futures are held weakly, so this map never keeps a finished task's future alive. Cleared
     * references are skipped when cancelling.
     */
    private Map<String, List<WeakReference<Future<?>>>> pendingFutures;

    public TaskScheduler() {
        // The cast works because the executor built for a scheduled pool is a ThreadPoolExecutor
        // subclass.
        executor = (ThreadPoolExecutor) Executors.newScheduledThreadPool(POOL_SIZE);
        pendingFutures = new HashMap<String, List<WeakReference<Future<?>>>>();
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }


    /**
     * A null tag leaves the task untracked, so it can't be cancelled by tag. This uses the same
     * class lock as cancel and cancelAll.
     */
    private void track(Future<?> future, String tag) {
        synchronized (TaskScheduler.class) {
            if (tag != null) {
                List<WeakReference<Future<?>>> futures = pendingFutures.get(tag);
                if (futures == null) {
                    futures = new LinkedList<WeakReference<Future<?>>>();
                    pendingFutures.put(tag, futures);
                }

                futures.add(new WeakReference<Future<?>>(future));
            }
        }
    }

    public void submit(Runnable task, String tag) {
        Future<?> future = executor.submit(task);
        track(future, tag);
    }


    /**
     * The tag's entry is dropped even if it was missing. Tasks submitted later under the same tag
     * start a new group.
     */
    public void cancel(String tag, boolean mayInterruptIfRunning) {
        synchronized (TaskScheduler.class) {
            List<WeakReference<Future<?>>> futures = pendingFutures.get(tag);

            if (futures != null) {
                for (WeakReference<Future<?>> ref : futures) {
                    Future<?> future = ref.get();
                    if (future != null) {
                        future.cancel(mayInterruptIfRunning);
                    }
                }
            }

            pendingFutures.remove(tag);
        }
    }


    /**
     * Always interrupts running tasks, unlike cancel, where the caller chooses.
     */
    public void cancelAll() {
        synchronized (TaskScheduler.class) {
        for (String tag : pendingFutures.keySet()) {
            List<WeakReference<Future<?>>> futures = pendingFutures.get(tag);

            if (futures != null) {
                for (WeakReference<Future<?>> ref : futures) {
                    Future<?> future = ref.get();
                    if (future != null) {
                        future.cancel(true);
                    }
                }
            }


        }

        pendingFutures.clear();
        }
    }

}
