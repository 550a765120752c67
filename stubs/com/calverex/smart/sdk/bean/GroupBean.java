// Stand-in for the IoT home SDK's GroupBean.
package com.calverex.smart.sdk.bean;

public class GroupBean {
}
