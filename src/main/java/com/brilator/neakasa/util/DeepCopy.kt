/*
 * Copies data classes by reflection, rebuilding the object through its primary constructor from
 * its own property values and recursing into DeepCopyable values; non-data types return
 * themselves.
 */
package com.brilator.neakasa.util

import kotlin.reflect.KProperty1
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.primaryConstructor

fun <T : DeepCopyable> T.deepCopy(): T? {
    if(!this::class.isData) {
        return this
    }
    this::class.apply {
        return primaryConstructor?.callBy(
            primaryConstructor!!.parameters.associate { p ->
                declaredMemberProperties.first { it.name == p.name }.let {
                    val value = (it as KProperty1<Any, *>).get(this@deepCopy)
                    // Other values, such as lists, are shared by reference; a null nested copy
                    // falls back to the original.
                    p to if(value is DeepCopyable) value.deepCopy() ?: value else value

                }
            }
        )
    }
}
