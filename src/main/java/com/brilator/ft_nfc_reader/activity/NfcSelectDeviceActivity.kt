/*
 * Lists the user's devices that pass isSweepRobotSupportModel and are not already bound to the
 * tag, then opens NfcSelectActionActivity for the tapped one. onCreate reads the excluded iotIds
 * and the sort value from the intent and filters GlobalData's device list into the adapter. The
 * adapter callback forwards the device's iotId, productKey, gmtModified, display name and the sort
 * value as extras.
 */
package com.brilator.ft_nfc_reader.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.isSweepRobotSupportModel
import com.brilator.ft_nfc_reader.adapter.SelectDeviceItemAdapter
import com.brilator.ft_nfc_reader.databinding.NfcSelectBounddDeviceLayoutBinding

class NfcSelectDeviceActivity: BaseActivity() {
    private lateinit var binding: NfcSelectBounddDeviceLayoutBinding
    private var adapter: SelectDeviceItemAdapter? = null
    private var sort: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =  NfcSelectBounddDeviceLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }
        // The as? cast gives null when the extra is missing or is not an array, and in that case
        // no device is excluded.
        val tempHasDeviceBoundedIds: Array<*>? = intent.getSerializableExtra("NfcActionDeviceIotIds") as? Array<*>  // 已绑定任务的设备iotid集合
        sort = intent.getIntExtra("NfcIdStr", 0)
        adapter = SelectDeviceItemAdapter { iotDevice ->
            val intent = Intent(this@NfcSelectDeviceActivity, NfcSelectActionActivity::class.java)
            intent.putExtra("NfcSelectedIotId", iotDevice.iotId)
            intent.putExtra("NfcSelectedProductKey", iotDevice.productKey)
            intent.putExtra("NfcSelectedGmtModify", iotDevice.gmtModified.toLong())
            // TextUtils.isEmpty is true for both null and empty, so a device without a nickname is
            // shown by its deviceName.
            intent.putExtra("NfcSelectedNickName",
                if (TextUtils.isEmpty(iotDevice.nickName)) iotDevice.deviceName else iotDevice.nickName
            )
            intent.putExtra("NfcIdStr", sort)
            // This screen is not finished, so it stays on the back stack beneath the action
            // screen.
            startActivity(intent)
        }
        binding.deviceList.layoutManager = LinearLayoutManager(this)
        binding.deviceList.adapter = adapter

        val devices = GlobalData.get().deviceList
        // A null or empty list leaves the adapter without rows.
        if (!devices.isNullOrEmpty()) {
            adapter?.run {
                val data = devices.filter { isSweepRobotSupportModel(it.productKey) }
                // Example: with bound ids [A] and supported devices A and B, only B is added,
                // because the array check compares each iotId with equals.
                val list =  if (tempHasDeviceBoundedIds != null) data.filter { !tempHasDeviceBoundedIds.contains(it.iotId) } else data
                addDevices(list)
            }
        }
    }
}
