/*
 * Captures GoLangResult<GoogleURLBean> at runtime so Gson can deserialize this generic type.
 */
package com.brilator.ft_login.vm

import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.data.model.GoogleURLBean

class GoogleBaseUrlType : TypeToken<GoLangResult<GoogleURLBean>>()
