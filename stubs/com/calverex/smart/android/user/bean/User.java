// Stand-in for the IoT home SDK's User.
package com.calverex.smart.android.user.bean;

public class User {
    public String uid;
    public String username;
}
