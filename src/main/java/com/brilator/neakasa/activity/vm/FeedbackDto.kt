/*
 * Carries one feedback record, with its device details, status flags and timestamps, as a
 * Serializable value.
 */
package com.brilator.neakasa.activity.vm

import java.io.Serializable

/**
 * Every property except userReadStatus is a val, so read status is the only field that can change
 * after construction.
 */
data class FeedbackDto(
    val id: Long,
    val userId: String,
    val product: String?,
    val title: String?,
    val questionType: String,
    val phoneModel: String,
    val SN:String?,
    val area: String,
    val desc: String?,
    val deviceNickName: String,
    val status: Int,
    var userReadStatus: Int, // 用户读取结果状态
    val isSolved: Int,
    val remarks: String?,
    val created_at: String,
    val updated_at: String,
) : Serializable
