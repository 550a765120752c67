/*
 * Holds a list of home guide entries and passes it to the fragment's pop-up ad image setup when
 * run is called.
 */
package com.brilator.ft_main.fragment

import com.brilator.ft_common.data.model.oss.version_control.HomeGuideBean

class PopAdImageTask(
    private val fragment: HomeFragment,
    private val list: List<HomeGuideBean>,
) {
    fun run() {
        fragment.setPopAdImage(list)
    }
}
