/*
 * An anonymous TypeToken subclass that lets Gson see the generic HttpResult<NewJHUser> type at
 * runtime.
 */
package com.brilator.ft_login.vm

import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.data.user.NewJHUser

class WechatLoginResultType : TypeToken<HttpResult<NewJHUser>>()
