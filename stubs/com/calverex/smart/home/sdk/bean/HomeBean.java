// Stand-in for the IoT home SDK's HomeBean.
package com.calverex.smart.home.sdk.bean;

import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class HomeBean {
    public long homeId;
    public List<DeviceBean> deviceList = new ArrayList<>();
    public List<DeviceBean> sharedDeviceList = new ArrayList<>();
    public List<RoomBean> rooms = new ArrayList<>();

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public List<RoomBean> getRooms() {
        return rooms;
    }
}
