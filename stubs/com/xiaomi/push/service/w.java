// Stand-in for MiPush internals (com.xiaomi.push.service.w): wraps a notification into a packet container.
package com.xiaomi.push.service;

import com.xiaomi.push.hm;
import com.xiaomi.push.ij;
import com.xiaomi.push.il;

public class w {
    public static ij a(String packageName, String appId, il notification, hm action) {
        return new ij(action, appId, packageName, notification);
    }
}
