/*
 * Holds moduleName, currentVersion and status as three immutable, non-null strings.
 */
package com.brilator.ft_common.data.model

data class ModuleInfo(
    val moduleName:String,
    val currentVersion: String,
    val status:String
)
