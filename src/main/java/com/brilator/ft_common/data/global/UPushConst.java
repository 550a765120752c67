/*
 * Holds push-service credentials as public static strings: an app key, message secret and master
 * secret in production and test variants, an FCM key, and ID, key and secret sets for four vendor
 * push channels.
 */
package com.brilator.ft_common.data.global;

public class UPushConst {
    /**
     * None of these fields is final, so any code can reassign them at runtime, and readers get
     * whatever value was last written.
     */
    public static String appKeyProd = "YOUR_UMENG_APP_KEY_PROD";//生产
    public static String messageSecretProd = "YOUR_UMENG_MESSAGE_SECRET_PROD";
    public static String appKeyTest = "YOUR_UMENG_APP_KEY_TEST";//测试
    public static String messageSecretTest = "YOUR_UMENG_MESSAGE_SECRET_TEST";
    public static String appMasterSecretProd = "YOUR_UMENG_MASTER_SECRET_PROD";
    public static String appMasterSecretTest = "YOUR_UMENG_MASTER_SECRET_TEST";

    public static String fcmKey = "YOUR_FCM_KEY";

    public static String huaweiID = "YOUR_HUAWEI_APP_ID";
    public static String huaweiSecret = "YOUR_HUAWEI_APP_SECRET";

    public static String vivoID = "YOUR_VIVO_APP_ID";
    public static String vivoKey = "YOUR_VIVO_APP_KEY";
    public static String vivoSecret = "YOUR_VIVO_APP_SECRET";

    public static String xiaomiID = "YOUR_XIAOMI_APP_ID";
    public static String xiaomiKey = "YOUR_XIAOMI_APP_KEY";
    public static String xiaomiSecret = "YOUR_XIAOMI_APP_SECRET";

    public static String oppoID = "YOUR_OPPO_APP_ID";
    public static String oppoKey = "YOUR_OPPO_APP_KEY";
    public static String oppoSecret = "YOUR_OPPO_APP_SECRET";
    /**
     * Only this channel carries an extra server-side secret beside its ID, key and secret.
     */
    public static String oppoServerSecret = "YOUR_OPPO_SERVER_SECRET";
}
