// Stand-in for MiPush internals (com.xiaomi.push.service.o): reports about the connection to the service.
package com.xiaomi.push.service;

public class o {
    /** The connection is up. */
    public static void a(XMPushService service) {
        service.events.add("connected");
    }

    /** The connection is up: pending work may go on. */
    public static void b(XMPushService service) {
        service.events.add("resume");
    }

    /** The connection failed with code and reason. */
    public static void a(XMPushService service, int code, String reason) {
        service.events.add(code + ": " + reason);
    }
}
