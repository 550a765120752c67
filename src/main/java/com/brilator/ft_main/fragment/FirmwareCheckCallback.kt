package com.brilator.ft_main.fragment

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.model.FirmwareInfo
import com.brilator.ft_common.util.GsonUtils

private class FirmwareCheckCallback(
    private val iotId: String,
    private val fragment: HomeFragment,
    private val cb: () -> Unit
) : (Int, String) -> Unit {

    /**
     * Every path ends in cb, either directly or through the update alert, so the caller's chain
     * always continues.
     */
    override fun invoke(code: Int, msg: String) {
        val stupidCallback = cb
        if (code != 200) {
            stupidCallback()
            return
        }
        val info: FirmwareInfo? = GsonUtils.objFromJson(msg, FirmwareInfo::class.java)
        if (info == null) {
            stupidCallback()
            return
        }
        val now = System.currentTimeMillis()
        // A missing version on either side, or equal versions, means there is no update to offer.
        if (info.version == null || info.currentVersion == null || info.currentVersion == info.version) {
            stupidCallback()
            return
        }
        // Recorded only when an update is actually offered.
        GlobalData.get().deviceEverCheckFirmware[iotId] = true
        fragment.toastFirmwareUpdateAlert(stupidCallback)
    }
}
