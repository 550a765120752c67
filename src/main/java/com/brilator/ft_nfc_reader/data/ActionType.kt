/*
 * Pairs an integer type with an integer desc value.
 */
package com.brilator.ft_nfc_reader.data

data class ActionType(var type: Int, var desc: Int)
