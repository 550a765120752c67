// Stand-in for the IoT API client SDK's IoTRequestBuilder.
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Method;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Freezes the set fields into an anonymous IoTRequest with a random UUID id; here host and mock
 * type are null, method always POST, and a missing path or API version throws.
 */
public class IoTRequestBuilder {
    private Scheme scheme = Scheme.HTTPS;
    private String path;
    private String apiVersion;
    private String authType;
    private Map<String, Object> params = new HashMap<>();

    public IoTRequestBuilder setScheme(Scheme scheme) {
        this.scheme = scheme;
        return this;
    }

    public IoTRequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public IoTRequestBuilder setApiVersion(String version) {
        apiVersion = version;
        return this;
    }

    public IoTRequestBuilder setAuthType(String authType) {
        this.authType = authType;
        return this;
    }

    public IoTRequestBuilder setParams(Map<String, ?> params) {
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
        return this;
    }

    public IoTRequest build() {
        if (path == null || apiVersion == null) {
            throw new IllegalArgumentException("path and apiVersion are required");
        }
        final String id = UUID.randomUUID().toString();
        final Scheme s = scheme;
        final String p = path, v = apiVersion, a = authType;
        final Map<String, Object> ps = params;
        return new IoTRequest() {
            public String getId() { return id; }
            public String getHost() { return null; }
            public String getPath() { return p; }
            public String getAPIVersion() { return v; }
            public String getAuthType() { return a; }
            public String getMockType() { return null; }
            public Scheme getScheme() { return s; }
            public Method getMethod() { return Method.POST; }
            public Map<String, Object> getParams() { return ps; }
        };
    }
}
