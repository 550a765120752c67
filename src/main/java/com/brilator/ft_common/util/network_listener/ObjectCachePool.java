/*
 * A process-wide singleton map from string keys to objects, used as a registry for shared
 * instances such as NetworkListenerHelper. The first cache call creates the map and evictAll sets
 * it back to null, so reads accept a null map and return null. The class-based overloads key by
 * fully qualified class name, so cache(obj) and getObj(Class) meet only when the runtime class
 * matches exactly. obtainInstance builds a missing instance through its no-argument constructor
 * and caches it.
 */
package com.brilator.ft_common.util.network_listener;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ObjectCachePool {
    private final String TAG = ObjectCachePool.class.getSimpleName();
    /**
     * Static and volatile, so the unsynchronized getObj sees the map that the synchronized writers
     * create or clear.
     */
    private static volatile ConcurrentMap<String, Object> OBJECT_CACHE;

    public static ObjectCachePool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Keyed by the runtime class name; a later object of the same class replaces the earlier one.
     * A null obj throws NullPointerException at getClass.
     */
    public synchronized void cache(final Object obj){
        if(null == OBJECT_CACHE) {
            OBJECT_CACHE = new ConcurrentHashMap<>();
        }
        final String className = obj.getClass().getName();
        LogUtils.d(TAG, "method:cache#key="+className+", obj="+obj);
        OBJECT_CACHE.put(className, obj);
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null key or obj throws
     * NullPointerException.
     */
    public synchronized void cache(final String key, final Object obj){
        if(null == OBJECT_CACHE) {
            OBJECT_CACHE = new ConcurrentHashMap<>();
        }
        LogUtils.d(TAG, "method:cache#key="+key+", obj="+obj);
        OBJECT_CACHE.put(key, obj);
    }

    /**
     * The map cannot hold null values, so a non-null lookup means the key is present.
     */
    public synchronized boolean containsObj(String key){
        if(null == OBJECT_CACHE)return false;
        return null != getObj(key);
    }

    public Object getObj(final Class<?> clazz){
        LogUtils.d(TAG, "method:getObj#clazz="+clazz);
        String className = clazz.getName();
        LogUtils.d(TAG, "method:getObj#className="+className);
        return getObj(className);
    }

    public Object getObj(final String key){
        LogUtils.d(TAG, "method:getObj#key="+key);
        // The field is read once into a local, so an evictAll that nulls it between the check and
        // the get cannot cause a NullPointerException.
        final ConcurrentMap<String, Object> cache = OBJECT_CACHE;
        if(null == cache) return null;
        return cache.get(key);
    }

    public synchronized void remove(final Class<?> clazz){
        LogUtils.d(TAG, "method:getObj#clazz="+clazz);
        String className = clazz.getName();
        LogUtils.d(TAG, "method:getObj#className="+className);
        remove(className);
    }

    /**
     * Null or empty keys are ignored, and so is a call made before anything was cached.
     */
    public synchronized void remove(final String key){
        LogUtils.d(TAG, "method:remove#key="+key);
        if(null != OBJECT_CACHE && !TextUtils.isEmpty(key)){
            OBJECT_CACHE.remove(key);
        }
        LogUtils.d(TAG, "method:remove#OBJECT_CACHE="+OBJECT_CACHE);
    }

    /**
     * After the map is nulled the next cache call starts a fresh one. Until then
     * NetworkListenerHelper.obtain throws, until init runs again.
     */
    public synchronized void evictAll(){
        LogUtils.d(TAG, "method:evictAll");
        if(null != OBJECT_CACHE){
            OBJECT_CACHE.clear();
            OBJECT_CACHE = null;
        }
        LogUtils.d(TAG, "method:evictAll#OBJECT_CACHE="+OBJECT_CACHE);
    }

    /**
     * Returns the object cached under the class name if there is one. Otherwise it calls the
     * declared no-argument constructor, made accessible so private constructors work, and caches
     * the result. Reflection failures are logged and null is returned without caching. For
     * example, NetworkListenerHelper has only a Context constructor, so it yields null here.
     */
    public synchronized Object obtainInstance(final Class<?> clazz) {
        LogUtils.d(TAG, "method:obtainInstance#in#arguments:clazz="+clazz);
        String className = clazz.getName();
        LogUtils.d(TAG, "method:obtainInstance#className="+className);
        Object obj = getObj(className);
        LogUtils.d(TAG, "method:obtainInstance#obj="+obj);
        if (null == obj) {
            synchronized (ObjectCachePool.class) {
                if (null == obj) {
                    try {
                        Constructor<?> con = clazz.getDeclaredConstructor();
                        con.setAccessible(true);
                        obj = con.newInstance();
                        LogUtils.d(TAG, "method:obtainInstance#newInstance#obj="+obj + ", hashCode="+obj.hashCode());
                    } catch (IllegalAccessException e) {
                        LogUtils.el(TAG, "method:obtainInstance#e="+e.getMessage());
                    } catch (InstantiationException e) {
                        LogUtils.el(TAG, "method:obtainInstance#e="+e.getMessage());
                    } catch (NoSuchMethodException e) {
                        LogUtils.el(TAG, "method:obtainInstance#e="+e.getMessage());
                    } catch (InvocationTargetException e) {
                        LogUtils.el(TAG, "method:obtainInstance#e="+e.getMessage());
                    }
                }
            }

            if(null != obj){
                LogUtils.d(TAG, "method:obtainInstance#cache#obj="+obj);
                cache(className, obj);
            }
        }

        return null == obj ? null : obj;
    }


    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization guarantees one instance across threads.
     */
    private static class SingletonHolder {
        private static final ObjectCachePool INSTANCE = new ObjectCachePool();
    }

    private ObjectCachePool() {
    }
}
