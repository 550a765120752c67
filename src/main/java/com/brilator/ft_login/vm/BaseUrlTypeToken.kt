/*
 * Declares a concrete TypeToken subclass so Gson can get the full generic type
 * GoLangResult<BaseURLBean> at runtime.
 */
package com.brilator.ft_login.vm

import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.model.BaseURLBean
import com.brilator.ft_common.data.model.GoLangResult

internal class BaseUrlTypeToken: TypeToken<GoLangResult<BaseURLBean>>() {
}
