package com.brilator.ft_feed_machine.view

import android.content.Context
import android.util.AttributeSet
import androidx.camera.view.PreviewView

/**
 * The phone's own camera picture in a video call (activity_camera_video_call).
 */
class LocalCameraMonitor(context: Context, attrs: AttributeSet?) : PreviewView(context, attrs)
