/*
 * Shows the boot step of pairing: a GIF, an instruction text and a confirmation radio button that
 * gates the next button. The user can check the confirmation by tapping the button or its
 * description. Next then opens ResetNetworkGuideActivity, appends a note to the shared pair-step
 * log and finishes this screen. The GIF comes from getMachineBootGif for the current pair model's
 * product key, with a bundled drawable as the fallback. A separate routine finds a boot guide for
 * that key in the pulled Wi-Fi config and starts one download, using isDownloading to block
 * overlapping requests.
 */
package com.brilator.ft_pair_machine.activity

import android.os.Bundle
import android.view.Gravity
import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.getMachineBootGif
import com.brilator.ft_common.data.model.oss.version_control.ConfigWifiGuideBean
import com.brilator.ft_common.data.model.oss.version_control.WifiConfigPullUtil
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.TextViewLinesUtil
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_pair_machine.databinding.BootMachineGuideBinding
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.TextReplaceable

class BootMachineGuideActivity : BaseActivity(), TextReplaceable {
    private lateinit var binding: BootMachineGuideBinding
    /**
     * Set before a guide download starts and cleared in its callback; loadBootGifFile returns at
     * once while it is true.
     */
    private var isDownloading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BootMachineGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        invalidateOptionsMenu()

        binding.toolbar
            .apply {
                setSupportActionBar(this)
                setNavigationOnClickListener { v ->
                    if (!isDoubleClick(v)) {
                        finishAlert()
                    }
                }
            }
        with(binding.bootInstruction) {
            setTextRes(R.string.boot_device_q11)
        }
        setTextAlignment()

        // Flips the radio button and keeps its tag in step (1 checked, 0 unchecked), so the
        // button's own click handler reads the right state on the next tap.
        binding.confirmDesc.setOnClickListener {
            binding.confirmRb.isChecked = !binding.confirmRb.isChecked
            binding.confirmRb.tag = if (binding.confirmRb.isChecked) 1 else 0
        }

        with(binding.nextBtn) {
            // Only the starting state; after this the checked-change listener keeps the next
            // button in sync.
            isEnabled = binding.confirmRb.isChecked
        }

        with(binding.confirmRb) {
            // The tag tracks the toggle state so a click on a checked button unchecks it
            tag = 0
            setOnClickListener { v ->
                val index = (v.tag as? Int) ?: 0
                // Clearing first means the tag-1 branch only has to reset the tag. A missing or
                // non-Int tag counts as 0, so the first click checks the button.
                binding.confirmRb.isChecked = false
                when (index) {
                    0 -> {
                        binding.confirmRb.isChecked = true
                        v.tag = 1
                    }

                    1 -> {
                        v.tag = 0
                    }
                }
            }

            // Fires for changes from either click path, so the next button's enabled state always
            // follows the checkbox.
            setOnCheckedChangeListener { _, isChecked ->
                binding.nextBtn.isEnabled = isChecked
            }
        }


        with(binding.nextBtn) {
            setOnClickListener {
                if (isDoubleClick(binding.nextBtn)) return@setOnClickListener
                // Checked again here even though the button is disabled while unchecked; the else
                // branch shows a snackbar asking the user to confirm the device has booted.
                if (binding.confirmRb.isChecked) {
                    go(ResetNetworkGuideActivity::class.java)
                    // The log lives on the GlobalData singleton, so each pass through this step
                    // adds one more line to it.
                    val errorSb = GlobalData.get().pairStepError
                    errorSb.append("开机正常...")
                    errorSb.append('\n')
                    // The next screen is started first, and this one is finished only if it is not
                    // already finishing.
                    if (!isFinishing) {
                        finishAfterTransition()
                    }
                } else {
                    showSnack(Res.string(R.string.please_confirm_device_has_booted))
                }
            }
        }

        loadingGifStream()
    }

    private fun setTextAlignment() {
        // Usable text width in pixels is the screen width minus 66dp.
        val width =
            (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 66f)).toInt()
        // Instruction text that fits on one line is centered; longer text gets the gravity value
        // 2.
        if (TextViewLinesUtil.getTextViewLines(binding.bootInstruction, width) <= 1) {
            binding.bootInstruction.gravity = Gravity.CENTER
        } else {
            binding.bootInstruction.gravity = 2
        }
    }

    private fun loadBootGifFile() {
        if (isDownloading) return
        // With no pair model the key is empty, and it then matches only guides whose productKey is
        // also empty.
        val productKey = GlobalData.get().currentPairModel?.productKey ?: ""
        val wifiGuideBean =
            (WifiConfigPullUtil.instance.wifiGuideBean.value as ConfigWifiGuideBean?)
        // A null bean or null boot list leaves the loop empty, so nothing is downloaded.
        val boot = wifiGuideBean?.boot ?: listOf()
        // The first matching guide wins: one download starts and the method returns.
        for (guide in boot) {
            if (guide.productKey == productKey) {
                handler?.runOnUi {
                }
                isDownloading = true

                WifiConfigPullUtil.instance.downloadGuideFile(guide.name, guide.md5) { _ ->
                    handler?.runOnUi {
                    }
                    isDownloading = false
                }

                return
            } else if (guide.productKey == "a1Wi9Hfe7VT" && productKey == "a1YQ32EzthV") {
                isDownloading = true
                handler?.runOnUi {
                }

                WifiConfigPullUtil.instance.downloadGuideFile(guide.name, guide.md5) { _ ->
                    isDownloading = false
                    handler?.runOnUi {
                    }
                }

                return
            }
        }
    }

    private fun loadingGifStream() {
        val productKey = GlobalData.get().currentPairModel?.productKey ?: ""
        val machineBootGif = getMachineBootGif(productKey)
        // If getMachineBootGif returns null, n2_boot is used.
        val bootGifRes = machineBootGif ?: R.drawable.n2_boot

        Glide.with(this).load(bootGifRes)
            .into(binding.instructionGif)
    }

    override fun replace() {
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // Makes onPrepareOptionsMenu run again after a theme switch.
        invalidateOptionsMenu()
    }
}
