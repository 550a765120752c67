/*
 * Adapts a Kotlin lambda to a LiveData Observer and hands each change to it. Equality and hash
 * follow the wrapped lambda, so two wrappers of the same lambda compare equal.
 */
package com.brilator.ft_user.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FeedbackObserverWrapper(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    @Suppress("EqualsOrHashCode")
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                this.functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return this.functionDelegate.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
