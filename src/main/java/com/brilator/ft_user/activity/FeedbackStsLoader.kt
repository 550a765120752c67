/*
 * Fetches the user's STS through the suspending getUserSts call.
 */
package com.brilator.ft_user.activity

import com.brilator.ft_common.app.getUserSts

/**
 * 获取用户Sts
 */
class FeedbackStsLoader {
    suspend fun load() {
        getUserSts()
    }
}
