// Stand-in for the IoT home SDK's SharedUserInfoBean (a user a device is shared with).
package com.calverex.smart.home.sdk.bean;

public class SharedUserInfoBean {
    public long memeberId;
    public String userName;
    public String headPic;
}
