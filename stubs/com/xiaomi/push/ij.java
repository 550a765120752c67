// Stand-in for MiPush internals (com.xiaomi.push.ij): the container of a packet: its action, app, package and notification.
package com.xiaomi.push;

public class ij {
    public final hm action;
    public final String appId;
    public final String packageName;
    public final il notification;

    public ij(hm action, String appId, String packageName, il notification) {
        this.action = action;
        this.appId = appId;
        this.packageName = packageName;
        this.notification = notification;
    }
}
