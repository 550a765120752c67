/*
 * Reaches a hidden BluetoothAdapter method through reflection to switch the platform's HCI snoop
 * logging on or off.
 */
package com.aliyun.iot.ble.util;

import android.bluetooth.BluetoothAdapter;

import java.lang.reflect.Method;

public class BluetoothAdapterCompat {

    /**
     * 隐藏api，开启/关闭Android底层抓包
     * @param adapter
     * @param enable
     * @return true 成功，false 失败
     */
    public static boolean configHciSnoopLog(BluetoothAdapter adapter, boolean enable) {

        boolean result = false;

        // getMethod throws instead of returning null when the method is absent. That exception, a
        // null adapter or a failed invoke are all caught here, so the call returns false.
        try {
            // Method
            Method configHciSnoopLog = adapter.getClass().getMethod("configHciSnoopLog", boolean.class);

            if (null != configHciSnoopLog) {
                // invoke method
                result = (boolean)configHciSnoopLog.invoke(adapter, enable);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

}
