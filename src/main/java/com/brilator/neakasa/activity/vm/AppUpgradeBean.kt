/*
 * Immutable holder of an integer status with optional text and URL.
 */
package com.brilator.neakasa.activity.vm

data class AppUpgradeBean(val status:Int,val text:String?,val url:String?)
