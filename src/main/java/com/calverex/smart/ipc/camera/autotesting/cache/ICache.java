package com.calverex.smart.ipc.camera.autotesting.cache;

/**
 * A string cache by key.
 */
public interface ICache {
    String get(String key);

    void put(String key, String value);

    boolean remove(String key);
}
