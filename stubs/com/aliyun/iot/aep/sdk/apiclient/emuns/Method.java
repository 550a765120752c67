// Stand-in for the IoT API client SDK's Method enum.
package com.aliyun.iot.aep.sdk.apiclient.emuns;

public enum Method {
    GET, POST
}
