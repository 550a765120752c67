/*
 * Shows an about-device screen for the current device: serial number, Wi-Fi name, IP, MAC, signal
 * strength and firmware version. onCreate sets up the toolbar and copy button and fills RSSI from
 * the cached device. It then subscribes to "CurDeviceUpdate" bus events, which refresh RSSI and
 * MAC, and starts requestDeviceInfo. That request runs on the IO dispatcher. It fills fields from
 * the parsed response through loadData(deviceInfo), or from cached properties through loadData()
 * when the call or parsing fails.
 */
package com.brilator.ft_robot_settings.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.model.IotDeviceInfo
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.databinding.AboutDeviceBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatAboutDeviceActivity : BaseActivity() {
    private lateinit var binding: AboutDeviceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AboutDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon( R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            // Ignores the tap when isDoubleClick reports it as a repeat, so the screen is not
            // closed twice.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitleRes(R.string.about_clean_bot)
        binding.copyBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // The safe cast leaves clipboard null instead of throwing; setPrimaryClip is then
            // skipped, but the copied message still shows.
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
            val clip = ClipData.newPlainText("label", binding.deviceSn.text)
            clipboard?.setPrimaryClip(clip)
            showSnack(Res.string(R.string.text_copied))
        }
        ElegantBus.getDefault("CurDeviceUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                // curDevice is read again on each event so the latest cached device is used; with
                // no device the event is dropped.
                val dto = curDevice() ?: return
                runOnUiThread {
                    binding.deviceRssi.text = dto.catProperty?.netWorkStatus?.value?.WiFi_RSSI ?: ""
                    // MAC is overwritten only when the update carries a non-empty value, so a MAC
                    // shown earlier is not blanked by an update without one.
                    if (!TextUtils.isEmpty(dto.property?.MACAddress?.value)){
                        binding.deviceMac.text = dto.property?.MACAddress?.value ?: ""
                    }
                }
            }
        })
        val dto = curDevice()
        binding.deviceRssi.text = dto?.catProperty?.netWorkStatus?.value?.WiFi_RSSI ?: ""
        requestDeviceInfo()
    }

    /**
     * Fallback filler using only the cached catProperty; there is no cached firmware source here,
     * so that field is cleared.
     */
    private fun loadData() {
        val dto = curDevice()
        val prop = dto?.catProperty
        binding.deviceSn.text = prop?.SN_Code?.value ?:""
        binding.deviceWifi.text = prop?.netWorkStatus?.value?.WiFi_Name ?: ""
        binding.deviceIp.text = prop?.netWorkStatus?.value?.IP_Addr ?: ""
        binding.deviceMac.text = prop?.netWorkStatus?.value?.MAC_Addr ?: ""
        binding.deviceFirmwareVersion.text = ""
    }

    /**
     * The response's name is shown as the serial number. MAC prefers the response value, then the
     * cached one, then an empty string.
     */
    private fun loadData(deviceInfo: IotDeviceInfo){
        binding.deviceSn.text = deviceInfo.name ?: ""
        binding.deviceFirmwareVersion.text = deviceInfo.firmwareVersion ?: ""
        val dto = curDevice()
        val prop = dto?.catProperty
        binding.deviceMac.text = deviceInfo.mac ?: prop?.netWorkStatus?.value?.MAC_Addr ?: ""
        binding.deviceWifi.text = prop?.netWorkStatus?.value?.WiFi_Name ?: ""
        binding.deviceIp.text = prop?.netWorkStatus?.value?.IP_Addr ?: ""
    }


    private fun requestDeviceInfo() {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                //请求详细信息
                val dto = curDevice()
                // With no current device the request is still sent, with an empty iotId.
                val iotId = dto?.iotId ?: ""
                val data = mapOf("iotId" to iotId)
                AliHttps.post(data, "/thing/info/get", "1.0.4")
            }
            // A non-200 code, or a body that parses to null, falls back to loadData(), so the
            // fields are filled either way once the request returns.
            if (result.code == 200) {
                val deviceInfo = GsonUtils.objFromJson(result.msg, IotDeviceInfo::class.java)
                if (deviceInfo != null) {
                    loadData(deviceInfo)
                } else {
                    loadData()
                }
            } else {
                loadData()
            }
        }
    }
}
