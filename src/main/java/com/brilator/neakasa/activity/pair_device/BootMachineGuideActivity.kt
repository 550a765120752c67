/*
 * Shows a guide screen where the user confirms the device has booted, with an animated boot image
 * for the current product, before it moves on to the network reset guide. The checked state of
 * confirmRb decides whether nextBtn is enabled. An Int tag on confirmRb mirrors that state, so
 * tapping the button again can uncheck it. The instruction text is centered only when it fits on
 * one line at the available width.
 */
package com.brilator.neakasa.activity.pair_device

import android.os.Bundle
import android.view.Gravity

import com.bumptech.glide.Glide
import com.brilator.common_lib.util.DensityUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.getMachineBootGif
import com.brilator.neakasa.data.model.oss.version_control.WifiConfigPullUtil
import com.brilator.neakasa.databinding.BootMachineGuideBinding
import com.brilator.neakasa.util.TextViewLinesUtil
import com.brilator.neakasa.util.multi_language.Res

class BootMachineGuideActivity : BaseActivity() {
    private lateinit var binding: BootMachineGuideBinding

    /**
     * Set before a guide download starts and cleared in its completion callback, so a second call
     * while a download is running returns early.
     */
    private var isDownloading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = BootMachineGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        invalidateOptionsMenu()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            finishAlert()
        }
        binding.bootInstruction.text = Res.string(R.string.boot_device_q11)
        // Must run after the text is set, because the line count is measured from the TextView's
        // current text.
        setTextAlignment()
        // Toggles the button and updates its tag so that the button's own click handler sees the
        // new state.
        binding.confirmDesc.setOnClickListener {
            binding.confirmRb.isChecked = !binding.confirmRb.isChecked
            binding.confirmRb.tag = if (binding.confirmRb.isChecked) 1 else 0
        }
        // This is only the initial state; after this the checked-change listener keeps nextBtn in
        // step.
        binding.nextBtn.isEnabled = binding.confirmRb.isChecked
        binding.confirmRb.tag = 0
        // The click may already have changed the checked state, so it is cleared first and the tag
        // decides. Tag 0 (was unchecked) checks it and sets the tag to 1; tag 1 leaves it
        // unchecked and sets the tag to 0.
        binding.confirmRb.setOnClickListener {
            // A missing or non-Int tag counts as unchecked.
            val fl = it.tag as? Int ?: 0
            binding.confirmRb.isChecked = false
            when (fl) {
                0 -> {
                    binding.confirmRb.isChecked = true
                    it.tag = 1
                }

                1 -> {
                    it.tag = 0
                }
            }
        }
        binding.confirmRb.setOnCheckedChangeListener { _, isChecked ->
            binding.nextBtn.isEnabled = isChecked

        }
        binding.nextBtn.setOnClickListener {
            if (isDoubleClick(binding.nextBtn)) {
                return@setOnClickListener
            }
            if (binding.confirmRb.isChecked) {
                go(ResetNetworkGuideActivity::class.java)
                finish()
            } else {
                showSnack(Res.string(R.string.please_confirm_device_has_booted))
            }
        }
        loadingGifStream()
        enableCSMenu()
    }

    private fun setTextAlignment() {
        // For example, if 66dp converts to 198px on a 1080px-wide screen, lines are counted
        // against 882px.
        val maxTextWidth = (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 66f).toFloat()).toInt()
        if (TextViewLinesUtil.getTextViewLines(binding.bootInstruction, maxTextWidth) <= 1) {
            binding.bootInstruction.gravity = Gravity.CENTER
        } else {
            // No horizontal bits set, so the TextView falls back to start alignment
            binding.bootInstruction.gravity = 2
        }
    }

    private fun loadBootGifFile() {
        if (isDownloading) {
            return
        }
        // With no pair model the key is empty, so only an entry whose productKey is empty can
        // match.
        val productKey = GlobalData.get().currentPairModel?.productKey ?: ""
        // A null guide list loops zero times; the first matching entry starts a download and ends
        // the method.
        for (gifFile in WifiConfigPullUtil.getInstance().wifiGuideBean.value?.boot ?: emptyList()) {
            if (gifFile.productKey == productKey) {
                handler?.runOnUi {}
                isDownloading = true
                WifiConfigPullUtil.getInstance().downloadGuideFile(gifFile.name, gifFile.md5) {
                    handler?.runOnUi {}
                    isDownloading = false
                }
                return
            } else if (gifFile.productKey == "a1Wi9Hfe7VT" && productKey == "a1YQ32EzthV") {
                // This product shares the boot guide of the other product key
                isDownloading = true
                handler?.runOnUi {}
                WifiConfigPullUtil.getInstance().downloadGuideFile(gifFile.name, gifFile.md5) {
                    isDownloading = false
                    handler?.runOnUi {}
                }
                return
            }
        }
    }

    private fun loadingGifStream() {
        val productKey = GlobalData.get().currentPairModel?.productKey ?: ""
        // Uses the generic n2_boot drawable when no boot image is mapped for the key, including
        // the empty key.
        val id = getMachineBootGif(productKey) ?: R.drawable.n2_boot
        Glide.with(this).load(id).into(binding.instructionGif)

    }

    override fun onThemeChange() {
        super.onThemeChange()
        invalidateOptionsMenu()
    }


}
