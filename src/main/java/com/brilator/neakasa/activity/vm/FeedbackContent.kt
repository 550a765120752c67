/*
 * Holds one feedback entry: its ids, type, optional files and text, and timestamps.
 */
package com.brilator.neakasa.activity.vm

data class FeedbackContent(
    val id: Long,
    val feedbackId: Int,
    val userId: Int,
    val type: Int,
    val files: List<String>?,
    val text: String?,
    val isFirst: Int,
    val created_at: String,
    val updated_at: String
)
