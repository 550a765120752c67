/*
 * Pairs a FileInfo with an optional cover bitmap that can be reassigned after construction.
 */
package com.brilator.neakasa.activity.user

import android.graphics.Bitmap

import com.brilator.neakasa.util.file_selector.FileInfo

data class FileInfoWrapper(val fileInfo: FileInfo, var cover: Bitmap?)
