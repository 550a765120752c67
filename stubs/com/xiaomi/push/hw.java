// Stand-in for MiPush internals (com.xiaomi.push.hw): the notification types, each with its wire name.
package com.xiaomi.push;

public enum hw {
    ClientInfoUpdate("client_info_update");

    public final String a_5;

    hw(String name) {
        a_5 = name;
    }
}
