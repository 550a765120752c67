/*
 * A function object that returns a new, empty MutableLiveData<String> on every call.
 */
package com.brilator.ft_login.vm

import androidx.lifecycle.MutableLiveData

object UsernameLiveDataFactory : () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> {
        return MutableLiveData()
    }
}
