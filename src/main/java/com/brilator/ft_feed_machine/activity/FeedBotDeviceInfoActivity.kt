/*
 * Shows details of the current feed bot device. Its id, IP, timezone and firmware version are
 * copied straight from the DeviceBean by loadData. Its Wi-Fi name and signal strength are
 * requested separately from the SDK's Wi-Fi backup manager and filled in when the callback
 * arrives. If there is no current device, every field stays as laid out. The copy button puts the
 * displayed device id on the clipboard.
 */
package com.brilator.ft_feed_machine.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curFeedBotDevice
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_feed_machine.databinding.FeedBotAboutDeviceBinding
import com.brilator.ft_resources.R
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.api.wifibackup.api.bean.CurrentWifiInfoBean
import com.calverex.smart.sdk.bean.DeviceBean
import java.util.Locale

class FeedBotDeviceInfoActivity : BaseActivity() {
    private lateinit var binding: FeedBotAboutDeviceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedBotAboutDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitleRes(R.string.about_clean_bot)
        binding.copyBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            val clipboardManager =
                getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clip = ClipData.newPlainText("label", binding.deviceVirtualId.text)
            clipboardManager?.setPrimaryClip(clip)
            showSnack(Res.string(R.string.text_copied))
        }
        curFeedBotDevice()?.let { aboutDevice ->
            ThingHomeSdk
                .getWifiBackupManager(aboutDevice.devId)
                .getCurrentWifiInfo(object : IThingDataCallback<CurrentWifiInfoBean> {
                    override fun onSuccess(info: CurrentWifiInfoBean?) {
                        binding.wifiName.text = info?.ssid ?: ""
                        val rssi = info?.signal ?: 0
                        // A missing signal becomes 0 and shows as "0dbm". Locale.US keeps the
                        // digits in ASCII form, so -55 becomes "-55dbm".
                        binding.deviceRssi.text = String.format(Locale.US, "%ddbm", rssi)
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        // On failure, both Wi-Fi fields are cleared rather than left showing
                        // earlier values.
                        binding.wifiName.text = ""
                        binding.deviceRssi.text = ""
                    }
                })
            // Runs right after the Wi-Fi request is issued, without waiting for it, so the static
            // fields appear before the callback returns.
            loadData(aboutDevice)
        }
    }

    private fun loadData(device: DeviceBean) {
        binding.deviceVirtualId.text = device.devId
        binding.deviceIp.text = device.ip
        binding.deviceTimezone.text = device.timezoneId
        binding.deviceFirmwareVersion.text = device.verSw
    }
}
