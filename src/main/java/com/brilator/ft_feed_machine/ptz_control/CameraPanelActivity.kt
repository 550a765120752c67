package com.brilator.ft_feed_machine.ptz_control

import android.os.Bundle
import android.util.Log
import android.view.View
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curFeedBotDevice
import com.brilator.ft_feed_machine.databinding.ActivityCameraPanelBinding
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ
import com.calverex.smart.sdk.api.IResultCallback

/**
 * Live camera of the feeder named by "intent_devId": the picture and the pan/tilt board. A
 * direction goes out as "ptz_control" with the same codes as the feeder home (0 up, 2 right,
 * 4 down, 6 left); the close key sends "ptz_stop".
 */
class CameraPanelActivity : BaseActivity() {
    private lateinit var binding: ActivityCameraPanelBinding
    private var thingIPCPTZ: IThingIPCPTZ? = null

    private val resultCallback = object : IResultCallback {
        override fun onError(code: String?, error: String?) {
            Log.d("ptz_control", "invoke error: $error")
        }

        override fun onSuccess() {
            Log.d("ptz_control", "invoke success")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarView)
        supportActionBar?.title = curFeedBotDevice()?.name ?: ""
        binding.toolbarView.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }
        val devId = intent.getStringExtra("intent_devId") ?: ""
        if (devId.isNotEmpty()) {
            thingIPCPTZ = ThingIPCSdk.getPTZInstance(devId)
        }
        binding.cameraPtzBoard.apply {
            tvPtzTop.setOnClickListener { sendDirection(0) }
            tvPtzRight.setOnClickListener { sendDirection(2) }
            tvPtzBottom.setOnClickListener { sendDirection(4) }
            tvPtzLeft.setOnClickListener { sendDirection(6) }
            tvPtzClose.setOnClickListener {
                thingIPCPTZ?.publishDps("ptz_stop", true, resultCallback)
            }
        }
        binding.cameraControlBoard.ptzTxt.setOnClickListener {
            binding.svPtzBoard.visibility =
                if (binding.svPtzBoard.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    private fun sendDirection(code: Int) {
        thingIPCPTZ?.publishDps("ptz_control", code.toString(), resultCallback)
    }
}
