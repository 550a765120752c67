// Stand-in for the IoT home SDK's HomeResponseBean: a home detail as the cloud sends (and the SDK caches) it.
package com.calverex.sdk.home.bean;

import com.calverex.smart.home.sdk.bean.RoomBean;

import java.util.List;

public class HomeResponseBean {
    public long id;
    public List<RoomBean> rooms;
}
