/*
 * Invokes a device service through /thing/service/invoke, version 1.0.5. The identifier is
 * AutoPartition's simple class name, so renaming that class changes the request.
 */
package com.brilator.neakasa.activity.vm

import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.AliResult
import com.brilator.neakasa.data.model.AutoPartition
import kotlin.jvm.internal.Ref

suspend fun MapActivityVm.postAutoPartition(iotId: String, outParams: Ref.ObjectRef<Map<String, Any?>>): AliResult {
    val params = mapOf("iotId" to iotId, "identifier" to AutoPartition::class.java.simpleName, "args" to outParams.element)
    return AliHttps.post(params, "/thing/service/invoke", "1.0.5")
}
