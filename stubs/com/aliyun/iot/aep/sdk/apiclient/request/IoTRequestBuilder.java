// Stand-in for the IoT API client SDK's IoTRequestBuilder.
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.HashMap;
import java.util.Map;

public class IoTRequestBuilder {
    private final IoTRequest request = new IoTRequest();

    public IoTRequestBuilder setScheme(Scheme scheme) {
        request.scheme = scheme;
        return this;
    }

    public IoTRequestBuilder setPath(String path) {
        request.path = path;
        return this;
    }

    public IoTRequestBuilder setApiVersion(String version) {
        request.apiVersion = version;
        return this;
    }

    public IoTRequestBuilder setAuthType(String authType) {
        request.authType = authType;
        return this;
    }

    public IoTRequestBuilder setParams(Map<String, ?> params) {
        request.params = params == null ? new HashMap<>() : new HashMap<>(params);
        return this;
    }

    public IoTRequest build() {
        if (request.path == null || request.apiVersion == null) {
            throw new IllegalArgumentException("path and apiVersion are required");
        }
        if (request.params == null) request.params = new HashMap<>();
        return request;
    }
}
