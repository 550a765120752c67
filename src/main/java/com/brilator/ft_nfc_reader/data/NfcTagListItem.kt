/*
 * Holds a list entry's id, nullable name, mark_id, sort order, count and nullable action list, and
 * is Serializable so it can be passed as one object.
 */
package com.brilator.ft_nfc_reader.data

import com.brilator.arouter.widget.ActionItemDto
import java.io.Serializable

data class NfcTagListItem(var id : Int,
                          var name : String?,                   // 标签名
                          var mark_id : String,
                          var sort : Int,                       // 排序
                          var count : Int,
                          var funcs: List<ActionItemDto>?): Serializable
