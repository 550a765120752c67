/*
 * Wraps a reflective call to the hidden GATT cache refresh so that callers get a boolean instead
 * of an exception.
 */
package com.aliyun.iot.ble.util;

import android.bluetooth.BluetoothGatt;

import java.lang.reflect.Method;

public class BluetoothGattCompat {

    private static final String TAG = "BluetoothGattCompat";

    // Calls the hidden BluetoothGatt.refresh() to clear the cached services.
    public static boolean refresh(BluetoothGatt gatt) {
        Log.d(TAG, "call gatt.refresh");

        boolean result = false;

        // A missing method, a null gatt or a failed invoke are logged and yield false.
        try {
            // Method
            Method refresh = gatt.getClass().getMethod("refresh");

            if (null != refresh) {
                // invoke method
                result = (boolean)refresh.invoke(gatt);
            }

        } catch (Exception e) {
            Log.w(TAG, "call gatt.refresh failed.");
        }

        return result;
    }

}
