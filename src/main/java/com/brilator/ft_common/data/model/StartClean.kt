/*
 * Holds six private, capitalized fields; the generated equals compares the three arrays by
 * reference, not by content.
 */
package com.brilator.ft_common.data.model

data class StartClean(
    private val StartMode: Int,
    private val RegionId: IntArray,
    private val MapId: Int,
    private val ExtraAreas: Array<String>,
    private val PathType: String,
    private val SegmentId: IntArray)
