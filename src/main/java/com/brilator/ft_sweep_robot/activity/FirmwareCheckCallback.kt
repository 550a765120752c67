/*
 * Handles a firmware-check response for one device: on code 200 with parseable JSON, it marks
 * iotId as checked in GlobalData and alerts the user when the two reported versions differ.
 */
package com.brilator.ft_sweep_robot.activity

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.model.FirmwareInfo
import com.brilator.ft_common.util.GsonUtils

internal class FirmwareCheckCallback(val iotId: String, val act: MapActivity) : (Int, String) -> Unit {
    override fun invoke(code: Int, data: String) {
        if (code == 200) {
            val bean = GsonUtils.objFromJson(data, FirmwareInfo::class.java)
            if (bean != null) {
                GlobalData.get().deviceEverCheckFirmware[iotId] = true
                // If either version is null, no alert is shown.
                if (!(bean.version == null || bean.currentVersion == null || bean.currentVersion!! == bean.version)) {
                    act.toastFirmwareUpdateAlert()
                }
            }
        }
    }
}
