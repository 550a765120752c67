// Stand-in for JPush/JCore (cn.jiguang.api.JCoreInterface): the core's switches, kept with the client's state.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    private static void put(Context context, String key, Object value) {
        android.content.SharedPreferences.Editor e = context.getSharedPreferences("cn.jpush.core", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putString(key, String.valueOf(value));
        }
        e.apply();
    }

    public static void setWakeEnable(Context context, boolean enable) {
        put(context, "wake_enable", enable);
    }

    public static void setImLBSEnable(Context context, boolean enable) {
        put(context, "lbs_enable", enable);
    }

    /** The country whose servers the core uses. */
    public static void testCountryCode(Context context, String countryCode) {
        put(context, "country_code", countryCode);
    }
}
