package com.brilator.ft_cat_bin.activity

/**
 * After a record was bound to another cat: closes the cat sheet; the day's records are already
 * being reloaded.
 */
class SelectDayRecordsRefresh(private val activity: CatBinActivity) : () -> Unit {
    override fun invoke() {
        activity.dismissSelectCatFragment()
    }
}
