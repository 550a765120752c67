/*
 * Turns an item-and-position click callback into opening the FAQ page for that item's product key;
 * a null item or null key does nothing.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_common.data.global.goToFaqPage
import com.brilator.ft_common.data.model.PairModelWrapItem

private class FaqPageClick internal constructor(
    private val activity: ModelFaqActivity
) : Function2<PairModelWrapItem?, Int, Unit> {
    override fun invoke(item: PairModelWrapItem?, position: Int) {

        val itemData = item ?: return
        goToFaqPage(activity, itemData.productKey ?: return)
    }
}
