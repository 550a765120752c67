/*
 * Holds a user's login token and profile, plus the values parsed out of that token.
 * analysisLoginToken must run after setLoginToken. It decrypts loginToken and splits it into
 * token, user id, AES key and IV. It then copies these, together with the caller's userId, into
 * the AppConst singleton.
 */
package com.brilator.neakasa.data.user;

import com.brilator.neakasa.data.http.JHApi;
import com.brilator.neakasa.data.model.oss.AppConst;
import com.brilator.neakasa.util.crypto.AES;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringTokenizer;

public class UserBean implements Serializable {
    private String loginToken;

    private JHUser userInfo;

    private String userId;

    private String aesKEY;

    private String aesIV;

    private String token;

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


    /**
     * A null loginToken returns at once, leaving every field and AppConst unchanged.
     */
    public void analysisLoginToken(String userId) {
        if (null == loginToken) {
            return;
        }
        // A null result here makes the StringTokenizer constructor throw NullPointerException.
        String src = AES.desEncrypt(loginToken);
        // Parts are read in order as token, user id, key and IV; for example "t@u@k@v" sets all
        // four. Adjacent '@' are collapsed, so an empty part shifts later values forward, and
        // missing parts leave those fields as they were.
        StringTokenizer tokenizer = new StringTokenizer(src, "@");
        if (tokenizer.hasMoreTokens()) {
            setToken(tokenizer.nextToken());
        }

        if (tokenizer.hasMoreTokens()) {
            setUserId(tokenizer.nextToken());
        }
        if (tokenizer.hasMoreTokens()) {
            setAesKEY(tokenizer.nextToken());
        }
        if (tokenizer.hasMoreTokens()) {
            setAesIV(tokenizer.nextToken());
        }

        // The caller's userId replaces any id parsed from the token.
        setUserId(userId);
        // Throws NullPointerException if AES.encrypt returns null; the fields set above stay
        // changed, but AppConst gets none of the later values.
        AppConst.Companion.get().setUserId(Objects.requireNonNull(AES.encrypt(userId)));
        AppConst.Companion.get().setUserToken(getToken());
        AppConst.Companion.get().setAesKey(getAesKEY());
        AppConst.Companion.get().setAesIv(getAesIV());
        AppConst.Companion.get().setURL_PATH_USER_STS(JHApi.Companion.get().getUserSTS());
        AppConst.Companion.get().setURL_PATH_DEVICE_STS(JHApi.Companion.get().getDeviceSTS());
    }
}
