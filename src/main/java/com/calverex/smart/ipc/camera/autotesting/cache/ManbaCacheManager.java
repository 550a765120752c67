/*
 * Keeps string values by key in one process-wide cache. A read checks memory first; otherwise it
 * loads the key's file from the cache directory as UTF-8 and remembers the value. A write stores
 * the value in memory and then overwrites the file. One instance is shared until destroy clears
 * it, and each read, write and memory removal holds the instance lock.
 */
package com.calverex.smart.ipc.camera.autotesting.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The shared auto-test cache: reads come from memory first and fall back to the file of the key;
 * writes go to both.
 */
public class ManbaCacheManager {
    public enum Strategy {
        MEMORY_FIRST
    }

    private static ManbaCacheManager sInstance;

    private final MemoryCache mMemoryCache = new MemoryCache();
    private final File mDir;

    private ManbaCacheManager(Context context) {
        mDir = StorageUtils.getIndividualCacheLogDirectory(context, "cache");
    }

    /**
     * Only the first call after start or after destroy uses context to pick the directory; later
     * calls return the existing manager.
     */
    public static synchronized ManbaCacheManager getInstance(Context context, Strategy strategy) {
        if (sInstance == null) {
            sInstance = new ManbaCacheManager(context);
        }
        return sInstance;
    }

    /**
     * Returns null when the key was never written.
     */
    public synchronized String readCache(String key) {
        String value = mMemoryCache.get(key);
        if (value == null) {
            // The key is used directly as the file name inside the cache directory.
            File file = new File(mDir, key);
            if (!file.isFile()) {
                return null;
            }
            // The loop fills the buffer in as many reads as the stream needs and stops early at
            // end of stream.
            byte[] data = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } catch (IOException e) {
                // A failed read returns null and caches nothing, so the next read tries the file
                // again.
                return null;
            }
            value = new String(data, StandardCharsets.UTF_8);
            mMemoryCache.put(key, value);
        }
        return value;
    }

    public synchronized void writeCache(String key, String value) {
        mMemoryCache.put(key, value);
        if (!mDir.exists()) {
            // mkdir creates only the last directory level; if its parent is missing, the write
            // below fails and only memory holds the value.
            mDir.mkdir();
        }
        try (FileOutputStream out = new FileOutputStream(new File(mDir, key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the value stays in memory
        }
    }

    /**
     * Drops only the memory copy; the file stays, so the next readCache loads the value from disk
     * again.
     */
    public synchronized void removeMemoryCache(String key) {
        mMemoryCache.remove(key);
    }

    /**
     * The next getInstance builds a new manager.
     */
    public void destroy() {
        // Locks the class, the same lock the static synchronized getInstance holds, so clearing
        // and creating cannot interleave.
        synchronized (ManbaCacheManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
