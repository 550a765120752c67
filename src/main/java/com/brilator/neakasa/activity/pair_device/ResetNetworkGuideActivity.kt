/*
 * Guides the user through resetting a device's network during pairing. It reads the product key of
 * the current pairing model and uses it to show reset tips and a guide animation. A confirmation
 * checkbox is kept in step with an integer tag (0 or 1), and its checked state enables the Next
 * button. Next opens ConfigWifiActivity and closes this screen.
 */
package com.brilator.neakasa.activity.pair_device

import android.os.Bundle
import android.view.Gravity
import com.bumptech.glide.Glide
import com.brilator.common_lib.util.DensityUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.getMachineResetGif
import com.brilator.neakasa.data.global.getResetNetworkTips
import com.brilator.neakasa.data.model.oss.version_control.WifiConfigPullUtil
import com.brilator.neakasa.databinding.ResetNetworkGuideBinding
import com.brilator.neakasa.util.TextViewLinesUtil
import com.brilator.neakasa.util.multi_language.Res

class ResetNetworkGuideActivity : BaseActivity() {
    lateinit var binding: ResetNetworkGuideBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ResetNetworkGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        invalidateOptionsMenu()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            finishAlert()
        }
        // With no current pairing model the key is an empty string, so both the tips lookup and
        // the animation lookup below get an empty key.
        val productKey = GlobalData.get().currentPairModel?.productKey ?: ""
        val resetNetworkTips = getResetNetworkTips(productKey)
        binding.resetInstruction.text = resetNetworkTips
        // Must run after the tips text is set, because the alignment depends on how many lines
        // that text wraps to.
        setTextAlignment()
        // Tapping the description label toggles the checkbox and keeps the tag matching the new
        // state.
        binding.confirmDesc.setOnClickListener {
            binding.confirmRb.isChecked = !binding.confirmRb.isChecked
            binding.confirmRb.tag = if (binding.confirmRb.isChecked) 1 else 0
        }
        binding.confirmRb.isClickable = true
        binding.confirmRb.tag = 0
        binding.confirmRb.setOnClickListener{
            val click = it.tag as? Int ?: 0
            // Clearing the check first means the tag alone decides the result. Tag 0 ends checked
            // with tag 1; tag 1 ends unchecked with tag 0. So repeated taps toggle the box.
            binding.confirmRb.isChecked = false
            when(click) {
                0 -> {
                    binding.confirmRb.isChecked = true
                    it.tag = 1
                }

                1 -> {
                    it.tag = 0
                }
            }
        }
        // Sets the initial enabled state. The listener below only reacts to later changes.
        binding.nextBtn.isEnabled = binding.confirmRb.isChecked
        binding.confirmRb.setOnCheckedChangeListener { _, isChecked ->
            binding.nextBtn.isEnabled = isChecked
        }
        binding.nextBtn.setOnClickListener {
            // Ignores rapid repeat taps so the next screen is not launched twice.
            if (isDoubleClick(binding.nextBtn)) {
                return@setOnClickListener
            }
            if (binding.confirmRb.isChecked) {
                go(ConfigWifiActivity::class.java)
                // Finishing here means going back from the Wi-Fi setup screen skips this step.
                finish()
            } else {
                showSnack(Res.string(R.string.please_confirm_network_has_been_reset))
            }

        }
        loadingGifStream()
        enableCSMenu()
    }

    /**
     * 根据文字行数设置文字的对齐方式
     */
    private fun setTextAlignment() {
        // 可用文字宽度：屏幕宽度减去66dp
        val transportationToDevice = (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 66f)).toInt()
        // Text that fits on one line at that width is centred; longer text gets the other gravity.
        if (TextViewLinesUtil.getTextViewLines(binding.resetInstruction, transportationToDevice) <= 1) {
            binding.resetInstruction.gravity = Gravity.CENTER
        } else {
            binding.resetInstruction.gravity = Gravity.AXIS_PULL_BEFORE
        }
    }

    /**
     * 下载当前产品的重置引导文件并显示
     */
    private fun loadResetGuidPic() {
        val productKey = GlobalData.get().currentPairModel?.productKey ?: ""
        val wifiGuideBean = WifiConfigPullUtil.getInstance().wifiGuideBean.value
        wifiGuideBean?.reset?.forEach {
            if (it.productKey == productKey) {
                handler?.runOnUi {
                }
                WifiConfigPullUtil.getInstance().downloadGuideFile(it.name, it.md5) {file ->
                    handler?.runOnUi {
                        if (file != null) {
                            Glide.with(this).load(file).into(binding.instructionGif)
                        }
                    }
                }
            } else if (it.productKey == "a1Wi9Hfe7VT" && productKey == "a1YQ32EzthV") {
                handler?.runOnUi {
                }
                WifiConfigPullUtil.getInstance().downloadGuideFile(it.name, it.md5) {file ->
                    this@ResetNetworkGuideActivity.handler?.post {
                        if (file != null) {
                            Glide.with(this).load(file).into(binding.instructionGif)
                        }
                    }
                }
            }
        }
    }

    private fun loadingGifStream() {
        val productKey = GlobalData.get().currentPairModel?.productKey ?: ""
        val machineResetGif = getMachineResetGif(productKey)
        // When no animation is found for the product key, the bundled n2_reset drawable is shown
        // instead.
        Glide.with(this).load(machineResetGif ?: R.drawable.n2_reset).into(binding.instructionGif)
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // Rebuilds the options menu so its items pick up the new theme.
        invalidateOptionsMenu()
    }
}
