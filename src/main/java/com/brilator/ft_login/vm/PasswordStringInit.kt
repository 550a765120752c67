/*
 * A function object that returns a new, empty MutableLiveData<String> on each call.
 */
package com.brilator.ft_login.vm

import androidx.lifecycle.MutableLiveData

internal object PasswordStringInit : () -> MutableLiveData<String> {
    override fun invoke() = MutableLiveData<String>()
}
