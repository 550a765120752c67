// Stand-in for JPush/JCore (cn.jpush.android.cache.Sp): the SDK's preferences.
package cn.jpush.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class Sp {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cn.jpush.preferences.v2", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, Key<T> key) {
        Object stored = prefs(context).getAll().get(key.name);
        return stored == null ? key.defaultValue : (T) stored;
    }

    /** Stores each key's set value (strings, booleans, ints, longs). */
    public static void set(Context context, Key<?>... keys) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Key<?> key : keys) {
            Object v = key.value;
            if (v == null) {
                editor.remove(key.name);
            } else if (v instanceof Boolean) {
                editor.putBoolean(key.name, (Boolean) v);
            } else if (v instanceof Integer) {
                editor.putInt(key.name, (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(key.name, (Long) v);
            } else {
                editor.putString(key.name, v.toString());
            }
        }
        editor.apply();
    }
}
