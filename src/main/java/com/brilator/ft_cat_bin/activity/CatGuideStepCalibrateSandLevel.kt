/*
 * Runs a guide step where the user can pick a litter fill level from 50 to 100 and have the device
 * calibrated at that percentage before moving to the share-device step. The device name and IoT id
 * arrive as intent extras and are passed on unchanged to the next activity. With a level checked,
 * Next goes through sandAdjust, which shows a working dialog, calls CatVm.startCalibration, picks
 * a snackbar from the callback's code and JSON body, then navigates after a delay. With no level
 * checked, Next navigates at once. A Skip menu item asks for confirmation before leaving for the
 * main page.
 */
package com.brilator.ft_cat_bin.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.brilator.ft_cat_bin.databinding.CatGuideCalibrateSandLayoutBinding
import com.brilator.ft_cat_bin.vm.CatVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import org.json.JSONException
import org.json.JSONObject

class CatGuideStepCalibrateSandLevel: BaseActivity() {
    private lateinit var binding: CatGuideCalibrateSandLayoutBinding
    private lateinit var vm: CatVm
    private var workingDialog: WorkingDialog? = null
    /**
     * Falls back to an empty string when the extra is missing; it is forwarded as is.
     */
    private var deviceSN: String = ""
    /**
     * Sent to startCalibration and forwarded to the next step; it is empty when the extra is
     * absent.
     */
    private var deviceIotId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatGuideCalibrateSandLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[CatVm::class.java]
        workingDialog = WorkingDialog(this)
        useCatNewbieStatusBar()
        useCatNewbieNavBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }
        // Sets a four-step bar with the current step set to 2.
        binding.stepBar.setStepCount(4)
        binding.stepBar.setStep(2)
        deviceSN = intent.getStringExtra("NewCatDeviceName") ?: ""
        deviceIotId = intent.getStringExtra("NewCatBinIotId") ?: ""

        binding.step1Desc.text = GlobalFunc.highlightALabel(Res.string(R.string.add_cat_sand_step1_desc))
        binding.step2Desc.text = GlobalFunc.highlightALabel(Res.string(R.string.add_cat_sand_step2_desc))

        setClickLogic()
        // Forces onPrepareOptionsMenu to run, which builds the Skip item.
        invalidateOptionsMenu()
    }

    private fun setClickLogic() {
        // A Magic radio button's own tap leaves it as it is (its toggle() is the theme swap), so a tap picks the level here.
        listOf(binding.level50, binding.level60, binding.level70, binding.level80, binding.level90, binding.level100)
            .forEach { level -> level.setOnClickListener { binding.levelGroup.check(level.id) } }
        binding.nextStep.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // The amount of litter chosen in step 2 calibrates the level; sandAdjust then goes on.
            val levels = listOf(R.id.level_50 to 50, R.id.level_60 to 60, R.id.level_70 to 70, R.id.level_80 to 80, R.id.level_90 to 90, R.id.level_100 to 100)
            // Maps the checked id to its percentage, for example level_70 checked gives 70. Any id
            // outside the list, including none checked, gives null.
            val level = levels.firstOrNull { pair -> pair.first == binding.levelGroup.checkedRadioButtonId }?.second
            // Returns here so navigation is left to sandAdjust's delayed callback and does not
            // happen twice.
            if (level != null) return@setOnClickListener sandAdjust(level)
            val intent = Intent(this, CatGuideStepShareDevice::class.java)
            intent.putExtra("NewCatDeviceName", deviceSN)
            intent.putExtra("NewCatBinIotId", deviceIotId)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
    }

    private fun sandAdjust(percent: Int) {
        // The dialog goes up before the request and is dismissed first thing in the callback,
        // whatever the outcome.
        handler?.runOnUi {
            workingDialog?.show()
        }
        vm.startCalibration(deviceIotId, percent) { code, msg ->
            handler?.runOnUi {
                workingDialog?.dismiss()
                // Only code 200 reads the body. Every other code goes to the AliError branch.
                if (code == 200) {
                    try {
                        val data = JSONObject(msg).optJSONObject("data")
                        val res: String = data?.optString("Res", "") ?: ""
                        var showSuccess = true
                        if (!TextUtils.isEmpty(res)) {
                            // "Res" has the form "<id>:<code>"
                            val receiveArr = res.split(":")
                            // For example "x:6" splits into ["x","6"] and shows the code-6 message
                            // with no success snack. "x:0" or a bare "x" with no colon ends in
                            // success.
                            if (receiveArr.isNotEmpty() && receiveArr.size >= 2 && receiveArr[1] == "6") {
                                showSnack(Res.string(R.string.cat_sand_calibrate_code_6))
                                showSuccess = false
                            }
                        } else {
                            // Used only when Res is empty or missing. A missing data object or
                            // ReturnCode reads as 0, which counts as success.
                            val returnCode: Int = data?.optInt("ReturnCode", 0) ?: 0
                            if (returnCode == 6) {
                                showSnack(Res.string(R.string.cat_sand_calibrate_code_6))
                                showSuccess = false
                            }
                        }
                        if (showSuccess) showSnack(Res.string(R.string.calibrate_success))
                    } catch (exception: JSONException) {
                        // 解析失败，统一显示成功
                        XLogger.get().write("Cat", "格式化猫砂校准返回值失败：$msg")
                        // Malformed JSON is logged with the raw body and still reported as
                        // success.
                        showSnack(Res.string(R.string.calibrate_success))
                    }
                } else {
                    val filtered = AliError.interceptAliError(code)
                    // The generic failure snack is shown only when interceptAliError returns false
                    // for this code.
                    if (!filtered) showSnack(Res.string(R.string.calibrate_failure))
                }
                // Navigation to the share step happens after every callback outcome, delayed by
                // the 500 passed here.
                handler?.runOnUiDelay({
                    val intent = Intent(this, CatGuideStepShareDevice::class.java)
                    intent.putExtra("NewCatDeviceName", deviceSN)
                    intent.putExtra("NewCatBinIotId", deviceIotId)
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                }, 500)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps repeated menu preparation from adding a second Skip item.
        menu?.clear()
        menu?.add(
            Menu.NONE,
            R.id.skip,
            Menu.NONE,
            transMenuText(Res.string(R.string.skip), ThemeHelper.getTextPrimaryColor())
        )
            ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Returning true lets the prepared menu be shown.
        return true
    }

    private fun transMenuText(str: String, color: Int): SpannableString {
        val s = SpannableString(str)
        // Both spans cover the whole text, colouring it with the theme's primary text colour and
        // sizing it to 16dp converted to pixels.
        s.setSpan(ForegroundColorSpan(color), 0, s.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        s.setSpan(
            AbsoluteSizeSpan(DensityUtil.dip2px(this, 16F).toInt()),
            0,
            s.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return s
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.skip -> {
                ComDialog.Builder(this)
                    .setMessage(R.string.leave_cat_guide_msg)
                    .setPositiveButton(R.string.confirm) {
                        // Runs only on confirm. Cancel just closes the dialog.
                        goToMainPage()
                    }
                    .setNegativeButton(R.string.cancel) { }
                    .setAutoDismiss(true)
                    .setReverseHighlight(true)
                    .create()
                    .show()
            }
        }
        // Skip is handled above, but the result still comes from the superclass rather than a
        // fixed true.
        return super.onOptionsItemSelected(item)
    }
}
