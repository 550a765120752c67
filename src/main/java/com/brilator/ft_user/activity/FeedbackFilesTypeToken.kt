package com.brilator.ft_user.activity

import com.google.gson.reflect.TypeToken

/**
 * 留言附件type解析
 */
class FeedbackFilesTypeToken : TypeToken<List<String>>() {}
