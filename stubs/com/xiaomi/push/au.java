// Stand-in for MiPush internals (com.xiaomi.push.au): the device's MSA identifiers (OAID, VAID, AAID, UDID). No MSA service answers on this
// device, so they are empty and nothing is added to a packet.
package com.xiaomi.push;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class au {
    private final String oaid = "";
    private final String vaid = "";
    private final String aaid = "";
    private final String udid = "";

    private au() {
    }

    public static au a(Context context) {
        return new au();
    }

    public String a_5() {
        return oaid;
    }

    public String b() {
        return vaid;
    }

    public String c() {
        return aaid;
    }

    public String d() {
        return udid;
    }

    /** Adds the identifiers that are known to extra. */
    public void a(Map<String, String> extra) {
        if (extra == null) {
            return;
        }
        put(extra, "oaid", oaid);
        put(extra, "vaid", vaid);
        put(extra, "aaid", aaid);
        put(extra, "udid", udid);
    }

    private static void put(Map<String, String> extra, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            extra.put(key, value);
        }
    }
}
