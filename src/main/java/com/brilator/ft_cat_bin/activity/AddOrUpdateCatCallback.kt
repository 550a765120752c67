package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.http.JHSuccessCode

/**
 * Result of saving the cat's weight from a record: code 0 reloads the day and closes the cat
 * sheet, any other code shows the failure notice.
 */
class AddOrUpdateCatCallback(private val activity: CatBinActivity) : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        if (code == JHSuccessCode) {
            activity.getSelectDayRecords()
            activity.handler?.runOnUi(SelectDayRecordsRefresh(activity))
        } else {
            activity.handler?.runOnUi(RecordBindFailureNotice(activity))
        }
    }
}
