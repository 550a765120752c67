/*
 * Wraps a callback that takes a cat id so it accepts a Cat, passing -1 when the cat or its id is
 * null and forwarding the other arguments unchanged.
 */
package com.brilator.ft_cat_bin.activity

import com.brilator.ft_common.data.global.Cat

class SelectedCatCallback(private val cb:(Int, Int, Int, Float, String?) -> Unit) : (Cat?, Int, Int, Float, String?) -> Unit {

    override fun invoke(cat: Cat?, code: Int, result: Int, weight: Float, optionCat: String?) {
        cb(cat?.id?: -1, code, result, weight, optionCat)
    }

}
