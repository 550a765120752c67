// Stand-in for MiPush internals (com.xiaomi.push.service.k): the registered app's account: d is its app id.
package com.xiaomi.push.service;

public class k {
    public final String d;

    public k(String appId) {
        d = appId;
    }
}
