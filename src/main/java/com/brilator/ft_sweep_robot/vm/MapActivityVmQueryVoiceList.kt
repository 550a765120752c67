/*
 * Receives an OSS callback result. For a VoiceBean, it stores versionCode and the packet list as
 * JSON in MMKV. It then passes the packet matching currentName to the vm.
 */
package com.brilator.ft_sweep_robot.vm

import com.brilator.ft_common.data.model.oss.OSSCallBack
import com.brilator.ft_common.data.model.oss.VoiceBean
import com.brilator.ft_common.util.GsonUtils
import com.tencent.mmkv.MMKV

class MapActivityVmQueryVoiceList(
    private val versionCode: Int,
    private val currentName: String?,
    private val vm: MapActivityVm
) : OSSCallBack {
    override fun result(data: Any) {
        // Strings and any other non-VoiceBean values are ignored, and MMKV stays untouched.
        if (data is String) {
            return
        }
        val voiceBean = data as? VoiceBean ?: return
        MMKV.defaultMMKV().encode("CurrentVoiceVersion", versionCode)
        MMKV.defaultMMKV().encode(
            "VoicePacketList",
            GsonUtils.objToJson(voiceBean.voicePackets)
        )
        // Only the first match reaches updateVoicePack. A null currentName matches a packet whose
        // lists is empty or whose first name is null.
        for (voiceBean2 in voiceBean.voicePackets) {
            if (voiceBean2.lists.firstOrNull()?.name == currentName) {
                vm.updateVoicePack(voiceBean2)
                return
            }
        }
    }
}
