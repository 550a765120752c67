// Stand-in for the thing-model SDK's DeviceManager: a cache of local-control access tokens.
package com.aliyun.alink.linksdk.tmp.api;

import java.util.HashMap;
import java.util.Map;

public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();
    private final Map<String, String> accessTokens = new HashMap<>();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public void clearAccessTokenCache() {
        accessTokens.clear();
    }
}
