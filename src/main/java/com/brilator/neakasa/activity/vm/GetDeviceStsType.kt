/*
 * Gson TypeToken that captures HttpResult<STS>, so the generic type survives erasure during
 * parsing.
 */
package com.brilator.neakasa.activity.vm

import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.data.model.oss.STS
import com.brilator.neakasa.data.user.HttpResult

class GetDeviceStsType : TypeToken<HttpResult<STS>>()
