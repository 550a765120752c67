/*
 * Turns the reply to a litter calibration request into feedback on CatSandActivity. It first
 * re-enables the calibration area and dismisses the dialog, then shows one snack: failure, the
 * code-6 rejection, or success.
 */
package com.brilator.ft_cat_bin.activity

import android.text.TextUtils
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import org.json.JSONException
import org.json.JSONObject

internal class SandAdjustCallback(
    private val activity: CatSandActivity,
    private val code: Int,
    private val msg: String
) : () -> Unit {
    override fun invoke() {
        activity.binding.calibrationClickArea.isEnabled = true
        activity.workingDialog.dismiss()
        if (code != 200) {
            // The generic failure snack appears only when AliError reports the code as not
            // handled.
            if (!AliError.interceptAliError(code)) {
                activity.showSnack(Res.string(R.string.calibrate_failure))
            }
        } else {
            try {
                val jsonObject = JSONObject(msg)
                val dataObj = jsonObject.optJSONObject("data")
                // A missing data object or Res field gives an empty string, which leads to the
                // ReturnCode check.
                val res = dataObj?.optString("Res", "") ?: ""
                var success = true
                // The device reports "x:6" in Res, or ReturnCode 6, when calibration is rejected
                if (!TextUtils.isEmpty(res)) {
                    val resArr = res.split(":")
                    // Only the second colon-separated field counts: "1:6" is rejected, while "1:0"
                    // or a value with no colon counts as success.
                    if (resArr.isNotEmpty() && resArr.size >= 2) {
                        if (resArr[1] == "6") {
                            success = false
                            activity.showSnack(Res.string(R.string.cat_sand_calibrate_code_6))
                        }
                    }
                } else {
                    if (dataObj?.optInt("ReturnCode", 0) == 6) {
                        success = false
                        activity.showSnack(Res.string(R.string.cat_sand_calibrate_code_6))
                    }
                }
                if (success) {
                    activity.showSnack(Res.string(R.string.calibrate_success))
                }
            } catch (e: JSONException) {
                // A body that is not valid JSON is logged as it is and still shown as a successful
                // calibration.
                XLogger.get().write("Cat", "格式化猫砂校准返回值失败：$msg")
                activity.showSnack(Res.string(R.string.calibrate_success))
            }
        }
    }
}
