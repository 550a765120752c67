/*
 * Fetches a share code for the current device from a cloud endpoint and shows it as a QR image.
 * onCreate sets up the toolbar and hint, then calls genShareQR, which posts off the main thread,
 * parses the returned key and renders the bitmap. The image's selected state marks a code that is
 * missing, failed or older than 30 minutes, and only then does a tap fetch again. replace
 * re-applies the hint text with the current device name.
 */
package com.brilator.ft_robot_settings.settings

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.databinding.ShareDeviceByQrcodeBinding
import com.brilator.ft_robot_settings.util.ZXingUtils
import com.brilator.magic.protocol.TextReplaceable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QRShareActivity : BaseActivity(), TextReplaceable {
    /**
     * Parsed from the response's msg JSON; only qrKey is read.
     */
    data class QrCode(
        val qrKey: String,
    )

    lateinit var binding: ShareDeviceByQrcodeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ShareDeviceByQrcodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        usePrimaryAccentBar()
        setSupportActionBar(binding.toolbar)

        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            } else {
                // An activity that is already finishing is not asked to finish again.
                if (!isFinishing) {
                    finishAfterTransition()
                }
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.toolbar.setTitleRes(R.string.qr_code_share)
        // With no current device the name falls back to an empty string.
        binding.hint.text = String.format(
            Res.string(R.string.share_qr_code_format),
            curDevice()?.deviceName ?: ""
        )

        // A selected image means the code is missing or expired; tapping it requests a new one
        binding.qrCodeImg.setOnClickListener {
            if (binding.qrCodeImg.isSelected) {
                genShareQR()
            }
        }

        genShareQR()
    }

    private fun genShareQR() {
        lifecycleScope.launch {
            // The request runs on the IO dispatcher; the code after it resumes in lifecycleScope,
            // where the views are touched.
            val result = withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf(
                        "iotIdList" to listOf(curDevice()?.iotId ?: ""),
                        "sceneIdList" to emptyList<String>(),
                    ), "/uc/generateShareQrCode", "1.0.6"
                )
            }
            if (result.code == 200) {
                val code = GsonUtils.objFromJson(result.msg, QrCode::class.java)
                // A body that parses to null is treated like a missing code, so the image becomes
                // tappable for a retry.
                if (code == null) {
                    binding.qrCodeImg.isSelected = true
                } else {
                    (lifecycleScope).launch {
                        // Mark the code as expired after 30 minutes
                        delay(1800_000L)
                        binding.qrCodeImg.isSelected = true
                    }
                    // Clearing the flag makes taps do nothing until the code expires or a fetch
                    // fails.
                    binding.qrCodeImg.isSelected = false
                    val qrBitmap = ZXingUtils.createQRCode(code.qrKey)
                    binding.qrCodeImg.setImageBitmap(qrBitmap)
                }
            } else if (!AliError.interceptAliError(result.code)) {
                binding.qrCodeImg.isSelected = true
                showSnack(Res.string(R.string.get_share_qr_code_failed))
            }
        }
    }

    /**
     * Re-reads the format string through Res, so the hint follows the current strings.
     */
    override fun replace() {
        binding.hint.text = String.format(
            Res.string(R.string.share_qr_code_format),
            curDevice()?.deviceName ?: ""
        )
    }
}
