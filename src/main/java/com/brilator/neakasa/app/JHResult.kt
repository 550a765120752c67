/*
 * Holds a nullable numeric code and message pair as plain data.
 */
package com.brilator.neakasa.app

data class JHResult(val code:Int?,val message:String?)
