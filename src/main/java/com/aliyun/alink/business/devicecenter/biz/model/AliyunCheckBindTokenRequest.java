/*
 * Describes a fixed IoT API call: an HTTPS POST to the bind-token query path at API version 1.0.0
 * with iotAuth authentication. It supplies no host, id, mock type or parameters.
 */
package com.aliyun.alink.business.devicecenter.biz.model;

import com.aliyun.alink.business.devicecenter.BindTokenRequest;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Method;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.io.Serializable;
import java.util.Map;

public class AliyunCheckBindTokenRequest implements BindTokenRequest, IoTRequest, Serializable {
    @Override
    public Scheme getScheme() {
        return Scheme.HTTPS;
    }

    @Override
    public Method getMethod() {
        return Method.POST;
    }

    @Override
    public String getAPIVersion() {
        return "1.0.0";
    }

    @Override
    public String getAuthType() {
        return "iotAuth";
    }

    @Override
    public String getHost() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getMockType() {
        return null;
    }

    @Override
    public String getPath() {
        return "/living/awss/token/bind/get";
    }

    @Override
    public Map<String, Object> getParams() {
        // No parameters are supplied, and callers get null rather than an empty map.
        return null;
    }
}
