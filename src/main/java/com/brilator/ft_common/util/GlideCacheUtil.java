package com.brilator.ft_common.util;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Clears Glide's disk cache, off the main thread as Glide requires.
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    public void clearImageDiskCache(final Context context) {
        new Thread(() -> Glide.get(context).clearDiskCache()).start();
    }
}
