package com.brilator.ft_common.ui.video_player

import android.content.Context
import android.util.AttributeSet

/**
 * The platform video view, which also tells the size of the video once it is known and whenever
 * it changes.
 */
class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    android.widget.VideoView(context, attrs, defStyleAttr) {

    fun setOnSurfaceSizeChange(cb: (width: Int, height: Int) -> Unit) {
        setOnPreparedListener { player ->
            player.setOnVideoSizeChangedListener { _, width, height -> cb(width, height) }
            if (player.videoWidth > 0 && player.videoHeight > 0) cb(player.videoWidth, player.videoHeight)
        }
    }
}
