/*
 * Returns AESUtil.desEncrypt applied to one of two stored strings, chosen by JHApi's
 * production-environment flag.
 */
package com.brilator.ft_common.ali_sdk;

import com.brilator.ft_common.data.http.JHApi;
import com.brilator.lib_crypto.AESUtil;

public class KeyTool {
    private static String appSecretTest = "lY8pLYc/4iHA08HYX+IOTEO8ypSkrkpsu5bk1iuyZRBPImLtIrWP0EnhKmgMIeiy";

    private static String appSecretProd = "+1qrhdJy51BoHznLOGDcu+UMhihMgJKKH8ZbjagPGMgJy/tUhGBKoZRVSsoz/YrH";

    public static String getSecret() {
        return AESUtil.desEncrypt(JHApi.get().isProdEnv() ? appSecretProd : appSecretTest);
    }
}
