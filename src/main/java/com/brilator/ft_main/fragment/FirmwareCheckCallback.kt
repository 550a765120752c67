package com.brilator.ft_main.fragment

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.model.FirmwareInfo
import com.brilator.ft_common.util.GsonUtils

private class FirmwareCheckCallback(
    private val iotId: String,
    private val fragment: HomeFragment,
    private val onUpdatePage: () -> Unit,
    private val cb: () -> Unit
) : (Int, String) -> Unit {

    /**
     * Every path ends in cb, either directly or through the update alert's cancel button, or in
     * onUpdatePage through its update button, so the caller's chain always continues.
     */
    override fun invoke(code: Int, msg: String) {
        if (code != 200) {
            cb()
            return
        }
        val info: FirmwareInfo? = GsonUtils.objFromJson(msg, FirmwareInfo::class.java)
        if (info == null) {
            cb()
            return
        }
        // A missing version on either side, or equal versions, means there is no update to offer.
        if (info.version == null || info.currentVersion == null || info.currentVersion == info.version) {
            cb()
            return
        }
        // Recorded only when an update is actually offered.
        GlobalData.get().deviceEverCheckFirmware[iotId] = true
        fragment.toastFirmwareUpdateAlert(onUpdatePage, cb)
    }
}
