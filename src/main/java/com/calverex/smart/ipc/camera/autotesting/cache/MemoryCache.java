/*
 * String-keyed ICache backed by an LruCache whose capacity is measured in kilobytes. When entries
 * are pushed out to make room, they are handed to an optional listener. get, put and remove pass
 * straight through to the LruCache.
 */
package com.calverex.smart.ipc.camera.autotesting.cache;

import androidx.collection.LruCache;

public class MemoryCache implements ICache {
    private LruCache<String, String> mMemoryCache;
    private EvictedListener mEvictedListener;

    public interface EvictedListener {
        void handleEvictEntry(String key, String value);
    }


    public MemoryCache() {
        init();
    }

    public void setEvictedListener(EvictedListener listener) {
        mEvictedListener = listener;
    }

    private void init() {
        // an eighth of the max heap, in KB
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // For example, a 256 MB max heap is 262144 KB, which gives a limit of 32768 KB.
        final int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, String>(cacheSize) {
            // Rounding up means a 1-byte value counts as 1 KB and a 1025-byte value counts as 2
            // KB, so even small entries use capacity.
            @Override
            protected int sizeOf(String key, String value) {
                // Entry size is the value's byte length in the default charset, in KB rounded up.
                return (value.getBytes().length + 1023) / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, String oldValue, String newValue) {
                // Only evictions made for capacity reach the listener. An explicit remove or a put
                // that replaces a value does not.
                if (evicted && mEvictedListener != null) {
                    mEvictedListener.handleEvictEntry(key, oldValue);
                }
            }
        };
    }

    @Override
    public String get(String key) {
        // A miss returns null. A hit marks the entry as most recently used.
        return mMemoryCache.get(key);
    }

    @Override
    public void put(String key, String value) {
        mMemoryCache.put(key, value);
    }

    @Override
    public boolean remove(String key) {
        // This is true only when the key had a value.
        return mMemoryCache.remove(key) != null;

    }
}
