/*
 * Keeps the value stored under the MSAID/msaid keys current. It rebuilds the value from four
 * appUtils parts. Only when the result is non-empty and differs from the stored value does it save
 * the value and send a ClientInfoUpdate notification through the push service.
 */
package com.xiaomi.push.service;

import android.text.TextUtils;

import com.xiaomi.push.hm;
import com.xiaomi.push.hw;
import com.xiaomi.push.il;
import com.xiaomi.push.iw;

import java.util.HashMap;

/**
 * Stores the current MSAID and sends a client info update when it has changed.
 */
final class y extends bg.a {
    final XMPushService a;
    final k a_6;

    y(String cmd, long key, XMPushService xMPushService, k info) {
        super(cmd, key);
        a = xMPushService;
        a_6 = info;
    }

    @Override
    void a(bg job) {
        // check if the config is really changed.
        com.xiaomi.push.au appUtils = com.xiaomi.push.au.a(a);
        String appMsaId = job.a("MSAID", "msaid");

        // Concatenates the four parts, so the result is empty only when every part is an empty
        // string.
        String updatedMsaId = appUtils.a_5() + appUtils.b()
                + appUtils.c() + appUtils.d();

        if (!TextUtils.isEmpty(updatedMsaId) && !TextUtils.equals(appMsaId, updatedMsaId)) {
            // Saved before sending, so a repeat run with the same value sends nothing.
            job.a("MSAID", "msaid", updatedMsaId);

            il msg = new il();
            msg.b(a_6.d);
            msg.c(hw.ClientInfoUpdate.a_5);
            msg.a(an.a());
            msg.a(new HashMap<>());
            appUtils.a(msg.a_5());
            byte[] array = iw.a(w.a(a.getPackageName(), a_6.d, msg, hm.Notification));

            XMPushService xMPushService = a;
            xMPushService.a(xMPushService.getPackageName(), array, true);
        }
    }
}
