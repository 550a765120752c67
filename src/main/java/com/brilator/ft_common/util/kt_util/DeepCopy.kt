/*
 * Makes a deep copy of a DeepCopyable data class by reading the property with the same name as
 * each primary-constructor parameter and passing those values back to the constructor. It recurses
 * into nested DeepCopyable values, so the copy shares none of them with the source.
 */
package com.brilator.ft_common.util.kt_util

import kotlin.reflect.KClass
import kotlin.reflect.KParameter
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.primaryConstructor

// Rebuilds a data class through its primary constructor, deep-copying nested DeepCopyable values
fun <T : DeepCopyable> T.deepCopy(): T {
    // Classes that are not data classes are returned as they are, not copied.
    if(!this::class.isData) return this
    val kClass: KClass<T> = this::class as KClass<T>
    val primaryConstructor=kClass.primaryConstructor
    var return_obj: DeepCopyable? =null
    if(primaryConstructor!=null){
        val parameter_value_map: MutableMap<KParameter, Any?> = mutableMapOf()
        primaryConstructor.parameters.forEach { kParameter: KParameter ->
            val property=kClass.declaredMemberProperties.first {
                it.name==kParameter.name
            }
            var value=property.get(this)
            if (value is DeepCopyable){
                value=value.deepCopy()
            }
            parameter_value_map[kParameter]=value
        }
        return_obj= primaryConstructor.callBy(parameter_value_map)
    }

    return return_obj as T
}
