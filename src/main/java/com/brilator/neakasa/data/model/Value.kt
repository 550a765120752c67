/*
 * Pairs an EventCode with an ErrorCode; either one may be null.
 */
package com.brilator.neakasa.data.model

data class Value(val EventCode: Int?, val ErrorCode: Int?)
