// Stand-in for MiPush internals (com.xiaomi.push.iw): turns a packet into bytes (JSON here).
package com.xiaomi.push;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class iw {
    public static byte[] a(ij container) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", container.action.name());
            json.put("appId", container.appId);
            json.put("packageName", container.packageName);
            il n = container.notification;
            JSONObject body = new JSONObject();
            body.put("id", n.id);
            body.put("appId", n.appId);
            body.put("type", n.type);
            body.put("extra", n.extra == null ? null : new JSONObject(n.extra));
            json.put("notification", body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
