package com.brilator.ft_common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.brilator.ft_common.app.TP
import java.io.File

/**
 * Bitmaps from files, and file copies on the worker pool.
 */
object FileBitmapUtil {
    /**
     * The picture of a file, scaled down by a power of two until it is about width x height; null
     * if the file is missing or not a picture.
     */
    @JvmStatic
    fun getBitmapFromFile(file: File?, width: Int, height: Int): Bitmap? {
        if (file == null || !file.exists()) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        return BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /**
     * Copies the file at filePath to dir/fileName off the calling thread, then calls done (not
     * when the copy fails).
     */
    @JvmStatic
    fun copyFile(filePath: String, dir: File, fileName: String, done: () -> Unit) {
        TP.get().pool().execute {
            try {
                File(filePath).copyTo(File(dir, fileName), overwrite = true)
                done()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
