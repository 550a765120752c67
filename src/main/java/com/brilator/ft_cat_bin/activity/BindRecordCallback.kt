/*
 * Handles the reply to a record-binding request: the success code reloads the selected day's
 * records and posts a refresh through handler.runOnUi, and any other code posts a failure notice.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.http.JHSuccessCode

class BindRecordCallback(private val activity: CatBinActivity) : (Int, String?) -> Unit {

    override fun invoke(code: Int, msg: String?) {
        if (code == JHSuccessCode) {
            activity.getSelectDayRecords()
            // If handler is null, the records are still reloaded but no refresh is posted.
            activity.handler?.runOnUi(SelectDayRecordsRefresh(activity))

        } else {
            activity.handler?.runOnUi(RecordBindFailureNotice(activity))
        }
    }

}
