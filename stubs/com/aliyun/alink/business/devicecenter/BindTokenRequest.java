// Stand-in for the device-center SDK's BindTokenRequest (marker of bind-token requests).
package com.aliyun.alink.business.devicecenter;

public interface BindTokenRequest {
}
