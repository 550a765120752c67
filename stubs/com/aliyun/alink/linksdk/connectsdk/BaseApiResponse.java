// Stand-in for the link connect SDK's BaseApiResponse (base of gateway response beans).
package com.aliyun.alink.linksdk.connectsdk;

public class BaseApiResponse {
}
