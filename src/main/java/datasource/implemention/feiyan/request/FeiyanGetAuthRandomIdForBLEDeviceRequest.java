/*
 * Describes a POST call for a random identifier for a BLE device, keyed by product id and device
 * id. It carries two descriptions of the same call: an MTOP API name, version and two flags, and a
 * host, path and version. Every setting is an instance field with a getter and a setter, so one
 * request can be changed without affecting others.
 */
package datasource.implemention.feiyan.request;

import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;

public class FeiyanGetAuthRandomIdForBLEDeviceRequest extends BaseApiRequest {

    /**
     * These defaults are per-instance fields, not constants, and each one can be replaced through
     * its setter.
     */
    private String REQUEST_METHOD = "POST";
    private String MTOP_API_NAME = "mtop.alibaba.aicloud.deviceTripleAuth.getRandomId";
    private String MTOP_VERSION = "1.0";
    /**
     * Both MTOP flags start false here, while the MTOP request classes in the request package
     * start theirs true.
     */
    private boolean MTOP_NEED_ECODE = false;
    private boolean MTOP_NEED_SESSION = false;
    private String API_HOST = "";
    /**
     * API_PATH is the only public setting, so it can be changed directly as well as through
     * setAPI_PATH.
     */
    public String API_PATH = "/living/awss/ble/randomid/get";
    private String API_VERSION = "1.0.0";

    private String productId;
    private String deviceId;


    /**
     * Neither identifier is checked, so null or empty values are stored as given.
     */
    public FeiyanGetAuthRandomIdForBLEDeviceRequest(String productId, String deviceId) {
        this.productId = productId;
        this.deviceId = deviceId;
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

    /**
     * The getter and setter names keep the upper-case field names, so property-style access sees
     * names such as API_PATH and MTOP_API_NAME.
     */
    public String getAPI_PATH() {
        return API_PATH;
    }

    public void setAPI_PATH(String apiPath) {
        this.API_PATH = apiPath;
    }

    public String getREQUEST_METHOD() {
        return REQUEST_METHOD;
    }

    public void setREQUEST_METHOD(String requestMethod) {
        this.REQUEST_METHOD = requestMethod;
    }

    public String getMTOP_API_NAME() {
        return MTOP_API_NAME;
    }

    public void setMTOP_API_NAME(String apiName) {
        this.MTOP_API_NAME = apiName;
    }

    public String getMTOP_VERSION() {
        return MTOP_VERSION;
    }

    public void setMTOP_VERSION(String version) {
        this.MTOP_VERSION = version;
    }

    public boolean isMTOP_NEED_ECODE() {
        return MTOP_NEED_ECODE;
    }

    public void setMTOP_NEED_ECODE(boolean needEcode) {
        this.MTOP_NEED_ECODE = needEcode;
    }

    public boolean isMTOP_NEED_SESSION() {
        return MTOP_NEED_SESSION;
    }

    public void setMTOP_NEED_SESSION(boolean needSession) {
        this.MTOP_NEED_SESSION = needSession;
    }

    public String getAPI_HOST() {
        return API_HOST;
    }

    public void setAPI_HOST(String apiHost) {
        this.API_HOST = apiHost;
    }

    public String getAPI_VERSION() {
        return API_VERSION;
    }

    public void setAPI_VERSION(String apiVersion) {
        this.API_VERSION = apiVersion;
    }
}
