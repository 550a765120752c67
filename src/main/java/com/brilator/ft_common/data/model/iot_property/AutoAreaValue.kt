/*
 * Describes one automation area with its polygon vertices and position; clone and copy rebuild
 * both lists while strings are reused.
 */
package com.brilator.ft_common.data.model.iot_property

data class AutoAreaValue(
    var active: String,
    var id: Int,
    var mode: String,
    var name: String?,
    var tag: String?,
    var vertexs: List<List<Int>>,
    var pos: List<Int>?
) : Cloneable<AutoAreaValue>, Copy<AutoAreaValue> {
    override fun clone(): AutoAreaValue {
        // Throws when vertexs is empty, since lv2Copy returns null for it; an empty pos becomes
        // null.
        return AutoAreaValue(
            active,
            id,
            mode,
            name,
            tag,
            lv2Copy(vertexs)!!,
            lv1Copy(pos)
        )
    }

    override fun copy(a: AutoAreaValue) {
        this.active = a.active
        this.id = a.id
        this.mode = a.mode
        this.name = a.name
        this.tag = a.tag
        this.vertexs = lv2Copy(a.vertexs)!!
        this.pos = lv1Copy(a.pos)
    }
}
