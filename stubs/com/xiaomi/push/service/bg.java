// Stand-in for MiPush internals (com.xiaomi.push.service.bg): the service's stored settings by group and key, and its jobs.
package com.xiaomi.push.service;

import java.util.HashMap;
import java.util.Map;

public class bg {
    private final Map<String, String> values = new HashMap<>();

    public String a(String group, String key) {
        return values.get(group + "/" + key);
    }

    public void a(String group, String key, String value) {
        values.put(group + "/" + key, value);
    }

    /** A job on the settings, named by cmd and key. */
    public abstract static class a {
        final String cmd;
        final long key;

        protected a(String cmd, long key) {
            this.cmd = cmd;
            this.key = key;
        }

        abstract void a(bg job);
    }
}
