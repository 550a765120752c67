package com.brilator.ft_common.util.wifiutils.wifiConnect;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Callback that receives the scan results while connecting to a wifi and returns
 * the result of the network to connect to.
 */
public interface ConnectionScanResultsListener {
    /**
     * Implementations pick one element of scanResults; the returned value names the target.
     */
    ScanResult onConnectWithScanResult(List<ScanResult> scanResults);
}
