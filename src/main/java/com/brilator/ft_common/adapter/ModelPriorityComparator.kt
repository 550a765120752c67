/*
 * Orders pair models by product key so that higher-ranked keys come first: eight listed keys get
 * ranks 1 to 8, and every other key ranks 0. Because compare passes o2 before o1, a key of rank 8
 * sorts before one of rank 1. Unlisted keys, null items and null keys all end up last and compare
 * as equal to each other.
 */
package com.brilator.ft_common.adapter

import com.brilator.ft_common.data.model.PairModelWrapItem

class ModelPriorityComparator : Comparator<PairModelWrapItem> {
    override fun compare(o1: PairModelWrapItem?, o2: PairModelWrapItem?): Int {
        val pay = Comparator<String> { value1, value2 ->
            when (value1) {
                "a1D5mAB8t2M" -> 1
                "a1bp8GkMOe2" -> 2
                "a1XKU4BoqtH" -> 3
                "a1Wi9Hfe7VT" -> 4
                "a1iQ12ffASR" -> 5
                "a1YQ32EzthV" -> 6
                "a1GopA4ZOI3" -> 7
                "a1DGL4njNbi" -> 8
                else -> 0
            }.compareTo(
                when (value2) {
                    "a1D5mAB8t2M" -> 1
                    "a1bp8GkMOe2" -> 2
                    "a1XKU4BoqtH" -> 3
                    "a1Wi9Hfe7VT" -> 4
                    "a1iQ12ffASR" -> 5
                    "a1YQ32EzthV" -> 6
                    "a1GopA4ZOI3" -> 7
                    "a1DGL4njNbi" -> 8
                    else -> 0
                }
            )
        }
        return pay.compare(o2?.productKey ?: "", o1?.productKey ?: "")
    }
}
