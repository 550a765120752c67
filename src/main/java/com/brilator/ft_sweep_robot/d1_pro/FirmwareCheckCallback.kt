/*
 * Handles a firmware check reply. On code 200 it parses the message as FirmwareInfo, marks the
 * device as checked, and alerts the user when the current and available versions differ.
 */
package com.brilator.ft_sweep_robot.d1_pro

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.model.FirmwareInfo
import com.brilator.ft_common.util.GsonUtils

class FirmwareCheckCallback(
    private val iotId: String,
    private val activity: D1ProMapActivity
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        if (code == 200) {
            val info = GsonUtils.objFromJson(msg, FirmwareInfo::class.java)
            // A reply that does not parse leaves the device unmarked.
            if (info != null) {
                GlobalData.get().deviceEverCheckFirmware[iotId] = true
                // Both versions must be non-null and unequal, so equal versions or a missing one
                // show no alert.
                if (info.version != null && info.currentVersion != null
                    && info.currentVersion != info.version
                ) {
                    activity.toastFirmwareUpdateAlert()
                }
            }
        }
    }
}
