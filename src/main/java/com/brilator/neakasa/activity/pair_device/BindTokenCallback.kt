/*
 * Receives the bind-token result for one device, ends the token request and moves the
 * WifiPairingActivity to its success or error screen; code 200 means success.
 */
package com.brilator.neakasa.activity.pair_device

import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr
import com.google.gson.JsonSyntaxException
import com.brilator.neakasa.data.http.AliError
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.PatternSyntaxException

class BindTokenCallback(
    private val productKey: String,
    private val deviceName: String,
    private val activity: WifiPairingActivity,
) : ((Int, String) -> Unit) {

    override fun invoke(code: Int, msg: String) {
        // The request is stopped and both flags are flipped before branching, so every result ends
        // the token request.
        LocalDeviceMgr.getInstance().stopGetDeviceToken(productKey, deviceName)
        activity.isGetTokenStopped = true
        activity.isGetTokenStart = false
        if (code == 200) {
            activity.deviceNameAfterConfigNet = deviceName
            try {
                val jsonObject = JSONObject(msg)
                // If parsing fails, this assignment is skipped and iotIdAfterConfigNet keeps its
                // old value, but success is still shown.
                activity.iotIdAfterConfigNet = jsonObject.optString("iotId")
            } catch (e: IllegalStateException) {
            } catch (e: PatternSyntaxException) {
            } catch (e: JSONException) {
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
            activity.showSuccessFragment()
        } else {
            AliError.interceptAliError(code).also {
                // The error screen is posted through the handler, so nothing is shown when handler
                // is null.
                activity.handler?.post { activity.showErrorFragment(true) }
            }
        }
    }
}
