/*
 * Immutable data class wrapping one private integer, PathId, with generated equality.
 */
package com.brilator.neakasa.data.model

data class PathGet(
    private val PathId:Int
)
