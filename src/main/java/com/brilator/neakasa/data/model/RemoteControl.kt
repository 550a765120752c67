/*
 * Wraps one private string, Remote, and compares instances by that value.
 */
package com.brilator.neakasa.data.model

data class RemoteControl(private val Remote: String)
