/*
 * Mutable data holder for one fault record, whose fields other than time and type are nullable.
 */
package com.brilator.ft_common.util.fault_report

data class FaultDto(
    var time: Int,
    var type: FaultType,
    var path: String?,
    var phone: Map<String, Any>?,
    var user: Map<String, Any>?,
    var request: Map<String, Any>?,
    var response: Map<String, Any>?,
    var other: Any?,
)
