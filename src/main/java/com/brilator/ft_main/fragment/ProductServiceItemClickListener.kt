/*
 * Turns a row click into opening the FAQ page for the clicked model's product key, and does
 * nothing when the item or its key is null.
 */
package com.brilator.ft_main.fragment

import com.brilator.ft_common.data.global.goToFaqPage
import com.brilator.ft_common.data.model.PairModelWrapItem

private class ProductServiceItemClickListener(private val fragment: ProductServiceFragment) : Function2<PairModelWrapItem?, Int, Unit> {

    override fun invoke(m: PairModelWrapItem?, position: Int) {
        m ?: return

        m.productKey?.let { productKey ->
            goToFaqPage(fragment.requireContext(), productKey)
        }
    }

}
