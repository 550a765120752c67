/*
 * Each call stores true under the key ShowedDavidOperateGuide in the default MMKV instance.
 */
package com.brilator.ft_sweep_robot.activity

import com.tencent.mmkv.MMKV

/** 记录操作引导已展示 */
internal object ShowGuideFlagSaver : () -> Unit {
    override fun invoke() {
        MMKV.defaultMMKV().encode("ShowedDavidOperateGuide", true)
    }
}
