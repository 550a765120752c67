/*
 * Wraps one private float, Angle, and compares instances by that value.
 */
package com.brilator.neakasa.data.model

data class RotateMap(
    private val Angle: Float)
