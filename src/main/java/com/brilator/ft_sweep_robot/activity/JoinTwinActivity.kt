/*
 * Lets the user pair two devices into a twin group and submit the pair to the server. onCreate
 * fills a two-column selectable grid from the global device list, checking each device against the
 * global twin list. The add button calls addCheck, which reads the adapter's selection, posts the
 * pair on the IO dispatcher and parses the reply. On success it posts a bus event and closes the
 * screen; otherwise it shows a failure message.
 */
package com.brilator.ft_sweep_robot.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import cody.bus.ElegantBus
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.JHResult
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.isD1ProModel
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.DataCenterTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.ft_sweep_robot.adapter.TwinDeviceAdapter
import com.brilator.ft_sweep_robot.databinding.JoinTwinGroupBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JoinTwinActivity : BaseActivity() {
    private lateinit var binding: JoinTwinGroupBinding
    private var workDialog: WorkingDialog? = null
    private var adapter: TwinDeviceAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = JoinTwinGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        workDialog = WorkingDialog(this)
        adapter = TwinDeviceAdapter()
        binding.machineList.layoutManager = GridLayoutManager(this, 2)
        binding.machineList.adapter = adapter

        this.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            // Repeated taps are ignored so one tap cannot close the screen twice.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            finishAfterTransition()
        }
        val list = GlobalData.get().deviceList
        // With no global device list, the grid stays empty and the add button can only report that
        // two devices are needed.
        if (list != null) {
            // Only D1 Pro devices that are not already part of a twin group
            val filterList = mutableListOf<IotDeviceDTO>()
            list.forEach {
                if (isD1ProModel(it.productKey)) {
                    // The scan does not stop at the first match. A device whose id equals either
                    // iot_id_a or iot_id_b of any twin entry is left out.
                    var isAdd = false
                    GlobalData.get().twinList.forEach { twin ->
                        if (it.iotId == twin.iot_id_a || it.iotId == twin.iot_id_b) {
                            isAdd = true
                        }
                    }
                    if (!isAdd) filterList.add(it)
                }
            }
            // The adapter gets the whole filtered list in a single call.
            adapter?.addRecord(filterList)
        }

        binding.addTryBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            addCheck()
        }
    }

    private fun addCheck() {
        // A null adapter gives an empty selection, which falls into the fewer-than-two branch.
        val selectDevice = adapter?.getSelectedDevice() ?: emptyList()
        if (selectDevice.size < 2) {
            showSnack(Res.string(com.brilator.ft_resources.R.string.please_select_two_device))
            return
        }
        // Only the first two selected devices are sent. If three are selected, the third is
        // silently ignored.
        val firstId = selectDevice.first().iotId
        val firstName = selectDevice.first().deviceName
        val secondId = selectDevice[1].iotId
        val secondName = selectDevice[1].deviceName
        // Missing user info does not abort the request: an empty open id and a user id of -1 are
        // sent instead.
        val aliOpenId = GlobalData.get().user?.userInfo?.aliOpenid ?: ""
        val aliUserId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
        val region = DataCenterTool.getUserDataCenter()
        lifecycleScope.launch {
            // The product key is a fixed literal, not taken from either selected device.
            val param = mapOf(
                "user_open_id" to aliOpenId,
                "user_id" to aliUserId,
                "iot_device_name_a" to firstName,
                "iot_id_a" to firstId,
                "iot_device_name_b" to secondName,
                "iot_id_b" to secondId,
                "region" to region,
                "product_key" to "a1DGL4njNbi"
            )
            // Only the HTTP call runs on the IO dispatcher. Parsing and the steps after it resume
            // in the lifecycle scope.
            val result = withContext(Dispatchers.IO) {
                HttpRequest.get().sentPostV2(JHApi.get().addTwin(), param, true)
            }
            // A null or empty response is treated as a failure, the same as a non-success code.
            if (!TextUtils.isEmpty(result)) {
                val data = GsonUtils.objFromJson(result, JHResult::class.java)
                val code = data?.code
                // Success requires both a parsed result and a code equal to JHSuccessCode. A
                // missing code counts as failure.
                if (data != null && code != null && code == JHSuccessCode) {
                    // The safe call means no snack is shown when handler is null.
                    handler?.runOnUi {
                        showSnack(Res.string(com.brilator.ft_resources.R.string.add_success))
                    }
                    // The event is posted with an empty payload before finish, so subscribers to
                    // this key can refresh their twin data.
                    ElegantBus.getDefault("D1ProTwinBindUpdate").post("")
                    finish()
                } else {
                    handler?.runOnUi {
                        showSnack(Res.string(com.brilator.ft_resources.R.string.add_failed))
                    }
                }
            } else {
                handler?.runOnUi {
                    showSnack(Res.string(com.brilator.ft_resources.R.string.add_failed))
                }
            }
        }

    }
}
