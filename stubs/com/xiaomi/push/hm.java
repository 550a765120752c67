// Stand-in for MiPush internals (com.xiaomi.push.hm): the action types of push packets.
package com.xiaomi.push;

public enum hm {
    Notification
}
