/*
 * Carries no data, so the receiver has to fetch the results itself.
 */
package com.brilator.ft_common.util.wifiutils.wifiScan;

/**
 * 用户必须实现的callback
 * 扫描结果就绪时回调
 */
public interface WifiScanCallback {
    void onScanResultsReady();
}
