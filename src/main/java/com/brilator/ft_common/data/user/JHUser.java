/*
 * Holds the account fields as plain properties. Every String field starts as "" and its setter
 * turns null into "", so a String getter never returns null, whether or not the field was ever
 * set. Number fields default to 0 until set. Serializable, so a whole instance can be written out,
 * for example into an Intent or Bundle.
 */
package com.brilator.ft_common.data.user;

import java.io.Serializable;

/**
 * The signed-in backend account, as UserBean copies it from the login reply. Text fields are never
 * null (empty when unknown).
 */
public class JHUser implements Serializable {
    /**
     * A primitive int, so it reads 0 when the reply gave no value.
     */
    private int aliUserId;
    /**
     * The "" initialiser keeps the non-null rule for an object that no setter has touched yet.
     */
    private String productId = "";
    private String userName = "";
    private String nickName = "";
    /**
     * A number, not text, so any leading zeros of the value are not kept.
     */
    private int areaCode;
    private String abbr = "";
    private String phone = "";
    /**
     * Kept exactly as it was set; the setter only replaces null.
     */
    private String password = "";
    /**
     * A plain int code. This class gives no meaning to its values, and it defaults to 0.
     */
    private int sex;
    private String lastLoginIp = "";
    private String lastLoginTime = "";
    /**
     * Stored as given; nothing here increments it.
     */
    private int loginCount;
    private int registerFrom;
    private String userAppVersion = "";
    /**
     * Kept as an opaque string, like the other `ali` fields below.
     */
    private String aliAuthenticationToken = "";
    private String aliOpenid = "";
    private String aliIdentityId = "";
    /**
     * Held as text. Nothing in this class parses it as a time or compares it to the clock.
     */
    private String aliAuthExpiredTime = "";
    private int status;
    private String email = "";
    /**
     * Both times stay in whatever text form they were set in.
     */
    private String createTime = "";
    private String lastUpdate = "";
    /**
     * These three hold linked-account IDs and are "" when none was set.
     */
    private String wechatUnionId = "";
    private String googleUserId = "";
    private String appleUserId = "";

    public int getAliUserId() { return aliUserId; }
    public void setAliUserId(int aliUserId) { this.aliUserId = aliUserId; }
    public String getProductId() { return productId; }
    /**
     * For example, setProductId(null) leaves productId as "", so getProductId() returns "", not
     * null. The later String setters follow the same pattern.
     */
    public void setProductId(String productId) { this.productId = productId == null ? "" : productId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName == null ? "" : userName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName == null ? "" : nickName; }
    public int getAreaCode() { return areaCode; }
    public void setAreaCode(int areaCode) { this.areaCode = areaCode; }
    public String getAbbr() { return abbr; }
    public void setAbbr(String abbr) { this.abbr = abbr == null ? "" : abbr; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone == null ? "" : phone; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password == null ? "" : password; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getLastLoginIp() { return lastLoginIp; }
    public void setLastLoginIp(String lastLoginIp) { this.lastLoginIp = lastLoginIp == null ? "" : lastLoginIp; }
    public String getLastLoginTime() { return lastLoginTime; }
    public void setLastLoginTime(String lastLoginTime) { this.lastLoginTime = lastLoginTime == null ? "" : lastLoginTime; }
    public int getLoginCount() { return loginCount; }
    public void setLoginCount(int loginCount) { this.loginCount = loginCount; }
    public int getRegisterFrom() { return registerFrom; }
    public void setRegisterFrom(int registerFrom) { this.registerFrom = registerFrom; }
    public String getUserAppVersion() { return userAppVersion; }
    public void setUserAppVersion(String userAppVersion) { this.userAppVersion = userAppVersion == null ? "" : userAppVersion; }
    public String getAliAuthenticationToken() { return aliAuthenticationToken; }
    public void setAliAuthenticationToken(String aliAuthenticationToken) { this.aliAuthenticationToken = aliAuthenticationToken == null ? "" : aliAuthenticationToken; }
    public String getAliOpenid() { return aliOpenid; }
    public void setAliOpenid(String aliOpenid) { this.aliOpenid = aliOpenid == null ? "" : aliOpenid; }
    public String getAliIdentityId() { return aliIdentityId; }
    public void setAliIdentityId(String aliIdentityId) { this.aliIdentityId = aliIdentityId == null ? "" : aliIdentityId; }
    public String getAliAuthExpiredTime() { return aliAuthExpiredTime; }
    public void setAliAuthExpiredTime(String aliAuthExpiredTime) { this.aliAuthExpiredTime = aliAuthExpiredTime == null ? "" : aliAuthExpiredTime; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email == null ? "" : email; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime == null ? "" : createTime; }
    public String getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(String lastUpdate) { this.lastUpdate = lastUpdate == null ? "" : lastUpdate; }
    public String getWechatUnionId() { return wechatUnionId; }
    public void setWechatUnionId(String wechatUnionId) { this.wechatUnionId = wechatUnionId == null ? "" : wechatUnionId; }
    public String getGoogleUserId() { return googleUserId; }
    public void setGoogleUserId(String googleUserId) { this.googleUserId = googleUserId == null ? "" : googleUserId; }
    public String getAppleUserId() { return appleUserId; }
    /**
     * The last setter also maps null to "", which completes the rule that no String field can hold
     * null.
     */
    public void setAppleUserId(String appleUserId) { this.appleUserId = appleUserId == null ? "" : appleUserId; }
}
