/*
 * Builds and shows the pop-up ad dialog for one HomeGuideBean; PopAdImageRequestListener hands it
 * to runOnUi after the ad image loads.
 */
package com.brilator.ft_main.fragment

import com.brilator.ft_common.data.model.oss.version_control.HomeGuideBean
import com.brilator.ft_common.ui.customize.PopAdDialog

class PopAdDialogShowerAfterLoad(private val fragment: HomeFragment, private val launchItem: HomeGuideBean) :
    () -> Unit {
    override fun invoke() {
        PopAdDialog.Builder(fragment.requireContext()).setAdBean(launchItem).create().show()
    }
}
