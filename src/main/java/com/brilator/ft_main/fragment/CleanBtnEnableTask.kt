/*
 * Re-enables the clean button at pos in the fragment's adapter, if one exists.
 */
package com.brilator.ft_main.fragment

internal class CleanBtnEnableTask(
    private val fragment: HomeFragment,
    private val pos: Int
) : () -> Unit {

    override fun invoke() {
        fragment.adapter?.setCleanBtnStatus(pos, true)
    }
}
