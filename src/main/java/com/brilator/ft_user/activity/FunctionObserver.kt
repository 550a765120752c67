package com.brilator.ft_user.activity

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val function: (T) -> Unit) :
    Observer<T> {
    override fun onChanged(t: T) {
        function(t)
    }

    // Two observers are equal when they wrap the same function
    override fun equals(other: Any?): Boolean =
        other is FunctionObserver<*> && function == other.function

    /**
     * Matches equals, so wrappers of the same function hash alike.
     */
    override fun hashCode(): Int = function.hashCode()
}
