/*
 * Holds one process-wide fixed pool of five threads, created lazily through the holder class and
 * shared by every caller of pool().
 */
package com.brilator.ft_common.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TP {
    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    private static class Holder {
        private static final TP INSTANCE = new TP();
    }

    private TP() {
    }

    public static TP get() {
        return Holder.INSTANCE;
    }

    public ExecutorService pool() {
        return executor;
    }
}
