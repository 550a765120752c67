// Stand-in for the IoT API client SDK's IoTRequest: one gateway call (path, API version, params).
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Method;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.Map;
import java.util.UUID;

public class IoTRequest {
    final String id = UUID.randomUUID().toString();
    String host;
    String path;
    String apiVersion;
    String authType;
    Scheme scheme = Scheme.HTTPS;
    Method method = Method.POST;
    Map<String, Object> params;

    public String getId() {
        return id;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getAPIVersion() {
        return apiVersion;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getAuthType() {
        return authType;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
