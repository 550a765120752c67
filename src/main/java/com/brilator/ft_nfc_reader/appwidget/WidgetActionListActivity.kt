/*
 * Lets the user edit the widget action list, using two lists: a 4-column grid of chosen actions
 * capped at 16, and a grouped list of actions still available per device. After a session check,
 * pullNewData loads the bound devices if none are cached, then takes the actions from
 * GlobalData.widgetActions or fetches them through vm. handleDataAndGroup then sorts them: actions
 * of bound devices become chosen and are stored locally, actions of unknown devices are dropped
 * remotely, and missing codes become available. Adapter callbacks move actions between the two
 * lists and set isCmdEdited. Save numbers and posts the chosen list, and a "DeviceListChange" bus
 * event forces a full reload.
 */
package com.brilator.ft_nfc_reader.appwidget

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import com.brilator.arouter.widget.ActionItemDto
import com.brilator.arouter.widget.WidgetServiceRef
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.adapter.divider.SpacesItemDecoration
import com.brilator.ft_common.app.AuthChecker
import com.brilator.ft_common.app.JHResult
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.isSupportModel
import com.brilator.ft_common.data.global.isSweepRobotSupportModel
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.result.GetDeviceListDTO
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.ui.stick_header.TintStickyDecoration
import com.brilator.ft_common.ui.stick_header.listener.GroupListener
import com.brilator.ft_common.util.AppManager
import com.brilator.ft_common.util.DeepClone
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.DataCenterTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_nfc_reader.adapter.AvailableActionItemAdapter
import com.brilator.ft_nfc_reader.adapter.MyItemTouchHelper
import com.brilator.ft_nfc_reader.adapter.SelectedActionAdapter
import com.brilator.ft_nfc_reader.databinding.WidgetActionListLayoutBinding
import com.brilator.ft_nfc_reader.vm.CmdVm
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.TextReplaceable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * replace() only rebuilds the options menu, so the Save label is read again through Res.string.
 */
class WidgetActionListActivity : BaseActivity(), TextReplaceable {

    private var vm: CmdVm? = null
    private var workingDialog: WorkingDialog? = null
    private var existActionAdapter: SelectedActionAdapter? = null
    private var availableActionAdapter: AvailableActionItemAdapter? = null

    /**
     * Both emptiness flags are recomputed from the adapters' item counts in checkActionEmpty and
     * read only there.
     */
    private var isAddedActionEmpty = true
    private var isAvailableActionEmpty = false

    /**
     * Set to true whenever an action moves between the lists, and cleared only after a successful
     * save; it decides whether the toolbar back button asks for confirmation.
     */
    private var isCmdEdited = false

    private var itemDecoration: TintStickyDecoration? = null

    /**
     * Kept in a field because observeForever is not tied to the lifecycle; onDestroy must remove
     * this same instance.
     */
    private var observer: ObserverWrapper<Any>? = null

    /**
     * Gives the decoration a group title for any position in the available list: the item's
     * device_nickname, or an empty string when the adapter or the item is missing.
     */
    private val listener =
        GroupListener { position -> availableActionAdapter?.getItem(position)?.device_nickname ?: "" }

    private lateinit var binding: WidgetActionListLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WidgetActionListLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            // A second quick tap returns here, so it cannot open a second confirmation dialog or
            // finish twice.
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            // With unsaved moves, leaving happens only through the dialog's confirm button; cancel
            // keeps the page open.
            if (isCmdEdited) {
                ComDialog.Builder(this)
                    .setMessage(R.string.change_not_save_alert)
                    .setPositiveButton(R.string.confirm) { goBackAction() }
                    .setNegativeButton(R.string.cancel, null)
                    .setAutoDismiss(true)
                    .create()
                    .show()
            } else {
                goBackAction()
            }
        }

        binding.goToWidgetWebpage.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            go(WidgetHelpActivity::class.java)
        }

        workingDialog = WorkingDialog(this)
        vm = ViewModelProvider(this)[CmdVm::class.java]

        // Shows 0/16 until the adapter's count callback reports; that callback may arrive off the
        // UI thread, so it posts the text through handler.
        binding.existOpCount.text = String.format("%d/16", 0)
        // Called with an action leaving the chosen list. Only re-addable actions go back to the
        // available list, and never twice. If availableActionAdapter is null, the edit flag and
        // empty-state check still run.
        existActionAdapter = SelectedActionAdapter({ action ->
            isCmdEdited = true
            if (action.isReAddable) {
                if (availableActionAdapter == null || !availableActionAdapter!!.isExist(action)) {
                    availableActionAdapter?.addAction(action)
                    checkActionEmpty()
                }
            }
        }) {
            handler?.runOnUi {
                binding.existOpCount.text = String.format("%d/16", it)
            }
        }
        // Each item gets half of 10dp as spacing, so two neighbouring items are 10dp apart.
        binding.existActionList.layoutManager = GridLayoutManager(this, 4)
        val spacing = DensityUtil.dip2px(this, 10f).toInt()
        binding.existActionList.addItemDecoration(SpacesItemDecoration(spacing / 2, 4))
        binding.existActionList.adapter = existActionAdapter

        val helper = ItemTouchHelper(MyItemTouchHelper(existActionAdapter!!.list, existActionAdapter))
        helper.attachToRecyclerView(binding.existActionList)

        // At 16 chosen actions nothing moves and only a snackbar shows. Otherwise the tapped row
        // is removed and up to two rows at the gap are rebound with the "Item_Change" payload.
        // Example: removing position 3 of 5 leaves 4 rows and rebinds 2 and 3. Removing position 4
        // of 5 rebinds row 3 twice. Removing position 0 rebinds row 0.
        availableActionAdapter = AvailableActionItemAdapter {
            if ((existActionAdapter?.itemCount ?: 0) >= 16) {
                showSnack(Res.string(R.string.exceed_widget_maximum_num))
            } else {
                // Read before deleteItem, because afterwards the position points at a different
                // item or at none.
                val action = availableActionAdapter?.getItem(it)
                availableActionAdapter?.deleteItem(it)

                var newPosition = it - 1
                if (newPosition < 0) {
                    newPosition = 0
                }
                val itemCount = availableActionAdapter?.itemCount ?: 0
                if (newPosition in 0 until itemCount) {
                    availableActionAdapter?.notifyItemChanged(newPosition, "Item_Change")
                }
                var newPosition2 = it
                if (newPosition2 >= itemCount) {
                    newPosition2 = it - 1
                }
                if (newPosition2 in 0 until itemCount) {
                    availableActionAdapter?.notifyItemChanged(newPosition2, "Item_Change")
                }

                if (action != null) {
                    existActionAdapter?.addAction(action)
                }
                isCmdEdited = true
                checkActionEmpty()
            }
        }
        binding.availableActionList.layoutManager = LinearLayoutManager(this)
        binding.availableActionList.adapter = availableActionAdapter
        setDecoration()

        // Only non-null bus values trigger a reload, and that reload discards the cached widget
        // actions.
        observer = object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                if (value != null) {
                    pullNewData(true)
                }
            }
        }
        ElegantBus.getDefault<Any>("DeviceListChange").observeForever(observer!!)

        // Shows both empty placeholders before any data arrives.
        checkActionEmpty()
        invalidateOptionsMenu()

        // Data loads only after checkAliSessionValid reports true. A false result, or having
        // neither a stored user nor a valid auth state, sends the user to login.
        if (GlobalData.get().user != null || AuthChecker.isUserValid()) {
            AuthChecker.checkAliSessionValid(lifecycleScope) { result ->
                if (result) {
                    pullNewData(false)
                } else {
                    goBackToLogin()
                }
            }
        } else {
            goBackToLogin()
        }
    }

    /**
     * Clears the auth state and opens the login route, passing this page's route as
     * LoginRouteDestPage. It then finishes without a transition animation.
     */
    private fun goBackToLogin() {
        // Token 失效，跳转页面时需要重新登录
        AuthChecker.logoutClean()
        ARouter.getInstance().build("/login/login")
            .withString("LoginRouteDestPage", "/nfc/miniWidget")
            .navigation()
        if (!isFinishing) {
            finishAfterTransition()
        }
        overridePendingTransition(0, 0)
    }

    /**
     * Unlike the toolbar button, the back key leaves without the unsaved-changes prompt.
     */
    override fun onBackKeyPressed() {
        super.onBackKeyPressed()
        goBackAction()
    }

    private fun goBackAction() {
        // When this activity is the only page on AppManager's stack, the main route opens first,
        // so finishing does not leave an empty task.
        if (AppManager.getAppManager().isOnlyPage) {
            ARouter.getInstance().build("/main/main").navigation()
            if (!isFinishing) {
                finishAfterTransition()
            }
        } else {
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
    }

    /**
     * Runs on Dispatchers.IO. If no devices are cached and queryBindingList finds none, nothing
     * loads and the lists keep their current contents. isForce drops the cached actions so they
     * are fetched again.
     */
    private fun pullNewData(isForce: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            var shouldPullAction = GlobalData.get().deviceList?.isNotEmpty() == true
            if (!shouldPullAction) {
                shouldPullAction = queryBindingList()
            }
            if (shouldPullAction) {
                if (isForce) {
                    GlobalData.get().widgetActions = null
                }
                if (GlobalData.get().widgetActions == null) {
                    queryActionList()
                } else {
                    handleDataAndGroup(GlobalData.get().widgetActions)
                }
            }
        }
    }

    /**
     * Requests the first page of up to 20 bound devices. Only a 200 code with non-empty data
     * returns true. deviceIotIds is then replaced with every bound iotId, while the stored device
     * list keeps only models that pass isSupportModel.
     */
    private suspend fun queryBindingList(): Boolean {
        val paramMap = mapOf(
            "pageNo" to 1,
            "pageSize" to 20,
            "thingType" to "DEVICE",
            "nodeType" to "DEVICE"
        )
        val result2 = AliHttps.post(paramMap, "/uc/listBindingByAccount", "1.0.8")
        if (result2.code == 200) {
            val resultObj = GsonUtils.objFromJson(result2.msg, GetDeviceListDTO::class.java)
            if (resultObj?.data?.isNotEmpty() == true) {
                GlobalData.get().deviceIotIds.clear()
                GlobalData.get().deviceIotIds.addAll(resultObj.data.map { it.iotId })
                GlobalData.get().setDeviceListObj(resultObj.data
                    .filter { isSupportModel(it.productKey) }, true)
                return true
            }
        }
        return false
    }

    /**
     * Shows the working dialog on the UI thread only while the activity is alive and the dialog is
     * not already up. The callback always dismisses it first.
     */
    private fun queryActionList() {
        handler?.runOnUi {
            if (workingDialog != null && !workingDialog!!.isShowing && !isFinishing && !isDestroyed) {
                workingDialog?.show()
            }
        }
        val params = mapOf("type" to "widget", "sort" to "asc")
        vm?.getCmdFuncList(params) {
            handler?.runOnUi {
                if (workingDialog != null && workingDialog!!.isShowing) {
                    workingDialog?.dismiss()
                }
            }
            // An empty response shows the error and leaves the lists untouched. A non-success code
            // instead calls handleDataAndGroup(null), which clears both lists and refills the
            // available list from the devices.
            if (!TextUtils.isEmpty(it)) {
                val baseResult: HttpResult<List<ActionItemDto>>? =
                    GsonUtils.objFromJson(
                        it,
                        object : TypeToken<HttpResult<List<ActionItemDto>>>() {}.type
                    )
                if (baseResult?.code == JHSuccessCode) {
                    handleDataAndGroup(baseResult.data)
                } else {
                    handleDataAndGroup(null)
                    handler?.runOnUi {
                        showSnack(Res.string(R.string.jh_code_negative_1))
                    }
                }
            } else {
                handler?.runOnUi {
                    showSnack(Res.string(R.string.jh_code_negative_1))
                }
            }
        }
    }

    /**
     * May run off the UI thread, so every adapter change is posted through handler in order:
     * clear, adds, then the empty-state check. Actions whose iot_id is not in deviceIotIds are
     * collected as stale. The others are updated in place (so a cached list passed in is changed
     * too), shown as chosen, and kept for the local store.
     */
    private fun handleDataAndGroup(data: List<ActionItemDto>?) {
        val localDeviceIds = GlobalData.get().deviceIotIds
        val remoteDeviceList = GlobalData.get().deviceList

        val localActionArr = arrayListOf<ActionItemDto>()
        val remoteActionArr = arrayListOf<ActionItemDto>()
        var isModifiedToRemote = false

        handler?.runOnUi {
            existActionAdapter?.clearActions()
            availableActionAdapter?.clearItems()
        }

        if (!data.isNullOrEmpty()) {
            data.forEach { action ->
                val iot_id = action.iot_id ?: ""
                if (!localDeviceIds.contains(iot_id)) {
                    localActionArr.add(action.copy())
                } else {
                    val product_key = action.product_key ?: ""
                    action.isReAddable = isSweepRobotSupportModel(product_key)
                    remoteDeviceList?.forEach {
                        if (action.iot_id == it.iotId) {
                            // The display name falls back to deviceName when nickName is null or
                            // empty. Any change to it or to deviceSort marks the remote copy as
                            // outdated.
                            val name = if (it.nickName.isNullOrEmpty()) it.deviceName else it.nickName
                            if (action.device_nickname != name) {
                                action.device_nickname = name
                                isModifiedToRemote = true
                            }
                            // deviceSort mirrors the device's gmtModified as a Long.
                            if (action.deviceSort != it.gmtModified.toLong()) {
                                action.deviceSort = it.gmtModified.toLong()
                                isModifiedToRemote = true
                            }
                        }
                    }
                    remoteActionArr.add(action)
                    handler?.runOnUi {
                        existActionAdapter?.addAction(action)
                    }
                }
            }
        }

        // 1. 把远端获取到的已添加的方法，放入本地数据库
        if (remoteActionArr.isNotEmpty()) {
            WidgetServiceRef.getInstance().insertActions(this@WidgetActionListActivity, remoteActionArr)
        }

        // 2. 遍历支持的设备，动作列表中没有的功能添加至可添加使用列表
        val deviceList = remoteDeviceList?.filter {
            isSweepRobotSupportModel(it.productKey)
        }
        if (deviceList?.isNotEmpty() == true) {
            deviceList.forEach { device ->
                for (code in 1 until 5) {
                    val find = data?.any { item ->
                        item.iot_id == device.iotId && item.code == code
                    }
                    if (find != true) {
                        val action = ActionItemDto(
                            0,
                            if (device.nickName.isNullOrEmpty()) device.deviceName else device.nickName,
                            device.iotId,
                            device.productKey,
                            DataCenterTool.getUserDataCenter(),
                            code,
                            device.gmtModified.toLong(),
                            true
                        )
                        handler?.runOnUi {
                            availableActionAdapter?.addAction(action)
                        }
                    }
                }
            }
        }

        handler?.runOnUi {
            checkActionEmpty()
        }
        // The rewrite sends only the kept actions, so stale ones disappear remotely.
        if (localActionArr.isNotEmpty() || isModifiedToRemote) {
            // 存在已失效设备的记录或设备信息有变化，需要重写远端
            rewriteActions(remoteActionArr)
        }
    }

    /**
     * Posts the same payload shape as Save, but the sort values stay as they are, and the empty
     * callback ignores the result.
     */
    private fun rewriteActions(actions: List<ActionItemDto>) {
        val paramMap = mapOf(
            "type" to "widget",
            "cmd_id" to 0,
            "mark_id" to "",
            "name" to "",
            "funcs" to actions
        )
        vm?.addCmdFunc(paramMap) {

        }
    }

    /**
     * Removes the previous decoration first, so repeated calls do not stack headers. Group headers
     * are not sticky.
     */
    private fun setDecoration() {
        if (itemDecoration != null) {
            binding.availableActionList.removeItemDecoration(itemDecoration!!)
        }
        val builder = TintStickyDecoration.Builder.init(listener)
        itemDecoration = builder.setContext(this).setSticky(false)
            .setGroupBackground(R.color.corner_list_bg)
            .setGroupTopRadius(DensityUtil.dip2px(this, 12f).toInt())
            .setGroupTextColor(R.color.primary)
            .setGroupHeight(DensityUtil.dip2px(this, 40f).toInt())
            .setGroupTextSize(DensityUtil.sp2px(this, 16f).toInt())
            .setTextSideMargin(DensityUtil.dip2px(this, 15f).toInt())
            .setSticky(false).build()
        binding.availableActionList.addItemDecoration(itemDecoration!!)
    }

    /**
     * Touches views, so it must run on the UI thread: directly in adapter callbacks, or via
     * handler from background code.
     */
    private fun checkActionEmpty() {
        isAddedActionEmpty = (existActionAdapter?.itemCount ?: 0) == 0
        isAvailableActionEmpty = (availableActionAdapter?.itemCount ?: 0) == 0
        if (isAddedActionEmpty) {
            binding.emptyExistActionHold.visibility = View.VISIBLE
            binding.existActionList.visibility = View.GONE
        } else {
            binding.emptyExistActionHold.visibility = View.GONE
            binding.existActionList.visibility = View.VISIBLE
        }
        if (isAvailableActionEmpty) {
            binding.emptyAvailableActionHold.visibility = View.VISIBLE
            binding.availableActionList.visibility = View.GONE
        } else {
            binding.emptyAvailableActionHold.visibility = View.GONE
            binding.availableActionList.visibility = View.VISIBLE
        }
    }

    /**
     * The menu is cleared and rebuilt on every prepare, so replace() picks up the current
     * language. The label is tinted with the theme's primary color at 16sp.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        val spannable = SpannableString(Res.string(R.string.save))
        val sfSize = DensityUtil.sp2px(this, 16f)
        spannable.setSpan(
            ForegroundColorSpan(ThemeHelper.getPrimaryColor()),
            0, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AbsoluteSizeSpan(sfSize.toInt()),
            0, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        menu?.add(0, R.id.done, 0, spannable)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.done) {
            // Sort is 1-based in current grid order; three chosen actions get 1, 2 and 3.
            val actions = existActionAdapter?.list ?: emptyList()
            actions.forEachIndexed { index, actionItemDto ->
                actionItemDto.sort = index + 1
            }
            workingDialog?.show()
            val paramMap = mapOf(
                "type" to "widget",
                "cmd_id" to 0,
                "mark_id" to "",
                "name" to "",
                "funcs" to actions
            )
            vm?.addCmdFunc(paramMap) {
                requestResultHand(actions, it, Res.string(R.string.edit_failed))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on the UI thread. An empty response or an unparsable body shows errorStr. On success
     * the list is stored locally, GlobalData keeps the DeepClone result rather than the adapter's
     * list, and the edit flag clears. Any other code, with a null code counted as -1, shows
     * errorStr only when interceptJHError returns true.
     */
    private fun requestResultHand(actions: List<ActionItemDto>, res: String?, errorStr: String) {
        handler?.runOnUi {
            workingDialog?.dismiss()
            if (TextUtils.isEmpty(res)) {
                showSnack(errorStr)
            } else {
                var hasDo = false
                val baseResult = GsonUtils.objFromJson(res, JHResult::class.java)
                if (baseResult != null) {
                    val code = baseResult.code ?: -1
                    when (code) {
                        JHSuccessCode -> {
                            hasDo = true
                            WidgetServiceRef.getInstance().insertActions(this@WidgetActionListActivity, actions)
                            GlobalData.get().widgetActions = DeepClone.deepClone(actions)
                            showSnack(Res.string(R.string.edit_success))
                            isCmdEdited = false
                        }
                        else -> {
                            hasDo = true
                            if (JHError.interceptJHError(code)) {
                                showSnack(errorStr)
                            }
                        }
                    }
                }
                if (!hasDo) {
                    showSnack(errorStr)
                }
            }
        }
    }

    override fun replace() {
        invalidateOptionsMenu()
    }

    /**
     * Dismisses a still-visible dialog and unregisters the bus observer before the activity goes
     * away.
     */
    override fun onDestroy() {
        if (workingDialog != null && workingDialog!!.isShowing) {
            workingDialog?.dismiss()
        }
        if (observer != null) {
            ElegantBus.getDefault<Any>("DeviceListChange").removeObserver(observer!!)
            observer = null
        }
        super.onDestroy()
    }
}
