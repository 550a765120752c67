/*
 * Shows the user's NFC tags fetched from the server as a list, lets them add a tag when NFC is on
 * or open one for editing, and keeps a banner in step with the NFC adapter state. onCreate wires
 * the views and event-bus listeners, then after a session check calls queryCmdList, which fills
 * the adapter and fires one silent queryActionList per tag. Each silent result is cached in
 * nfcActionsMap and passed to validateTagActions, which can push a pruned or refreshed action list
 * back through saveActions. Tapping a tag uses the cached actions when present, otherwise it
 * fetches them and then opens the edit screen; the NFC state receiver lives between onResume and
 * onStop.
 */
package com.brilator.ft_nfc_reader.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import com.brilator.arouter.widget.ActionItemDto
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.AuthChecker
import com.brilator.ft_common.app.JHResult
import com.brilator.ft_common.app.queryBindDeviceByAccount
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.goToNfcHelp
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.AppManager
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_nfc_reader.adapter.NfcTagListAdapter
import com.brilator.ft_nfc_reader.data.NfcTagListItem
import com.brilator.ft_nfc_reader.databinding.NfcTagListLayoutBinding
import com.brilator.ft_nfc_reader.util.NfcUtils
import com.brilator.ft_nfc_reader.vm.CmdVm
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ResourceWrapper
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * Implements Toggleable so that toggle can reapply the theme's primary color and rebuild the
 * options menu.
 */
class NfcTagListActivity : BaseActivity(), Toggleable {
    var adapter: NfcTagListAdapter? = null
    lateinit var binding: NfcTagListLayoutBinding
    /**
     * Guards registerReceiver and unregisterReceiver so the receiver is registered at most once
     * per resume and is not unregistered twice.
     */
    private var isReceiverRegister = false
    /**
     * Set by setInitialStatus; it drives both the empty-list placeholder and whether the add item
     * appears in the options menu.
     */
    private var isTagEmpty = true // 暂定优认为是没数据的
    /**
     * The filter and the receiver are built lazily in onResume and dropped in onStop, so each
     * resume after a stop registers a fresh receiver.
     */
    private var intentFilter: IntentFilter? = null
    private var vm: CmdVm? = null
    private var receiver: NfcReceiver? = null

    /**
     * Shown by queryCmdList while the list loads and dismissed in its callback.
     */
    var workingDialog: WorkingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NfcTagListLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        workingDialog = WorkingDialog(this)

        // Obtained through ViewModelProvider with this activity as owner, so the same CmdVm
        // instance survives configuration changes.
        vm = ViewModelProvider(this)[CmdVm::class.java]

        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            goBackAction()
        }
        // A cached action list from nfcActionsMap is attached to the tapped item and the edit page
        // opens at once; on a cache miss, a non-silent queryActionList opens the page only after
        // the request succeeds.
        adapter = NfcTagListAdapter {
            val list = nfcActionsMap[it.mark_id]
            // 如果获取不到本地的nfc列表，则需要请求sever的接口获取该页面
            if (list == null) {
                queryActionList(it, false)
            } else {
                it.funcs = list
                val intent = Intent(this, NfcEditTagActivity::class.java)
                intent.putExtra("NfcTagDto", it)
                startActivity(intent)
            }
        }

        binding.tagList.layoutManager = LinearLayoutManager(this)
        binding.tagList.adapter = adapter
        binding.swipeRefresh.setColorSchemeColors(ThemeHelper.getPrimaryColor())
        // Pull-to-refresh reloads the whole list; queryCmdList turns the spinner off in its
        // callback.
        binding.swipeRefresh.setOnRefreshListener {
            queryCmdList()
        }

        // 监听来自添加页面执行新增动作回调到此页面的更新列表通知
        val liveDataWrapper = ElegantBus.getDefault("NfcTagListUpdate")
        liveDataWrapper.observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                // Any payload on this channel triggers a full reload.
                queryCmdList()
            }
        })

        // 监听新增控制卡片remove的动作通知
        ElegantBus.getDefault("NfcTagListItemDelete").observe(this,
            object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    // Only a String payload is acted on here and is passed to deleteItem; a second
                    // observer on the same channel below also reloads the whole list, so one
                    // notification both removes the row and refetches.
                    if (t is String) {
                        adapter?.deleteItem(t)
                    }
                }
            })

        // 监听卡片删除通知，重新获取列表
        ElegantBus.getDefault("NfcTagListItemDelete").observe(this,
            object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    queryCmdList()
                }
            })

        binding.emptyTagHold.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // The placeholder leads to the scan page only when NFC is enabled; otherwise it just
            // shows a snack.
            if (!NfcUtils.isNfcEnable(this)) {
                showSnack(Res.string(R.string.please_enable_nfc))
                return@setOnClickListener
            }

            goToNfcAddPage()
        }
        binding.nfcNotEnableBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // Opens the system NFC settings; once the adapter state changes, the receiver hides
            // the banner again.
            startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
        }

        binding.goToNfcWebpage.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            goToNfcHelp(this)
        }
        // Runs before any data arrives, so with an empty adapter it shows the placeholder and
        // hides the add menu item until queryCmdList completes.
        setInitialStatus()

        // Either a cached user or a valid auth check is enough to try the session check; if both
        // fail, or the session turns out invalid, the user is sent to login.
        if (GlobalData.get().user != null || AuthChecker.isUserValid()) {
            AuthChecker.checkAliSessionValid(lifecycleScope, cb = {
                if (it!!) {
                    // queryCmdList shows the working dialog and touches views, so it is posted to
                    // the UI thread from the session callback.
                    handler?.runOnUi {
                        queryCmdList()
                    }
                    // validateTagActions returns early while GlobalData.deviceList is null, so the
                    // device list is loaded here when missing; tags checked before it arrives are
                    // not validated.
                    if (GlobalData.get().deviceList == null) {
                        lifecycleScope.launch {
                            queryBindDeviceByAccount(null)
                        }
                    }
                } else {
                    goBackToLogin()
                }
            })
        } else {
            goBackToLogin()
        }
    }

    private fun goBackToLogin() {
        AuthChecker.logoutClean()
        // The login route is told to come back to the NFC reader route after sign-in, and this
        // activity finishes so it is not left under the login screen.
        ARouter.getInstance().build("/login/login")
            .withString("LoginRouteDestPage", "/nfc/nfcReader")
            .navigation()
        if (!isFinishing) {
            finishAfterTransition()
        }
        // 取消两个activity切换动画
        overridePendingTransition(0, 0)
    }

    fun setInitialStatus() {
        // Empty only when an adapter exists and holds zero items; a null adapter counts as not
        // empty.
        isTagEmpty = adapter != null && adapter!!.itemCount == 0
        checkTagEmpty()

        // Rebuilds the options menu so onPrepareOptionsMenu re-reads isTagEmpty.
        invalidateOptionsMenu()
    }

    // 用于记录用户已添加好的卡片以及其对应的action
    // key = 卡片的mark_id  value:该卡片所绑定的所有actions
    val nfcActionsMap = mutableMapOf<String, List<ActionItemDto>>()

    /**
     * 通过查询action_list接口，获取每个卡片对应的actions
     * @param isSilent 为true时是无感知请求，不更新ui，只校验actions是否失效；为false时由用户点击卡片触发，成功后跳转到编辑页
     */
    private fun queryActionList(nfcItem: NfcTagListItem, isSilent: Boolean) {
        // Requests one tag's actions, keyed by the tag's id rather than its mark_id, in ascending
        // order.
        val paramsMap = mapOf(
            Pair("type", "nfc"),
            Pair("cmd_id", nfcItem.id),
            Pair("sort", "asc")
        )
        val str = Res.string(R.string.jh_code_negative_1)
        vm?.getCmdFuncList(paramsMap) {
            // An empty response counts as a failed request; a silent check fails without any
            // message.
            if (TextUtils.isEmpty(it)) {
                if (!isSilent) {
                    handler?.runOnUi {
                        showSnack(str)
                    }
                }
            } else {
                val type = object : TypeToken<HttpResult<List<ActionItemDto>>>() {}.type
                val httpResult: HttpResult<List<ActionItemDto>>? =
                    GsonUtils.objFromJson(it, type)

                // On success the list is cached under the tag's mark_id, so later taps on this tag
                // open the edit page without another request.
                if (httpResult != null && httpResult.code == JHSuccessCode) {
                    // 更新nfcActionsMap的数据
                    val newActionsList = httpResult.data
                    nfcActionsMap[nfcItem.mark_id] = newActionsList
                    // 无感更新的时候要比较一下是否有失效的action
                    if (isSilent && httpResult.data != null) {
                        validateTagActions(nfcItem, newActionsList)
                    }

                    if (!isSilent) {
                        handler?.runOnUi {
                            // 使用用户点击的时候拿到的列表对象去赋值
                            nfcItem.funcs = newActionsList
                            val intent = Intent(this, NfcEditTagActivity::class.java)
                            intent.putExtra("NfcTagDto", nfcItem)
                            startActivity(intent)
                        }
                    }
                } else {
                    if (!isSilent) {
                        handler?.runOnUi {
                            showSnack(Res.string(R.string.jh_code_negative_1))
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (intentFilter == null) {
            intentFilter = IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
        }
        if (receiver == null) {
            receiver = NfcReceiver(WeakReference(this))
        }
        if (!isReceiverRegister) {
            registerReceiver(receiver, intentFilter)
            isReceiverRegister = true
        }

        // Re-checked on every resume because NFC may have been toggled while no receiver was
        // registered.
        checkNfcEnableStatus()
    }

    override fun onStop() {
        super.onStop()
        // Together with receiver = null below, this makes the next onResume create and register a
        // new receiver.
        intentFilter = null
        if (receiver != null && isReceiverRegister) {
            unregisterReceiver(receiver)
            isReceiverRegister = false
        }
        receiver = null
    }

    /**
     * A nested class, not an inner one, so it holds no implicit reference to the activity; it
     * reaches the activity only through the weak reference and ignores broadcasts once that is
     * cleared.
     */
    class NfcReceiver(private val ref: WeakReference<NfcTagListActivity>) :
        BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val activity = ref.get()
                // Every adapter state broadcast just re-reads the current NFC state instead of
                // parsing the intent's extras.
                activity?.checkNfcEnableStatus()
            }
        }
    }

    private fun checkNfcEnableStatus() {
        val bool = NfcUtils.isNfcEnable(this)
        if (bool) {
            binding.nfcNotEnableBox.visibility = View.GONE
        } else {
            binding.nfcNotEnableBox.visibility = View.VISIBLE
        }
    }

    private fun checkTagEmpty() {
        if (isTagEmpty) {
            binding.emptyTagHold.visibility = View.VISIBLE
        } else {
            binding.emptyTagHold.visibility = View.GONE
        }
    }

    fun queryCmdList() {
        // 获取已经绑定的卡片列表
        if (workingDialog != null && !workingDialog!!.isShowing) {
            workingDialog?.show()
        }
        val paramsMap2 = mapOf(
            Pair("type", "nfc"),
            Pair("sort", "desc")
        )
        // The cache is cleared before the request, so taps during a reload fall back to
        // queryActionList until the silent checks refill it.
        nfcActionsMap.clear()

        vm?.getCmdList(paramsMap2) {
            // The whole callback runs on the UI thread because it updates the dialog, the spinner
            // and the adapter.
            handler?.runOnUi {
                workingDialog?.dismiss()
                binding.swipeRefresh.isRefreshing = false

                if (TextUtils.isEmpty(it)) {
                    showSnack(Res.string(R.string.jh_code_negative_1))
                } else {
                    val type = object : TypeToken<HttpResult<List<NfcTagListItem>>>() {}.type
                    val nfcList: HttpResult<List<NfcTagListItem>>? =
                        GsonUtils.objFromJson(it, type)
                    if (nfcList != null && nfcList.code == JHSuccessCode) {
                        // A non-empty list goes to the adapter and each tag is then validated; a
                        // null or empty list only refreshes the empty state.
                        if (nfcList.data != null && nfcList.data!!.isNotEmpty()) {
                            val list = nfcList.data!!
                            adapter?.addActionItems(list)
                            validateTags(list)
                            setInitialStatus()
                        } else {
                            setInitialStatus()
                        }
                    } else {
                        // A response that cannot be parsed counts as code -1; a snack appears only
                        // when interceptJHError returns true for the code.
                        val code = nfcList?.code ?: -1
                        if (JHError.interceptJHError(code)) {
                            showSnack(Res.string(R.string.jh_code_negative_1))
                        }
                    }
                }
            }
        }
    }

    fun validateTags(modelDevices: List<NfcTagListItem>?) {
        // Fires one silent request per tag, so for example 5 tags mean 5 getCmdFuncList calls,
        // each validating its own tag when it returns.
        if (!(modelDevices.isNullOrEmpty())) for (item in modelDevices) {
            // 校验每一个Tag
            queryActionList(item, true)
        }
    }

    /**
     * 校验该action是否失效，iotId是否在目前的iotId列表里面，如果不再列表中，则该action失效
     */
    fun validateTagActions(nfcItem: NfcTagListItem, actions: List<ActionItemDto>) {
        // 获取云端的设备列表
        val deviceList = GlobalData.get().deviceList ?: return
        val allIds = GlobalData.get().deviceIotIds
        var isUpdate = false
        // Each device's display name is its nickName, or its deviceName when nickName is empty.
        // Every action with that iotId takes this name and uses the device's gmtModified as
        // deviceSort, and any change sets isUpdate; for example, an action named Lamp whose device
        // has an empty nickName and deviceName Lamp stays unchanged.
        deviceList.forEach {
            val deviceNickname =
                if (TextUtils.isEmpty(it.nickName)) it.deviceName else it.nickName
            // 校对设备id和昵称
            actions.forEach { action ->
                if (it.iotId == action.iot_id) {
                    if (action.device_nickname != deviceNickname) {
                        action.device_nickname = deviceNickname
                        isUpdate = true
                    }
                    // deviceSort与云端的gmtModified不一致时直接更新
                    if (action.deviceSort != it.gmtModified.toLong()) {
                        action.deviceSort = it.gmtModified.toLong()
                        isUpdate = true
                    }
                }
            }
        }

        // Keeps only actions whose iot_id is still in deviceIotIds; for example, 4 actions with
        // one unknown device leave 3, so the sizes differ and a save follows.
        val needToUpdateList = mutableListOf<ActionItemDto>()
        actions.forEach {
            if (allIds.contains(it.iot_id)) {
                needToUpdateList.add(it)
            }
        }

        // Saves only when something was dropped or a name or sort value changed; otherwise no
        // request is sent.
        if (actions.size != needToUpdateList.size || isUpdate) {
            // 执行更新
            saveActions(nfcItem, needToUpdateList)
        }
    }


    /**
     * Resends the whole funcs list for the tag under its existing cmd_id and mark_id, with a null
     * name sent as an empty string.
     */
    private fun saveActions(nfcItem: NfcTagListItem, funcs: List<ActionItemDto>) {
        val cmdName = nfcItem.name
        val paramMap = mapOf(
            Pair("type", "nfc"),
            Pair("cmd_id", nfcItem.id),
            Pair("mark_id", nfcItem.mark_id),
            Pair("name", cmdName ?: ""),
            Pair("funcs", funcs),
        )

        vm?.addCmdFunc(paramMap) {
            if (!TextUtils.isEmpty(it)) {
                val result = GsonUtils.objFromJson(it, JHResult::class.java)
                // Only code 0 counts as success, and a missing or unparsable result is treated as
                // -1. The adapter's action count is updated on the UI thread, while the cache is
                // updated directly in the callback.
                if ((result?.code ?: -1) == 0) {
                    handler?.runOnUi {
                        // 修改掉原有的NfcListItem的actionNum
                        adapter?.updateItem(nfcItem.mark_id, funcs.size)
                    }
                    // 更新掉本地的数据源
                    nfcActionsMap[nfcItem.mark_id] = funcs
                }
            }

        }
    }

    private fun goToNfcAddPage() {
        val intent = Intent(this, NfcScanActivity::class.java)
        // Passes the current tag count as an Int, or 0 when there is no adapter.
        intent.putExtra("NfcIdStr", adapter?.itemCount ?: 0)
        startActivity(intent)
    }


    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        // The menu is rebuilt from scratch on each prepare, so the add item is never duplicated
        // and appears only while isTagEmpty is false.
        menu?.clear()

        if (!isTagEmpty) {
            val menuItem = menu?.add(
                0,
                R.id.add_nfc_tag,
                0,
                Res.string(R.string.add_nfc_title)
            )

            menuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            // The icon is fetched on each prepare, so invalidating the menu reloads it.
            val drawable =
                ResourceWrapper.get().getDrawable(R.drawable.ic_add_black)
            menuItem?.icon = drawable
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add_nfc_tag -> {
                if (!NfcUtils.isNfcEnable(this)) {
                    showSnack(Res.string(R.string.please_enable_nfc))
                    return true
                }

                // Adding is refused once 100 or more tags are listed.
                if ((adapter?.itemCount
                        ?: 0) >= 100
                ) {
                    showSnack(Res.string(R.string.exceed_maximum_num))
                    return true
                }
                goToNfcAddPage()
            }
        }
        // Falls through to super even after the scan page has been started.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Releases the receiver if it is still registered, for example when onStop did not run.
        if (isReceiverRegister && receiver != null) {
            unregisterReceiver(receiver)
        }
        super.onDestroy()
    }

    private fun goBackAction() {
        // When AppManager reports this as the only page, the main route is opened before
        // finishing; otherwise the activity just finishes.
        if (AppManager.getAppManager().isOnlyPage()) {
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

    override fun toggle() {
        // Reapplies the primary color to the refresh spinner and rebuilds the menu after a theme
        // toggle.
        binding.swipeRefresh.setColorSchemeColors(ThemeHelper.getPrimaryColor())

        invalidateOptionsMenu()
    }

}
