package com.brilator.ft_sweep_robot.d1_pro

import com.tencent.mmkv.MMKV

/**
 * Stateless singleton that stores true under a fixed key in the default MMKV instance.
 */
internal object ShowGuideFlagSaver : Function0<Unit>{
    override fun invoke() {
        MMKV.defaultMMKV().encode("ShowedDavidOperateGuide", true)
    }
}
