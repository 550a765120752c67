/*
 * Mutable record of bucketCurrent and cleanType; clone returns a new instance with equal values.
 */
package com.brilator.ft_common.data.model.cat

import com.brilator.ft_common.data.model.iot_property.Cloneable

data class CleanRecordStruct(
    var bucketCurrent: Long,
    var cleanType: Int
) : Cloneable<CleanRecordStruct> {

    override fun clone() = CleanRecordStruct(bucketCurrent, cleanType)

}
