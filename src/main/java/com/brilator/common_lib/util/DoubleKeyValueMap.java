/*
 * Maps each pair of keys to one value with two levels of ConcurrentHashMap: the first key selects
 * an inner map, and the second key selects the value inside it. put creates inner maps on demand
 * with putIfAbsent, so concurrent puts for a new first key merge into one inner map. Reads either
 * return live inner maps and views, or copy values into a new list. remove(k1, k2) drops an inner
 * map once it is empty.
 */
package com.brilator.common_lib.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 双key数据集合
 */

public class DoubleKeyValueMap<K1, K2, V> {

    /**
     * Outer map from first key to the inner map of second key to value; the field reference is
     * final, and all the data lives in the maps.
     */
    private final ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> k1_k2V_map = new ConcurrentHashMap<>();

    public void put(K1 k1, K2 k2, V v) {
        // Any null key or value makes put do nothing, since ConcurrentHashMap does not accept
        // nulls.
        if (k1 == null || k2 == null || v == null) {
            return;
        }

        if (k1_k2V_map.containsKey(k1)) {
            ConcurrentHashMap<K2, V> k2VConcurrentHashMap = k1_k2V_map.get(k1);
            if (k2VConcurrentHashMap != null) {
                k2VConcurrentHashMap.put(k2, v);
            } else {
                k2VConcurrentHashMap = new ConcurrentHashMap<>();
                k2VConcurrentHashMap.put(k2, v);
                // If another thread stored an inner map for k1 in the meantime, putIfAbsent
                // returns it and the pair is written there, so that write is not lost.
                ConcurrentHashMap<K2, V> existing = k1_k2V_map.putIfAbsent(k1, k2VConcurrentHashMap);
                if (existing != null) {
                    existing.put(k2, v);
                }
            }
        } else {
            ConcurrentHashMap<K2, V> k2VConcurrentHashMap = new ConcurrentHashMap<>();
            k2VConcurrentHashMap.put(k2, v);
            ConcurrentHashMap<K2, V> existing = k1_k2V_map.putIfAbsent(k1, k2VConcurrentHashMap);
            if (existing != null) {
                existing.put(k2, v);
            }
        }
    }

    public Set<K1> getFirstKeys() {
        // Returns the outer map's live key view, so later puts and removes show up in it.
        return k1_k2V_map.keySet();
    }

    public ConcurrentHashMap<K2, V> get(K1 key) {
        // Returns the live inner map itself, so changes made through it change this structure; it
        // is null when k1 is absent.
        return k1_k2V_map.get(key);
    }

    public V get(K1 key, K2 key2) {
        ConcurrentHashMap<K2, V> k2VConcurrentHashMap = k1_k2V_map.get(key);
        return k2VConcurrentHashMap == null ? null : k2VConcurrentHashMap.get(key2);
    }

    /**
     * 根据第一层k1查询所有对象
     */
    public Collection<V> getAllValues(K1 key) {
        ConcurrentHashMap<K2, V> k2VConcurrentHashMap = k1_k2V_map.get(key);
        // Returns a live values view for one first key, or null when that key is absent.
        return k2VConcurrentHashMap == null ? null : k2VConcurrentHashMap.values();
    }

    /**
     * 获取所有对象
     */
    public Collection<V> getAllValues() {
        // keySet never returns null, so result is always a new ArrayList holding a snapshot of
        // every value across all inner maps.
        Collection<V> result = null;
        Set<K1> firstKeys = getFirstKeys();
        if (firstKeys != null) {
            result = new ArrayList<>();
            for (K1 firstKey : firstKeys) {
                ConcurrentHashMap<K2, V> k2VConcurrentHashMap = k1_k2V_map.get(firstKey);
                Collection<V> values = k2VConcurrentHashMap.values();
                if (values != null) {
                    result.addAll(values);
                }
            }
        }
        return result;
    }

    public boolean containsKey(K1 k1, K2 k2) {
        if (k1_k2V_map.containsKey(k1)) {
            // An inner map removed by another thread between containsKey and get makes get return
            // null here.
            return k1_k2V_map.get(k1).containsKey(k2);
        }
        return false;
    }

    public boolean containsKey(K1 k1) {
        return k1_k2V_map.containsKey(k1);
    }

    public int size() {
        // Counts values, not first keys: {a:{x,y}, b:{z}} gives 3.
        int size = k1_k2V_map.size();
        if (size == 0) {
            return 0;
        }
        Collection<ConcurrentHashMap<K2, V>> values = k1_k2V_map.values();
        int result = 0;
        for (ConcurrentHashMap<K2, V> k2VConcurrentHashMap : values) {
            result += k2VConcurrentHashMap.size();
        }
        return result;
    }

    public void remove(K1 k1) {
        k1_k2V_map.remove(k1);
    }

    public void remove(K1 k1, K2 k2) {
        ConcurrentHashMap<K2, V> k2VConcurrentHashMap = k1_k2V_map.get(k1);
        if (k2VConcurrentHashMap != null) {
            k2VConcurrentHashMap.remove(k2);
        }
        // The inner map is dropped when it becomes empty or was never there, so first keys never
        // outlive their last value through this method.
        if (k2VConcurrentHashMap == null || k2VConcurrentHashMap.isEmpty()) {
            k1_k2V_map.remove(k1);
        }
    }

    public void clear() {
        if (k1_k2V_map.size() > 0) {
            Collection<ConcurrentHashMap<K2, V>> values = k1_k2V_map.values();
            for (ConcurrentHashMap<K2, V> k2VConcurrentHashMap : values) {
                // Inner maps are emptied first, so callers still holding one from get(K1) see it
                // empty too.
                k2VConcurrentHashMap.clear();
            }
            k1_k2V_map.clear();
        }
    }
}
