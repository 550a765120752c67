/*
 * Shows and edits a cat litter device's automatic cleaning setting, which is either the BareHanded
 * type, Smart (a minute delay from 1 to 60) or Cycle (an hour interval from 1 to 24). On creation
 * it copies the current device's clean config into the fields and switches, then attaches
 * listeners, so that loading does not fire them. Switch, card and picker handlers update
 * `autoCleanMin`, `cycleCleanHour` and the labels, and raise `canSave`, which colours the Save
 * item and gates `modifySave`. `modifySave` builds a `CleanCfgStruct` from the switch states and
 * sends it through the view model. On code 200 it refreshes the cached device config, posts a bus
 * event and closes the screen.
 */
package com.brilator.ft_cat_bin.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import com.brilator.ft_cat_bin.databinding.CatBinAutoCleanSettingsLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinAutoCleanVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.cat.AutoCleanType
import com.brilator.ft_common.data.model.cat.CatProperty
import com.brilator.ft_common.data.model.cat.CleanCfgStruct
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.SingleValuePicker
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.TextReplaceable

class CatBinAutoCleanSettings : BaseActivity(),TextReplaceable {

    private lateinit var binding: CatBinAutoCleanSettingsLayoutBinding
    private lateinit var vm: CatBinAutoCleanVm
    private lateinit var workingDialog: CatLoadingDialog

    /**
     * Minutes for Smart mode, sent as `cleanParam` when the smart switch is checked; 5 until a
     * loaded config or the picker changes it.
     */
    private var autoCleanMin = 5
    /**
     * Hours for Cycle mode, sent as `cleanParam` when the repeat switch is checked.
     */
    private var cycleCleanHour = 1
    /**
     * Becomes true once a mode is loaded, switched on or picked. Only `setProperty` sets it back
     * to false, for the BareHanded type. It decides the Save colour and whether `modifySave` does
     * anything.
     */
    private var canSave = false
    /**
     * Set only by the two picker confirmations, so toggling switches alone lets back navigation
     * leave without the save prompt.
     */
    private var isAlter = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatBinAutoCleanSettingsLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(CatBinAutoCleanVm::class.java)
        workingDialog = CatLoadingDialog(this)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if(isDoubleClick(it)){
                return@setNavigationOnClickListener
            }
            // With picked but unsaved values, ask before leaving. Save may return early in
            // `modifySave` without finishing, leaving the screen open.
            if (isAlter) {
                ComDialog.Builder(this)
                    .setMessage(R.string.edit_not_save_title)
                    .setPositiveButton(R.string.save) {
                        modifySave()

                    }
                    .setNegativeButton(R.string.do_not_save) {
                        if (!isFinishing)
                        finishAfterTransition()

                    }
                    .setAutoDismiss(true)
                    .create().show()
            } else {
                if (!isFinishing)
                finishAfterTransition()

            }

        }
        // `setProperty` runs before `setCheckButtonListener`, so setting `isChecked` here does not
        // trigger the mutual-exclusion listeners.
        val dto = curDevice()
        setProperty(dto?.catProperty)
        setCheckButtonListener()
        // Runs after `setProperty` so the labels show the loaded minute and hour values rather
        // than the defaults.
        setStaticText()
        invalidateOptionsMenu()
    }

    /**
     * Applies a stored config. A null property or `cleanCfg` leaves the fields at their defaults,
     * and a `cleanType` matching none of the three types changes nothing.
     */
    private fun setProperty(property: CatProperty?) {
        val cleanCfg = property?.cleanCfg?.value
        cleanCfg?.apply {

            if (this.cleanType == AutoCleanType.BareHanded.rawValue) {
                canSave = false
                toggleSmartCleanCard(false)
                toggleCycleCleanCard(false)
                binding.smartCleanSwitch.isChecked = false
                binding.smartCleanSwitch.tag = 0
                binding.repeatCleanSwitch.isChecked = false
                binding.repeatCleanSwitch.tag = 0
            } else if (this.cleanType == AutoCleanType.Smart.rawValue) {
                canSave = true
                toggleSmartCleanCard(true)
                toggleCycleCleanCard(false)
                binding.smartCleanSwitch.isChecked = true
                binding.smartCleanSwitch.tag = 1
                // `cleanParam` means minutes here. For example, Smart with param 10 gives
                // `autoCleanMin` 10 and `cycleCleanHour` 1.
                autoCleanMin = this.cleanParam
                cycleCleanHour = 1
            } else if (this.cleanType == AutoCleanType.Cycle.rawValue) {
                canSave = true
                toggleSmartCleanCard(false)
                toggleCycleCleanCard(true)
                binding.repeatCleanSwitch.isChecked = true
                binding.repeatCleanSwitch.tag = 1
                autoCleanMin = 5
                // `cleanParam` means hours here, while the minute value returns to its default of
                // 5.
                cycleCleanHour = this.cleanParam

            }

        }
    }


    private fun setCheckButtonListener() {
        // The two modes are mutually exclusive: checking one unchecks the other
        binding.smartCleanSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !canSave) {
                canSave = true
                invalidateOptionsMenu()
            }
            // Changing one switch sets the other to the opposite value. That switch's listener
            // then writes back the value the first switch already has, so the chain stops after
            // one hop. Unchecking one checks the other, so both can't be left off.
            binding.repeatCleanSwitch.isChecked = !isChecked
            toggleSmartCleanCard(isChecked)
        }
        binding.repeatCleanSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !canSave) {
                canSave = true
                invalidateOptionsMenu()
            }
            binding.smartCleanSwitch.isChecked = !isChecked
            toggleCycleCleanCard(isChecked)
        }

        // Tapping the description row opens the value picker, while tapping the card itself just
        // selects the mode.
        binding.smartCleanDescBox.setOnClickListener {
            showSmartCleanTimeSelect()
        }
        binding.repeatCleanDescBox.setOnClickListener {
            showRepeatTimeSelect()
        }
        binding.smartCleanBox.setOnClickListener {
            if(isDoubleClick(it)){
                return@setOnClickListener
            }
            // Goes through the switch listener, which unchecks the other mode and restyles both
            // cards.
            binding.smartCleanSwitch.isChecked = true
        }
        binding.repeatCleanBox.setOnClickListener {
            if(isDoubleClick(it)){
                return@setOnClickListener
            }
            binding.repeatCleanSwitch.isChecked = true
        }


    }

    /**
     * Picker preselects the current minutes within 1..60. Confirming stores the value, selects
     * Smart mode, marks the screen altered and rewrites the label.
     */
    private fun showSmartCleanTimeSelect() {
        SingleValuePicker.Builder(this)
            .setTitle(R.string.clear_time)
            .setLabel(R.string.minute)
            .setSubtitles(R.string.after_leave_toilet)
            .setTips(R.string.sand_smart_clean_tips)
            .setSelect(autoCleanMin)
            .setRange(1, 60)
            .setPositiveButton(R.string.confirm) { _, select ->
                autoCleanMin = select.toInt()
                // Checking the switch here also unchecks the repeat switch through its listener.
                binding.smartCleanSwitch.isChecked = true
                isAlter = true
                binding.smartCleanDescValue.text =
                    String.format(
                        Res.string(R.string.after_leave_toilet_x_min),
                        autoCleanMin
                    )
                if (!canSave) {
                    canSave = true
                    invalidateOptionsMenu()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .setAutoDismiss(true)
            .create()
            .show()


    }

    /**
     * Same flow as the minute picker, but for hours within 1..24, and confirming selects Cycle
     * mode.
     */
    private fun showRepeatTimeSelect() {
        SingleValuePicker.Builder(this)
            .setTitle(R.string.clean_frequency)
            .setSubtitles(R.string.interval_duration)
            .setLabel(R.string.hour)
            .setSelect(cycleCleanHour)
            .setRange(1, 24)
            .setPositiveButton(R.string.confirm) { _, select ->
                isAlter = true
                cycleCleanHour = select.toInt()
                binding.repeatCleanSwitch.isChecked = true
                binding.repeatCleanDescValue.text =
                    String.format(
                        Res.string(R.string.clean_every_x_hour),
                        cycleCleanHour
                    )
                if (!canSave) {
                    canSave = true
                    invalidateOptionsMenu()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .setAutoDismiss(true)
            .create()
            .show()


    }

    /**
     * Styles the smart card as selected (white text, checked arrow, primary background) or
     * unselected (theme text colours and the light card background).
     */
    private fun toggleSmartCleanCard(flag: Boolean) {
        if (flag) {
            binding.smartCleanTitle.setTextColorRes(R.color.white)
            binding.smartCleanDescTitle.setTextColorRes(R.color.white)
            binding.smartCleanDescValue.setTextColorRes(R.color.white)
            binding.indicator1.setImageResource(R.drawable.btn_next_checked)
            binding.smartCleanBox.setBackgroundResource(R.drawable.rc12_primary_color_bg)
        } else {
            binding.smartCleanTitle.setTextColorRes(R.color.text_primary)
            binding.smartCleanDescTitle.setTextColorRes(R.color.text_primary)
            binding.smartCleanDescValue.setTextColorRes(R.color.text_secondary)

            binding.indicator1.setImageResource(R.drawable.btn_next)
            binding.smartCleanBox.setBackgroundResource(R.drawable.rc12_light_card_color_bg)
        }
    }

    /**
     * Same styling rule as `toggleSmartCleanCard`, applied to the repeat-clean card.
     */
    private fun toggleCycleCleanCard(flag: Boolean) {
        if (flag) {
            binding.repeatCleanTitle.setTextColorRes(R.color.white)
            binding.repeatCleanDescTitle.setTextColorRes(R.color.white)
            binding.repeatCleanDescValue.setTextColorRes(R.color.white)

            binding.indicator2.setImageResource(R.drawable.btn_next_checked)
            binding.repeatCleanBox.setBackgroundResource(R.drawable.rc12_primary_color_bg)
        } else {
            binding.repeatCleanTitle.setTextColorRes(R.color.text_primary)
            binding.repeatCleanDescTitle.setTextColorRes(R.color.text_primary)
            binding.repeatCleanDescValue.setTextColorRes(R.color.text_secondary)

            binding.indicator2.setImageResource(R.drawable.btn_next)
            binding.repeatCleanBox.setBackgroundResource(R.drawable.rc12_light_card_color_bg)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is rebuilt on every `invalidateOptionsMenu`, and clearing first keeps only one
        // Save item.
        menu?.clear()
        val spannable = SpannableString(Res.string(R.string.save))
        // Save is always shown; only its colour reflects `canSave`. Tapping it while grey still
        // reaches `modifySave`, which returns at once.
        if (canSave) {
            spannable.setSpan(
                ForegroundColorSpan(ThemeHelper.getPrimaryColor()),
                0,
                spannable.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else {
            spannable.setSpan(
                ForegroundColorSpan(ThemeHelper.getTextSecondaryColor()),
                0,
                spannable.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        val saveItem = menu?.add(0, R.id.done, 0, spannable)
        saveItem?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.done) {
            modifySave()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * When both switches are checked, the Cycle block runs last and wins. For example, Smart only
     * with 15 minutes sends Smart with param 15. Neither checked keeps the BareHanded type with
     * param 0.
     */
    private fun modifySave() {
        if (!canSave) return
        // Stops without feedback here when `isCatBinOnline` reports false.
        if (!isCatBinOnline()) return
        val isSmartClean = binding.smartCleanSwitch.isChecked
        val isCycleClean = binding.repeatCleanSwitch.isChecked
        val cleanCfgStruct = CleanCfgStruct(AutoCleanType.BareHanded.rawValue, 0, 1)
        if (isSmartClean) {
            cleanCfgStruct.cleanType = AutoCleanType.Smart.rawValue
            cleanCfgStruct.cleanParam = autoCleanMin
        }
        if (isCycleClean) {
            cleanCfgStruct.cleanType = AutoCleanType.Cycle.rawValue
            cleanCfgStruct.cleanParam = cycleCleanHour
        }
        vm.setAutoClean(cleanCfgStruct) { code, _ ->
            if (code == 200) {
                // Requests fresh properties and also writes the sent config into the cached
                // device, so later reads see it without waiting for the refresh.
                DeviceCtrl.get().getProperty()
                curDevice()?.catProperty?.cleanCfg?.value = cleanCfgStruct

                // Posts an empty payload under the "AutoCleanSettingsChange" key so listeners
                // elsewhere can reload.
                ElegantBus.getDefault("AutoCleanSettingsChange").post("")
                if (!isFinishing)

                finishAfterTransition()

            } else {
                // Shows the generic failure toast only when `interceptAliError` returns false for
                // this code.
                if (!AliError.interceptAliError(code)) {
                    showToast(Res.string(R.string.set_properties_failed))
                }
            }
        }

    }

    /**
     * Reapplies labels and state, for example after a text change. Here the listeners are already
     * attached, so setting `isChecked` in `setProperty` fires them.
     */
    override fun replace() {
        setStaticText()
        val dto = curDevice()
        setProperty(dto?.catProperty)
        invalidateOptionsMenu()
    }

    /**
     * Fills the four card labels from resources, putting the current minute and hour values into
     * the two format strings.
     */
    private fun setStaticText() {
        binding.smartCleanDescTitle.text =
            String.format("%s: ", Res.string(R.string.clear_time))
        binding.smartCleanDescValue.text =
            String.format(
                Res.string(R.string.after_leave_toilet_x_min),
                autoCleanMin
            )
        binding.repeatCleanDescTitle.text =
            String.format("%s: ", Res.string(R.string.clean_frequency))
        binding.repeatCleanDescValue.text =
            String.format(
                Res.string(R.string.clean_every_x_hour),
                cycleCleanHour
            )
    }

}
