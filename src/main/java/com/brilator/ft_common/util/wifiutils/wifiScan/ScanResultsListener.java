/*
 * Receives the list of access points found by a wifi scan.
 */
package com.brilator.ft_common.util.wifiutils.wifiScan;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * 用户必须实现的回调
 */
public interface ScanResultsListener {
    void onScanResults(List<ScanResult> scanResults);
}
