/*
 * Reports the result of setting an air device's properties: a success toast followed by an
 * air-device refresh, or a failure toast.
 */
package com.brilator.ft_main.fragment

import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.calverex.smart.sdk.api.IResultCallback

class AirPropertySetCallback(private val fragment: HomeFragment) : IResultCallback {
    override fun onSuccess() {
        showToast(Res.string(R.string.set_properties_success))
        // If the fragment has no adapter yet, this is skipped but the toast still shows.
        fragment.adapter?.refreshAirDevice()
    }

    override fun onError(code: String?, error: String?) {
        showToast(Res.string(R.string.set_properties_failed))
    }
}
