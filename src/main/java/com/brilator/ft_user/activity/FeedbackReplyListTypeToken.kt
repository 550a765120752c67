package com.brilator.ft_user.activity

import com.google.gson.reflect.TypeToken
import com.brilator.ft_user.vm.FeedbackContent

/**
 * 反馈回复type解析
 */
class FeedbackReplyListTypeToken : TypeToken<List<FeedbackContent>>() {}
