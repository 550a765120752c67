/*
 * Immutable pairing of a URL string with its file type string.
 */
package com.brilator.neakasa.activity.user

data class RemoteFileItem(val url: String, val fileType: String)
