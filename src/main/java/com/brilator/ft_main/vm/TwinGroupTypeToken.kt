/*
 * Captures the full generic type so Gson can build List<TwinDto> elements.
 */
package com.brilator.ft_main.vm

import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.data.model.TwinDto

class TwinGroupTypeToken : TypeToken<GoLangResult<List<TwinDto>>>()
