/*
 * Runs pairing-related network calls for a device, each inside viewModelScope, so they are
 * cancelled when the ViewModel is cleared. Token checks and token binding go through AliHttps and
 * report the server code and message back through a callback. Linking the logged-in user to the
 * device goes through HttpRequest to a JH endpoint, with a bounded retry. Other calls delete a
 * clean task and write the region or user open id as device properties. The current user is read
 * from GlobalData on each call.
 */
package com.brilator.ft_pair_machine.vm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cody.bus.ElegantBus
import com.aliyun.iot.aep.sdk.framework.region.RegionManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.util.kt_util.DataCenterTool
import com.brilator.ft_common.util.okhttp.HttpRequest
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class PairingDeviceVm : ViewModel() {

    /**
     * Sends the product key, device name and pairing token to the token bind endpoint. The result
     * reaches the caller only through cb, once the coroutine finishes.
     */
    fun bindDeviceByToken(productKey: String, deviceName: String, token: String, cb: (code: Int, msg: String) -> Unit) {
        viewModelScope.launch {
            val bodyParam = mapOf("productKey" to productKey, "deviceName" to deviceName, "token" to token)
            val resp = AliHttps.post(bodyParam, "/awss/token/user/bind", "1.0.8")
            cb.invoke(resp.code, resp.msg)
        }
    }

    /**
     * Sends only the token to the token check endpoint and, like the bind call, reports the result
     * only through cb.
     */
    fun checkToken(token: String, cb: (code: Int, msg: String) -> Unit) {
        viewModelScope.launch {
            val bodyParam = mapOf("token" to token)
            val resp = AliHttps.post(bodyParam, "/awss/token/check", "1.0.10")
            cb.invoke(resp.code, resp.msg)
        }
    }

    /**
     * 绑定用户和设备的关系
     */
    fun bindDeviceAndUser(deviceName: String, iotId: String, pk: String, deviceVer: String, retryCount: Int) {
        // A missing user or missing user info makes userId fall back to -1, and that value is
        // still sent to the server.
        val user = GlobalData.get().user
        val userInfo = user?.userInfo
        val userId = userInfo?.aliUserId ?: -1;
        val regionStr = DataCenterTool.getUserDataCenter();

        // Failed requests are retried at most once
        if (retryCount > 1) {
            return;
        }

        // Starting from retryCount 0, a failure relaunches with 1, and a second failure calls with
        // 2, which the guard above stops, so at most two requests go out.
        viewModelScope.launch {
            val http = HttpRequest.get();
            val url = JHApi.get().bindUserAndDevice();
            val params = mapOf(
                "user_id" to userId,
                "device_name" to deviceName,
                "product_key" to pk,
                "iot_id" to iotId,
                "region" to regionStr,
                "device_version" to deviceVer
            );
            val httpResult = http.sentPostV2(url, params, true);
            if (!TextUtils.isEmpty(httpResult)) {
                try {
                    JSONObject.NULL;
                    val bodyJson = JSONObject(httpResult!!);
                    val code = bodyJson.optInt("code", -1);

                    // The not-allowed notice is posted whenever data has is_allow false, even when
                    // code is a success, and it does not stop the retry below.
                    val dataJson = bodyJson.optJSONObject("data");
                    if (dataJson != null) {
                        val is_allow = dataJson.optBoolean("is_allow")
                        if (!is_allow) {
                            ElegantBus.getDefault("DeviceNotAllowed").post(deviceName);
                        }
                    }
                    if (code != JHSuccessCode) {
                        bindDeviceAndUser(deviceName, iotId, pk, deviceVer, retryCount + 1);
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                bindDeviceAndUser(deviceName, iotId, pk, deviceVer, retryCount + 1);
            }
        }
    }

    /**
     * The response is discarded, so a failed delete is neither reported nor retried.
     */
    fun deleteCleanTask(deviceName: String) {
        val user = GlobalData.get().user
        val userInfo = user?.userInfo
        val userId = userInfo?.aliUserId ?: -1;

        viewModelScope.launch {
            val http = HttpRequest.get();
            val url = JHApi.get().deleteCleanTask();
            val params = mapOf(
                "user_id" to userId,
                "device_name" to deviceName,
                "status" to 100
            );
            http.sentPostV2(url, params, true);
        }
    }

    fun setRegionInfo(iotId: String) {

        // The region is read when the method is called, before the coroutine starts, so a later
        // region change does not affect this request.
        val currentRegion = RegionManager.getStoredRegion().regionId
        viewModelScope.launch {
            val bodyParam = mapOf("iotId" to iotId, "items" to mapOf("region" to currentRegion))
            val result = AliHttps.post(bodyParam, "/thing/properties/set", "1.0.5")
            print(result)
        }
    }

    fun setAliOpenId(iotId: String) {
        val user = GlobalData.get().user
        val openId = user?.userInfo?.aliOpenid ?: ""
        // A missing user gives an empty id here, so no property is written.
        if (openId.isNullOrEmpty()) {
            return
        }
        viewModelScope.launch {
            val bodyParam = mapOf("iotId" to iotId, "items" to mapOf("userOpenId" to openId))
            val result = AliHttps.post(bodyParam, "/thing/properties/set", "1.0.5")
            print(result)
        }

    }

}
