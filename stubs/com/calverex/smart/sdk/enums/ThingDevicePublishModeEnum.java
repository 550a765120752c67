// Stand-in for the IoT home SDK's ThingDevicePublishModeEnum.
package com.calverex.smart.sdk.enums;

public enum ThingDevicePublishModeEnum {
    ThingDevicePublishModeAuto, ThingDevicePublishModeMqtt
}
