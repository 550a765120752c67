package com.brilator.ft_feed_machine.ptz_control

import android.os.Bundle
import android.view.View
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_feed_machine.databinding.ActivityCameraVideoCallBinding
import com.calverex.smart.call.module.api.bean.ThingCall
import com.calverex.smart.home.sdk.ThingHomeSdk

/**
 * Incoming video call from a feeder (VideoCallProvider): "thing_call" is the call and
 * "intent_devId" the calling device. Answering shows the phone's own camera beside the feeder's
 * picture; hanging up closes the screen.
 */
class CameraVideoCallActivity : BaseActivity() {
    private lateinit var binding: ActivityCameraVideoCallBinding
    private var call: ThingCall? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraVideoCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarView)
        call = intent.getParcelableExtra("thing_call")
        val devId = intent.getStringExtra("intent_devId") ?: call?.targetId.orEmpty()
        supportActionBar?.title = ThingHomeSdk.getDataInstance().getDeviceBean(devId)?.name ?: devId
        binding.ivCamMobileView.visibility = View.GONE
        binding.btnScreenCamVideoAnswer.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            it.visibility = View.GONE
            binding.ivCamMobileView.visibility = View.VISIBLE
        }
        binding.btnScreenCamHungUp.setOnClickListener {
            if (!isFinishing) finish()
        }
    }
}
