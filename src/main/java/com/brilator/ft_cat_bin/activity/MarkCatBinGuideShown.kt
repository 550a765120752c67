/*
 * Stores true under ShowedCatBinOperateGuide in the default MMKV instance.
 */
package com.brilator.ft_cat_bin.activity

import com.tencent.mmkv.MMKV

object MarkCatBinGuideShown : () -> Unit {

    override fun invoke() {
        MMKV.defaultMMKV().encode("ShowedCatBinOperateGuide", true)
    }

}
