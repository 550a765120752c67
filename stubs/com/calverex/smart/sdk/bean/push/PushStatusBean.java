// Stand-in for the IoT home SDK's PushStatusBean ("1" enabled, "0" disabled).
package com.calverex.smart.sdk.bean.push;

public class PushStatusBean {
    public String isPushEnable;
}
