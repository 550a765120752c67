// Stand-in for MiPush internals (com.xiaomi.push.il): a notification action: id, app id, type and extra values.
package com.xiaomi.push;

import java.util.Map;

public class il {
    public String id;
    public String appId;
    public String type;
    public Map<String, String> extra;

    public il a(String id) {
        this.id = id;
        return this;
    }

    public il b(String appId) {
        this.appId = appId;
        return this;
    }

    public il c(String type) {
        this.type = type;
        return this;
    }

    public il a(Map<String, String> extra) {
        this.extra = extra;
        return this;
    }

    public Map<String, String> a_5() {
        return extra;
    }
}
