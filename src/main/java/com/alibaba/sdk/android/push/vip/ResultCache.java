/*
 * Keeps the latest message for each stage from 1 to 4 together with its write time, and serves it
 * for five seconds. A newer put for a stage replaces the old entry; expired entries stay in the
 * map but getEntry hides them.
 */
package com.alibaba.sdk.android.push.vip;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 结果缓存
 */
public final class ResultCache {

    private ConcurrentHashMap<Integer, CacheEntry> entries = new ConcurrentHashMap<Integer, CacheEntry>();

    /**
     * An entry counts as fresh while it is less than 5000 ms old: written at 1000 and read at 5999
     * it is returned, but read at 6000 the result is null.
     */
    public final CacheEntry getEntry(int stage) {
        ConcurrentHashMap<Integer, CacheEntry> e = entries;
        if (e == null) {
            return null;
        }
        CacheEntry result = e.get(stage);
        if (result == null) {
            return null;
        }
        long time = result.getTimestamp();
        long duration = System.currentTimeMillis() - time;
        if (duration >= 5000) {
            result = null;
        }
        return result;
    }

    /**
     * Stages outside 1 to 4 are ignored, and the entry's type field stores the stage as text.
     */
    public final void putEntry(int stage, String message) {
        if (entries == null) {
            return;
        }
        long time = System.currentTimeMillis();
        CacheEntry cacheEntry;
        switch (stage) {
            case 1:
                cacheEntry = new CacheEntry("1", message, time);
                entries.put(1, cacheEntry);
                break;
            case 2:
                cacheEntry = new CacheEntry("2", message, time);
                entries.put(2, cacheEntry);
                break;
            case 3:
                cacheEntry = new CacheEntry("3", message, time);
                entries.put(3, cacheEntry);
                break;
            case 4:
                cacheEntry = new CacheEntry("4", message, time);
                entries.put(4, cacheEntry);
                break;
            default:
                break;
        }
    }

    /**
     * A non-static inner class, so each entry holds a reference to its ResultCache.
     */
    final class CacheEntry {

        private String type;
        private String message;
        private long timestamp;

        public CacheEntry(String type, String message, long timestamp) {
            this.type = type;
            this.message = message;
            this.timestamp = timestamp;
        }

        public final String getMessage() {
            return message;
        }

        public final long getTimestamp() {
            return timestamp;
        }

    }

}
