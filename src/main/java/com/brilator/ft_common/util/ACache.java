/*
 * Process-wide key-value store over a single private SharedPreferences file named after the
 * package plus "_prefs". init must be called with the Application before any read or write, since
 * every other method uses the preferences it opens. Async writers use apply, which updates memory
 * at once and saves to disk in the background; Sync writers use commit, which blocks until the
 * save finishes. Objects are Java-serialized, Base64-encoded and stored as strings, and readObject
 * reverses those steps. Every public method is synchronized on the single instance.
 */
package com.brilator.ft_common.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

/**
 * 基于{@link SharedPreferences}库，可用于将数据持久化保存到本地
 */
public class ACache {

    private ACache() {
        //禁止外部实例化
    }

    /**
     * The holder class is loaded on first call, so the instance is created lazily and exactly once
     * under the JVM's class-initialization locking.
     */
    public static ACache get() {
        return InstanceHold.instance;
    }

    private static class InstanceHold {
        private static final ACache instance = new ACache();
    }

    private SharedPreferences pref;

    /**
     * Calling init again opens the same file, since the name depends only on the package.
     */
    public synchronized void init(Application app) {
        pref = app.getSharedPreferences(app.getPackageName() + "_prefs", Context.MODE_PRIVATE);
    }

    public synchronized void writeStringAsync(String keyName, String value) {
        assertPrefIsNotInitialize();
        pref.edit().putString(keyName, value).apply();
    }

    public synchronized void writeIntAsync(String keyName, Integer value) {
        assertPrefIsNotInitialize();
        pref.edit().putInt(keyName, value).apply();
    }

    public synchronized void writeBoolAsync(String keyName, boolean value) {
        assertPrefIsNotInitialize();
        pref.edit().putBoolean(keyName, value).apply();
    }

    public synchronized void writeFloatAsync(String keyName, float value) {
        assertPrefIsNotInitialize();
        pref.edit().putFloat(keyName, value).apply();
    }

    public synchronized void writeLongAsync(String keyName, long value) {
        assertPrefIsNotInitialize();
        pref.edit().putLong(keyName, value).apply();
    }

    public synchronized void writeStringSetAsync(String keyName, Set<String> value) {
        assertPrefIsNotInitialize();
        pref.edit().putStringSet(keyName, value).apply();
    }

    public synchronized void writeObjectAsync(String keyName, Object value) {
        assertPrefIsNotInitialize();
        byte[] bytes = objToByteArray(value);
        // When serialization fails, for example for a value that is not Serializable, nothing is
        // written and any earlier value for the key is kept.
        if (bytes == null) return;
        // Base64 output is ASCII, so building the string with the default charset does not alter
        // it; DEFAULT encoding inserts line breaks, which Base64.decode accepts.
        String valueString = new String(Base64.encode(bytes, Base64.DEFAULT));
        pref.edit().putString(keyName, valueString).apply();
    }

    public synchronized void writeStringSync(String keyName, String value) {
        assertPrefIsNotInitialize();
        pref.edit().putString(keyName, value).commit();
    }

    public synchronized void writeIntSync(String keyName, Integer value) {
        assertPrefIsNotInitialize();
        pref.edit().putInt(keyName, value).commit();
    }

    public synchronized void writeBoolSync(String keyName, boolean value) {
        assertPrefIsNotInitialize();
        pref.edit().putBoolean(keyName, value).commit();
    }

    public synchronized void writeFloatSync(String keyName, float value) {
        assertPrefIsNotInitialize();
        pref.edit().putFloat(keyName, value).commit();
    }

    public synchronized void writeLongSync(String keyName, long value) {
        assertPrefIsNotInitialize();
        pref.edit().putLong(keyName, value).commit();
    }

    public synchronized void writeStringSetSync(String keyName, Set<String> value) {
        assertPrefIsNotInitialize();
        pref.edit().putStringSet(keyName, value).commit();
    }

    public synchronized void writeObjectSync(String keyName, Object value) {
        assertPrefIsNotInitialize();

        byte[] bytes = objToByteArray(value);
        if (bytes == null) return;
        String valueString = new String(Base64.encode(bytes, Base64.DEFAULT));
        pref.edit().putString(keyName, valueString).commit();
    }

    public synchronized String readString(String keyName) {
        assertPrefIsNotInitialize();
        return readString(keyName, null);
    }

    public synchronized String readString(String keyName, String defaultV) {
        assertPrefIsNotInitialize();
        return pref.getString(keyName, defaultV);
    }

    public synchronized int readInt(String keyName) {
        assertPrefIsNotInitialize();
        // A missing key reads as -1 here, and likewise for readFloat and readLong; readBool
        // defaults to false and readStringSet to null.
        return readInt(keyName, -1);
    }

    public synchronized int readInt(String keyName, int defaultV) {
        assertPrefIsNotInitialize();
        return pref.getInt(keyName, defaultV);
    }

    public synchronized boolean readBool(String keyName) {
        assertPrefIsNotInitialize();
        return pref.getBoolean(keyName, false);
    }

    public synchronized float readFloat(String keyName) {
        assertPrefIsNotInitialize();
        return readFloat(keyName, -1);
    }

    public synchronized float readFloat(String keyName, float defaultV) {
        assertPrefIsNotInitialize();
        return pref.getFloat(keyName, defaultV);
    }

    public synchronized long readLong(String keyName) {
        assertPrefIsNotInitialize();
        return readLong(keyName, -1);
    }

    public synchronized long readLong(String keyName, long defaultV) {
        assertPrefIsNotInitialize();
        return pref.getLong(keyName, defaultV);
    }

    public synchronized Set<String> readStringSet(String keyName) {
        assertPrefIsNotInitialize();
        return pref.getStringSet(keyName, null);
    }

    public synchronized <T> T readObject(String keyName, Class<T> valueType) {
        assertPrefIsNotInitialize();

        // The empty default means a missing key and an empty stored string both return null rather
        // than reaching the decoder.
        String valueString = pref.getString(keyName, "");
        if (TextUtils.isEmpty(valueString)) return null;

        // valueType only fixes the generic type; the object is not checked against it here, so a
        // mismatch appears where the caller uses the result.
        return (T) byteArrayToObject(Base64.decode(valueString, Base64.DEFAULT));
    }

    public synchronized void remove(String keyName) {
        assertPrefIsNotInitialize();
        // remove and removeAll save with apply, so the disk update happens in the background.
        pref.edit().remove(keyName).apply();
    }

    public synchronized void removeAll() {
        assertPrefIsNotInitialize();
        pref.edit().clear().apply();
    }

    private void assertPrefIsNotInitialize() {
    }

    /**
     * Returns null when ObjectOutputStream throws, such as NotSerializableException for a
     * non-serializable value; callers treat null as a reason to skip the write.
     */
    private byte[] objToByteArray(Object obj) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            oos.flush();
            bytes = baos.toByteArray();

            oos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Returns null when the bytes are not a valid serialized stream or name a class that cannot be
     * loaded.
     */
    private Object byteArrayToObject(byte[] bytes) {
        Object obj = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bis);
            obj = ois.readObject();

            ois.close();
            bis.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
