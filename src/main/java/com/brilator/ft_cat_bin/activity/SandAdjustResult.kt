/*
 * Applies a sand-calibration reply: it re-enables the calibration button, dismisses the working
 * dialog, then chooses one snack from the code and the JSON in msg.
 */
package com.brilator.ft_cat_bin.activity

import android.text.TextUtils
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import org.json.JSONException
import org.json.JSONObject

class SandAdjustResult(
    private val activity: CatBinActivity,
    private val code: Int,
    private val msg: String
) : () -> Unit {

    override fun invoke() {
        activity.binding.calibrationClickArea.isEnabled = true
        activity.workingDialog?.dismiss()
        if (code != 200) {
            // For a non-200 code, the failure snack appears only if interceptAliError returns
            // false.
            if (!AliError.interceptAliError(code)) {
                activity.showSnack(Res.string(R.string.calibrate_failure))
            }
        } else {
            try {
                // Of the reply, only the data object is read, and a missing data object means an
                // empty Res and ReturnCode 0.
                val objData: JSONObject? = JSONObject(msg).optJSONObject("data")
                val harmonyRes = objData?.optString("Res", "")?:""
                // calibrate stays true unless code 6 is found, so a 200 reply shows either the
                // code-6 snack or the success snack, never both.
                var calibrate = true

                if (!TextUtils.isEmpty(harmonyRes)) {
                    // Only the second colon-separated field counts: for example, Res "1:6" splits
                    // into ["1","6"] and gives the code-6 snack, while a Res without a colon ends
                    // in success.
                    val split = harmonyRes.split(":")
                    if (split.isNotEmpty() && split.size >= 2) {
                        if (split[1] == "6") {
                            calibrate = false
                            activity.showSnack(Res.string(R.string.cat_sand_calibrate_code_6))
                        }
                    }

                } else {
                    // ReturnCode is checked only when Res is empty, and a missing ReturnCode
                    // counts as 0.
                    val returnCode: Int = objData?.optInt("ReturnCode", 0) ?: 0
                    if (returnCode == 6) {
                        calibrate = false
                        activity.showSnack(Res.string(R.string.cat_sand_calibrate_code_6))
                    }
                }

                if (calibrate) {
                    activity.showSnack(Res.string(R.string.calibrate_success))
                }

            } catch (e: JSONException) {
                // Only building JSONObject(msg) can throw here, so a msg that is not JSON is
                // logged and still reported as a calibration success.
                XLogger.get().write("Cat", "格式化猫砂校准返回值失败：$msg")
                activity.showSnack(Res.string(R.string.calibrate_success))
            }
        }
    }

}
