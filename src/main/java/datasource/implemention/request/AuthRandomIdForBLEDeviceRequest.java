/*
 * Holds the parameters of an MTOP call that fetches a random identifier for a BLE device: auth
 * info, product id, device id and a device type. Its API name matches the MTOP name in
 * FeiyanGetAuthRandomIdForBLEDeviceRequest, but both flags here default to true.
 */
package datasource.implemention.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AuthRandomIdForBLEDeviceRequest implements IMTOPDataObject {

    /**
     * Default API name; setAPI_NAME replaces it on this instance only.
     */
    private String API_NAME = "mtop.alibaba.aicloud.deviceTripleAuth.getRandomId";
    //API版本号。
    private String VERSION = "1.0";
    //是否需要登录。
    private boolean NEED_ECODE = true;
    //是否需要传递登录后所产生的会话。
    private boolean NEED_SESSION = true;

    /**
     * These three start null and stay null until their setters run, so a caller must set them
     * before using the object.
     */
    private String authInfo = null;
    private String productId = null;
    private String deviceId = null;
    //基本请求参数
    private String deviceType = "iot" ;

    /**
     * Unlike the other parameters, the device type is never null by default and reads "iot" until
     * a caller replaces it.
     */
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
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
