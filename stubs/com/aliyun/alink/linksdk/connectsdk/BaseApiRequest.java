// Stand-in for the link connect SDK's BaseApiRequest (base of gateway request beans).
package com.aliyun.alink.linksdk.connectsdk;

public class BaseApiRequest {
}
