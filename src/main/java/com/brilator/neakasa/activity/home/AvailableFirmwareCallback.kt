/*
 * Handles a firmware query reply for one device: on code 200 it parses the body as FirmwareInfo,
 * marks this iotId as checked in GlobalData, then may alert MapActivity.
 */
package com.brilator.neakasa.activity.home

import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.model.FirmwareInfo

class AvailableFirmwareCallback(
    /** 设备标识符  */
    private val iotId: String,
    private val activity: MapActivity
) :
    Function2<Int, String, Unit> {
    override fun invoke(code: Int, msg: String) {
        if (code == 200) {
            val firmwareInfo = GsonUtils.objFromJson(
                msg, FirmwareInfo::class.java
            )
            if (firmwareInfo != null) {
                val currentTime = System.currentTimeMillis()
                GlobalData.get().deviceEverCheckFirmware[iotId] = true
                // Both versions must be non-null and differ before the alert shows; a null in
                // either one skips it.
                if (firmwareInfo.version != null
                    && firmwareInfo.currentVersion != null
                    && firmwareInfo.currentVersion != firmwareInfo.version
                ) {
                    activity.toastFirmwareUpdateAlert()
                }
            }
        }
    }
}
