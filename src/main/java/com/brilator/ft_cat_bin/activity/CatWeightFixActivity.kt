/*
 * Invokes the device service "weightFix" on the current device and reports the outcome as a toast.
 * onCreate wires the toolbar back button and the fix button, and colours a keyword in the step2
 * text. A tap on the fix button runs the no-argument weightFix. That method calls the overload,
 * which posts the request on the IO dispatcher inside lifecycleScope and returns code and message
 * through a callback. The callback moves to the UI thread to choose the toast.
 */
package com.brilator.ft_cat_bin.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_cat_bin.databinding.CatWeightFixActivityBinding
import com.brilator.ft_cat_bin.vm.CatVm
import com.brilator.ft_resources.R
import com.brilator.magic.resource_manager.ResourceWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class CatWeightFixActivity : BaseActivity() {
    private lateinit var binding: CatWeightFixActivityBinding
    private lateinit var vm: CatVm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatWeightFixActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(CatVm::class.java)

        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            // Taps that isDoubleClick judges repeated are dropped, so one burst of taps cannot run
            // the action twice.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            // Checking isFinishing keeps a second finish from starting while the activity is
            // already closing.
            if (!isFinishing) finishAfterTransition()
        }

        setStep2Highlight()

        binding.weightFixBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            weightFix()
        }
    }

    private fun setStep2Highlight() {
        val fullText = Res.string(R.string.weight_fix_step2)
        val keyword = Res.string(R.string.weight_fix_step2_highlight)
        val spannable = SpannableString(fullText)
        val idx = fullText.indexOf(keyword)
        val primaryColor = ResourceWrapper.get().getColor(R.color.primary)
        val end = idx + keyword.length
        // The span is applied only when the keyword is found (idx is -1 otherwise) and ends within
        // the text; in any other case step2 shows the text without styling.
        if (idx >= 0 && end <= fullText.length) {
            // Both spans cover the same half-open range; for example, idx 8 and a five-character
            // keyword styles characters 8 through 12.
            spannable.setSpan(ForegroundColorSpan(primaryColor), idx, end, android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.setSpan(TypefaceSpan("sans-serif-medium"), idx, end, android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        binding.step2.text = spannable
    }

    private fun weightFix() {
        weightFix(curDevice()) { code, result ->
            handler?.runOnUi {
                if (code == 200) {
                    var isReturnCode7 = false
                    try {
                        // A null result parses as an empty object, so it yields the success toast,
                        // as does any body that throws JSONException.
                        val respVo = JSONObject(result ?: "{}")
                        val dataVo = respVo.optJSONObject("data")
                        // A missing ReturnCode defaults to 0; only 7 switches the message.
                        if (dataVo != null && dataVo.optInt("ReturnCode", 0) ==7) {
                            isReturnCode7 = true
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    showToast(
                        if (isReturnCode7) Res.string(R.string.please_put_down_ear)
                        else Res.string(R.string.exec_success)
                    )
                } else {
                    showToast(Res.string(R.string.exec_failed))
                }
            }
        }
    }

    private fun weightFix(iotDevice: IotDeviceDTO?, cb: (Int, String?) -> Unit) {
        lifecycleScope.launch {
            val param = mapOf(
                "iotId" to (iotDevice?.iotId ?: ""),
                "identifier" to "weightFix",
                "args" to mapOf("fixWay" to 0)
            )
            // lifecycleScope cancels this coroutine when the activity is destroyed, so cb may
            // never run.
            val res = withContext(Dispatchers.IO) {
                AliHttps.post(param, "/thing/service/invoke", "1.0.5")
            }
            // res.msg becomes the result string that the caller parses as JSON.
            cb(res.code, res.msg)
        }
    }
}
