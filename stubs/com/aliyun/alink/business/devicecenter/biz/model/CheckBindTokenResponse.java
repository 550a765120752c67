// Stand-in for the device-center SDK's CheckBindTokenResponse (one entry of a bind-token check).
package com.aliyun.alink.business.devicecenter.biz.model;

import java.io.Serializable;

public class CheckBindTokenResponse implements Serializable {
}
