/*
 * Pairs a FileInfo with an optional cover Bitmap that can be reassigned later.
 */
package com.brilator.ft_user.activity

import android.graphics.Bitmap
import com.brilator.ft_common.ui.video_player.FileInfo

data class FileInfoWrapper(
    val fileInfo: FileInfo,
    var cover: Bitmap?
)
