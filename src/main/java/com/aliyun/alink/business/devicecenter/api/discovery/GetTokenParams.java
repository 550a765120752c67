/*
 * Holds the product key, device name and millisecond timing settings for a token request, with a
 * string form used for logging.
 */
package com.aliyun.alink.business.devicecenter.api.discovery;

public class GetTokenParams {
    public String productKey = null;
    public String deviceName = null;
    /**
     * Defaults are 45000 ms for the timeout and 5000 ms for the interval.
     */
    public int timeout = 45 * 1000;
    public int interval = 5 * 1000;

    @Override
    public String toString() {
        return "{" +
                "productKey:" + productKey +
                "deviceName:" + deviceName +
                "timeout:" + timeout +
                "interval:" + interval +
                '}';
    }

}
