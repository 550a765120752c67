/*
 * Shows a device's serial, MAC address, firmware version, Wi-Fi BSSID and IP address. On creation
 * it watches the shared current device to fill in the MAC field, then starts two cloud requests.
 * The device-info request fills every field from its parsed reply, or from the cached device
 * properties when the call fails or cannot be parsed. The Wi-Fi request only asks the device to
 * report; its reply is not read.
 */
package com.brilator.neakasa.activity.device_settings

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.model.IotDeviceInfo
import com.brilator.neakasa.databinding.AboutDeviceBinding
import com.brilator.neakasa.util.multi_language.Res
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AboutDeviceActivity : BaseActivity() {
    private lateinit var binding: AboutDeviceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AboutDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
        binding.toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.title = Res.string(R.string.about_clean_bot)
        // The MAC is written only when non-empty, so an update without a MAC keeps whatever text
        // loadData already set.
        GlobalData.get().currentDevice.observe(this) { dto ->
            if (dto != null) {
                runOnUiThread {
                    if (!TextUtils.isEmpty(
                            dto.property?.MACAddress?.value
                        )
                    ) binding.deviceMac.setText(
                        dto.property
                            ?.MACAddress?.value ?: ""
                    )
                }
            }
        }

        requestDeviceInfo()
        requestCurrentWifi()
    }

    /** Asks the device to report its current Wi-Fi info. */
    private fun requestCurrentWifi() {
        val req = mapOf("Info" to 1)
        // An empty string is sent as iotId when there is no current device; the request is still
        // made.
        val body = mapOf(
            "iotId" to (curDevice()?.iotId ?: ""),
            "identifier" to "RequestWifiInfo",
            "args" to req
        )
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The returned result is dropped, so this call never changes the screen directly.
                AliHttps.post(body, "/thing/service/invoke", "1.0.5")
            }
        }
    }

    /**
     * Fallback that uses only cached properties; firmware is blanked because this path has no
     * version source.
     */
    private fun loadData() {
        binding.deviceSn.text = curDevice()?.deviceName ?: ""
        val devData = curDevice()?.property
        binding.deviceWifi.text = devData?.WIFI_AP_BSSID?.value ?: ""
        binding.deviceIp.text = devData?.wifiIp?.value ?: ""
        binding.deviceMac.text = devData?.MACAddress?.value ?: ""
        binding.deviceFirmwareVersion.text = ""
    }

    /**
     * Name, MAC and firmware come from the reply, while Wi-Fi and IP still come from cached
     * properties.
     */
    private fun loadData(deviceInfo: IotDeviceInfo) {
        binding.deviceSn.text = deviceInfo.name ?: ""
        binding.deviceMac.text = deviceInfo.mac ?: ""
        binding.deviceFirmwareVersion.text = deviceInfo.firmwareVersion ?: ""
        val devData = curDevice()?.property
        binding.deviceWifi.text = devData?.WIFI_AP_BSSID?.value ?: ""
        binding.deviceIp.text = devData?.wifiIp?.value ?: ""
    }

    private fun requestDeviceInfo() {
        lifecycleScope.launch {
            val deviceInfoData = withContext(Dispatchers.IO) {
                val body = mapOf(
                    "iotId" to (curDevice()?.iotId ?: "")
                )
                AliHttps.post(body, "/thing/info/get", "1.0.4")
            }
            // Runs on the main dispatcher after withContext returns, so views update safely; only
            // code 200 is parsed, and msg holds the JSON.
            if (deviceInfoData.code == 200) {
                val deviceInfo = GsonUtils.objFromJson(deviceInfoData.msg, IotDeviceInfo::class.java)
                if (deviceInfo != null) loadData(deviceInfo) else loadData()
            } else {
                loadData()
            }
        }
    }
}
