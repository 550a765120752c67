/*
 * Rename result handler that deletes the stored nickname key once the SDK reports success; errors
 * leave the key in place.
 */
package com.brilator.ft_main.fragment

import com.tencent.mmkv.MMKV
import com.calverex.smart.sdk.api.IResultCallback

class TyDeviceRenameCallback internal constructor(private val key: String) : IResultCallback {

    override fun onError(code: String, error: String) {

    }

    override fun onSuccess() {
        MMKV.defaultMMKV().removeValueForKey(key)
    }
}
