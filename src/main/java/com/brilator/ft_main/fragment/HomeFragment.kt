/*
 * Runs the home tab: a horizontal list of device cards that snaps one card at a time, a small
 * strip of entries and a page indicator that follow the shown card, a top banner, a launch pop-up
 * ad, and per-card controls for cleaning, charging, toggling and opening device pages. Device data
 * comes in two passes. queryTyDevice reads the home's devices through the view model, then
 * queryDevice reads the account-bound devices, prepares each one and fetches twin groups so that
 * each pair shows as one card. Event bus channels start these reads and the redraws. GlobalData
 * fields (current device, twin pair, firmware-check flags, cached errors) are written just before
 * each ARouter navigation, and every view access goes through the nullable binding.
 */
package com.brilator.ft_main.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.brilator.ft_common.activity.DeviceState
import com.brilator.ft_common.activity.HeartBeat
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.app.DeviceMsgManager
import com.brilator.ft_common.app.MachineStateControl
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.app.checkGlobalVarValue
import com.brilator.ft_common.data.global.ErrorDto
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.goToCustomerService
import com.brilator.ft_common.data.global.goToFaqPage
import com.brilator.ft_common.data.global.goToM1FaqWeb
import com.brilator.ft_common.data.global.isCatBinModel
import com.brilator.ft_common.data.global.isCatMachine
import com.brilator.ft_common.data.global.isD1ProModel
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.global.isSweepMachine
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.TimeManager
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.MessageDTO
import com.brilator.ft_common.data.model.cat.CatBinWorkState
import com.brilator.ft_common.data.model.oss.version_control.HomeConfigPullUtil
import com.brilator.ft_common.data.model.oss.version_control.HomeGuideBean
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.tuya.TuYaUser
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.ToastDialog
import com.brilator.ft_common.ui.web_lib.activity.EasyWebActivity
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.kt_util.UrlUtil
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_main.activity.MainActivity
import com.brilator.ft_main.activity.MessageCenterActivity
import com.brilator.ft_main.adapter.HomeDeviceAdapter
import com.brilator.ft_main.adapter.SmallDeviceAdapter
import com.brilator.ft_main.databinding.MainHomeFragmentBinding
import com.brilator.ft_main.vm.HomeFragmentVm
import com.brilator.ft_resources.R
import com.tencent.mmkv.MMKV
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.bean.push.PushStatusBean
import com.calverex.smart.sdk.bean.push.PushType
import com.calverex.smart.sdk.enums.ThingDevicePublishModeEnum
import com.youth.banner.loader.GlideImageLoader
import com.youth.banner.loader.ImageLoaderInterface
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The fields below that hold views, adapters or observers are set in onViewCreated. They only hold
 * live objects between that call and onDestroyView.
 */
class HomeFragment : VisibilityFragment() {
    private lateinit var vm: HomeFragmentVm
    internal var mainActivity: MainActivity? = null
    internal var adapter: HomeDeviceAdapter? = null
    /**
     * Both observers use observeForever and so do not end with any lifecycle. They are kept here
     * only so that onDestroyView can remove them by reference.
     */
    private var observer: cody.bus.ObserverWrapper<Any>? = null
    private var deviceLockObserver: cody.bus.ObserverWrapper<Any>? = null
    /**
     * Cleared in onDestroyView. Callbacks that arrive after that reach binding?. and do nothing.
     */
    internal var binding: MainHomeFragmentBinding? = null
    internal var smallDeviceAdapter: SmallDeviceAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MainHomeFragmentBinding.inflate(inflater, container, false)
        // The view model is scoped to the activity under the key javaClass.name, so a recreated
        // view of this fragment gets the same instance back.
        vm = ViewModelProvider(requireActivity()).get(javaClass.name, HomeFragmentVm::class.java)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays null if the host is not a MainActivity. Every mainActivity?.handler?.runOnUi block
        // below is then skipped.
        mainActivity = activity as? MainActivity

        // 订阅主页 Banner 与开屏广告配置
        HomeConfigPullUtil.instance.bannerList.observe(viewLifecycleOwner) { list ->
            if (list != null) lifecycleScope.launch(Dispatchers.Main) { setAdImage(list) }
        }
        // A null list is ignored, so the banner or ad already shown stays. A non-null list is
        // applied in a coroutine on Main tied to the fragment's lifecycle.
        HomeConfigPullUtil.instance.launchBannerList.observe(viewLifecycleOwner) { list ->
            if (list != null) lifecycleScope.launch(Dispatchers.Main) { setPopAdImage(list) }
        }

        binding?.joinDualStart?.setOnClickListener {
            // If mainActivity is null, the comparison is false and the tap goes through without
            // the double-tap guard.
            if (mainActivity?.isDoubleClick(it) == true) return@setOnClickListener
            ARouter.getInstance().build("/sweep/twinBindEntry").navigation(requireActivity())
        }

        // 设置再次刷新时下拉框的颜色
        binding?.refreshLayout?.setColorSchemeColors(ThemeHelper.getPrimaryColor())
        // A manual pull resets the config pull flags so that checkVarValue pulls the config again.
        // It then forces both device passes, the home read and the account read.
        binding?.refreshLayout?.setOnRefreshListener {
            HomeConfigPullUtil.instance.resetPullFlags()
            checkVarValue()
            queryTyDevice(true, false)
        }

        // The cast yields null for any other parent layout type. In that case no margin is set.
        val layoutParams = binding?.toolbar?.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.let {
            // Pushes the toolbar down by the status bar height so it sits below the status bar.
            it.topMargin = StatusBarTool.getStatusBarHeight(requireActivity())
        }
        binding?.toolbar?.layoutParams = layoutParams
        // 屏蔽快速点击
        optionsItemSelected()

        // 设备的adapter
        adapter = HomeDeviceAdapter({ position, deviceDTO ->
            if (GlobalData.get().deviceEverCheckFirmware[deviceDTO.iotId] != null && GlobalData.get().deviceEverCheckFirmware[deviceDTO.iotId] != false) {
                // This branch runs only when this device's flag is true, which
                // getAvailableFirmware sets after its first answer. A null flag, or the false that
                // queryDevice seeds, sends the tap through the one-time firmware check first.
                backChargeClick(position, deviceDTO)
            } else {
                // 查询机器是否是最新版本，只执行一次
                getAvailableFirmware(deviceDTO.iotId, { adapter?.setBackChargeBtnStatus(position, true) }) {
                    // The first lambda re-enables the back-charge button if the user leaves for
                    // the update page. This second lambda carries the original tap forward once
                    // the check or its dialog lets it.
                    backChargeClick(position, deviceDTO)
                }
            }
        }, { position, deviceDTO ->
            if (GlobalData.get().deviceEverCheckFirmware[deviceDTO.iotId] != null && GlobalData.get().deviceEverCheckFirmware[deviceDTO.iotId] != false) {
                // Same one-time firmware gate as the back-charge button, this time for the clean
                // button and the cleanBtnClick flow.
                cleanBtnClick(position, deviceDTO)
            } else {
                // 查询机器是否是最新版本，只执行一次
                getAvailableFirmware(deviceDTO.iotId, { adapter?.setCleanBtnStatus(position, true) }) {
                    cleanBtnClick(position, deviceDTO)
                }
            }
        }, {device ->
            if (device.deviceName == "UNKNOWN") {
                // 占位板项：点击进入配网页
                ARouter.getInstance().build("/pair/select_mode").navigation(requireActivity())
            } else {
                // Cards other than the UNKNOWN placeholder open their device page without the
                // fault pop-up.
                goToMap(device, false)
            }
        }, {
            // Datapoint "1" is flipped. A missing or non-Boolean value counts as false, so the
            // first tap publishes {"1": true}, and a stored true publishes {"1": false}.
            val value = it.dps["1"]
            val boolean = (value as? Boolean) ?: false
            // Only a successful publish refreshes the air cards. An error is ignored, and the card
            // keeps its old state.
            ThingHomeSdk.newDeviceInstance(it.devId)?.publishDps(GsonUtils.objToJson(mapOf("1" to !boolean)), ThingDevicePublishModeEnum.ThingDevicePublishModeAuto, object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                }

                override fun onSuccess() {
                    adapter?.refreshAirDevice()
                }
            })
        }, {
            //选择空气净化器
            if (it.devId != null) {
                // The chosen device is stored globally before routing. Its devId is also passed as
                // an extra.
                GlobalData.get().currentAir = it
                ARouter.getInstance().build("/air/purifier").withString("devId", it.devId).navigation(requireActivity())
            }
        }, {
        }, {
            // An entry without a devId is ignored. Otherwise it is stored as the current feed bot
            // and opened by devId.
            if (it.devId != null) {
                GlobalData.get().currentFeedBot = it
                ARouter.getInstance().build("/feedBot/p1").withString("devId", it.devId).navigation(requireActivity())
            }
        }, {
            // Cat card status tap: an online device shows the shutdown alert or its error, and an
            // offline one shows the shutdown or offline alert. Any other status does nothing.
            if (it.status == DeviceState.Online.rawValue) {
                // A missing bucket status counts as 0. It opens the shutdown alert only if
                // ShutDown's raw value is 0.
                val bucketStatus = it.catProperty?.bucketStatus?.value ?: 0
                if (bucketStatus == CatBinWorkState.ShutDown.rawValue) {
                    showShutdownAlert()
                } else {
                    // This entry is filled by FailReasonCallback through getLatestFailReason. When
                    // it is missing, the error is fetched now with a pop-up requested.
                    val dto = GlobalData.get().deviceErrorDto[it.iotId]
                    if (dto == null) {
                        // 获取最新的异常原因
                        getLatestFailReason(it.iotId, true, it)
                    } else {
                        // A cached error is shown at once, without a network call.
                        popupErrorDialog(dto, it)
                    }
                }
            } else if (it.status == DeviceState.Offline.rawValue) {
                val bucketStatus = it.catProperty?.bucketStatus?.value ?: 0
                if (bucketStatus == CatBinWorkState.ShutDown.rawValue) {
                    showShutdownAlert()
                } else {
                    showOfflineAlert(it)
                }
            }
        }, {
            // 点击添加设备卡片时拉起配网窗口
            ARouter.getInstance().build("/pair/select_mode").navigation(requireActivity())
        })

        // With animations off, the notifyItemChanged calls from updateIndicators rebind the card
        // in place instead of running a change animation.
        binding?.productList?.itemAnimator = null
        binding?.productList?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding?.productList?.adapter = adapter

        // 设备线adapter
        smallDeviceAdapter = SmallDeviceAdapter { position, iotId ->
            val card = cardOf(position, iotId)
            // A small entry maps to its card through cardOf. The big list jumps there and the
            // indicator and strip follow.
            binding?.productList?.scrollToPosition(card)
            updateIndicators(card)
        }
        binding?.productListSmall?.itemAnimator = null
        binding?.productListSmall?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding?.productListSmall?.adapter = smallDeviceAdapter

        // 设备指示器
        binding?.indicator
            ?.setIndicatorColor(com.brilator.ft_resources.R.color.step_unselect_bg)
            ?.setIndicatorSelectorColor(com.brilator.ft_resources.R.color.primary)
            ?.setIndicatorRatio(2f)
            ?.setIndicatorRadius(2f)
            ?.setIndicatorSelectedRatio(4f)
            ?.setIndicatorSelectedRadius(2f)
            ?.setIndicatorStyle(2)
        // 设置每次只滑动一个item
        val snapHelper = PagerSnapHelper()
        // The snap helper makes each fling stop on exactly one card. findSnapView on it later
        // tells which card is shown.
        binding?.productList?.let { snapHelper.attachToRecyclerView(it) }
        binding?.productList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Pull-to-refresh is allowed only while the list is at rest and the first child's
                // top is not above the list's top edge. An empty list counts as top 0.
                val count = recyclerView.childCount
                val top = if (count == 0) 0 else recyclerView.getChildAt(0).top
                binding?.refreshLayout?.isEnabled = top >= 0 && recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // While a finger or fling moves the cards, a vertical pull must not start a
                    // refresh.
                    RecyclerView.SCROLL_STATE_SETTLING,
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // 滑动时下拉刷新无效
                        binding?.refreshLayout?.isEnabled = false
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // 滚动结束时，下拉刷新有效
                        binding?.refreshLayout?.isEnabled = true
                        binding?.productList?.let { recycler ->
                            snapHelper.findSnapView(recycler.layoutManager)?.let {
                                // When the snap view exists but the layout manager is null,
                                // position 0 is used.
                                val position = recycler.layoutManager?.getPosition(it) ?: 0
                                // Runs once the scroll has settled, so the indicator and strip
                                // jump straight to the final card.
                                updateIndicators(position)
                            }
                        }
                    }
                }
            }
        })

        // Cards added or removed before the shown one bring another card on screen in a layout.
        // The list reports that as a (0, 0) scroll only when the range of laid-out positions
        // changes, not when the shown card is removed and the card before it takes its place, so
        // the indicator and the small list follow the shown card after every layout instead.
        binding?.productList?.addOnLayoutChangeListener { list, _, _, _, _, _, _, _, _ ->
            list.post {
                // Posted so that it reads positions after the layout pass has finished. A null
                // snap view, for example with no cards, leaves everything as it is.
                val shown = snapHelper.findSnapView((list as RecyclerView).layoutManager)?.let { list.layoutManager?.getPosition(it) }
                // updateIndicators rebinds a card, which can lay the list out again. Comparing
                // with the indicator's selected page stops that from repeating for the same card.
                if (shown != null && shown != binding?.indicator?.selectedPage) updateIndicators(shown)
            }
        }

        // Any non-null post opens the lock notice. goToCatDiagnose and goToCatBinActivity post "1"
        // here when a cat device is region locked.
        deviceLockObserver = object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                // A null event shows nothing.
                if (t == null) return
                ToastDialog.Builder(requireContext())
                    .setTitle(R.string.alert)
                    .setMessage(R.string.device_lock_tips)
                    .setPositiveButton(R.string.knew_it) {
                    }
                    .setAutoDismiss(true)
                    .setTouchOutsideDismiss(false)
                    .create()
                    .show()
            }
        }
        // This is registered forever, so it outlives view lifecycles until onDestroyView removes
        // it.
        deviceLockObserver?.let { ElegantBus.getDefault("DeviceNotAllowed").observeForever(it) }

        observer = object : cody.bus.ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                // A list change forces a re-read of only the account-bound devices and skips the
                // home pass.
                queryTyDevice(true, true)
            }
        }.apply {
            // Held in the observer field, so onDestroyView can unregister this forever observer.
            ElegantBus.getDefault("DeviceListChange").observeForever(this)
        }

        // Bound to the view's lifecycle, so they end with the view that registered them. A
        // rename re-reads only the account-bound devices, without forcing.
        ElegantBus.getDefault("DeviceName").observe(viewLifecycleOwner, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                queryTyDevice(false, true)
            }
        })
        // Subscribed with no action. Events on this channel are received and dropped.
        ElegantBus.getDefault("D1ProTwinBindUpdate").observe(viewLifecycleOwner, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
            }
        })
        // Stops the spinner and redraws the cards from the updated list. The item count is read
        // before posting to the UI thread, and a pending auto-enter fires only once the list has items.
        ElegantBus.getDefault("DeviceListUpdate").observe(viewLifecycleOwner, object : ObserverWrapper<Any>() {
            override fun onChanged(p0: Any?) {
                binding?.refreshLayout?.isRefreshing = false
                val count = adapter?.itemCount ?: 0
                // 更新设备
                mainActivity?.handler?.runOnUi {
                    adapter?.checkListChange()
                    smallDeviceAdapter?.checkListChange()
                    decideSmallDeviceVisible()
                    IndicatorUpdateAction(adapter?.itemCount ?: 0, this@HomeFragment)()
                    if (count > 0 && isNeedGoEnterToMap) {
                        // The pending id set by setNeedAutoEnterMap is handled here once the list
                        // has cards. selectDevice then clears it because it is passed true.
                        goMapIotId?.let { selectDevice(it, true) }
                    }
                }
            }
        })

        ElegantBus.getDefault("AirTimelyUpdate").observe(viewLifecycleOwner, object : ObserverWrapper<Any>() {
            override fun onChanged(p0: Any?) {
                // A timed air update re-runs both passes without forcing.
                queryTyDevice(false, false)
            }
        })

        //查询空气净化器运行状态
        ElegantBus.getDefault("AirTimelyUpdateParams").observe(viewLifecycleOwner, object : ObserverWrapper<Any>() {
            override fun onChanged(p0: Any?) {
                // Redraws only the air cards from their current state. No device list is queried.
                adapter?.refreshAirDevice()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground refreshes the air cards and asks every device for its
        // properties.
        adapter?.refreshAirDevice()
        HeartBeat.requestAllDeviceProperty()
    }

    private fun showShutdownAlert() {
        // This dialog has no buttons. A touch outside is the way to close it.
        ComDialog.Builder(requireContext())
            .setTitle(R.string.device_shutdown)
            .setMessage(R.string.please_recovery_device_battery)
            .setNoButtons(true)
            .setTouchOutsideDismiss()
            .create().show()
    }

    private fun showOfflineAlert(it: IotDeviceDTO) {
        // autoDismiss is off, so each button closes the dialog itself through it.dismiss().
        ComDialog.Builder(requireContext())
            .setTitle(R.string.cat_device_offline)
            .setMessageStr(Res.string(R.string.offline_alert_tips))
            .setErrorCode(-110)
            .setPositiveButton(R.string.contact_customer_service) {
                goToCustomerService(requireContext())
                it.dismiss()
            }
            .setNegativeButton(R.string.cancel) { it.dismiss() }
            .setNoHighlight(true)
            .setAutoDismiss(false)
            .create().show()
    }

    /**
     * 查询机器是否是最新版本，只执行一次
     */
    private fun getAvailableFirmware(iotId: String, onUpdatePage: () -> Unit, cb: (() -> Unit)) {
        // The answer is handled in two steps. The flag is marked first, then the outcome is posted
        // to the UI thread.
        vm.queryOtaByUser(iotId) { code, result ->
            GlobalData.get().deviceEverCheckFirmware[iotId] = true
            mainActivity?.handler?.runOnUi {
                // A 200 with a non-null result opens the update prompt. Any other answer runs cb
                // straight away, so the tap still goes through.
                if (code == 200 && result != null) toastFirmwareUpdateAlert(onUpdatePage, cb) else cb()
            }
        }
    }

    /**
     * Cancel resumes the pending action through cb. Choosing the update page navigates away and
     * drops that action, and onUpdatePage re-enables the tapped control.
     */
    internal fun toastFirmwareUpdateAlert(onUpdatePage: () -> Unit, cb: (() -> Unit)) {
        ComDialog.Builder(requireContext())
            .setTitle(R.string.firmware_update)
            .setMessage(R.string.find_latest_firmware_version)
            .setPositiveButton(R.string.goto_update_page) {
                onUpdatePage()
                // Navigates with the fragment's context. The tapped action is not run on this
                // path.
                ARouter.getInstance().build("/settings/upgrade").navigation(requireContext())
            }
            .setNegativeButton(R.string.cancel) { cb() }.create().show()
    }

    /**
     * The iotId waiting for an automatic entry once the device list has loaded. It is cleared by
     * selectDevice when called with isOffline true.
     */
    internal var goMapIotId: String? = null
    /**
     * True while goMapIotId is waiting. The DeviceListUpdate observer checks it when cards arrive.
     */
    internal var isNeedGoEnterToMap: Boolean = false

    /**
     * With isOffline true and no cards yet, the id is stored and the DeviceListUpdate observer
     * enters it later. With isOffline false and no cards, nothing happens and nothing is kept.
     */
    fun setNeedAutoEnterMap(iotId: String, isOffline: Boolean) {
        if (isOffline) {
            isNeedGoEnterToMap = true
            goMapIotId = iotId
        }
        // 初始化不需要等待,直接跳转
        val count = adapter?.itemCount ?: 0
        // With cards already present, the device is entered at once instead of waiting.
        if (count > 0)
            selectDevice(iotId, isOffline)
    }

    fun scrollToDevice(iotId: String) {
        // Like selectDevice but without navigation. An unknown iotId, or a missing adapter,
        // changes nothing.
        val position = adapter?.getDevicePosition(iotId) ?: -1
        if (position != -1) {
            binding?.productList?.scrollToPosition(position)
            updateIndicators(position)
        }
    }

    /**
     * 默认跳转到当前运行的设备
     */
    internal fun selectDevice(iotId: String, isOffline: Boolean) {
        // If the device has no card, nothing is scrolled or opened, but a pending auto-entry is
        // still cleared below.
        var position = adapter?.getDevicePosition(iotId) ?: -1
        if (position != -1) {
            binding?.productList?.scrollToPosition(position)
            updateIndicators(position)
            adapter?.getDevice(position)?.let {
                // Navigates with the GlobalData copy of the device, not the adapter's card object,
                // and asks for the fault pop-up on entry.
                goToMap(GlobalData.get().getDevice(it.iotId), true)
            }
        }
        // Only an auto-entry clears the pending state. A call with false leaves any stored id in
        // place.
        if (isOffline) {
            isNeedGoEnterToMap = false
            goMapIotId = null
        }
    }

    private fun goToCatDiagnose(it: IotDeviceDTO?) {
        it ?: return
        // Logged on every call, including the second call that follows a property query.
        EventTracking.log(EventType.HomeTab, mapOf("catbox" to "cat_diagnose"))
        if (it.catProperty == null) {
            // 猫砂盆属性为空时先查询属性
            CoroutineScope(Dispatchers.IO).launch {
                // This coroutine scope is not bound to the fragment. The re-entry is posted on
                // lifecycleScope, so it is dropped if the fragment's lifecycle has ended. A failed
                // query or a still-missing property ends silently.
                vm.queryDeviceProperties(it) { code, msg ->
                    if (code == 200 && it.catProperty != null) {
                        lifecycleScope.launch(Dispatchers.Main) { goToCatDiagnose(it) }
                    }
                }
            }
        } else {
            // A lock value of 1 posts to DeviceNotAllowed, which deviceLockObserver shows as a
            // dialog, and the page is not opened. A missing value counts as 0.
            val bRegionLock = it.catProperty.bRegionLock?.value ?: 0
            if (bRegionLock == 1) {
                ElegantBus.getDefault("DeviceNotAllowed").post("1")
                return
            }
            // The current device and the control target are set before routing to the diagnosis
            // page.
            GlobalData.get().currentDevice = it.clone()
            DeviceCtrl.get().setDevice(it.iotId)
            ARouter.getInstance().build("/cat/catDiagnose").navigation(requireActivity())
        }
    }

    /**
     * 选择设备跳转到地图或者其他界面
     */
    private fun goToMap(it: IotDeviceDTO?, isPopFault: Boolean) {
        it ?: return
        // A twin card carries device A's id in iotId and device B's id in identityId, as built by
        // queryTwinGroupList.
        if (it.deviceName == HomeDeviceAdapter.TwinGroup) {
            GlobalData.get().currentDevice = it.clone()
            DeviceCtrl.get().setDevice(it.iotId)
            // Scans the real device list for both members of the pair and stores copies as twinA
            // and twinB. A member missing from the list keeps whatever value was there before.
            GlobalData.get().deviceList?.forEach { device ->
                if (device.deviceName == HomeDeviceAdapter.TwinGroup) {
                    // Skips the twin placeholders in the list so that only real devices can become
                    // twinA or twinB.
                    return@forEach
                }
                if (device.iotId == it.iotId) {
                    GlobalData.get().twinA = device.clone()
                }
                if (device.iotId == it.identityId) {
                    GlobalData.get().twinB = device.clone()
                }
            }
            // Both branches navigate from the host activity. The else branch's requireActivity
            // throws IllegalStateException when there is none.
            if (activity != null) {
                ARouter.getInstance().build("/sweep/twinSweepEntry")
                    .withBoolean("ShowFaultPopWhenEnter", isPopFault).navigation(activity)
            } else {
                ARouter.getInstance().build("/sweep/twinSweepEntry")
                    .withBoolean("ShowFaultPopWhenEnter", isPopFault).navigation(requireActivity())
            }
        } else if (isCatBinModel(it.productKey)) {
            // 猫砂盆
            EventTracking.log(EventType.HomeTab, mapOf("catbox" to "enter_device"))
            // Cat bins are handled before sweepers. A device of any other product type opens
            // nothing here.
            goToCatBinActivity(it, isPopFault)
        } else if (isSweepMachine(it.productKey)) {
            EventTracking.log(EventType.HomeTab, mapOf("page_route" to "enter_map_page"))
            // A sweeper without loaded properties is queried first. A non-200 answer shows a snack
            // and stays on the home tab.
            if (it.property == null) {
                vm.queryDeviceProperties(it) { code, msg ->
                    if (code != 200) {
                        showSnack(Res.string(R.string.request_device_property_failed))
                    } else {
                        goToMapActivity(it, isPopFault)
                    }
                }
            } else {
                goToMapActivity(it, isPopFault)
            }
        }
    }

    /**
     * 点击小线更新指示器
     */
    internal fun updateIndicators(position: Int) {
        // Rebinds the card at position, then selects and scrolls to the small entry whose card it
        // is (none for a twin pair's card) and moves the page indicator with zero offset.
        adapter?.notifyItemChanged(position)
        // Finds the first small entry whose card is the given card, or -1. For example, if entry 2
        // maps to card 3, updateIndicators(3) selects entry 2, and a twin card with no entry
        // selects -1.
        val small = smallDeviceAdapter?.let { s -> (0 until s.itemCount).firstOrNull { cardOf(it, s.iotIdAt(it)) == position } } ?: -1
        smallDeviceAdapter?.updateSelectIndex(small)
        // With -1 the strip is not scrolled, and updateSelectIndex gets -1.
        if (small >= 0) binding?.productListSmall?.scrollToPosition(small)
        // Zero offset and zero pixels move the indicator straight onto the page, with no partial
        // swipe.
        binding?.indicator?.onPageScrolled(position, 0f, 0)
    }

    /** The card of a small entry: a device's card by its iotId; an air entry's card has its index. */
    private fun cardOf(small: Int, iotId: String?) = iotId?.let { adapter?.getDevicePosition(it) } ?: small

    private fun catDeviceCleanBtnClick(pos: Int, it: IotDeviceDTO) {
        // 猫砂盆处理逻辑不同
        fun catCleanBtnClick() {
            ComDialog.Builder(requireContext())
                .setTitle(R.string.cat_sand_clean)
                .setMessage(R.string.cat_sand_clean_tips)
                .setPositiveButton(R.string.clean) { _ ->
                    EventTracking.log(EventType.HomeTab, mapOf("catbox" to "start_clean"))
                    // The clean button is re-enabled whatever the result.
                    vm.switchCatCleanStatus(it, true) { code, msg ->
                        adapter?.setCleanBtnStatus(pos, true)
                        // interceptAliError returning true means the error was handled there. The
                        // generic failure snack shows only when it returns false.
                        if (code != 200 && !AliError.interceptAliError(code)) {
                            showSnack(Res.string(R.string.start_clean_failed))
                        }
                    }
                }
                .setNegativeButton(R.string.cancel) {
                }
                .create().show()
        }

        // pos >= 0 时进入猫砂盆诊断界面
        if (pos >= 0) {
            // The card's clean button passes its card position, which is never negative, so a card
            // tap always opens the diagnosis page.
            goToCatDiagnose(it)
        } else {
            // A false check stops here. The empty lambda handed to it adds no action of its own.
            if (!MachineStateControl.launchCatCleanActionConditionCheck(it,1) {
            }) return
            catCleanBtnClick()
        }
    }

    /**
     * Cat bins branch off first. Sweepers choose continue, pause, cancel-charge-and-start, resume
     * or start from the current workMode and subMode.
     */
    internal fun cleanBtnClick(pos: Int, it: IotDeviceDTO) {
        // 猫砂盆处理逻辑不同
        if (isCatBinModel(it.productKey)) {
            catDeviceCleanBtnClick(pos, it)
            return
        }
        // The lambda handed to the check re-enables the clean button. When the check returns
        // false, no command is sent.
        if (!MachineStateControl.launchCleanActionConditionCheck(it,requireContext()) {
                adapter?.setCleanBtnStatus(pos, true)
            }) return

        EventTracking.log(EventType.HomeTab, mapOf("device_control" to "click_start_clean"))
        // A missing work mode counts as StandBy and falls to the final branch.
        val workState = it.property?.workMode?.value ?: WorkState.StandBy.rawValue
        if (workState == WorkState.Pausing.rawValue) {
            continueClean(pos, it, workState)
        } else if (workState == WorkState.Cleaning.rawValue) {
            pauseClean(pos, it, workState)
        } else if (workState == WorkState.BackCharging.rawValue) {
            // While the device is charging, a confirmed start begins a new clean. Cancel only
            // re-enables the button.
            ComDialog.Builder(requireContext())
                .setTitle(R.string.cancel_charge_task_title)
                .setMessage(R.string.cancel_charge_task_msg)
                .setReverseHighlight(true)
                .setPositiveButton(R.string.confirm) { _ ->
                    startClean(pos, it)
                }.setNegativeButton(R.string.cancel) {
                    adapter?.setCleanBtnStatus(pos, true)
                }.create().show()
        } else {
            // 判断是否可以继续
            val subMode = it.property?.subMode?.value ?: -1
            // Outside the listed modes, subMode decides between resume and start. For example,
            // StandBy with subMode 3 resumes the interrupted clean, while subMode -1 (missing) or
            // 7 starts a new one.
            if (subMode in 1..6) { // 继续清洁
                vm.resumeSweep(it) { code, msg ->
                    adapter?.setCleanBtnStatus(pos, true)
                    adapter?.setBackChargeBtnStatus(pos, true)
                    if (code != 200) {
                        // A resume failure uses a toast, unlike the snack the other clean commands
                        // show.
                        com.brilator.ft_common.data.http.showToast(Res.string(R.string.resume_clean_failed))
                    }
                }
            } else {
                startClean(pos, it)
            }
        }
    }

    /**
     * 继续清洁
     */
    private fun continueClean(pos: Int, iotDeviceDTO: IotDeviceDTO, workMode: Int) {
        // The current work mode is passed along with the device. The clean button is re-enabled
        // when the answer comes back.
        vm.continueSweep(iotDeviceDTO, workMode) { code, msg ->
            adapter?.setCleanBtnStatus(pos, true)
            if (code != 200 && !AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.resume_clean_failed))
            }
        }
    }

    /**
     * 暂停清洁
     */
    private fun pauseClean(pos: Int, iotDeviceDTO: IotDeviceDTO, workMode: Int) {
        // Mirrors continueClean but pauses. The failure text differs.
        vm.pauseSweep(iotDeviceDTO, workMode) { code, msg ->
            adapter?.setCleanBtnStatus(pos, true)
            if (code != 200 && !AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.pause_clean_failed))
            }
        }
    }

    /**
     * 开始清洁
     */
    private fun startClean(pos: Int, iotDeviceDTO: IotDeviceDTO) {
        // Without map data, the start is sent with map id -1.
        val mapId = iotDeviceDTO.mapData?.mapId ?: -1
        // The "starting" snack appears before the request is sent, so it shows even if the start
        // later fails.
        showSnack(Res.string(R.string.starting_clean))
        vm.startClean(mapId, iotDeviceDTO.iotId) { code, msg ->
            adapter?.setCleanBtnStatus(pos, true)
            if (code != 200 && !AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.start_clean_failed))
            }
        }
    }

    /**
     * From Cleaning a confirmation comes first. Every other mode goes straight to startCharge with
     * that mode.
     */
    internal fun backChargeClick(pos: Int, iotDevice: IotDeviceDTO) {
        if (!MachineStateControl.launchBackChargingActionConditionCheck(iotDevice,requireContext()) {
                adapter?.setBackChargeBtnStatus(pos, true)
            }) return

        // 进入回充流程
        val mode = iotDevice.property?.workMode?.value ?: WorkState.StandBy.rawValue
        if (mode == WorkState.Cleaning.rawValue) {
            ComDialog.Builder(requireContext())
                .setTitle(R.string.cancel_clean_task_title)
                .setMessage(R.string.cancel_clean_task_msg)
                .setReverseHighlight(true)
                .setPositiveButton(R.string.confirm) {
                    // Pausing matches neither special branch in startCharge, so a confirmed cancel
                    // sends a plain start-charge command.
                    startCharge(pos, WorkState.Pausing.rawValue, iotDevice)
                }.setNegativeButton(R.string.cancel) {
                    adapter?.setBackChargeBtnStatus(pos, true)
                }.create().show()
            return
        }
        startCharge(pos, mode, iotDevice)
    }

    /**
     * Picks the command from workMode. BackChargePause continues the return, BackCharging pauses
     * it, and any other mode starts a new return to the station.
     */
    private fun startCharge(pos: Int, workMode: Int, iotDeviceDTO: IotDeviceDTO) {
        if (isDavidModel(iotDeviceDTO.productKey)) {
            EventTracking.log(EventType.DavidOperation, mapOf("charge_click" to "click_go_to_station"))
        } else {
            EventTracking.log(EventType.HomeTab, mapOf("device_control" to "click_charge"))
        }
        when (workMode) {
            // Both special branches reuse the sweep continue and pause calls with the charging
            // mode.
            WorkState.BackChargePause.rawValue -> { // 继续回充
                vm.continueSweep(iotDeviceDTO, workMode) { code, msg ->
                    adapter?.setBackChargeBtnStatus(pos, true)
                    if (code != 200 && !AliError.interceptAliError(code)) {
                        showSnack(Res.string(R.string.back_charge_failed))
                    }
                }
            }
            WorkState.BackCharging.rawValue -> { // 暂停回充
                if (isDavidModel(iotDeviceDTO.productKey)) {
                    EventTracking.log(EventType.DavidOperation, mapOf("charge_click" to "pop_going_to_station"))
                }
                vm.pauseSweep(iotDeviceDTO, workMode) { code, msg ->
                    adapter?.setBackChargeBtnStatus(pos, true)
                    if (code != 200 && !AliError.interceptAliError(code)) {
                        showSnack(Res.string(R.string.pause_back_charge_failed))
                    }
                }
            }
            else -> { // 正常回充
                vm.startCharge(iotDeviceDTO) { code, msg ->
                    adapter?.setBackChargeBtnStatus(pos, true)
                    if (code != 200 && !AliError.interceptAliError(code)) {
                        showSnack(Res.string(R.string.back_charge_failed))
                    }
                }
            }
        }

    }

    /**
     * 跳转到地图界面
     */
    private fun goToMapActivity(iotDeviceDTO: IotDeviceDTO, isPopFault: Boolean) {
        // The current device and control target are set before the page opens. The route depends
        // on the model check below.
        GlobalData.get().currentDevice = iotDeviceDTO.clone()
        DeviceCtrl.get().setDevice(iotDeviceDTO.iotId)
        // 区分扫地机新老型号
        val url = if (isD1ProModel(iotDeviceDTO.productKey)) "/sweep/D1ProBot" else "/sweep/sweepBot"
        // Same host handling as the twin branch of goToMap. requireActivity throws when there is
        // no activity.
        if(activity != null){
            ARouter.getInstance().build(url).withBoolean("ShowFaultPopWhenEnter", isPopFault).navigation(activity)
        } else {
            ARouter.getInstance().build(url).withBoolean("ShowFaultPopWhenEnter", isPopFault).navigation(requireActivity())
        }

    }

    /**
     * 跳转到猫砂盆界面
     */
    private fun goToCatBinActivity(iotDeviceDTO: IotDeviceDTO, isPopFault: Boolean) {
        // Called only after catProperty is known to be non-null, directly or after a successful
        // query.
        fun go() {
            // A region lock of 1 posts the lock notice and opens nothing.
            val bRegionLock = iotDeviceDTO.catProperty.bRegionLock?.value ?: 0
            if (bRegionLock == 1) {
                ElegantBus.getDefault("DeviceNotAllowed").post("1")
                return
            }
            GlobalData.get().currentDevice = iotDeviceDTO.clone()
            DeviceCtrl.get().setDevice(iotDeviceDTO.iotId)
            ARouter.getInstance().build("/cat/catBin").withBoolean("ShowFaultPopWhenEnter", isPopFault)
                .navigation(requireActivity())
        }

        if (iotDeviceDTO.catProperty == null) {
            // 猫砂盆属性为空时先查询属性
            CoroutineScope(Dispatchers.IO).launch {
                // This mirrors goToCatDiagnose. The page opens only if the query succeeds and
                // fills catProperty, and any other outcome does nothing.
                vm.queryDeviceProperties(iotDeviceDTO) { code, msg ->
                    if (code == 200 && iotDeviceDTO.catProperty != null) {
                        lifecycleScope.launch(Dispatchers.Main) { go() }
                    }
                }
            }
        } else {
            go()
        }
    }

    /**
     * First visible time only: enables push if it is off, loads config, checks messages, then
     * loads devices.
     */
    override fun onVisibleFirst() {
        super.onVisibleFirst()
        //获取消息推送状态
        ThingHomeSdk.getPushInstance().getPushStatus(object : IThingResultCallback<PushStatusBean>{
            override fun onSuccess(pushStatusBean: PushStatusBean?) {
                if (pushStatusBean != null) {
                    // 读取推送状态时，如果未启用推送消息，则启用该推送消息
                    if (pushStatusBean.isPushEnable == "0")  {
                        // A status of "0" turns on the overall switch and four alarm and notify
                        // types. PushSetCallback ignores every answer.
                        ThingHomeSdk.getPushInstance().setPushStatus(true, PushSetCallback())
                        ThingHomeSdk.getPushInstance().setPushStatusByType(PushType.PUSH_ALARM, true, PushSetCallback())
                        ThingHomeSdk.getPushInstance().setPushStatusByType(PushType.PUSH_ALARM_SYSTEM, true, PushSetCallback())
                        ThingHomeSdk.getPushInstance().setPushStatusByType(PushType.PUSH_ALARM_PHONE, true, PushSetCallback())
                        ThingHomeSdk.getPushInstance().setPushStatusByType(PushType.PUSH_NOTIFY, true, PushSetCallback())
                    }
                }
            }

            override fun onError(p0: String?, p1: String?) {

            }

        })
        // The config pass runs before the coroutine that loads devices is started.
        checkVarValue()
        EventTracking.log(EventType.HomePage, mapOf("page_route" to "enter_home_tab"))
        // 是否第一次启动程序
        val isAppFirstLaunch = MMKV.defaultMMKV().decodeBool("FirstLaunch", false)
        // The flag is read before it is written as true below, so only the very first run shows
        // the spinner and waits one second before loading devices. Later runs load at once.
        lifecycleScope.launch {
            getDeviceMessageAlert()
            if (!isAppFirstLaunch) {
                mainActivity?.handler?.runOnUi { binding?.refreshLayout?.isRefreshing = true }
                // 等待1秒再进行刷新
                delay(1000)
            }
            // Forced, with both passes.
            queryTyDevice(true, false)
            // The notification check runs only on API 33 and above, after devices were requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mainActivity?.checkNotification()
            }
        }
        //只需要写一次
        MMKV.defaultMMKV().encode("FirstLaunch", true)
    }

    /**
     * Later visits refresh config and the message dot but do not reload devices.
     */
    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        checkVarValue()
        lifecycleScope.launch {
            getDeviceMessageAlert()
        }
        EventTracking.log(EventType.HomePage, mapOf("page_route" to "enter_home_tab"))
    }

    /**
     * Refreshes global values, starts the config pull, and shows cached ads at once. The ad
     * observers re-apply them when new lists arrive.
     */
    private fun checkVarValue() {
        checkGlobalVarValue()
        // The app config (banners, the shop's items, the upgrade) is pulled once a session.
        lifecycleScope.launch { pullVarValue() }
        // 如果有缓存优先使用缓存的数据，没有则使用asset里配置的静态文件
        HomeConfigPullUtil.instance.launchBannerList.value?.also { setPopAdImage(it) }
        // An empty cached banner list hides the banner in setAdImage.
        HomeConfigPullUtil.instance.bannerList.value?.also { setAdImage(it) }
        // banner 缓存回退与空态无需在主线程磁盘读取
        if (HomeConfigPullUtil.instance.bannerList.value == null) {
            // Without a cached banner list, the asset config is loaded off the main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                HomeConfigPullUtil.instance.loadAssetConfig()
            }
        }
    }

    /**
     * 弹出开屏广告（每次打开 / 每天一次）
     */
    internal fun setPopAdImage(homeList: List<HomeGuideBean>) {
        // Only the first entry whose type is "launch" can pop up. Other types are ignored, and so
        // are launch rules other than every_time and every_one.
        val launchBean = homeList.firstOrNull { !TextUtils.isEmpty(it.banner_type) && it.banner_type == "launch" }
        launchBean?.also {
            // For every_time, the application flag limits the ad to one showing per app process. A
            // failed image load clears the flag so a later call tries again.
            if (it.rule_type == "every_time") {
                // 每次打开APP后仅展示一次
                if ((mainActivity?.application as MainApplication).isEveryOpenShowed.not()) {
                    (mainActivity?.application as? MainApplication)?.isEveryOpenShowed = true
                    // The image is preloaded first, so the dialog opens only once the image is
                    // ready.
                    Glide.with(requireContext()).load(it.img).listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(p0: Drawable, p1: Any, p2: Target<Drawable>?, p3: DataSource, p4: Boolean): Boolean {
                            (mainActivity?.application as? MainApplication)?.isEveryOpenShowed = true
                            mainActivity?.handler?.runOnUi { showPopAdDialog(it) }
                            return p4
                        }

                        override fun onLoadFailed(p0: GlideException?, p1: Any?, p2: Target<Drawable>, p3: Boolean): Boolean {
                            (mainActivity?.application as? MainApplication)?.isEveryOpenShowed = false
                            return p3
                        }
                    }).preload()
                }
            } else if (it.rule_type == "every_one") {
                // 每个用户每天仅展示一次
                val date = DateFactory.getCurDayYMD()
                // 再次加载页面时，上次开屏广告的展示时间与本次是否同当天，如果不同再次展示开屏广告
                val shownDate = MMKV.defaultMMKV().decodeString("PopAdShowed", "")
                // For every_one, today's date is stored before loading, so a second call on the
                // same day does nothing while the load is pending.
                if (shownDate != date) {
                    MMKV.defaultMMKV().encode("PopAdShowed", date)
                    Glide.with(requireContext()).load(it.img).listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(p0: Drawable, p1: Any, p2: Target<Drawable>?, p3: DataSource, p4: Boolean): Boolean {
                            MMKV.defaultMMKV().encode("PopAdShowed", date)
                            mainActivity?.handler?.runOnUi { showPopAdDialog(it) }
                            return p4
                        }

                        override fun onLoadFailed(p0: GlideException?, p1: Any?, p2: Target<Drawable>, p3: Boolean): Boolean {
                            // A failed load puts the earlier date back, so the next call on the
                            // same day tries again.
                            MMKV.defaultMMKV().encode("PopAdShowed", shownDate)
                            return p3
                        }
                    }).preload()
                }
            }
        }
    }

    /**
     * 展示开屏广告图片
     */
    private fun showPopAdDialog(bean: HomeGuideBean) {
        // With no context, for example after detaching, nothing is shown.
        val context = context ?: return
        val imageView = ImageView(context)
        Glide.with(context).load(bean.img).into(imageView)
        // A plain dialog with only the image. It has no buttons and no click handling.
        Dialog(context).apply {
            setContentView(imageView)
            show()
        }
    }

    /**
     * 设置顶部 Banner
     */
    internal fun setAdImage(homeList: List<HomeGuideBean>) {
        // When brand banners are off, the view is left as it is, including any banner shown
        // before.
        if (!HomeConfigPullUtil.instance.isBrandBannerEnable()) {
            return
        }
        // An empty list removes the banner's views, releases it and hides it.
        if (homeList.isEmpty()) {
            binding?.adBanner?.removeAllViews()
            binding?.adBanner?.releaseBanner()
            binding?.adBanner?.setVisibility(View.GONE);
            return
        }

        val viewsArray = ArrayList<String>()
        for (item in homeList) {
            viewsArray.add(item.img)
        }
        if (viewsArray.isEmpty()) {
            binding?.adBanner?.removeAllViews()
            binding?.adBanner?.releaseBanner()
            binding?.adBanner?.setVisibility(View.GONE);
            return
        }
        // Images are set in list order, so banner position n refers to homeList[n]. The click
        // handler uses getOrNull to guard the index.
        binding?.adBanner?.setImages(viewsArray)
            ?.setImageLoader(GlideImageLoader() as ImageLoaderInterface<*>?)
            ?.setOnBannerListener { position ->
                homeList.getOrNull(position)?.also { itemBanner ->
                    val uuid = itemBanner.uuid ?: ""
                    // A missing uuid is logged as an empty string.
                    EventTracking.log(EventType.AdBanner, mapOf("click_banner" to uuid))

                    val jumpType = itemBanner.redirectType
                    val redirectUrl = itemBanner.url ?: ""
                    // inner_webview opens the in-app page with URL and title. Invalid URLs and
                    // unknown redirect types do nothing.
                    if (jumpType == "inner_webview") {
                        if (UrlUtil.isValid(redirectUrl)) {
                            val intent = Intent(requireContext(), EasyWebActivity::class.java)
                            intent.putExtra("url", redirectUrl)
                            intent.putExtra("title", itemBanner.title)
                            startActivity(intent)
                        }
                    } else if (jumpType == "outer_webview" || jumpType == null) {
                        // outer_webview, or no type at all, hands the URL to the system VIEW
                        // intent.
                        if (UrlUtil.isValid(redirectUrl)) {
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            val url = Uri.parse(itemBanner.url)
                            intent.data = url
                            startActivity(intent)
                        }
                    }
                }
            }?.isAutoPlay(true)
            ?.start()
        binding?.adBanner?.setVisibility(View.VISIBLE);
    }

    /**
     * 查询双机组列表
     */
    private fun queryTwinGroupList() {
        // On a successful list, GlobalData.twinList is replaced. Each group becomes a placeholder
        // card that goToMap recognises by its TwinGroup name.
        vm.getTwinGroup { code, list ->
            if (code == JHSuccessCode && list != null) {
                GlobalData.get().twinList.clear()
                GlobalData.get().twinList.addAll(list)
                val deviceDTOList = list.map {
                    val dto = IotDeviceDTO()
                    dto.deviceName = HomeDeviceAdapter.TwinGroup
                    dto.iotId = it.iot_id_a
                    dto.identityId = it.iot_id_b
                    // The status field of a twin placeholder holds the group's id, not a device
                    // state.
                    dto.status = it.id
                    dto.productKey = "a1DGL4njNbi"
                    return@map dto
                }
                // The adapter gets the placeholders on the UI thread.
                mainActivity?.handler?.runOnUi { adapter?.updateTwinList(deviceDTOList) }
            }
            // Runs after every answer, including failures and a null list, so the card list is
            // rebuilt either way.
            lifecycleScope.launch(Dispatchers.Main) { UpdateDeviceListTask(this@HomeFragment).run() }
        }
    }

    private fun queryTyOnly(count: Int) {
        // count starts at 0 and grows by one per failure. Calls 0, 1 and 2 reach the server, while
        // call 3 returns at once, so three failures end the retries.
        if (count > 2) return // 最多申请 3 次失败后放弃请求

        vm.queryTyDeviceByHomeId(TuYaUser.get().getHomeId()) { list, code, msg ->
            if (code == 200) {
                mainActivity?.handler?.runOnUi {
                    TyOnlyRefresh(this@HomeFragment, list?.toMutableList())()
                    decideSmallDeviceVisible()
                    IndicatorUpdateAction(adapter?.itemCount ?: 0, this@HomeFragment)()
                }
            } else {
                // Retries one second after a failure. The post is tied to the refresh view, so a
                // null binding drops the retry.
                binding?.refreshLayout?.postDelayed({ queryTyOnly(count + 1) }, 1000)
            }
        }
    }

    /**
     * 查询设备，优先查询涂鸦的设备，其次查询阿里的设备
     */
    private fun queryTyDevice(isForceUpdate: Boolean, isSweepOnly: Boolean) {
        // The sweep-only path skips the home read and goes straight to the account-bound devices.
        if (isSweepOnly) queryDevice(isForceUpdate)
        else {
            // A 200 redraws from the home's devices on the UI thread.
            vm.queryTyDeviceByHomeId(TuYaUser.get().getHomeId()) { list, code, msg ->
                if (code == 200) {
                    mainActivity?.handler?.runOnUi {
                        TyDeviceRefresh(list?.toMutableList(), this@HomeFragment)()
                        decideSmallDeviceVisible()
                        IndicatorUpdateAction(adapter?.itemCount ?: 0, this@HomeFragment)()
                    }
                } else {
                    if (msg == "USER_SESSION_INVALID" || msg == "USER_SESSION_LOSS") {
                        // Only the two session errors start the retry loop, two seconds later.
                        // Other failures are not retried.
                        binding?.refreshLayout?.postDelayed({ queryTyOnly(0) }, 2000)
                    }
                }
                // The account pass runs after the home answer, whatever its result.
                lifecycleScope.launch(Dispatchers.IO) { queryDevice(isForceUpdate) }
            }
        }
    }

    /**
     * 实现查询逻辑
     */
    internal fun queryDevice(isForceUpdate: Boolean) {
        // The spinner is turned on only if it is not already running.
        mainActivity?.handler?.runOnUi {
            if (binding?.refreshLayout?.isRefreshing == false) binding?.refreshLayout?.isRefreshing = true
        }
        // isForceUpdate is handed to the account query unchanged. The spinner stops on any answer.
        vm.queryBindDeviceByAccount(isForceUpdate) { list, code, msg ->
            mainActivity?.handler?.runOnUi { binding?.refreshLayout?.isRefreshing = false }
            if (code == 200) {
                if (list.isNullOrEmpty()) {
                    // A 200 with an empty or null list resets the cards to the empty state. No
                    // twin query is made.
                    lifecycleScope.launch(Dispatchers.Main) { ResetEmptyDeviceListTask(this@HomeFragment).run() }
                } else {
                    list?.forEach {
                        // Seeds false only for devices not seen before, so a true from an earlier
                        // check is kept across reloads.
                        if (GlobalData.get().deviceEverCheckFirmware[it.iotId] == null) {
                            GlobalData.get().deviceEverCheckFirmware[it.iotId] = false
                        }
                        if (isCatMachine(it.productKey)) {
                            // A cat machine without properties, or with a faulting bucket, has its
                            // newest error fetched without a pop-up so that a later tap can use
                            // the cache.
                            val needCheck = if (it.catProperty == null) true else {
                                val status = it.catProperty?.bucketStatus?.value ?: 0
                                status == CatBinWorkState.Faulting.rawValue
                            }
                            if (needCheck) {
                                // 查询猫砂盆错误码记录
                                getLatestFailReason(it.iotId, false, null)
                            }
                        }
                        if (it.owned == 1) {
                            if (it.nickName.isNullOrEmpty()) {
                                // An owned device without a nickname takes the name cached under
                                // its deviceName, or else the deviceName itself. The name is set
                                // locally and sent to the server.
                                var nickname = MMKV.defaultMMKV().decodeString(it.deviceName, null)
                                if (TextUtils.isEmpty(nickname)) {
                                    nickname = it.deviceName
                                }
                                it.nickName = nickname
                                vm.bindDeviceNickName(it.deviceName, nickname!!, it.iotId)
                            } else {
                                // Once the server has a nickname, the cached copy is dropped.
                                MMKV.defaultMMKV().removeValueForKey(it.deviceName)
                            }
                        } else { // 若当前设备没有被绑定，移除之前的网络请求中缓存
                            // Devices not owned by this account have their cached name removed.
                            MMKV.defaultMMKV().removeValueForKey(it.deviceName)
                        }
                        // Only online models of this type get their iotId and the region base URL
                        // set in the view model.
                        if (isD1ProModel(it.productKey) && it.status == DeviceState.Online.rawValue) {
                            vm.setIotIdInfo(it.iotId)
                            vm.setBaseUrl(it.iotId, JHApi.get().getRegionBaseURL())
                        }
                    }
                    // The twin groups are read first, so the cards are rebuilt with each pair as one card.
                    queryTwinGroupList()
                }
                // Properties are requested for any non-null list, even an empty one.
                if (list != null) {
                    lifecycleScope.launch(Dispatchers.IO) { HeartBeat.requestAllDeviceProperty() }
                }
            } else {
                // A failed query goes to interceptAliError, and the strip's visibility is
                // recomputed.
                lifecycleScope.launch(Dispatchers.Main) {
                    AliError.interceptAliError(code)
                    decideSmallDeviceVisible()
                }
            }
        }
    }

    /**
     * The strip is shown only when there is at least one card. A missing adapter counts as none.
     */
    fun decideSmallDeviceVisible() {
        if ((adapter?.itemCount ?: 0) < 1) {
            binding?.productListSmall?.visibility = View.GONE
        } else binding?.productListSmall?.visibility = View.VISIBLE
    }

    /**
     * 获取异常原因接口
     */
    private fun getLatestFailReason(iotId: String, isPopErrorMsg: Boolean, iotDevice: IotDeviceDTO?) {
        // Only the newest event of a 200 response that passes the cat error filter is cached. Any
        // failure is dropped silently and no dialog appears.
        vm.getErrorTimeLineEvent(iotId, FailReasonCallback(iotId, isPopErrorMsg, this, iotDevice))
    }

    /**
     * Shows the new-message dot only when the newest message is newer than the stored notify time.
     */
    private suspend fun getDeviceMessageAlert() {
        val now = TimeManager.get().getServerTime()
        vm.getDeviceMessageList(0, now) { code, result ->
            if (code == 200) {
                val alertTag = DeviceMsgManager.get().getLastNotifyTime()
                // The response body has escaped quotes and slashes undone before it is parsed.
                val dto = GsonUtils.objFromJson(result.replace("\\\"", "\"").replace("\\/", "/"), MessageDTO::class.java)
                if (dto?.data == null || dto.data.isNullOrEmpty()) {
                    // No messages resets the stored time to 0 and hides the dot.
                    DeviceMsgManager.get().updateLast(0L)
                    updateMessageIcon(false)
                    return@getDeviceMessageList
                }
                val time = dto.data?.firstOrNull()?.gmtModified ?: 0L
                // For example, a stored time of 100 and a newest time of 150 show the dot. A
                // stored time of -1 stores 150 and shows no dot, and a newest time of 90 shows no
                // dot.
                val isNew = if (time > alertTag) {
                    if (alertTag != -1L) true else {
                        DeviceMsgManager.get().updateLast(time)
                        false
                    }
                } else {
                    false
                }
                updateMessageIcon(isNew)
            }
        }
    }

    /**
     * Only toggles the dot's visibility. The stored time is not touched.
     */
    fun updateMessageIcon(isHaveNew: Boolean) {
        if (isHaveNew) {
            binding?.newIcon?.visibility = View.VISIBLE
        } else binding?.newIcon?.visibility = View.GONE
    }

    /**
     * 弹出异常界面
     */
    internal fun popupErrorDialog(errorDto: ErrorDto, iotDeviceDTO: IotDeviceDTO?) {
        // Three kinds of dialog are possible: the special 10/8 case, a known cat error from
        // JHError, or a generic malfunction notice.
        val errorCode = errorDto.errorCode
        val subCode = errorDto.subCode
        // Error 10 with sub-code 8 gets its own message. The positive button opens the FAQ chosen
        // by product key.
        if (errorCode == 10 && subCode == 8) {
            ComDialog.Builder(requireContext()).let {
                it.setMessage(R.string.magnet_lost_msg)
                    .setPositiveButton(R.string.self_check_error) { dialog ->
                        // 跳转到常见问题界面
                        val productKey = iotDeviceDTO?.productKey ?: "a1D5mAB8t2M"
                        // A missing product key falls back to the default key, which opens
                        // goToM1FaqWeb instead of goToFaqPage.
                        if (productKey == "a1D5mAB8t2M") {
                            goToM1FaqWeb(requireContext())
                        } else {
                            goToFaqPage(requireContext(), productKey)
                        }
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { it.dismiss() }
                    .setNoHighlight(true)
                    .setAutoDismiss(false)
                    .create().show()
            }
            return
        }
        val catErrorLog = JHError.getCatErrorLog(errorCode, "")
        val catErrorTitle = JHError.getCatErrorTitle(errorCode, "")
        // Error codes 0 to 3 show their text with no buttons. Those dialogs close on an outside
        // touch instead.
        val noButton = errorCode == 0 ||
                errorCode == 1 ||
                errorCode == 2 ||
                errorCode == 3
        // JHError gives an empty log for errors it does not know, and those fall through to the
        // generic malfunction dialog.
        if (!TextUtils.isEmpty(catErrorLog)) {
            ComDialog.Builder(requireContext()).also {
                it.setTitleStr(catErrorTitle)
                    .setMessageStr(catErrorLog)
                    .setPositiveButton(R.string.self_check_error) {
                        // 跳转到常见问题界面
                        goToFaqPage(requireContext(), iotDeviceDTO?.productKey ?: "a1D5mAB8t2M")
                        it.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { it.dismiss() }
                    .setNoButtons(noButton)
                    .setAutoDismiss(false)
                    .setNoHighlight(true)
                    .setAutoDismiss(false)
                    .create().also { dialog ->
                        if (noButton) {
                            dialog.setCancelOnTouchOutside()
                        }
                    }.show()
            }
        } else {
            // Unknown errors offer customer service instead of the FAQ.
            ComDialog.Builder(requireContext())
                .setTitleStr(Res.string(R.string.machine_malfunction))
                .setMessageStr(Res.string(R.string.cat_machine_unknown_fault_msg))
                .setPositiveButton(R.string.contact_customer_service) {
                    goToCustomerService(requireContext())
                    it.dismiss()
                }
                .setNegativeButton(R.string.cancel) { it.dismiss() }
                .setNoHighlight(true)
                .setAutoDismiss(false)
                .create().show()
        }
    }

    /**
     * Adds the double-tap guard to the add-device and message buttons. Opening messages hides the
     * dot before leaving.
     */
    private fun optionsItemSelected() {
        binding?.addDevice?.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            ARouter.getInstance().build("/pair/select_mode").navigation(requireActivity())
        }
        binding?.iconMessage?.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            updateMessageIcon(false)
            mainActivity?.go(MessageCenterActivity::class.java)
        }
    }

    /**
     * Re-applies the same indicator styling and refresh colour as onViewCreated, so they pick up
     * the new theme.
     */
    override fun onThemeChange() {
        binding?.indicator
            ?.setIndicatorColor(com.brilator.ft_resources.R.color.step_unselect_bg)
            ?.setIndicatorSelectorColor(com.brilator.ft_resources.R.color.primary)
            ?.setIndicatorRatio(2f)
            ?.setIndicatorRadius(2f)
            ?.setIndicatorSelectedRatio(4f)
            ?.setIndicatorSelectedRadius(2f)
            ?.setIndicatorStyle(2)

        binding?.refreshLayout?.setColorSchemeColors(ThemeHelper.getPrimaryColor())
    }

    /**
     * The binding is dropped first. The two forever observers are then unregistered, and the
     * view-bound observers end with the view lifecycle.
     */
    override fun onDestroyView() {
        binding = null
        observer?.let {
            ElegantBus.getDefault("DeviceListChange").removeObserver(it)
            observer = null
        }
        deviceLockObserver?.let {
            ElegantBus.getDefault("DeviceNotAllowed").removeObserver(it)
            deviceLockObserver = null
        }
        super.onDestroyView()
    }

    /**
     * Result sink for the push switches set in onVisibleFirst. Both outcomes are ignored.
     */
    inner class PushSetCallback : IThingDataCallback<Boolean> {
        override fun onSuccess(p0: Boolean?) {

        }

        override fun onError(p0: String?, p1: String?) {

        }

    }
}
