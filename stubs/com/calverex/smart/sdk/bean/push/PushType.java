// Stand-in for the IoT home SDK's PushType.
package com.calverex.smart.sdk.bean.push;

public enum PushType {
    PUSH_ALARM, PUSH_ALARM_SYSTEM, PUSH_ALARM_PHONE, PUSH_NOTIFY
}
