/*
 * Gson type token for parsing an HttpResult that wraps a nullable JHUser.
 */
package com.brilator.ft_common.app

import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.data.user.JHUser

class SyncPushIdType : TypeToken<HttpResult<JHUser?>>()
