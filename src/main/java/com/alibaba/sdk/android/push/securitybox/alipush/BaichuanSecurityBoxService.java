/*
 * Connects the SecurityGuard SDK to the SecurityBoxService interface used by the push code. The
 * constructor initializes SecurityGuardManager with the global app context and caches four of its
 * components. The static data store supplies the app key. The dynamic data store holds the utdid,
 * the device id and arbitrary key/value pairs. Signing uses two components: the static key encrypt
 * component saves the seed secret, then the secure signature component signs the sorted parameter
 * string. Reads return an empty string or null when the SDK throws, while writes and signing
 * rethrow as IllegalStateException.
 */
package com.alibaba.sdk.android.push.securitybox.alipush;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.AmsPlatform;
import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.ams.common.securitybox.SecurityBoxService;
import com.alibaba.sdk.android.ams.common.util.HexUtil;
import com.alibaba.sdk.android.push.common.util.AppInfoUtil;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alibaba.wireless.security.open.statickeyencrypt.IStaticKeyEncryptComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阿里无线SecurityBox sds的安全组件
 */
public final class BaichuanSecurityBoxService implements SecurityBoxService {

    /**
     * Fetched once in the constructor and reused by every call; if initialization throws, no
     * instance is created at all.
     */
    private final ISecureSignatureComponent secureSignatureComp;
    private final IStaticDataStoreComponent staticDataStoreComp;
    private final IStaticKeyEncryptComponent staticKeyEncryptComp;
    private final IDynamicDataStoreComponent dynamicDataStoreComp;

    /**
     * SecurityGuardManager must be initialized before getInstance is called; a SecException from
     * either call is wrapped in an unchecked RuntimeException, so constructing this service can
     * throw.
     */
    public BaichuanSecurityBoxService() {
        Log.i("SecurityBoxService", "Baichuan");

        SecurityGuardManager manager;
        try {
            Context context = AmsGlobalHolder.getAndroidAppContext();
            SecurityGuardManager.getInitializer().initialize(context);
            manager = SecurityGuardManager.getInstance(context);
        } catch (SecException se) {
            throw new RuntimeException("SecurityGuardManager init failed!", se);
        }

        secureSignatureComp = manager.getSecureSignatureComp();
        staticDataStoreComp = manager.getStaticDataStoreComp();
        staticKeyEncryptComp = manager.getStaticKeyEncryptComp();
        dynamicDataStoreComp = manager.getDynamicDataStoreComp();
    }

    @Override
    public final AmsPlatform getPlatform() {
        return AmsPlatform.BAICHUAN;
    }

    @Override
    public final void sendSdkInfo() {
        // Do nothing;
    }

    /**
     * Reads the app key at index 0 of the static data store, authorized by the global auth code;
     * on failure the empty string it returns also flows into the device id key and the signing
     * context.
     */
    @Override
    public final String getAppKey() {
        try {
            return staticDataStoreComp.getAppKeyByIndex(0, AmsGlobalHolder.getSecurityGuardAuthCode());
        } catch (SecException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public final void setAppKey(String appKey) { // Do nothing;
    }

    /**
     * No secret is kept here: this always returns null, and setAppSecret ignores its argument.
     */
    @Override
    public final String getAppSecret() {
        return null;
    }

    @Override
    public final void setAppSecret(String appSecret) {
        // Do nothing;
    }

    @Override
    public final String getAppVersionName() {
        return AppInfoUtil.getAppVersionName(AmsGlobalHolder.getAndroidAppContext());
    }

    /**
     * Logs and returns an empty string when the store throws.
     */
    @Override
    public final String getUtDId() {
        try {
            return dynamicDataStoreComp.getString("mps_utdid");
        } catch (SecException e) {
            Log.i("MPS:BaichuanSecurityBox", e.getMessage());
            return "";
        }
    }

    /**
     * A null utdid deletes the stored entry rather than writing null; store errors are rethrown
     * with the SDK error code appended after ", ErrorCode:".
     */
    @Override
    public final void storeUtDId(String utdid) {
        try {
            if (utdid == null) {
                dynamicDataStoreComp.removeString("mps_utdid");
            } else {
                dynamicDataStoreComp.putString("mps_utdid", utdid);
            }
        } catch (SecException e) {
            throw new IllegalStateException(e.getMessage() + ", ErrorCode:" + e.getErrorCode(), e);
        }
    }

    /**
     * The device id is stored per app key (see getMpsDeviceIdKey); an SDK failure yields an empty
     * string.
     */
    @Override
    public final String getMpsDeviceId() {
        try {
            return dynamicDataStoreComp.getString(getMpsDeviceIdKey());
        } catch (SecException e) {
            Log.i("MPS:BaichuanSecurityBox", e.getMessage());
            return "";
        }
    }

    /**
     * Same rule as storeUtDId: null deletes the entry. The difference is that the entry is the one
     * scoped to the app key.
     */
    @Override
    public final void storeMpsDeviceId(String deviceId) {
        try {
            if (deviceId == null) {
                dynamicDataStoreComp.removeString(getMpsDeviceIdKey());
            } else {
                dynamicDataStoreComp.putString(getMpsDeviceIdKey(), deviceId);
            }
        } catch (SecException e) {
            throw new IllegalStateException(e.getMessage() + ", ErrorCode:" + e.getErrorCode(), e);
        }
    }

    /**
     * Calls getAppKey each time, e.g. app key "12345" gives "mps_deviceId_12345"; if getAppKey
     * fails, the key is just "mps_deviceId_".
     */
    private String getMpsDeviceIdKey() {
        return "mps_deviceId_" + getAppKey();
    }

    /**
     * Builds INPUT from the sorted attributes and names the seed secret, using "seed_key" when key
     * is null. Before signing, it saves a newly generated seed under that name through
     * generateTempSeedKey, replacing any earlier secret of that name; the returned hex is
     * discarded. The request uses the current app key and request type 0, and a signing error
     * becomes an IllegalStateException carrying the SDK error code.
     */
    @Override
    public final String generateSign(Map<String, String> attributes, String key) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("INPUT", buildSignInput(attributes));
        param.put("SEEDKEY", key == null ? "seed_key" : key);
        generateTempSeedKey(key == null ? "seed_key" : key);

        SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
        paramContext.appKey = getAppKey();
        paramContext.paramMap = param;
        paramContext.requestType = 0;
        try {
            return secureSignatureComp.signRequest(paramContext, AmsGlobalHolder.getSecurityGuardAuthCode());
        } catch (SecException e) {
            throw new IllegalStateException("security error code:" + e.getErrorCode(), e);
        }
    }

    /**
     * Same as the two-argument form, except that the secret saved under the seed name is the
     * caller's saltHex decoded to bytes instead of a generated seed.
     */
    @Override
    public final String generateSign(Map<String, String> attributes, String key, String saltHex) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("INPUT", buildSignInput(attributes));
        param.put("SEEDKEY", key == null ? "seed_key" : key);
        try {
            staticKeyEncryptComp.saveSecret(key == null ? "seed_key" : key, HexUtil.hexStringToByte(saltHex));
        } catch (SecException e) {
            throw new IllegalStateException(e.getMessage() + ", ErrorCode:" + e.getErrorCode(), e);
        }
        SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
        paramContext.appKey = getAppKey();
        paramContext.paramMap = param;
        paramContext.requestType = 0;
        try {
            return secureSignatureComp.signRequest(paramContext, AmsGlobalHolder.getSecurityGuardAuthCode());
        } catch (SecException e) {
            throw new IllegalStateException("security error code:" + e.getErrorCode(), e);
        }
    }

    /**
     * Generates seed bytes, saves them as the static-key secret named key, and returns them as hex
     * so the caller holds the same seed; if the save fails, it throws and returns nothing.
     */
    @Override
    public final String generateTempSeedKey(String key) {
        byte[] seed = HexUtil.generateSeedKey();
        try {
            staticKeyEncryptComp.saveSecret(key, seed);
        } catch (SecException e) {
            throw new IllegalStateException(e.getMessage() + ", ErrorCode:" + e.getErrorCode(), e);
        }
        return HexUtil.bytesToHexString(seed);
    }

    /* 按键排序后依次拼接键和值 */
    private static String buildSignInput(Map<String, String> params) {
        // Example: {b=2, a=1} yields "a1b2", with no separators, and a null value is appended as
        // the text "null". The keys are copied into a new list, so sorting leaves the caller's map
        // untouched.
        StringBuilder buf = new StringBuilder();
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            buf.append(key).append(params.get(key));
        }
        return buf.toString();
    }

    /**
     * Writes into the same dynamic store that holds the utdid and device id, so a key such as
     * "mps_utdid" would replace that entry.
     */
    @Override
    public final void writeKey(String key, String buffer) {
        try {
            dynamicDataStoreComp.putString(key, buffer);
        } catch (SecException e) {
            throw new IllegalStateException(e.getMessage() + ", ErrorCode:" + e.getErrorCode(), e);
        }
    }

    /**
     * Unlike getUtDId, a read failure prints the stack trace and returns null rather than an empty
     * string.
     */
    @Override
    public final String readKey(String key) {
        try {
            return dynamicDataStoreComp.getString(key);
        } catch (SecException e) {
            e.printStackTrace();
            return null;
        }
    }

}
