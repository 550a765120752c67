package com.brilator.ft_common.util.fastble.callback;

import com.brilator.ft_common.util.fastble.data.BleDevice;

import java.util.List;

/**
 * Scan events, on the main thread: started, each device (once per MAC), finished with all found.
 */
public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
