/*
 * Routes a cat-record reply either to adding or updating a cat or to binding the record to a cat,
 * with each request's reply going to its own callback.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.global.curDevice

class CatRecordHandler(private val activity: CatBinActivity) : (Int?, Int, Int, Float, String?) -> Unit {

    override fun invoke(catId: Int?, code: Int, result: Int, weight: Float, optionCat: String?) {
        // A null catId does nothing, and inside run, this is the non-null catId.
        catId?.run {
            val mac = curDevice()?.deviceName ?: ""
            // share is true only when the current device's owned equals 1, so with no device, mac
            // is empty and share is false.
            val share = curDevice()?.owned == 1
            // Code 0 sends weight and optionCat to addOrUpdateCat, and any other code binds the
            // record to this cat with result.
            if (code == 0) {
                activity.vm?.addOrUpdateCat(null, weight, null, null, null, null, optionCat, this, "recordList",
                    cb = AddOrUpdateCatCallback(activity)
                )
            } else {
                activity.vm?.bindRecordByCat(mac, share, this, result,
                    cb = BindRecordCallback(activity)
                )
            }

        }

    }

}
