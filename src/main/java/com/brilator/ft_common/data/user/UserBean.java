/*
 * Holds a user's login session and profile, and from the login token it fills the session
 * credentials and pushes them into the app-wide AppConst singleton. The NewJHUser constructor
 * copies profile and third-party fields into a JHUser, with null numbers becoming 0 and null
 * strings becoming empty text. It then stores the login token and calls analysisLoginToken. So
 * building from a NewJHUser both fills this bean and overwrites the shared AppConst values.
 * analysisLoginToken reads loginToken and does nothing while it is null.
 */
package com.brilator.ft_common.data.user;

import com.brilator.ft_common.data.http.JHApi;
import com.brilator.lib_crypto.AES;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringTokenizer;

public class UserBean implements Serializable {
    private String loginToken;
    private JHUser userInfo;

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public JHUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(JHUser userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * token, aesKEY and aesIV are set only by analysisLoginToken or their setters, so they stay
     * null until a non-null loginToken has been parsed.
     */
    private String token;
    private String aesKEY;
    private String aesIV;
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }



    public String getAesKEY() {
        return aesKEY;
    }

    public void setAesKEY(String aesKEY) {
        this.aesKEY = aesKEY;
    }

    public String getAesIV() {
        return aesIV;
    }

    public void setAesIV(String aesIV) {
        this.aesIV = aesIV;
    }



    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void analysisLoginToken(String aliUserId) {
        if (loginToken != null) {
            // The string AES.desEncrypt returns for loginToken is split on '@'. Its first four
            // pieces become, in order, token, userId, aesKEY and aesIV, and a piece that is absent
            // leaves its field unchanged. StringTokenizer skips empty pieces, so "a@@b" gives
            // token "a" and userId "b".
            String decrypt = AES.desEncrypt(loginToken);
            StringTokenizer st = new StringTokenizer(decrypt, "@");
            if (st.hasMoreTokens()) setToken(st.nextToken());
            if (st.hasMoreTokens()) setUserId(st.nextToken());
            if (st.hasMoreTokens()) setAesKEY(st.nextToken());
            if (st.hasMoreTokens()) setAesIV(st.nextToken());
            // The aliUserId argument replaces any userId taken from the token, so the field ends
            // as the caller's value.
            setUserId(aliUserId);
            // AppConst receives the AES.encrypt form of aliUserId. requireNonNull throws
            // NullPointerException if that yields null, after the local fields have already been
            // set.
            AppConst.Companion.get().setUserId(Objects.requireNonNull(AES.encrypt(aliUserId)));
            AppConst.Companion.get().setUserToken(getToken());
            AppConst.Companion.get().setAesKey(getAesKEY());
            AppConst.Companion.get().setAesIv(getAesIV());
            AppConst.Companion.get().setURL_PATH_USER_STS(JHApi.get().getUserSTS());
            AppConst.Companion.get().setURL_PATH_DEVICE_STS(JHApi.get().getDeviceSTS());
        }
    }

    public UserBean() {
    }

    private int noni(Integer value) {
        return value != null ? value : 0;
    }

    private String nons(String value) {
        return value != null ? value : "";
    }

    public UserBean(NewJHUser user) {
        this.loginToken = user.getLogin_token();
        JHUser dUser = new JHUser();
        NewJHUserInfo ui = user.getUser_info();
        if (ui != null) {
            dUser.setAliUserId(noni(ui.getAli_user_id()));
            dUser.setProductId(nons(ui.getProduct_id()));
            dUser.setUserName(nons(ui.getUser_name()));
            dUser.setNickName(nons(ui.getNick_name()));
            dUser.setAreaCode(noni(ui.getArea_code()));
            dUser.setAbbr(nons(ui.getAbbr()));
            dUser.setPhone(nons(ui.getPhone()));
            dUser.setPassword("");
            dUser.setSex(noni(ui.getSex()));
            dUser.setLastLoginIp(nons(ui.getLast_login_ip()));
            dUser.setLastLoginTime(nons(ui.getLast_login_time()));
            dUser.setLoginCount(noni(ui.getLogin_count()));
            dUser.setRegisterFrom(noni(ui.getRegister_from()));
            dUser.setUserAppVersion("");
            dUser.setAliAuthenticationToken(nons(ui.getAli_authentication_token()));
            dUser.setAliOpenid(nons(ui.getAli_openid()));
            dUser.setAliIdentityId(nons(ui.getAli_identity_id()));
            dUser.setAliAuthExpiredTime(nons(ui.getAli_auth_expired_time()));
            dUser.setStatus(noni(ui.getStatus()));
            dUser.setEmail(nons(ui.getEmail()));
            dUser.setCreateTime(nons(ui.getCreate_time()));
            dUser.setLastUpdate(nons(ui.getLast_update()));
        }
        ThirdPartyInfo ti = user.getThird_info();
        if (ti != null) {
            dUser.setWechatUnionId(nons(ti.getWechat_unionid()));
            dUser.setGoogleUserId(nons(ti.getGoogle_user_id()));
            dUser.setAppleUserId(nons(ti.getApple_user_id()));
        }
        this.userInfo = dUser;
        // loginToken was assigned at the top of this constructor, which analysisLoginToken needs
        // before it can parse anything.
        analysisLoginToken(String.valueOf(dUser.getAliUserId()));
    }
}
