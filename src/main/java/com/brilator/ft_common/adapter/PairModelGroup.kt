/*
 * Pairs a group name with the pair models listed under it.
 */
package com.brilator.ft_common.adapter

import com.brilator.ft_common.data.model.PairModelWrapItem

data class PairModelGroup(val groupName: String, val devices: List<PairModelWrapItem>)
