// Stand-in for MiPush internals (com.xiaomi.push.service.XMPushService): the push service. The push server is not reached from here: it keeps
// the packets it would send and the connection events reported to it.
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class XMPushService extends Service {
    final List<byte[]> sent = new ArrayList<>();
    final List<String> events = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Sends payload for the app packageName to the server. */
    public void a(String packageName, byte[] payload, boolean encrypt) {
        sent.add(payload);
    }
}
