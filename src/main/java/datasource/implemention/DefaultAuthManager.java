/*
 * Implements AuthManager by forwarding each call to a request service fetched once in the
 * constructor, enqueuing the request and relaying its outcome to a NetworkCallback. Every method
 * returns at once, and results arrive later through the callback. On success the listener gets
 * either the response's model value or the whole response object. On failure it gets the server
 * code and message, and the HTTP status is dropped. A null listener still lets the request run,
 * but its outcome is discarded.
 */
package datasource.implemention;

import com.alibaba.ailabs.tg.network.Callback;
import com.alibaba.ailabs.tg.utils.LogUtils;

import datasource.AuthManager;
import datasource.NetworkCallback;
import datasource.implemention.data.AuthCheckAndGetBleKeyRespData;
import datasource.implemention.data.AuthRandomIdRespData;
import datasource.implemention.data.DeviceVersionInfo;
import datasource.implemention.data.GetDeviceUUIDRespData;
import datasource.implemention.data.OtaProgressRespData;
import datasource.implemention.data.UpdateDeviceVersionRespData;

public class DefaultAuthManager implements AuthManager {
    /**
     * Shared by every method and set only in the constructor, so all requests go through one
     * service instance.
     */
    private AuthRequestService authService;

    /**
     * Obtains the service from NetworkManager by its interface type; every method below
     * dereferences it without a null check.
     */
    public DefaultAuthManager() {
        authService = NetworkManager.getService(AuthRequestService.class);
    }

    /**
     * Requests a random id for the given product, device and token; on success the listener
     * receives only the model string from the response, not the wrapper object.
     */
    @Override
    public void getAuthRandomId(String productKey, String deviceName, String token, final NetworkCallback<String> listener) {
        authService.getAuthRandomId(productKey, deviceName, token).enqueue(new Callback<AuthRandomIdRespData>() {
            @Override
            public void onSuccess(int code, AuthRandomIdRespData responseData) {
                // Logs the whole response under the AuthPluginBusinessProxy tag before handing on
                // its model.
                LogUtils.d("AuthPluginBusinessProxy", "getAuthRandomId success: " + responseData);
                // A null listener is allowed: the request was already sent, and the result is
                // simply dropped.
                if (listener != null) {
                    listener.onSuccess(responseData.getModel());
                }
            }

            // The HTTP status is not forwarded, so the listener sees only the server's code and
            // message. Two failures with different statuses but the same code therefore look
            // alike.
            @Override
            public void onFailure(int httpCode, String code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Takes a randomId in addition to the product, device and token values used by
     * getAuthRandomId, and hands the listener the model string of the response.
     */
    @Override
    public void authCheckAndGetBleKey(String productKey, String deviceName, String token, String randomId, final NetworkCallback<String> listener) {

        authService.authCheckAndGetBleKey(productKey, deviceName, token, randomId).enqueue(new Callback<AuthCheckAndGetBleKeyRespData>() {
            @Override
            public void onSuccess(int code, AuthCheckAndGetBleKeyRespData authCheckAndGetBleKeyRespData) {
                if (listener != null) {
                    listener.onSuccess(authCheckAndGetBleKeyRespData.getModel());
                }

            }

            @Override
            public void onFailure(int httpCode, String code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Unlike the string-returning methods, this passes the whole GetDeviceUUIDRespData response to
     * the listener rather than extracting its model.
     */
    @Override
    public void getDeviceUUID(String productKey, String deviceName, String token, final NetworkCallback<GetDeviceUUIDRespData> listener) {
        authService.getDeviceUUID(productKey, deviceName, token).enqueue(new Callback<GetDeviceUUIDRespData>() {
            @Override
            public void onSuccess(int code, GetDeviceUUIDRespData getDeviceUUIDRespData) {
                if (listener != null) {
                    listener.onSuccess(getDeviceUUIDRespData);
                }
            }

            @Override
            public void onFailure(int httpCode, String code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * The DeviceVersionInfo response is both the service's response type and the listener's
     * result, passed through unchanged.
     */
    @Override
    public void queryOtaInfo(String productKey, String deviceName, String token, final NetworkCallback<DeviceVersionInfo> listener) {
        authService.queryOtaInfo(productKey, deviceName, token).enqueue(new Callback<DeviceVersionInfo>() {
            @Override
            public void onSuccess(int code, DeviceVersionInfo deviceVersionInfo) {
                if (listener != null) {
                    listener.onSuccess(deviceVersionInfo);
                }
            }

            @Override
            public void onFailure(int httpCode, String code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Same pass-through pattern: the full UpdateDeviceVersionRespData goes to the listener, and
     * failures carry only code and message.
     */
    @Override
    public void updateDeviceVersion(String productKey, String deviceName, String token, final NetworkCallback<UpdateDeviceVersionRespData> listener) {

        authService.updateDeviceVersion(productKey, deviceName, token).enqueue(new Callback<UpdateDeviceVersionRespData>() {
            @Override
            public void onSuccess(int code, UpdateDeviceVersionRespData updateDeviceVersionRespData) {
                if (listener != null) {
                    listener.onSuccess(updateDeviceVersionRespData);
                }
            }

            @Override
            public void onFailure(int httpCode, String code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * BLE variant of getAuthRandomId: the third argument is auth_info rather than a token, and the
     * fixed string iot is added as a fourth service argument.
     */
    @Override
    public void getAuthRandomIdForBLEDevice(String productKey, String deviceName, String auth_info, final NetworkCallback<String> listener) {
        authService.getAuthRandomIdForBLEDevice(productKey, deviceName, auth_info, "iot").enqueue(new Callback<AuthRandomIdRespData>() {
            @Override
            public void onSuccess(int code, AuthRandomIdRespData authRandomIdRespData) {
                // Uses the same tag and message text as getAuthRandomId, so the log line alone
                // does not tell the two calls apart.
                LogUtils.d("AuthPluginBusinessProxy", "getAuthRandomId success: " + authRandomIdRespData);
                if (listener != null) {
                    listener.onSuccess(authRandomIdRespData.getModel());
                }
            }

            @Override
            public void onFailure(int httpCode, String code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Maps to the service's authCheckAndGetBleKeyForBLEDevice with the fixed iot argument. The
     * listener is not declared final, but the anonymous callback can capture it because it is
     * never reassigned.
     */
    @Override
    public void authCipherCheckThenGetKeyForBLEDevice(String productKey, String deviceName, String accessToken, String encryptAuthInfo, NetworkCallback<String> listener) {
        authService.authCheckAndGetBleKeyForBLEDevice(productKey, deviceName, accessToken, encryptAuthInfo, "iot").enqueue(new Callback<AuthCheckAndGetBleKeyRespData>() {
            @Override
            public void onSuccess(int httpCode, AuthCheckAndGetBleKeyRespData authCheckAndGetBleKeyRespData) {
                if (listener != null) {
                    listener.onSuccess(authCheckAndGetBleKeyRespData.getModel());
                }

            }

            @Override
            public void onFailure(int httpCode, String code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Passes buildInfo to the service's otaProgressReport and relays the whole OtaProgressRespData
     * response to the listener.
     */
    @Override
    public void gmaOtaProgressReport(String productKey, String deviceName, String token, String buildInfo, final NetworkCallback<OtaProgressRespData> listener) {
        authService.otaProgressReport(productKey, deviceName, token, buildInfo).enqueue(new Callback<OtaProgressRespData>() {
            @Override
            public void onSuccess(int code, OtaProgressRespData otaProgressReportRespData) {
                if (listener != null) {
                    listener.onSuccess(otaProgressReportRespData);
                }
            }

            @Override
            public void onFailure(int httpCode, String code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }
}
