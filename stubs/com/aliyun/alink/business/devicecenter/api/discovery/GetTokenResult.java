// Stand-in for the device-center SDK's GetTokenResult.
package com.aliyun.alink.business.devicecenter.api.discovery;

public class GetTokenResult {
}
