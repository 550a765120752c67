package com.brilator.ft_common.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One polling loop at a time: a task runs every interval until the loop is stopped or its time is
 * up; then the time-out task runs once. Both run on the loop's worker thread.
 */
public class LoopManager {
    private static final LoopManager instance = new LoopManager();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> loop;
    private ScheduledFuture<?> timeout;

    public static LoopManager getInstance() {
        return instance;
    }

    public synchronized void startNewLoop(long totalMillis, long intervalMillis, Runnable task, Runnable onTimeout) {
        stopSchedule();
        loop = executor.scheduleWithFixedDelay(task, 0, intervalMillis, TimeUnit.MILLISECONDS);
        timeout = executor.schedule(() -> {
            synchronized (LoopManager.this) {
                if (loop != null) loop.cancel(false);
                loop = null;
                timeout = null;
            }
            onTimeout.run();
        }, totalMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopSchedule() {
        if (loop != null) loop.cancel(false);
        if (timeout != null) timeout.cancel(false);
        loop = null;
        timeout = null;
    }
}
