/*
 * Wraps a clean-button click as a no-argument function that passes the captured position and
 * device to the fragment.
 */
package com.brilator.ft_main.fragment

import com.brilator.ft_common.data.model.IotDeviceDTO

class CleanBtnClickAction(
    private val fragment: HomeFragment,
    private val pos: Int,
    private val dto: IotDeviceDTO,
) : () -> Unit {
    override fun invoke() {
        fragment.cleanBtnClick(pos, dto)
    }
}
