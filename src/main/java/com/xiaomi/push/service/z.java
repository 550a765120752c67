/*
 * Reacts only to the new connection state. Binded triggers two follow-up calls with the service,
 * and unbind passes code 70000001 with a not-connected message.
 */
package com.xiaomi.push.service;

final class z implements ap.b.a {
    final XMPushService a;

    z(XMPushService xMPushService) {
        a = xMPushService;
    }

    @Override
    public void a(ap.c state1, ap.c state2, int code) {
        if (state2 == ap.c.binded) {
            o.a(a);
            o.b(a);
        } else if (state2 == ap.c.unbind) {
            XMPushService xMPushService = a;
            o.a(xMPushService, 70000001, " the push is not connected.");
        }
    }
}
