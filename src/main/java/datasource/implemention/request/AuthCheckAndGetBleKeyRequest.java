/*
 * Holds the parameters of an MTOP call that checks authorization and returns a BLE key: auth info,
 * product id, device id and a digest. The API name, version and both flags have defaults, and each
 * can be replaced through its setter.
 */
package datasource.implemention.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AuthCheckAndGetBleKeyRequest implements IMTOPDataObject {
    /**
     * Default API name; setAPI_NAME replaces it on this instance only.
     */
    private String API_NAME = "mtop.alibaba.aicloud.blueToothAuth.authCheckAndGetBleKey";
    //API版本号。
    private String VERSION = "1.0";
    //是否需要登录。
    private boolean NEED_ECODE = true;
    //是否需要传递登录后所产生的会话。
    private boolean NEED_SESSION = true;

    /**
     * All four parameters start null and stay null until their setters run, so a caller must set
     * every one it needs before using the object in a call.
     */
    private String authInfo = null;
    private String productId = null;
    private String deviceId = null;
    private String digest = null;


    /**
     * The digest is stored as given, with no check of its format or length.
     */
    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String apiName) {
        this.API_NAME = apiName;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String version) {
        this.VERSION = version;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean needEcode) {
        this.NEED_ECODE = needEcode;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean needSession) {
        this.NEED_SESSION = needSession;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
