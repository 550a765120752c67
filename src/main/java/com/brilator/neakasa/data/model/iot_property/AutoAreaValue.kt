/*
 * Describes one area whose active, name and tag can change; vertexs holds integer lists.
 */
package com.brilator.neakasa.data.model.iot_property

data class AutoAreaValue(
    var active: String,
    val id: Int,
    val mode: String,
    var name: String,
    var tag: String,
    val vertexs: List<List<Int>>,
    val pos: List<Int>?

)
