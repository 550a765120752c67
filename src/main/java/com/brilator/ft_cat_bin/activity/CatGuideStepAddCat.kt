/*
 * Runs the first of four guide steps after a device is bound: it lists the cats tied to the device
 * and takes an optional nickname for the device before moving on. The device name, IoT id and
 * ownership flag come from intent extras. getCatList fetches cats over HTTP, parses them and hands
 * them to the adapter. The "CatInfoUpdate" and "CatInfoAdded" bus events trigger the same fetch
 * again. The next button is enabled when the adapter holds at least one cat or the name field has
 * text; nextClick saves the nickname and opens the next step.
 */
package com.brilator.ft_cat_bin.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import cody.bus.ElegantBus
import cody.bus.ObserverWrapper

import com.google.gson.reflect.TypeToken
import com.brilator.ft_cat_bin.adapter.CatGuideCatListAdapter
import com.brilator.ft_cat_bin.databinding.CatGuideSetupCatInfoLayoutBinding
import com.brilator.ft_cat_bin.vm.CatVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.data.user.UserBean
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.ft_resources.R
import com.tencent.mmkv.MMKV

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatGuideStepAddCat : BaseActivity() {

    /**
     * Assigned first thing in onCreate; being lateinit, any access before inflation throws.
     */
    internal lateinit var binding: CatGuideSetupCatInfoLayoutBinding
    /**
     * Built in onCreate; every reader uses safe calls, so a missing adapter counts as zero cats.
     */
    internal var adapter: CatGuideCatListAdapter? = null

    /**
     * Mirrors the name field through the text watcher and the clear button; empty means nextClick
     * falls back to the device name.
     */
    private var nickNameStr: String = ""

    private lateinit var vm: CatVm

    /**
     * Used as the request's device_name, as the MMKV key for the nickname, and forwarded to every
     * screen this one opens.
     */
    private var deviceSN: String = ""
    private var deviceIotId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatGuideSetupCatInfoLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[CatVm::class.java]
        useCatNewbieStatusBar()
        useCatNewbieNavBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }

            exitNewbieGuide()
        }

        // Missing extras become empty strings rather than null.
        deviceSN = intent.getStringExtra("NewCatDeviceName") ?: ""
        deviceIotId = intent.getStringExtra("NewCatBinIotId") ?: ""
        // Defaults to 1 when the extra is absent; it is sent as bind_status and forwarded to the
        // add-cat screen, but not to the next step.
        val isOwner: Int = intent.getIntExtra("NewCatBinOwnerShip", 1)

        // The first callback opens the add-cat screen with no cat; the second passes the tapped
        // item under "CatInfoDto", cast to Serializable so it can travel as an extra.
        adapter = CatGuideCatListAdapter({
            val intent = Intent(this@CatGuideStepAddCat, CatGuideAddCatActivity::class.java)
            intent.putExtra("NewCatDeviceName", deviceSN)
            intent.putExtra("NewCatBinIotId", deviceIotId)
            intent.putExtra("NewCatBinOwnerShip", isOwner)
            startActivity(intent)
        }) {
            val intent = Intent(this@CatGuideStepAddCat, CatGuideAddCatActivity::class.java)
            intent.putExtra("CatInfoDto", it as Serializable)
            intent.putExtra("NewCatDeviceName", deviceSN)
            intent.putExtra("NewCatBinIotId", deviceIotId)
            intent.putExtra("NewCatBinOwnerShip", isOwner)
            startActivity(intent)

            overridePendingTransition(0, 0)
        }
        // Stays disabled until the list loads with cats or text is typed.
        binding.nextStep.isEnabled = false

        binding.catList.layoutManager = LinearLayoutManager(this)
        binding.catList.adapter = adapter
        // Four steps in total, and this screen shows index 0.
        binding.stepBar.setStepCount(4)
        binding.stepBar.setStep(0)

        // Observed with this activity as owner; any non-null event refetches the list with the
        // original device name and ownership.
        ElegantBus.getDefault<Any>("CatInfoUpdate")
            .observe(this@CatGuideStepAddCat, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    if (t != null) {
                        getCatList(deviceSN, isOwner)
                    }
                }
            })
        ElegantBus.getDefault<Any>("CatInfoAdded")
            .observe(this@CatGuideStepAddCat, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    if (t != null) {
                        getCatList(deviceSN, isOwner)
                    }
                }
            })
        binding.nextStep.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            nextClick()
        }

        binding.clearBtn.visibility = View.GONE
        binding.nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > 0) {
                    binding.clearBtn.visibility = View.VISIBLE
                    nickNameStr = s?.toString() ?: ""
                } else {
                    binding.clearBtn.visibility = View.GONE
                    nickNameStr = ""
                }
                // For example, with 0 cats and "A" typed the button is enabled; with 0 cats and an
                // empty field it is disabled.
                val hasNickname: Boolean = (adapter?.getCatCount() ?: 0) != 0
                val hasCatInput: Boolean = (s?.length ?: 0) > 0
                binding.nextStep.isEnabled = hasNickname || hasCatInput
            }
        })
        binding.clearBtn.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // Clearing the text fires the watcher, which already empties nickNameStr and hides
            // this button.
            binding.nameEditText.setText("")
            nickNameStr = ""
        }
        // Initial load; later loads come only from the bus events.
        getCatList(deviceSN, isOwner)
        // Forces onPrepareOptionsMenu to run and add the skip item.
        invalidateOptionsMenu()
    }

    private fun nextClick() {
        // The MMKV write, the view model call and startActivity all run inside this IO-dispatcher
        // coroutine.
        lifecycleScope.launch(Dispatchers.IO) {
            // With no nickname typed, the device name itself is stored and sent as the nickname,
            // so the MMKV entry for deviceSN is always written.
            if (!TextUtils.isEmpty(nickNameStr)) {
                MMKV.defaultMMKV().encode(deviceSN, nickNameStr)
                vm.modifyIotDeviceNickname(deviceSN, deviceIotId, nickNameStr)
            } else {
                MMKV.defaultMMKV().encode(deviceSN, deviceSN)
                vm.modifyIotDeviceNickname(deviceSN, deviceIotId, deviceSN)
            }

            val intent = Intent(this@CatGuideStepAddCat, CatGuideStepSetCatBin::class.java)
            intent.putExtra("NewCatDeviceName", deviceSN)
            intent.putExtra("NewCatBinIotId", deviceIotId)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
    }

    /**
     * 获取猫列表
     */
    private fun getCatList(deviceName: String, bindStatus: Int) {
        // The user id falls back to -1 when there is no user or no user info.
        val user: UserBean? = GlobalData.get().user
        val userId: Int = user?.userInfo?.aliUserId ?: -1

        // Launched on Main; only the HTTP call is moved to IO through withContext.
        lifecycleScope.launch(Dispatchers.Main) {
            // LinkedHashMap keeps the parameters in insertion order.
            val params: MutableMap<String, Any> = LinkedHashMap()
            params["device_name"] = deviceName
            params["user_id"] = userId
            params["bind_status"] = bindStatus

            // The third argument is passed as true to sentGetV2.
            val result = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGetV2(
                    JHApi.get().getCatList(),
                    params,
                    true
                )
            }

            // On an empty response no cats are added; only the button state is recomputed.
            if (!TextUtils.isEmpty(result)) {
                // The TypeToken keeps the generic type GoLangResult<List<Cat>> for Gson, which a
                // plain class reference would lose.
                val goRes: GoLangResult<List<Cat>> =
                    GsonUtils.objFromJson<GoLangResult<List<Cat>>>(
                        result,
                        (object : TypeToken<GoLangResult<List<Cat>>>() {}.type)
                    )
                if (goRes.data != null) {
                    // Because of the safe call, when handler is null these UI updates are skipped.
                    handler?.runOnUi {
                        adapter?.addCats(goRes.data)
                    }
                }

                handler?.runOnUi {
                    // Same rule as the text watcher: at least one cat or a non-empty name field
                    // enables the button.
                    val hasNickname: Boolean = (adapter?.getCatCount() ?: 0) != 0
                    val hasCatInput: Boolean = binding.nameEditText.length() > 0
                    binding.nextStep.isEnabled = hasNickname || hasCatInput
                }
            } else {
                handler?.runOnUi {
                    val hasNickname: Boolean = (adapter?.getCatCount() ?: 0) != 0
                    val hasCatInput: Boolean = binding.nameEditText.length() > 0
                    binding.nextStep.isEnabled = hasNickname || hasCatInput
                }
            }
        }
    }



    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Cleared first so repeated menu preparation leaves exactly one skip item.
        menu?.clear()
        menu?.add(
            0, R.id.skip,
            0, transMenuText(Res.string(R.string.skip), ThemeHelper.getTextPrimaryColor())
        )
            ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }


    /**
     * Colors the whole text and sets it to 16dp, converted to pixels with dip2px.
     */
    private fun transMenuText(str: String?, color: Int): SpannableString {
        val skipMenuText = SpannableString(str)
        val colorSpan = ForegroundColorSpan(
            color
        )
        // Inclusive flags extend the span over text inserted at either end.
        skipMenuText.setSpan(colorSpan, 0, skipMenuText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        skipMenuText.setSpan(
            AbsoluteSizeSpan(DensityUtil.dip2px(this, 16f).toInt()),
            0,
            skipMenuText.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return skipMenuText
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Skip opens the leave dialog but still returns the superclass result.
        if (item.itemId == R.id.skip){
            exitNewbieGuide()
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * The same dialog serves toolbar navigation and skip; confirming goes to the main page,
     * cancelling only dismisses it.
     */
    private fun exitNewbieGuide(){
        ComDialog.Builder(this)
            .setMessage(R.string.leave_cat_guide_msg)
            .setPositiveButton(R.string.confirm) {
                goToMainPage()
            }
            .setNegativeButton(R.string.cancel) {

            }
            .setAutoDismiss(true)
            .setReverseHighlight(true)
            .create()
            .show()
    }
}
