/*
 * Makes the fragment's new-firmware icon visible when invoked, and does nothing if the binding is
 * null.
 */
package com.brilator.ft_cat_bin.activity.settings

import android.view.View

class ShowNewFirmwareIcon(
        private val fragment: OtherSettingsFragment
) : () -> Unit {

    override fun invoke() {
        fragment.binding?.newFwIcon?.visibility = View.VISIBLE
    }
}
