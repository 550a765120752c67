/*
 * Runs the reset-network step of device pairing. It picks the confirm text, instruction text and
 * reset animation from the current pair model's productKey. The Next button stays usable only
 * while the confirm radio is checked, and Next then moves on to ConfigWifiActivity. onCreate
 * inflates the binding and runs replace() for the texts before setTextAlignment() measures them.
 * It then wires the confirm controls, whose tag mirrors the checked state, and loads a bundled
 * GIF.
 */
package com.brilator.ft_pair_machine.activity

import android.os.Bundle
import android.view.Gravity
import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.getMachineResetGif
import com.brilator.ft_common.data.global.getResetNetworkTips
import com.brilator.ft_common.data.global.isAirPurifier
import com.brilator.ft_common.data.global.isCatBinModel
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.global.isN3Model
import com.brilator.ft_common.data.model.oss.version_control.WifiConfigPullUtil
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.TextViewLinesUtil
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_pair_machine.databinding.ResetNetworkGuideBinding
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.ft_resources.R

class ResetNetworkGuideActivity : BaseActivity(), TextReplaceable {
    private lateinit var binding: ResetNetworkGuideBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ResetNetworkGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        invalidateOptionsMenu()
        binding.stepBar.setStep(0)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { v ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            finishAlert()
        }
        // replace() runs before the N3/David override below, so those models end up with
        // n3_network_reset instead of the text replace() chose. setTextAlignment() comes after
        // both, so it measures the final instruction text.
        replace()
        // N3 / David 机型使用单独的复位确认文本
        val currentMachine = GlobalData.get().currentPairModel
        val machineType = currentMachine?.productKey ?: ""
        if (isN3Model(machineType) || isDavidModel(machineType)) {
            binding.confirmDesc.setTextRes(R.string.n3_network_reset)
        }
        setTextAlignment()

        // Tapping the description toggles the radio and keeps its tag in step (1 checked, 0
        // unchecked), so the radio's own click handler reads the right state on its next tap.
        binding.confirmDesc.setOnClickListener {
            binding.confirmRb.setChecked(!binding.confirmRb.isChecked())
            binding.confirmRb.setTag(if (binding.confirmRb.isChecked()) 1 else 0)
        }
        binding.confirmRb.setClickable(true)
        binding.confirmRb.setTag(0)
        // The tag, not isChecked, decides the outcome. The radio is cleared first and set again
        // only when the tag was 0, so tag 1 ends unchecked with tag 0. This lets a second tap
        // uncheck the radio.
        binding.confirmRb.setOnClickListener { v ->
            val flag = v.tag as? Int ?: 0
            binding.confirmRb.setChecked(false)
            when (flag) {
                0 -> {
                    binding.confirmRb.setChecked(true)
                    v.tag = 1
                }

                1 -> v.tag = 0
            }
        }
        var nextBtn = binding.nextBtn
        // The button starts in step with the radio's initial state, and the change listener below
        // keeps it in step after that.
        nextBtn.setEnabled(binding.confirmRb.isChecked)
        binding.confirmRb.setOnCheckedChangeListener { buttonView, isChecked ->
            binding.nextBtn
                .setEnabled(isChecked)
        }
        binding.nextBtn.setOnClickListener { v ->
            nextBtn = binding.nextBtn
            if (isDoubleClick(nextBtn)) {
                return@setOnClickListener
            }
            if (binding.confirmRb.isChecked) {
                // 进入操作配网的页面
                GlobalData.get().pairStepError.append("WiFi重置正常...").append('\n')
                go(ConfigWifiActivity::class.java)
                // finishAfterTransition is skipped if the activity is already finishing.
                // overridePendingTransition(0, 0) then suppresses the transition animation.
                if (!isFinishing) {
                    finishAfterTransition()
                }
                overridePendingTransition(0, 0)
            } else {
                showSnack(Res.string(R.string.please_confirm_network_has_been_reset))
            }
        }
        loadingGifStream()
    }

    private fun setTextAlignment() {
        // The usable width is the screen width minus 49 + 17 = 66dp, converted through dip2px and
        // truncated to an Int.
        val maxWidth = (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 49f + 17f)).toInt()
        val lines = TextViewLinesUtil.getTextViewLines(binding.resetInstruction, maxWidth)
        // One line, or zero for empty text, is centred; two or more lines get gravity 2.
        if (lines <= 1) {
            binding.resetInstruction.gravity = Gravity.CENTER
        } else {
            binding.resetInstruction.gravity = 2
        }
    }

    /**
     * Scans the reset list of the pulled wifiGuideBean for an entry whose productKey equals the
     * current model's. It downloads that guide file by name and md5 and shows it in instructionGif
     * on the UI thread; a null path leaves the current image. A null bean or empty list does
     * nothing, and the first match ends the loop.
     */
    private fun loadResetGuidPic() {
        val currentMachine = GlobalData.get().currentPairModel
        val machineType = currentMachine?.productKey ?: ""
        val oss = WifiConfigPullUtil
                .instance
                .wifiGuideBean
                .value

        val resets = oss?.reset ?: emptyList()

        for (bean in resets) {
            //针对值相等的做取值
            if (bean.productKey == machineType) {
                handler?.runOnUi {
                }
                WifiConfigPullUtil.instance.downloadGuideFile(bean.name, bean.md5) { path ->
                    handler?.runOnUi {
                        if (path != null) {
                            Glide.with(this).load(path).into(binding.instructionGif)
                        }
                    }
                }
                break
            }
            //特殊设备的取值
            if (bean.productKey == "a1Wi9Hfe7VT") {
                if (machineType == "a1YQ32EzthV") {
                    handler?.runOnUi {
                    }
                    WifiConfigPullUtil.instance.downloadGuideFile(bean.name, bean.md5) { path ->
                        handler?.post {
                            if (path != null) {
                                Glide.with(this).load(path).into(binding.instructionGif)
                            }
                        }
                    }
                    break
                }
            }
        }
    }

    private fun loadingGifStream() {
        val machine = GlobalData.get().currentPairModel
        val machineType = machine?.productKey ?: ""
        // Falls back to the bundled n2_reset drawable when getMachineResetGif returns null for the
        // key.
        val drawableResId = getMachineResetGif(machineType) ?: R.drawable.n2_reset
        Glide.with(this).load(drawableResId).into(binding.instructionGif)
    }

    /**
     * Picks the confirm and instruction texts by productKey, testing cat bin before air purifier.
     * Only the default branch prefixes switch_device_on to the tips, with no separator: "A" and
     * "B" give "AB".
     */
    override fun replace() {
        val machine = GlobalData.get().currentPairModel
        val productKey = machine?.productKey ?: ""
        val resetNetworkTips = Res.string(getResetNetworkTips(productKey))
        when {
            isCatBinModel(productKey) -> {
                binding.confirmDesc.setTextRes(R.string.indicator_light_blinked)
                binding.resetInstruction.text = resetNetworkTips
            }
            isAirPurifier(productKey) -> {
                binding.confirmDesc.setTextRes(R.string.wifi_icon_blink)
                binding.resetInstruction.text = resetNetworkTips
            }
            else -> {
                binding.confirmDesc.setTextRes(R.string.network_has_been_reset)
                val simpleResetTips = String.format("%s%s", Res.string(R.string.switch_device_on), resetNetworkTips)
                binding.resetInstruction.text = simpleResetTips
            }
        }
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // Rebuilds the options menu so it reflects the new theme, as onCreate also does.
        invalidateOptionsMenu()
    }
}
