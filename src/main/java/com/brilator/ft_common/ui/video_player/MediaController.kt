package com.brilator.ft_common.ui.video_player

import android.content.Context

/**
 * The platform play controls; a long press on them asks the screen to switch full screen.
 */
class MediaController(context: Context) : android.widget.MediaController(context) {

    interface onClickIsFullScreenListener {
        fun setOnClickIsFullScreen()
    }

    private var fullScreenListener: onClickIsFullScreenListener? = null

    init {
        setOnLongClickListener {
            fullScreenListener?.setOnClickIsFullScreen()
            fullScreenListener != null
        }
    }

    fun setClickIsFullScreenListener(listener: onClickIsFullScreenListener) {
        fullScreenListener = listener
    }
}
