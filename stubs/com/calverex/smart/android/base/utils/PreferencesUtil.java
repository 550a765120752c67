// Stand-in for the IoT home SDK's PreferencesUtil: the SDK's shared preferences of the app started with ThingHomeSdk.init.
package com.calverex.smart.android.base.utils;

import android.content.Context;

import com.calverex.smart.sdk.ThingSdk;

public class PreferencesUtil {
    public static String getString(String key, String defValue) {
        return ThingSdk.getApplication().getSharedPreferences("thing_sdk_prefs", Context.MODE_PRIVATE)
                .getString(key, defValue);
    }
}
