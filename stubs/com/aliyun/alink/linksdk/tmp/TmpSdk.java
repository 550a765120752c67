// Stand-in for the thing-model SDK's TmpSdk: keeps the ability switches the app sets.
package com.aliyun.alink.linksdk.tmp;

import java.util.HashMap;
import java.util.Map;

public class TmpSdk {
    private static final Map<String, String> abilityConfig = new HashMap<>();

    public static void setTmpAbilityConfigMap(String key, String value) {
        abilityConfig.put(key, value);
    }
}
