/*
 * Holds the parameters of an MTOP call that records a device's software version: auth info, a uuid
 * and the version string. The API name, version and both flags have defaults, each replaceable
 * through its setter.
 */
package datasource.implemention.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class UpdateDeviceVersionRequest implements IMTOPDataObject {
    /**
     * Default API name; setAPI_NAME replaces it on this instance only.
     */
    private String API_NAME = "mtop.alibaba.aicloud.otaUpgradeService.updateDeviceVersion";
    //API版本号。
    private String VERSION = "1.0";
    //是否需要登录。
    private boolean NEED_ECODE = true;
    //是否需要传递登录后所产生的会话。
    private boolean NEED_SESSION = true;

    /**
     * All three parameters start null, so a caller must set each one before using the object in a
     * call.
     */
    private String authInfo = null;
    private String uuid = null;
    private String softwareVersion = null;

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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * The version string is stored as given, with no check of its format.
     */
    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }
}
