/*
 * Holds a video's mutable width, height, rotation text, duration and MIME type.
 */
package com.brilator.ft_common.ui.video_player

data class VideoInfo(
    var width:Int,
    var height:Int,
    var rotation:String,
    var duration:Long,
    var mimeType:String
)
