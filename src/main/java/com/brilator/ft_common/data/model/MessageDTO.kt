package com.brilator.ft_common.data.model

/** 推送记录*/
data class MessageDTO(
    val data: List<PushMessageDTO>?,
    val maxResults: Int,
    val nextToken: Int
)
