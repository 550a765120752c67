/*
 * Encrypts a string with AES and wraps it with its length in a JSON object. It appends the split
 * marker and writes the result to the write characteristic in 20-character chunks. Before every
 * write attempt it waits HONEY_CMD_TIMEOUT, and it tries each chunk up to three times. sendData is
 * synchronized on the class, so two sends cannot interleave their chunks. readField reads a
 * private field by reflection, and isDeviceBusy uses it for the gatt's busy flag.
 */
package com.brilator.ft_common.util.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.brilator.lib_crypto.AES;

import java.lang.reflect.Field;

public class BluetoothTool {
    /**
     * Milliseconds to wait before each write attempt. It is public and mutable, so a change
     * affects every later send.
     */
    public static long HONEY_CMD_TIMEOUT = 500;

    /**
     * 向设备终端发送信息
     */
    public synchronized static void sendData(BluetoothGatt mBluetoothGatt, String data) {

        // A null gatt, a missing service or a missing characteristic makes the send return without
        // writing anything.
        if (mBluetoothGatt == null)
            return;
        BluetoothGattService service = mBluetoothGatt.getService(AttConstant.mServiceUUID);
        if (service == null)
            return;
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(AttConstant.mCharacteristicUUID_W);
        if (characteristic != null) {
            String alEncrypt = AES.encrypt(data, "YOUR_AES_KEY", "YOUR_AES_IV");
            BleRequest bleResponse=new BleRequest();
            bleResponse.setData(alEncrypt);
            bleResponse.setLen(alEncrypt.length());
            String os = JSON.toJSONString(bleResponse) + AttConstant.SPLIT_CMD;
            byte[] bytes = os.getBytes();
            int len = os.length();
            // Chunks are cut by characters. For example, a 45-character frame goes out as the
            // characters 0-20, 20-40 and 40-45.
            int start = 0, mtu = 20;
            while (start < len) {
                int end = start + mtu;
                if (end > os.length()) {
                    end = os.length();
                }
                String temp = os.substring(start, end);
                boolean aBoolean = false;
                int retryTimes = 0;
                do {
                    // wait before every write attempt
                    long startTime = System.currentTimeMillis();
                    while (true) {
                        if (System.currentTimeMillis() - startTime < HONEY_CMD_TIMEOUT) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Restores the interrupt flag and abandons the remaining chunks.
                                Thread.currentThread().interrupt();
                                return;
                            }
                        } else {
                            break;
                        }
                    }
                    characteristic.setValue(temp);
                    aBoolean = mBluetoothGatt.writeCharacteristic(characteristic);
                    retryTimes++;
                } while (!aBoolean && retryTimes < 3);
                start += mtu;
                Log.i("BLEDATA", "是否写入成功:" + (aBoolean ? 1 : 0));
            }
        }
    }

    private static boolean isDeviceBusy(BluetoothGatt mBluetoothGatt) {
        Object mDeviceBusy = readField(mBluetoothGatt, "mDeviceBusy");
        // A field that could not be read counts as not busy.
        if (mDeviceBusy == null) {
            return false;
        }
        return (boolean) mDeviceBusy;
    }

    /**
     * Looks only at fields declared on the object's own class, not its superclasses, and returns
     * null when the lookup or the access fails.
     */
    public static Object readField(Object o, String fieldName) {
        Class<?> cls = o.getClass();
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(o);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


}
