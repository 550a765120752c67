/*
 * Mutable data class of optional strings; only aliErrorCode is required non-null.
 */
package com.brilator.neakasa.data.model

data class JHErrorLog(
    var email:String?,
    var phone:String?,
    var productId:String?,
    var deviceName:String?,
    var aliErrorCode:String,
    var video:String?,
    var speech:String?,
)
