/*
 * Reply body of an integer code, a message and a data string, none nullable.
 */
package com.brilator.ft_common.data.model

data class UploadAvatarRespond(
    val code: Int,
    val message: String,
    val data: String
)
