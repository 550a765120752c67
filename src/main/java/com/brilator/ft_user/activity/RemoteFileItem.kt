/*
 * Pairs a remote file's URL with its file type string.
 */
package com.brilator.ft_user.activity

data class RemoteFileItem(val url: String,
                          val fileType: String
)
