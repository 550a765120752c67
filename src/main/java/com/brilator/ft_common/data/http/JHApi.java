/*
 * Builds each backend URL by joining a base with a fixed path: the global base comes from system
 * properties read on every call, the three region bases are fields of the one shared instance. The
 * region and feedback methods give only the bare path until their base is set directly or restored
 * from MMKV. copyToMMKV, restoreFromMMKV and clearCopy keep a copy of those bases under three
 * fixed keys.
 */
package com.brilator.ft_common.data.http;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

/**
 * The backend's addresses.
 * <p>
 * The global server (base URL lookups, upgrade, app config) is the app's setting
 * {@code jhapi.global.url}; {@code jhapi.global.cn.url} serves area code 86 when set. A base URL
 * with "/test" in it is the test environment. The region servers of the signed-in account (base,
 * feedback, fault report) come from the lookup and are cached per account by BaseUrlManager; every
 * other path below hangs off them. The product id, the IoT app key and secret, and the old fixed
 * region URLs are settings too ({@code jhapi.product.id}, {@code jhapi.app.key},
 * {@code jhapi.app.secret}, {@code jhapi.old.test.url}, {@code jhapi.old.prod.url}).
 */
public class JHApi {

    /**
     * Created with the class, so get returns one object and every caller shares the same region
     * fields.
     */
    private static final JHApi instance = new JHApi();

    public static JHApi get() {
        return instance;
    }

    private String regionBaseURL;
    private String feedbackRegionBaseURL;
    private String faultReportRegionBaseURL;

    private JHApi() {
    }

    /**
     * Reads a JVM system property; a missing key gives an empty string, so a URL built on it
     * starts straight with its path, such as "/app/upgrade".
     */
    private static String setting(String key) {
        String value = System.getProperty(key);
        return value == null ? "" : value;
    }

    /**
     * Example: with the CN setting empty, areaCode 86 still gets jhapi.global.url; both properties
     * are read again on each call.
     */
    private static String globalURL(int areaCode) {
        String cn = setting("jhapi.global.cn.url");
        return areaCode == 86 && !TextUtils.isEmpty(cn) ? cn : setting("jhapi.global.url");
    }

    /**
     * A null base counts as empty, so before a base is set or restored the result is just the
     * path, never text starting with "null".
     */
    private String region(String path) {
        return (regionBaseURL == null ? "" : regionBaseURL) + path;
    }

    /**
     * Same joining as region, but on the feedback base, which is set separately.
     */
    private String feedback(String path) {
        return (feedbackRegionBaseURL == null ? "" : feedbackRegionBaseURL) + path;
    }

    // region: the servers and the environment

    public String getRegionBaseURL() {
        return regionBaseURL;
    }

    public void setRegionBaseURL(String regionBaseURL) {
        this.regionBaseURL = regionBaseURL;
    }

    public String getFeedbackRegionBaseURL() {
        return feedbackRegionBaseURL;
    }

    public void setFeedbackRegionBaseURL(String feedbackRegionBaseURL) {
        this.feedbackRegionBaseURL = feedbackRegionBaseURL;
    }

    public String getFaultReportRegionBaseURL() {
        return faultReportRegionBaseURL;
    }

    public void setFaultReportRegionBaseURL(String faultReportRegionBaseURL) {
        this.faultReportRegionBaseURL = faultReportRegionBaseURL;
    }

    /**
     * True when any one of the three bases is null or empty; only all three set gives false.
     */
    public boolean isRegionBaseURLEmpty() {
        return TextUtils.isEmpty(regionBaseURL) || TextUtils.isEmpty(feedbackRegionBaseURL)
                || TextUtils.isEmpty(faultReportRegionBaseURL);
    }

    /**
     * Looks only at jhapi.global.url; the CN URL and the region bases do not change the answer.
     */
    public boolean isTestEnv() {
        return setting("jhapi.global.url").contains("/test");
    }

    /**
     * Exactly the negation of isTestEnv, so each setup counts as one or the other.
     */
    public boolean isProdEnv() {
        return !isTestEnv();
    }

    public String getOldTestBaseUrl() {
        return setting("jhapi.old.test.url");
    }

    public String getOldProdBaseUrl() {
        return setting("jhapi.old.prod.url");
    }

    public String getProductId() {
        return setting("jhapi.product.id");
    }

    public String getAppKey() {
        return setting("jhapi.app.key");
    }

    public String getAppSecret() {
        return setting("jhapi.app.secret");
    }

    /**
     * Writes only non-empty bases, so an empty field leaves any value stored earlier under that
     * key in place.
     */
    public void copyToMMKV() {
        MMKV mmkv = MMKV.defaultMMKV();
        if (!TextUtils.isEmpty(regionBaseURL)) mmkv.encode("JHApi_regionBaseURL", regionBaseURL);
        if (!TextUtils.isEmpty(feedbackRegionBaseURL)) mmkv.encode("JHApi_fbURL", feedbackRegionBaseURL);
        if (!TextUtils.isEmpty(faultReportRegionBaseURL)) mmkv.encode("JHApi_faultURL", faultReportRegionBaseURL);
    }

    /**
     * Fills only fields that are still empty, so a base set in this process wins over the stored
     * copy; a key never stored gives an empty string.
     */
    public void restoreFromMMKV() {
        MMKV mmkv = MMKV.defaultMMKV();
        if (TextUtils.isEmpty(regionBaseURL)) regionBaseURL = mmkv.decodeString("JHApi_regionBaseURL", "");
        if (TextUtils.isEmpty(feedbackRegionBaseURL)) feedbackRegionBaseURL = mmkv.decodeString("JHApi_fbURL", "");
        if (TextUtils.isEmpty(faultReportRegionBaseURL)) faultReportRegionBaseURL = mmkv.decodeString("JHApi_faultURL", "");
    }

    /**
     * Removes all three keys; the fields in memory keep their values until set again.
     */
    public void clearCopy() {
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.removeValueForKey("JHApi_regionBaseURL");
        mmkv.removeValueForKey("JHApi_fbURL");
        mmkv.removeValueForKey("JHApi_faultURL");
    }

    // region: the global server

    public String getAppUpgrade(int areaCode) {
        // These global paths never use the region bases, so they can be built before any region
        // base is known.
        return globalURL(areaCode) + "/app/upgrade";
    }

    public String getAppConfigMark(int areaCode) {
        return globalURL(areaCode) + "/app/config_mark";
    }

    public String getBaseUrlByMd5Account(int areaCode) {
        return globalURL(areaCode) + "/region/by_account";
    }

    public String getBaseUrlByAccountAndAreaCode(int areaCode) {
        return globalURL(areaCode) + "/region/by_account_area";
    }

    public String getBaseUrlByAreaCode(int areaCode) {
        return globalURL(areaCode) + "/region/by_area";
    }

    /**
     * Fixed to area 86, so it uses the CN global server whenever that setting is present.
     */
    public String getBaseUrlByWechat() {
        return globalURL(86) + "/region/by_wechat";
    }

    /**
     * Area 0 is never 86, so this always uses jhapi.global.url.
     */
    public String getBaseUrlByGoogle() {
        return globalURL(0) + "/region/by_google";
    }

    // region: account

    public String userLoginURL() {
        // Each account URL below is the main region base plus a fixed path; method names and paths
        // do not always match word for word (getPayCodeURL gives /user/login_code), so go by the
        // path.
        return region("/user/login");
    }

    public String registerURL() {
        return region("/user/register");
    }

    public String wechatLoginURL() {
        return region("/user/wechat_login");
    }

    public String googleLoginURL() {
        return region("/user/google_login");
    }

    public String sendEmailCode() {
        return region("/user/send_email_code");
    }

    public String sendPhoneCode() {
        return region("/user/send_phone_code");
    }

    public String getPayCodeURL() {
        return region("/user/login_code");
    }

    public String sendVerifyCode() {
        return region("/user/send_verify_code");
    }

    public String resetPasswordUrl() {
        return region("/user/reset_password");
    }

    public String editPasswordUrl() {
        return region("/user/edit_password");
    }

    public String updatePwd() {
        return region("/user/update_password");
    }

    public String cancelUserInfoUrl() {
        return region("/user/cancel");
    }

    public String unregisterUser() {
        return region("/user/unregister");
    }

    public String editUserInfoUrl() {
        return region("/user/edit_info");
    }

    public String updateUserInfo() {
        return region("/user/update_info");
    }

    public String uploadAvatarFileUrl() {
        return region("/user/upload_avatar");
    }

    public String getUserInfoByAliIdentityIdsUrl() {
        return region("/user/info_by_identity_ids");
    }

    public String getAliIdentityId() {
        return region("/user/identity_id");
    }

    public String bindWechat() {
        return region("/user/bind_wechat");
    }

    public String bindGoogle() {
        return region("/user/bind_google");
    }

    public String unbindThird() {
        return region("/user/unbind_third");
    }

    public String syncPushId() {
        return region("/user/sync_push_id");
    }

    public String synchronizeAppInfo() {
        return region("/user/sync_app_info");
    }

    public String getUserSTS() {
        return region("/sts/user");
    }

    public String getDeviceSTS() {
        return region("/sts/device");
    }

    public String getJwtToken() {
        return region("/user/jwt_token");
    }

    /**
     * App config comes from the region server, while getAppConfigMark builds its URL on the global
     * server.
     */
    public String getAppConfig() {
        return region("/app/config");
    }

    public String getCommunityContentList() {
        return region("/community/content_list");
    }

    // region: devices

    public String bindUserAndDevice() {
        // Device and twin URLs also use the main region base, not the fault report one.
        return region("/device/bind_user");
    }

    public String deleteCleanTask() {
        return region("/device/delete_clean_task");
    }

    public String getTwinList() {
        return region("/twin/list");
    }

    public String addTwin() {
        return region("/twin/add");
    }

    public String sendTwinCmd() {
        return region("/twin/cmd");
    }

    public String unbindTwin() {
        return region("/twin/unbind");
    }

    // region: cats

    public String getCatList() {
        return region("/cat/list");
    }

    public String getCatInfo() {
        return region("/cat/info");
    }

    public String addCat() {
        return region("/cat/add");
    }

    public String updateCat() {
        return region("/cat/update");
    }

    public String deleteCat() {
        return region("/cat/delete");
    }

    public String bindRecordByCat() {
        return region("/cat/bind_record");
    }

    public String getToiletStatistic() {
        return region("/cat/toilet_statistic");
    }

    public String getToiletRecords() {
        return region("/cat/toilet_records");
    }

    public String getCleanRecords() {
        return region("/cat/clean_records");
    }

    public String getToiletAndCleanRecord() {
        return region("/cat/toilet_and_clean_records");
    }

    public String createOrModifyCycleCleanTask() {
        return region("/cat/cycle_clean_task/save");
    }

    public String getCycleCleanTask() {
        return region("/cat/cycle_clean_task");
    }

    /**
     * Ends with an open lang query, so the caller appends the language value right after "lang=".
     */
    public String getCatChatUrl() {
        return region("/h5/cat_chat?lang=");
    }

    // region: NFC tags and widget actions

    public String addCmd() {
        // Command and command function URLs share the main region base too.
        return region("/cmd/add");
    }

    public String isCmdExist() {
        return region("/cmd/exist");
    }

    public String updateCmd() {
        return region("/cmd/update");
    }

    public String getCmdList() {
        return region("/cmd/list");
    }

    public String deleteCmd() {
        return region("/cmd/delete");
    }

    public String callNFCCmd() {
        return region("/cmd/call_nfc");
    }

    public String callWidgetCmd() {
        return region("/cmd/call_widget");
    }

    public String addCmdFunc() {
        return region("/cmd_func/add");
    }

    public String getCmdFuncList() {
        return region("/cmd_func/list");
    }

    public String updateCmdFunc() {
        return region("/cmd_func/update");
    }

    public String deleteCmdFunc() {
        return region("/cmd_func/delete");
    }

    // region: feedback

    public String getFeedbackList() {
        // Every feedback URL uses the feedback base; with only regionBaseURL set, these return the
        // bare path.
        return feedback("/feedback/list");
    }

    public String getFirstFbContent() {
        return feedback("/feedback/first_content");
    }

    public String getContentList() {
        return feedback("/feedback/content_list");
    }

    public String addFeedback() {
        return feedback("/feedback/add");
    }

    public String appendFeedbackContent() {
        return feedback("/feedback/append");
    }

    public String setReadStatus() {
        return feedback("/feedback/set_read");
    }

    public String getReadStatus() {
        return feedback("/feedback/read_status");
    }
}
