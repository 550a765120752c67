/*
 * Immutable pair of two nullable URL strings, web and op.
 */
package com.brilator.neakasa.activity.vm

data class BaseURLBean(
    /**webUrl*/
    val web:String?,
    /**opUrl*/
    val op:String?,
)
