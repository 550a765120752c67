/*
 * Lets the user choose one of four action types for a device picked on an earlier screen and hands
 * the choice on as an ActionItemDto. onCreate copies the device fields from the intent extras.
 * Picking a row in the adapter sets isTypeSelected and invalidates the menu, so
 * onPrepareOptionsMenu redraws the Done item in the primary color instead of the secondary text
 * color. Done acts only when isTypeSelected is true and the adapter reports a checked item. It
 * then calls clearTopOfActivity for NfcEditTagActivity and posts the DTO on the
 * NfcTagFuncListUpdate bus.
 */
package com.brilator.ft_nfc_reader.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import cody.bus.ElegantBus

import com.brilator.arouter.widget.ActionItemDto
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.util.AppManager
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.DataCenterTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_nfc_reader.adapter.SelectActionItemAdapter
import com.brilator.ft_nfc_reader.data.ActionType
import com.brilator.ft_nfc_reader.databinding.NfcSelectBounddDeviceLayoutBinding
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.TextReplaceable

class NfcSelectActionActivity: BaseActivity(), TextReplaceable {
    private lateinit var binding: NfcSelectBounddDeviceLayoutBinding
    private var adapter: SelectActionItemAdapter? = null

    /**
     * Stays 0 when the intent has no NfcCmdFuncId extra, and whatever value it holds goes into the
     * DTO unchanged.
     */
    private var funcId = 0
    private var sort = 0
    /**
     * These String? fields can be null because getStringExtra returns null for a missing key; the
     * DTO build replaces null with an empty string.
     */
    private var selectedIotId: String? = ""
    private var selectedProductKey: String? = ""
    private var selectedGmtModify: Long = 0
    private var selectedNickname: String? = ""
    /**
     * Holds -1 unless the intent carries NfcActionType, and -1 means no row is preselected.
     */
    private var selectAction: Int = -1

    /**
     * Gates the Done item: it sets the item's color and decides whether a tap does anything, and
     * it turns true only in the adapter callback.
     */
    private var isTypeSelected: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NfcSelectBounddDeviceLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        binding.toolbar.setTitleRes(R.string.select_action_type)

        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }

        funcId = intent.getIntExtra("NfcCmdFuncId", 0)
        sort = intent.getIntExtra("NfcIdStr", 0)
        selectedIotId = intent.getStringExtra("NfcSelectedIotId")
        selectedProductKey = intent.getStringExtra("NfcSelectedProductKey")
        selectedGmtModify = intent.getLongExtra("NfcSelectedGmtModify", 0)
        selectedNickname = intent.getStringExtra("NfcSelectedNickName")
        selectAction = intent.getIntExtra("NfcActionType", -1)

        // Nothing in this class resets the flag, so after the first selection callback Done stays
        // enabled for the rest of the screen's life.
        adapter = SelectActionItemAdapter {
            isTypeSelected = true
            invalidateOptionsMenu()
        }
        binding.deviceList.layoutManager = LinearLayoutManager(this)
        binding.deviceList.adapter = adapter

        val list: MutableList<ActionType> = ArrayList()
        list.add(ActionType(1, R.string.start_clean))
        list.add(ActionType(2, R.string.pause_clean))
        list.add(ActionType(3, R.string.go_back_station))
        list.add(ActionType(4, R.string.call_clean_bot))
        adapter?.addDevices(list)

        if (selectAction != -1) {
            // Preselection waits 300 ms through the base class handler and is skipped entirely
            // when handler is null.
            handler?.postDelayed ({
                adapter?.selectItem(selectAction)
            }, 300)
        }
        invalidateOptionsMenu()//更新标题栏的完成按钮
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing first matters because this runs on every invalidation; without it, each rebuild
        // would append another Done item.
        menu?.clear()
        val spannableString = SpannableString(Res.string(R.string.done))
        // AbsoluteSizeSpan takes pixels here, so 16 sp is converted with the screen density first.
        spannableString.setSpan(AbsoluteSizeSpan(DensityUtil.sp2px(this, 16F).toInt()), 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (isTypeSelected) {
            spannableString.setSpan(ForegroundColorSpan(ThemeHelper.getPrimaryColor()), 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(ForegroundColorSpan(ThemeHelper.getTextSecondaryColor()), 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        menu?.add(0, R.id.add_nfc_action_done, 0, spannableString)
            ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add_nfc_action_done) {
            // Returning true consumes the tap, so Done does nothing until a type has been chosen.
            if (!isTypeSelected) {
                return true
            }
            val checkedItem = adapter?.getCheckedItem()
            // If the flag is set but the adapter has no checked item, no DTO is posted and the tap
            // falls through to super.
            if (checkedItem != null) {
                val dto = ActionItemDto(
                    funcId,
                    selectedNickname ?: "",
                    selectedIotId ?: "",
                    selectedProductKey ?: "",
                    DataCenterTool.getUserDataCenter(),  // 此处设置一直是当前用户的，
                    checkedItem.type,
                    selectedGmtModify,
                    false
                )
                // The stack call comes before the post, so the update event is sent only after the
                // return to the edit screen has been requested.
                AppManager.getAppManager().clearTopOfActivity(NfcEditTagActivity::class.java)
                ElegantBus.getDefault("NfcTagFuncListUpdate").post(dto)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun replace() {
        // Rebuilding the menu makes onPrepareOptionsMenu fetch the Done label again through
        // Res.string.
        invalidateOptionsMenu()
    }
}
