/*
 * Holds the code, message and string data of an avatar upload response.
 */
package com.brilator.neakasa.activity.vm

data class UploadAvatarRespond(
    val code: Int,
    val message: String,
    val data: String
)
