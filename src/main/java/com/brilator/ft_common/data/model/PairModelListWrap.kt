package com.brilator.ft_common.data.model

/**
 * The products that can be paired, in the wrapped reply form.
 */
data class PairModelListWrap(
    val data: List<PairModelWrapItem>?
)
