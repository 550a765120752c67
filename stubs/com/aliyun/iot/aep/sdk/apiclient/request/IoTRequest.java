// Stand-in for the IoT API client SDK's IoTRequest: one gateway call (path, API version, params).
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Method;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.Map;

public interface IoTRequest {
    String getId();

    String getHost();

    String getPath();

    String getAPIVersion();

    String getAuthType();

    String getMockType();

    Scheme getScheme();

    Method getMethod();

    Map<String, Object> getParams();
}
