// Stand-in for MiPush internals (com.xiaomi.push.service.an): new packet ids.
package com.xiaomi.push.service;

import java.util.concurrent.atomic.AtomicLong;

public class an {
    private static final AtomicLong SEQ = new AtomicLong();

    public static String a() {
        return Long.toString(System.currentTimeMillis(), 36) + "-" + SEQ.incrementAndGet();
    }
}
