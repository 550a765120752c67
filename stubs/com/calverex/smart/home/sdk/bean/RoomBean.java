// Stand-in for the IoT home SDK's RoomBean.
package com.calverex.smart.home.sdk.bean;

public class RoomBean {
    public long roomId;
    public String name;
    public long displayOrder;
}
