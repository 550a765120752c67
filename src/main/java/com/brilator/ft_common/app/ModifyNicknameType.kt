package com.brilator.ft_common.app

import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.data.user.JHUser

/**
 *  修改昵称的类型
 */
class ModifyNicknameType : TypeToken<HttpResult<JHUser?>>()
