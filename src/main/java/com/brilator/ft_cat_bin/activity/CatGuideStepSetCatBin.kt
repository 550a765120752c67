/*
 * Runs one step of a four-step setup guide for a newly added device, where the user picks
 * automatic scooping, automatic burying and the restore-when-full option, then moves on to
 * sand-level calibration. The scooping and burying choices are held in fields that mirror the
 * views' selected state, and CatVm receives them only when the next-step button runs
 * nextStepCheck. The restore-when-full switch works differently: each tap sends its change at once
 * through setAutoForceInit, and the confirmed state is kept in the switch's tag. The device name
 * and IoT id arrive as intent extras and are passed unchanged to the next step.
 */
package com.brilator.ft_cat_bin.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.ColorInt
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brilator.ft_cat_bin.databinding.CatGuideSetBinInfoLayoutBinding
import com.brilator.ft_cat_bin.vm.CatVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.cat.AutoCleanType
import com.brilator.ft_common.data.model.cat.CleanCfgStruct
import com.brilator.ft_common.ui.customize.CatRestoreDialog
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CatGuideStepSetCatBin : BaseActivity() {
    lateinit var binding: CatGuideSetBinInfoLayoutBinding
    private lateinit var vm: CatVm
    /**
     * Both ids fall back to an empty string when the extra is missing, and every CatVm call then
     * receives that empty id.
     */
    private var deviceSN: String = ""
    private var deviceIotId: String = ""

    // 保存中（调用云端下发）时显示的对话框
    var workingDialog:WorkingDialog?=null

    // 自动铲沙
    private var isAutoCleanEnable: Boolean = true// 是否使能自动铲沙
    private var cleanType: Int = AutoCleanType.Smart.rawValue// 铲沙类型：1智能，2重复，0，不使能; 默认1
    /**
     * The unit follows the mode: minutes for Smart (the title is built with the minute string),
     * hours for Cycle (hour string), and 0 when scooping is disabled.
     */
    private var cleanInterval: Int=5// 间隔时间 默认5

    // 自动深埋
    private var isAutoBuryEnable: Boolean = true //是否自动深埋，默认true


    /**
     * The binding, vm and dialog are created before any listener can fire. initUIState resets
     * fields and views to matching defaults. invalidateOptionsMenu makes onPrepareOptionsMenu
     * build the skip item.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatGuideSetBinInfoLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[CatVm::class.java]
        workingDialog= WorkingDialog(this)
        useCatNewbieStatusBar()
        useCatNewbieNavBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { v ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            // The isFinishing check stops a second finish request while the exit transition is
            // already running.
            if (!this.isFinishing) {
                this.finishAfterTransition()
            }
        }
        binding.stepBar.setStepCount(4)
        binding.stepBar.setStep(1)


        deviceSN = intent.getStringExtra("NewCatDeviceName") ?: ""
        deviceIotId = intent.getStringExtra("NewCatBinIotId") ?: ""

        initUIState()
        setClickLogic()
        invalidateOptionsMenu()

    }

    /**
     * The defaults are: scooping on in Smart mode at 5 with the recommend label, repeat off, and
     * burying on. The inner switches are made non-clickable, so only the box listeners change
     * them.
     */
    private fun initUIState() {
        // 自动铲沙
        binding.autoCleanSwitch.isSelected = true
        binding.smartCleanBox.isSelected = true
        binding.smartCleanSwitch.isClickable=false
        binding.smartCleanSwitch.isChecked=true
        cleanType=AutoCleanType.Smart.rawValue
        cleanInterval=5
        binding.markerView.setCurValue(5)
        binding.markerView.setTitle(Res.string(R.string.recommend))
        binding.repeatCleanBox.isSelected = false
        binding.repeatCleanSwitch.isClickable=false
        binding.repeatCleanSwitch.isChecked=false
        binding.setCleanTimeTitle.text = genSetTimeTitle(Res.string(R.string.set_clean_time), Res.string(R.string.minute))
        // 自动深埋
        binding.autoBurySwitch.isSelected = true
        val restoreTitle = genFullRestoreTitle(Res.string(R.string.cat_bin_full_restore), Res.string(R.string.recommend_enable))
        binding.restoreTitle.text=restoreTitle
    }

    /**
     * Wraps the subtitle in full-width parentheses for zh and ja locales and ASCII ones otherwise,
     * then joins it to the title at 16f and 12f in the primary color. For example, with an English
     * locale the subtitle "min" becomes "(min)".
     */
    private fun genSetTimeTitle(title:String, subTitle:String):SpannableStringBuilder{
        val subStr= when{
            LangUtils.getCurrentLocale().language.startsWith("zh")||LangUtils.getCurrentLocale().language.startsWith("ja")->{
                // 中文、日文
                String.format("（%s）",subTitle)
            }
            else->{
                // 其他英文
                String.format("(%s)",subTitle)
            }
        }
        return GlobalFunc.concatAttrStr(this,title,true,16f,ThemeHelper.getTextPrimaryColor(),subStr,
            true,12f,ThemeHelper.getTextPrimaryColor())
    }
    /**
     * Same layout as genSetTimeTitle, but the subtitle is used as given and drawn in the accent
     * color.
     */
    private fun genFullRestoreTitle(title:String, subTitle:String):SpannableStringBuilder{
        return GlobalFunc.concatAttrStr(this,title,true,16f, ThemeHelper.getTextPrimaryColor(),subTitle,
            true,12f, ThemeHelper.getTextAccentColor())
    }



    private fun setClickLogic() {
        // 切换自动铲沙使能状态
        binding.autoCleanSwitch.setOnClickListener {
            // The new state is taken before the flag flips, so the switch always ends opposite to
            // its previous state.
            val curSelected=!isAutoCleanEnable
            if (isAutoCleanEnable){
                // 禁用自动铲沙--取消选择智能和重复
                binding.smartCleanBox.isSelected=false
                binding.smartCleanSwitch.isChecked=false
                binding.repeatCleanBox.isSelected=false
                binding.repeatCleanSwitch.isChecked=false
                isAutoCleanEnable=false
                // Disabling also zeroes the interval; nextStepCheck then sends an all-zero config
                // because the flag is false.
                cleanType=AutoCleanType.BareHanded.rawValue
                cleanInterval=0
            }else{
                // 使能自动铲沙--选择智能
                binding.smartCleanBox.isSelected=true
                binding.smartCleanSwitch.isChecked=true
                isAutoCleanEnable=true
                cleanType=AutoCleanType.Smart.rawValue
                cleanInterval=5
                binding.markerView.setCurValue(5)
                binding.markerView.setTitle(Res.string(R.string.recommend))
                binding.setCleanTimeTitle.text = genSetTimeTitle(Res.string(R.string.set_clean_time), Res.string(R.string.minute))
            }
            binding.autoCleanSwitch.isSelected=curSelected
        }
        // 智能清理
        binding.smartCleanBox.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            // While scooping is disabled, taps on either mode box do nothing, so a mode can only
            // be picked with scooping on.
            if (!isAutoCleanEnable)return@setOnClickListener
            binding.smartCleanBox.isSelected=true
            binding.smartCleanSwitch.isChecked=true
            binding.repeatCleanBox.isSelected=false
            binding.repeatCleanSwitch.isChecked=false
            cleanType=AutoCleanType.Smart.rawValue
            // Choosing a mode resets both the interval and the slider to that mode's default, so
            // any earlier slider value is lost.
            cleanInterval=5
            binding.markerView.setCurValue(5)
            binding.markerView.setTitle(Res.string(R.string.recommend))
            binding.setCleanTimeTitle.text = genSetTimeTitle(Res.string(R.string.set_clean_time), Res.string(R.string.minute))
        }
        // 定时清理
        binding.repeatCleanBox.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            if (!isAutoCleanEnable)return@setOnClickListener
            binding.repeatCleanBox.isSelected=true
            binding.repeatCleanSwitch.isChecked=true
            binding.smartCleanBox.isSelected=false
            binding.smartCleanSwitch.isChecked=false
            cleanType=AutoCleanType.Cycle.rawValue
            // Cycle starts at 1 and its title switches to frequency per hour.
            cleanInterval=1
            binding.markerView.setCurValue(1)
            binding.markerView.setTitle(Res.string(R.string.recommend))
            binding.setCleanTimeTitle.text = genSetTimeTitle(Res.string(R.string.set_clean_frequency), Res.string(R.string.hour))
        }
        // 自动深埋使能
        binding.autoBurySwitch.setOnClickListener {
            // The field follows the view's selected state, so the two can't drift apart.
            val curSelected=!binding.autoBurySwitch.isSelected
            binding.autoBurySwitch.isSelected=curSelected
            isAutoBuryEnable=curSelected
        }
        // 设置铲沙周期监听
        binding.markerView.setValueChangeListener {curValue->
            cleanInterval=curValue
        }
        // 切换铲满时恢复出厂设置
        binding.restoreSwitch.tag=0
        binding.restoreSwitch.isSelected = false
        binding.restoreSwitch.setOnClickListener {it1 ->
            // The online checks below read the current device, so it is this guide's box.
            GlobalData.get().currentDevice = curDevice(deviceIotId)?.clone()
            val tag=it1.tag 
            val preRestore=if (tag is Int)tag else 0
            // The switch is shown off before branching, and the tag changes only when the request
            // returns 200. Example: with tag 0, a tap that is confirmed and answered with 200
            // gives selected true and tag 1. Any other code shows a toast and leaves the tag at 0.
            binding.restoreSwitch.isSelected=false
            when(preRestore){
                0->{
                    if(!isCatBinOnline())return@setOnClickListener
                    CatRestoreDialog.Builder(this)
                        .setPositiveButton { dialog->
                            vm.setAutoForceInit(deviceIotId,true){code,msg->
                                if (code!=200){
                                    showToast(Res.string(R.string.set_properties_failed))
                                }else{
                                    binding.restoreSwitch.isSelected=true
                                    binding.restoreSwitch.tag=1
                                }
                            }
                        }
                        .setTouchOutsideDismiss()
                        .create()
                        .show()
                }
                1->{
                    // The switch is shown on again until disabling succeeds. If the device is
                    // offline, it returns here with the switch still on and the tag still 1.
                    binding.restoreSwitch.isSelected=true
                    if(!isCatBinOnline())return@setOnClickListener
                    vm.setAutoForceInit(deviceIotId,false){code,msg->
                        if (code!=200){
                            showToast(Res.string(R.string.set_properties_failed))
                        }else{
                            binding.restoreSwitch.isSelected=false
                            binding.restoreSwitch.tag=0
                        }
                    }
                }
            }
        }

        binding.nextStep.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            nextStepCheck()
        }
    }

    /**
     * The working dialog is shown only when at least one feature is on. The calls then run in
     * order on an IO coroutine: scooping config, burying, and young-cat-mode disable when burying
     * is on. The dismiss is posted to Main, and the calibration step is started with the same
     * extras.
     */
    private fun nextStepCheck(){
        if (isAutoCleanEnable||isAutoBuryEnable){
            workingDialog?.show()
        }
        lifecycleScope.launch(Dispatchers.IO) {
            if (isAutoCleanEnable){
                if (cleanType!=AutoCleanType.BareHanded.rawValue){
                    // The config sends the mode, the interval and 1 as its third field; when
                    // scooping is disabled, all three are 0.
                    vm.setAutoClean(CleanCfgStruct(cleanType,cleanInterval,1),deviceIotId)
                }
            }else{
                vm.setAutoClean(CleanCfgStruct(0,0,0),deviceIotId)
            }
            if (!isAutoBuryEnable){
                vm.setAutoBury(false,deviceIotId)
            }else{
                vm.setAutoBury(true,deviceIotId)
                // Young-cat mode is turned off only when burying is enabled.
                vm.setYoungCatModeDisable(deviceIotId)
            }
            launch (Dispatchers.Main){
                workingDialog?.dismiss()
            }
            startActivity(
                Intent(this@CatGuideStepSetCatBin,CatGuideStepCalibrateSandLevel::class.java)
                    .putExtra("NewCatDeviceName",deviceSN)
                    .putExtra("NewCatBinIotId",deviceIotId)
            )
            // Passing zero for both animations suppresses the transition between guide steps.
            overridePendingTransition(0,0)
        }
    }


    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing first stops repeated invalidations from stacking duplicate skip items.
        menu?.clear()
        menu?.add(0,R.id.skip,0,transMenuText(Res.string(R.string.skip),ThemeHelper.getTextPrimaryColor()))?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    /**
     * Colors the whole title and sets its size to 16dp converted to pixels, so the menu text
     * matches the guide's styling.
     */
    private fun transMenuText(title:String,@ColorInt color:Int): SpannableString {
        val titleStr= SpannableString(title)
        titleStr.setSpan(ForegroundColorSpan(color), 0, titleStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        titleStr.setSpan(AbsoluteSizeSpan(DensityUtil.dip2px(this, 16f).toInt()), 0, titleStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return titleStr
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Skip asks for confirmation first; confirming goes to the main page and cancel does
        // nothing. The super result is still returned, so this handler does not report the item as
        // consumed.
        if (item.itemId==R.id.skip){
            ComDialog.Builder(this)
                .setMessage(R.string.leave_cat_guide_msg)
                .setPositiveButton(R.string.confirm){
                    goToMainPage()
                }
                .setNegativeButton(R.string.cancel){
                }
                .setAutoDismiss(true)
                .setReverseHighlight(true)
                .create()
                .show()
        }
        return super.onOptionsItemSelected(item)
    }
}
