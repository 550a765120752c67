/*
 * Measures write throughput. Each completed characteristic write is stored with its time and byte
 * count, and a task on Breeze.WORK_HANDLER, first posted by start(), runs after one second. Each
 * run computes bytes per second for every window, logs the results and posts itself again. stop()
 * removes any pending run, and both the write path and the task lock on the instance.
 */
package com.aliyun.iot.breeze;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.aliyun.iot.ble.NoopBluetoothGattCallback;
import com.aliyun.iot.ble.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 蓝牙写速度回调
 */
public class SpeedGattCallback extends NoopBluetoothGattCallback implements Runnable {
    private final static String TAG = SpeedGattCallback.class.getSimpleName();
    /**
     * Ordered newest first, because writes are inserted at index 0.
     */
    private List<DataInfo> mData = new ArrayList<>();
    /**
     * 需要统计的时间窗口，单位ms，第一个元素为基准，其余元素减去第一个元素即为窗口长度
     * e.g. new long[] {0, 1000, 3000} 表示分别统计1秒内、3秒内的写速度
     */
    private long[] mDuration;

    public SpeedGattCallback(long[] duration) {
        mDuration = duration;
    }

    public void start() {
        Breeze.WORK_HANDLER.postDelayed(this, 1000);
    }

    public void stop() {
        Breeze.WORK_HANDLER.removeCallbacks(this);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);

        synchronized (SpeedGattCallback.this) {
            byte[] value = characteristic.getValue();
            DataInfo info = new DataInfo(System.currentTimeMillis(), value.length);
            mData.add(0, info);
        }
    }

    @Override
    public void run() {
        synchronized (SpeedGattCallback.this) {
            long now = System.currentTimeMillis();

            int size = mData.size();
            long first = 0;
            long firstData = Long.MAX_VALUE;
            int dataSize = 0;
            // One speed is computed for each entry after the base element.
            int speedCount = mDuration.length - 1;
            float[] speed = new float[speedCount];
            // 数据下标在各时间窗口之间累计推进
            int index = 0;
            // The index and dataSize are not reset between windows, so each window continues the
            // scan where the previous one stopped and adds to its total; this requires ascending
            // durations.
            for (int i = 1; i < mDuration.length; i++) {
                // i=1为统计起点
                long duration = mDuration[i] - mDuration[0];

                for (; index < size; index++) {
                    DataInfo data = mData.get(index);
                    if (index == 0) {
                        // Only the first window reaches index 0, so first holds the newest write
                        // time.
                        first = data.time;
                    }

                    if (firstData > data.time) {
                        firstData = data.time;
                    }
                    // The list is newest first, so after the first entry outside the window, every
                    // later entry is also outside.
                    if (now - data.time <= duration) {
                        dataSize += data.dataLength;
                    } else {
                        break;
                    }
                }

                // Example: a window of 1000 with 20-byte writes at now-900, now-500 and now-100
                // gives dataSize 60 and span 800, so the speed is 75 B/s.
                long d = Math.min(duration, Math.abs(first - firstData));
                try {
                    // A span of zero, such as from one write or no writes, gives 0.
                    speed[i - 1] = d == 0 ? 0 : (float) dataSize / d * 1000;
                } catch (Exception e) {
                    speed[i - 1] = 0;
                }
            }

            // 删除无用的数据
            if (index < size - 1) {
                // Trims the list to index + 1 entries.
                for (int a = 0; a < size - 1 - index; a++) {
                    mData.remove(index);
                }
            }

            // log
            String log = "";
            for (float s : speed) {
                log += "/" + String.format("%1$.2f", s);
            }
            // Drops the leading slash, giving output such as "75.00/40.00".
            log = log.replaceFirst("/", "");
            Log.d(TAG, "speed:" + log);

            // next
            start();
        }
    }

    /**
     * Stores one write: the time it was recorded and the payload length.
     */
    static class DataInfo {
        long time;
        int dataLength;

        public DataInfo(long time, int dataLength) {
            this.time = time;
            this.dataLength = dataLength;
        }
    }
}
