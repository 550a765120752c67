/*
 * A store of values keyed by group number, with put, remove, lookup and clear.
 */
package com.brilator.ft_common.ui.stick_header.cache;

/**
 * 缓存接口
 */
public interface CacheInterface<T> {

    void put(int group, T view);

    void remove(int group);

    T get(int group);

    void clean();
}
