/*
 * Shows details of the current air device: its virtual id, IP, colon-separated MAC, timezone and
 * firmware version, plus the Wi-Fi name and signal fetched asynchronously from the SDK's Wi-Fi
 * backup manager. onCreate sets up the toolbar and copy button. Then, only if curAirDevice()
 * returns a device, it starts the Wi-Fi query and fills the other fields through loadData. With no
 * device, every field keeps its layout text. The copy button puts the displayed virtual id onto
 * the clipboard.
 */
package com.brilator.ft_air_purifier.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle

import com.brilator.ft_air_purifier.databinding.AirAboutDeviceBinding
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curAirDevice
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.api.wifibackup.api.bean.CurrentWifiInfoBean
import com.calverex.smart.sdk.bean.DeviceBean
import kotlin.math.min

class AirDeviceInfoActivity : BaseActivity() {
    private lateinit var binding: AirAboutDeviceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AirAboutDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.toolbar.setTitleRes(R.string.about_clean_bot)

        binding.copyBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            val cm =
                getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // Copies the text currently shown in deviceVirtualId, which loadData fills from devId,
            // so without a device it copies whatever the layout holds.
            val mClipData = ClipData.newPlainText("label", binding.deviceVirtualId.text)
            cm?.setPrimaryClip(mClipData)

            showSnack(Res.string(R.string.text_copied))
        }

        with(curAirDevice()) {
            if (this != null) {
                val wifiBackupManager = ThingHomeSdk.getWifiBackupManager(devId)
                // The callback may arrive after loadData has filled the other fields; on error
                // both Wi-Fi fields are cleared instead of keeping their layout text.
                wifiBackupManager.getCurrentWifiInfo(object : IThingDataCallback<CurrentWifiInfoBean?> {
                    override fun onSuccess(result: CurrentWifiInfoBean?) {
                        binding.wifiName.setText(if(result?.ssid!=null) result?.ssid else "")
                        // A missing signal is shown as "0dbm"; a signal of -55 gives "-55dbm".
                        val wifiLevel = if(result?.signal!=null) result?.signal else 0
                        binding.deviceRssi.setText(String.format("%ddbm", wifiLevel))
                    }

                    override fun onError(code: String?, error: String?) {
                        binding.wifiName.setText("")
                        binding.deviceRssi.setText("")
                    }

                })
                // Runs right after the Wi-Fi query starts, without waiting for its result.
                loadData(this)
            }
        }

    }

    private fun loadData(device: DeviceBean) {
        binding.deviceVirtualId.setText(device.devId)
        binding.deviceIp.setText(device.ip)
        val mac: String = device.getMac()
        val sb = StringBuilder()
        // Split the MAC into pairs of characters joined by colons
        run {
            var j = 0
            var i = 0
            // i and j advance together by two, so the loop ends once i passes the length. The
            // colon is added only when more characters follow, so "A1B2C3" becomes "A1:B2:C3", and
            // an odd-length "A1B" gives "A1:B" because end is clamped to the length. An empty MAC
            // gives empty text.
            while (j < mac.length && i < mac.length) {
                val begin =
                    min(
                        i,
                        mac.length - 1
                    )

                val end =
                    min((i+2), mac.length)

                val substring = mac.substring(begin,end)
                sb.append(substring)
                if (i+2 < mac.length) {
                    sb.append(":")
                }
                j += 2
                i += 2
            }
        }
        binding.deviceMac.setText(sb.toString())
        binding.deviceTimezone.setText(device.getTimezoneId())
        binding.deviceFirmwareVersion.setText(device.verSw)
    }
}
