package com.brilator.ft_common.activity.file_selector.crop

import android.graphics.RectF

/**
 * The crop window over an image view of the given size, in view pixels.
 */
interface CropPath {
    fun getCropRect(viewWidth: Int, viewHeight: Int): RectF
}
