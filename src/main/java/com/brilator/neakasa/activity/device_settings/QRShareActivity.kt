/*
 * Shows a QR code that shares the current device. On create it sets up the toolbar and hint text,
 * then requests a share key from the cloud endpoint on the IO dispatcher and draws that key as a
 * QR bitmap. The image's selected flag marks the code as stale. The flag is set when the request
 * fails, when the reply can't be parsed, or when the refresh delay has passed, and tapping a stale
 * image requests a new code.
 */
package com.brilator.neakasa.activity.device_settings

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.databinding.ShareDeviceByQrcodeBinding
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.multi_language.Res
import com.jaldezo.qrscan.util.ZXingUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QRShareActivity : BaseActivity() {

    lateinit var binding: ShareDeviceByQrcodeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ShareDeviceByQrcodeBinding.inflate(layoutInflater).also{
            setContentView(it.root)
        }

        with(binding.toolbar){
            setSupportActionBar(this)
            setNavigationIcon(R.drawable.ic_nav_back)
            setNavigationOnClickListener{
                finish()
            }
            supportActionBar?.setDisplayShowTitleEnabled(false)
            title = Res.string(R.string.qr_code_share)
        }

        with(binding){
            hint.text = String.format(
                Res.string(R.string.share_qr_code_format),
                curDevice()?.deviceName ?: ""
            )
            // A tap only asks for a new code when the current one is marked stale, so tapping a
            // valid code does nothing.
            qrCodeImg.setOnClickListener {
                if(it.isSelected){
                    genShareQR()
                }
            }
        }

        genShareQR()
    }

    private fun genShareQR(){
        lifecycleScope.launch {
            // If there is no current device, the request is still sent, with an empty id in the
            // list.
            val iotId = curDevice()?.iotId ?: ""
            val params = mapOf(
                "iotIdList" to listOf(iotId),
                "sceneIdList" to emptyList<String>()
            )

            val result = withContext(Dispatchers.IO){
                AliHttps.post(params, "/uc/generateShareQrCode", "1.0.6")
            }

            if(result.code == 200){
                // The JSON in msg is parsed for qrKey. A null result means parsing failed, so the
                // image is marked stale and a tap can retry.
                val qrCode = GsonUtils.objFromJson(result.msg, QrCode::class.java)
                if(qrCode == null){
                    binding.qrCodeImg.isSelected = true
                }else{
                    // 设置30分钟后二维码刷新
                    lifecycleScope.launch {
                        binding.qrCodeImg.postDelayed({
                            binding.qrCodeImg.isSelected = true
                        }, 1800000L)
                    }

                    binding.qrCodeImg.isSelected = false
                    val qrImage = ZXingUtils.createQRCode(qrCode.qrKey)
                    binding.qrCodeImg.setImageBitmap(qrImage)
                }
            }else{
                // When the shared interceptor handles the error code, no snackbar appears here and
                // the stale flag stays unchanged.
                if(!AliError.interceptAliError(result.code)){
                    binding.qrCodeImg.isSelected = true
                    showSnack(Res.string(R.string.get_share_qr_code_failed))
                }
            }
        }
    }

    /**
     * Only qrKey is read from the reply, and it is used as the QR content.
     */
    data class QrCode(val qrKey: String)
}
