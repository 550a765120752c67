/*
 * Receives a delete response: on JHSuccessCode it shows success, posts CatInfoUpdate and finishes
 * the activity, while any other code goes to DeleteFailedNotice through the activity's handler.
 */
package com.brilator.ft_cat_bin.activity

import cody.bus.ElegantBus
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class DeleteResult(ref: AddCatActivity) : (Int, String?) -> Unit {
    private val activity: AddCatActivity = ref
    override fun invoke(code: Int, msg: String?) {
        if (code == JHSuccessCode) {
            activity.showSnack(Res.string(R.string.delete_success))
            ElegantBus.getDefault("CatInfoUpdate").post("")
            activity.finish()
        } else {
            // If handler is null, the failure is dropped without any notice.
            activity.handler?.runOnUi(DeleteFailedNotice(code,activity))
        }
    }

}
