/*
 * Drives the home tab: a horizontally paged list of device cards with a page indicator,
 * pull-to-refresh, a toolbar menu for adding devices by model or by QR scan, and a dismissible ad
 * banner. Device lists arrive both from HomeFragmentVm's account query and from the
 * GlobalData.deviceList observer, and an empty or failed result shows a single "UNKNOWN" card that
 * leads to pairing. A clean or recharge tap disables its button, may first run a firmware check
 * once per iotId, and then picks a view model command from the device's work mode; the command's
 * callback re-enables the button. Ad images come from HomeConfigPullUtil, are MD5-checked on disk,
 * and closed ads are remembered per user in MMKV.
 */
package com.brilator.neakasa.fragment.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.device_settings.FirmwareUpdateActivity
import com.brilator.neakasa.activity.home.MainActivity
import com.brilator.neakasa.activity.home.MapActivity
import com.brilator.neakasa.activity.home.WorkState
import com.brilator.neakasa.activity.pair_device.SelectModelActivity
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.app.LangUtils
import com.brilator.neakasa.app.checkGlobalVarValue
import com.brilator.neakasa.app.hasPermissions
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.http.isSpecificMachineOnline
import com.brilator.neakasa.data.http.showToast
import com.brilator.neakasa.data.model.FirmwareInfo
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.data.model.oss.version_control.HomeConfigPullUtil
import com.brilator.neakasa.data.model.oss.version_control.HomeGuideBean
import com.brilator.neakasa.databinding.HomeFragmentBinding
import com.brilator.neakasa.fragment.adapter.HomeDeviceAdapter
import com.brilator.neakasa.fragment.base.VisibilityFragment
import com.brilator.neakasa.fragment.vm.HomeFragmentVm
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.ui.customize.GlideRoundTransform
import com.brilator.neakasa.ui.customize.ToastDialog
import com.brilator.neakasa.ui.web_lib.activity.EasyWebActivity
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.FileMD5
import com.brilator.neakasa.util.PermissionTool
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.neakasa.util.ZipTools
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.bus.ObserverWrapper
import com.brilator.neakasa.util.multi_language.Res
import com.jaldezo.qrscan.camerax.CameraActivity
import com.tencent.mmkv.MMKV
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeFragment:VisibilityFragment() {

    private var _binding:HomeFragmentBinding?=null
    /**
     * Only valid between onCreateView and onDestroyView; outside that window the !! throws, so
     * callbacks that touch the views must run while the view exists.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onCreateView and scoped to the activity, so it must not be read before the view
     * is created.
     */
    private lateinit var vm:HomeFragmentVm
    /**
     * Receives the scanner's result and only acts on RESULT_OK; a missing "code" extra shows the
     * nothing-scanned snack, otherwise the scanned string is sent to the QR binding request.
     */
    private val startActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val code = result.data?.getStringExtra("code")
            if (code == null){
                showSnack(Res.string(R.string.scan_noting))
                return@registerForActivityResult
            }
            bindDeviceToke(code)
        }
    }

    /**
     * Runs after the camera permission prompt: a grant opens the scanner directly (without the
     * title and subtitle extras the menu path adds), and a denial shows the toast only when
     * PermissionTool.checkPermissionForbid returns true.
     */
    private val cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) {
            val intent = Intent(requireContext(), CameraActivity::class.java)
            startActivityLauncher.launch(intent)
        } else {
            if(PermissionTool.checkPermissionForbid(requireActivity(), Manifest.permission.CAMERA)) {
                showToast(Res.string(R.string.please_grant_camera_permission))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = HomeFragmentBinding.inflate(inflater,container,false)
        // Keyed by this class name on the activity's ViewModelStore, so the same HomeFragmentVm
        // instance outlives view recreation of this fragment.
        vm = ViewModelProvider(requireActivity()).get(this.javaClass.name,HomeFragmentVm::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with the view lifecycle so updates stop after onDestroyView; a non-null guide
        // list is handed to setAdImage on the main dispatcher.
        HomeConfigPullUtil.getInstance().homeGuideList.observe(viewLifecycleOwner){
            if(it!=null){
                lifecycleScope.launch(Dispatchers.Main) {
                    setAdImage(it)
                }
            }
        }
        binding.refreshLayout.setColorSchemeColors(VersionDiff.getColor(requireContext(), android.R.color.holo_orange_dark), VersionDiff.getColor(requireContext(), android.R.color.holo_green_dark))
        // A pull re-validates the ad images and reloads the bound device list; queryDevice clears
        // the spinner when its response arrives.
        binding.refreshLayout.setOnRefreshListener {
            checkVarValue()
            queryDevice()
        }
        //手动适配顶部
        val params = binding.toolbar.layoutParams as ConstraintLayout.LayoutParams
        // The toolbar is pushed down by the status bar height so it does not sit under the status
        // bar.
        params.topMargin = StatusBarTool.getStatusBarHeight(requireActivity()).toInt()
        binding.toolbar.layoutParams = params
        //设置toolBar
        binding.toolbar.inflateMenu(R.menu.home_menu)
        binding.toolbar.setOnMenuItemClickListener {
            menuItemClick(it)
        }

        // The three callbacks are the recharge button, the clean button and a card click. Each
        // button handler disables its button first so repeated taps cannot send duplicate
        // commands; each outcome branch further on re-enables it.
        adapter = HomeDeviceAdapter({ pos, device ->
            adapter.setBackChargeBtnStatus(pos, false)

            val machineOnline = isSpecificMachineOnline(device, binding.toolbar)
            if (!machineOnline) {
                adapter.setBackChargeBtnStatus(pos, true)
            } else {
                val iotId = device.iotId
                // A null entry means the device was never checked, and false is what queryDevice
                // stores for new devices; both run the firmware query, and only a successfully
                // parsed FirmwareInfo sets the flag to true.
                if (GlobalData.get().deviceEverCheckFirmware[iotId] == null || !GlobalData.get().deviceEverCheckFirmware[iotId]!!) {
                    //先查询最新固件，有新固件则提示去更新，否则继续执行回充
                    getAvailableFirmware(iotId, { adapter.setBackChargeBtnStatus(pos, true) }) {
                        backChargeClick(pos, device)
                    }
                } else {
                    backChargeClick(pos, device)
                }
            }
        }, { pos, device ->
            adapter.setCleanBtnStatus(pos, false)

            val machineOnline = isSpecificMachineOnline(device, binding.toolbar)
            if (!machineOnline) {
                adapter.setCleanBtnStatus(pos, true)
            } else {
                val iotId = device.iotId
                if (GlobalData.get().deviceEverCheckFirmware[iotId] == null || !GlobalData.get().deviceEverCheckFirmware[iotId]!!) {
                    //先查询最新固件，有新固件则提示去更新，否则继续执行清扫
                    getAvailableFirmware(iotId, { adapter.setCleanBtnStatus(pos, true) }) {
                        cleanBtnClick(pos, device)
                    }
                } else {
                    cleanBtnClick(pos, device)
                }
            }
        }, {
            // The "UNKNOWN" card is the placeholder added when no devices are bound, so tapping it
            // opens the pairing flow instead of a map.
            if ("UNKNOWN" == it.iotId) {
                (requireActivity() as MainActivity).go(SelectModelActivity::class.java)
            } else {
                EventTracking.log(EventType.HomeTab, mapOf("page_route" to "enter_map_page"))
                // Device state is cleared before opening a map so the map screen does not start
                // with the previously opened device's data.
                GlobalData.get().cleanDeviceInfo()
                // Cards without loaded properties query them first; any code other than 200 clears
                // the device info again and stays on this screen.
                if (it.property == null) {
                    vm.queryDeviceProperties(it) { code: Int, msg: String? ->
                        if (code != 200) {
                            GlobalData.get().cleanDeviceInfo()
                            showSnack(Res.string(R.string.request_device_property_failed))
                            return@queryDeviceProperties
                        }
                        goToMapActivity(it)
                    }
                } else {
                    goToMapActivity(it)
                }
            }
        })

        // With no item animator, the frequent button-status updates rebind cards in place instead
        // of playing change animations.
        binding.productList.itemAnimator = null

        binding.productList.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.HORIZONTAL,false)

        binding.productList.adapter = adapter

        binding.indicator.setIndicatorColor(VersionDiff.getColor(requireContext(),R.color.theme_white))
            .setIndicatorSelectorColor(VersionDiff.getColor(requireContext(),R.color.light_primary))
            .setIndicatorRatio(2F)
            .setIndicatorRadius(2F)
            .setIndicatorSelectedRatio(4F)
            .setIndicatorSelectedRadius(2F)
            .setIndicatorStyle(2)

        // Snaps the horizontal list so exactly one device card rests in view after a fling, which
        // is what the indicator tracks.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.productList)

        // Pull-to-refresh is turned off while the cards are dragged or settling, so a sideways
        // swipe is not taken as a pull.
        binding.productList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        binding.refreshLayout.isEnabled = true
                        // Once scrolling stops, the snapped card's adapter position becomes the
                        // selected indicator page, falling back to 0 if the layout manager is
                        // null.
                        val snapView = snapHelper.findSnapView(binding.productList.layoutManager)
                        if (snapView != null) {
                            val itemPosition = binding.productList.layoutManager?.getPosition(snapView)
                            val currentIndex = itemPosition ?: 0
                            updateIndicators(currentIndex)
                        }
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                        binding.refreshLayout.isEnabled = false
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //列表顶部可见时才允许下拉刷新
                val topRowVerticalPosition = if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                binding.refreshLayout.isEnabled = topRowVerticalPosition >= 0 && recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE
            }
        })

        binding.adImg.setOnClickListener {
            // Returns early when isDoubleClick reports a repeated tap.
            if (isDoubleClick(it)){
                return@setOnClickListener
            }
            if(currentAdBean!= null){
                val uuid = currentAdBean?.uuid?:""
                EventTracking.log(EventType.AdBanner, mapOf("click_banner" to uuid))
                val reType = currentAdBean?.redirectType

                // "inner_webview" opens the in-app web page with the ad's url and title,
                // "outer_webview" or a null type hands the url to an ACTION_VIEW intent, and any
                // other redirect type does nothing.
                if("inner_webview"==reType){
                    val intent = Intent(requireContext(), EasyWebActivity::class.java)
                    intent.putExtra("url",currentAdBean!!.url)
                    intent.putExtra("title",currentAdBean!!.title)
                    startActivity(intent)
                }else if("outer_webview"==reType){
                    val webIntent = Intent()
                    webIntent.action = "android.intent.action.VIEW"
                    val uri = Uri.parse(currentAdBean!!.url)
                    webIntent.data = uri
                    startActivity(webIntent)
                }else if(reType == null){
                    val webIntent = Intent()
                    webIntent.action = "android.intent.action.VIEW"
                    val uri = Uri.parse(currentAdBean!!.url)
                    webIntent.data = uri
                    startActivity(webIntent)
                }
            }
        }

        binding.closeAd.setOnClickListener {
            if (isDoubleClick(it)){
                return@setOnClickListener
            }
            // The banner is hidden even when no ad bean is set; the bookkeeping below runs only
            // for a shown ad.
            binding.adBanner.visibility = View.GONE
            if(currentAdBean!= null){
                //标记当前广告，已点击关闭
                GlobalData.get().isAdEverClosed = true

                val uuid = currentAdBean?.uuid?:""
                EventTracking.log(EventType.AdBanner, mapOf("close_banner" to uuid))
                //记录已关闭的广告
                val currentWatchedAdIds = "WatchedAdUUIDS_${GlobalData.get().user?.userInfo?.aliUserId?:0}"
                var lastWatchedUUIDString = MMKV.defaultMMKV().decodeString(currentWatchedAdIds)
                if (lastWatchedUUIDString==null) lastWatchedUUIDString = ""
                if (!TextUtils.isEmpty(uuid)) {
                    // Appends the uuid plus a trailing comma; e.g. stored "a1," and uuid "b2"
                    // become "a1,b2,", which setAdImage later trims and splits.
                    val recordUUIdStr = String.format("%s%s,", lastWatchedUUIDString, uuid)
                    MMKV.defaultMMKV().encode(currentWatchedAdIds, recordUUIdStr)
                }
                //设置当前广告为空
                currentAdBean = null
            }
        }

        // Both bus events reload the device list from the server while the view exists.
        val wrapper = ElegantBus.getDefault<Any>("DeviceListChange")
        wrapper.observe(viewLifecycleOwner,object :ObserverWrapper<Any>(){
            override fun onChanged(t: Any) {
                queryDevice()
            }
        })
        val wrapperName = ElegantBus.getDefault<Any>("DeviceName")
        wrapperName.observe(viewLifecycleOwner,object :ObserverWrapper<Any>(){
            override fun onChanged(t: Any) {
                queryDevice()
            }
        })

        // A second source of device data besides queryDevice: a non-null list replaces the adapter
        // contents and restores the previously selected page when it still exists.
        GlobalData.get().deviceList.observe(viewLifecycleOwner) { devices: List<IotDeviceDTO>? ->
            if (devices != null) {
                adapter.updateDevices(devices)
                binding.indicator.visibility = View.VISIBLE
                // The page is read before initIndicatorCount resets it; e.g. page 2 with 3 devices
                // is kept and scrolled to, while page 2 with 2 devices falls back to 0.
                val selectedPage = binding.indicator.selectedPage
                binding.indicator.initIndicatorCount(devices.size, 0)
                if (selectedPage < devices.size) {
                    updateIndicators(selectedPage)
                    binding.productList.scrollToPosition(selectedPage)
                } else {
                    updateIndicators(0)
                }
            }
            // A null or empty list adds the "UNKNOWN" pairing card and hides the indicator.
            if (devices == null || devices.isEmpty()) {
                val iotDevice = IotDeviceDTO()
                iotDevice.iotId = "UNKNOWN"
                adapter.addDevice(iotDevice)
                binding.indicator.visibility = View.GONE
                binding.indicator.initIndicatorCount(0, 0)
            }
        }
    }

    /**
     * Created in onViewCreated; the device callbacks and observers all go through this instance.
     */
    lateinit var adapter: HomeDeviceAdapter

    /**
     * cb runs on every path except an available update. In that case the dialog's cancel button
     * runs it, and the update button runs onUpdatePage instead.
     */
    private fun getAvailableFirmware(iotId: String, onUpdatePage: () -> Unit, cb: () -> Unit) {
        // Only a 200 response that parses into a FirmwareInfo marks the device as checked. An
        // update is flagged only when both versions are non-null and differ, e.g. currentVersion
        // "1.2" against version "1.3"; equal or missing versions, parse failures and error codes
        // all go straight to cb.
        vm.queryOtaByUser(iotId) { code: Int, data: String? ->
            if (code == 200) {
                val firmwareInfo =
                    GsonUtils.objFromJson(data, FirmwareInfo::class.java)
                if (firmwareInfo != null) {
                    val currentTime = System.currentTimeMillis()
                    GlobalData.get().deviceEverCheckFirmware[iotId] = true
                    if (firmwareInfo.version!=null && firmwareInfo.currentVersion!=null && firmwareInfo.currentVersion != firmwareInfo.version) {
                        toastFirmwareUpdateAlert(onUpdatePage, cb)
                    } else {
                        cb()
                    }
                } else {
                    cb()
                }
            } else {
                cb()
            }
        }
    }

    /**
     * The positive button runs onUpdatePage before opening the firmware update screen, and the
     * negative button runs cb to carry on with the command that was tapped.
     */
    fun toastFirmwareUpdateAlert(onUpdatePage: () -> Unit, cb: () -> Unit) {
        ComDialog.Builder(requireContext())
            .setTitle(Res.string(R.string.firmware_update))
            .setMessage(Res.string(R.string.find_latest_firmware_version))
            .setPositiveButton(Res.string(R.string.goto_update_page)) { dialog ->
                onUpdatePage()
                val intent = Intent(requireContext(), FirmwareUpdateActivity::class.java)
                startActivity(intent)
            }
            .setNegativeButton(Res.string(R.string.cancel)) { dialog ->
                cb()
            }.create().show()
    }

    private fun updateIndicators(position: Int) {
        // Reports a scroll resting on the given page with zero offset, which makes the indicator
        // show that page as selected.
        binding.indicator.onPageScrolled(position, 0f, 0)
    }

    fun cleanBtnClick(pos: Int, iot: IotDeviceDTO) {
        // A device without a work mode is treated as StandBy, which falls through to startClean.
        val code = iot.property?.workMode?.value?: WorkState.StandBy.rawValue

        if (code == WorkState.ShutDown.rawValue) {
            adapter.setCleanBtnStatus(pos, true)
            showSnack(Res.string(R.string.device_shutdown))
            return
        }
        EventTracking.log(EventType.HomeTab, mapOf("device_control" to "click_start_clean"))
        // During a paused return-to-charge, sub-modes 1 to 6 are resumed with resumeSweep; if that
        // request fails a fresh clean is started, and any other sub-mode, including the -1
        // default, starts a fresh clean directly.
        if (code == WorkState.BackChargePause.rawValue) {
            val subCode = iot.property?.subMode?.value?:-1
            if (subCode in 1..6) {
                vm.resumeSweep(iot) { codee: Int, data: String? ->
                    if (codee != 200) {
                        startClean(pos, iot)
                    } else {
                        adapter.setCleanBtnStatus(pos, true)
                    }
                }
            } else {
                startClean(pos, iot)
            }
        } else if (code == WorkState.Pausing.rawValue) { // pause
            // A paused clean is resumed, and a running clean is paused, so the same button toggles
            // between the two states.
            continueClean(pos, iot)
        } else if (code == WorkState.Cleaning.rawValue) {
            pauseClean(pos, iot)
        } else if (code == WorkState.BackCharging.rawValue) { // 需要弹窗确认，是否取消任务
            // While returning to charge, the user must confirm; confirmation pauses the return
            // first and starts cleaning only if that pause returns 200.
            ComDialog.Builder(requireContext())
                .setTitle(Res.string(R.string.cancel_charge_task_title))
                .setMessage(Res.string(R.string.cancel_charge_task_msg))
                .setPositiveButton(Res.string(R.string.confirm)) { dialog ->
                    vm.pauseSweep(iot) { codee: Int, data: String? ->
                        if (codee == 200) {
                            startClean(pos, iot)
                        } else {
                            adapter.setCleanBtnStatus(pos, true)
                            // AliError.interceptAliError returning true means the code was handled
                            // there, so the generic failure snack is skipped.
                            if (!AliError.interceptAliError(codee)) {
                                showSnack(Res.string(R.string.cancel_charge_task_failed))
                            }
                        }
                    }
                }
                .setNegativeButton(Res.string(R.string.cancel)) { dialog ->
                    adapter.setCleanBtnStatus(pos, true)
                }.create().show()
        } else {
            startClean(pos, iot)
        }
    }

    /**
     * Re-enables the clean button as soon as the response arrives, whatever the result; only a
     * failure that AliError does not intercept shows a snack.
     */
    private fun continueClean(pos: Int, iotDeviceDTO: IotDeviceDTO) {
        vm.continueSweep(iotDeviceDTO) { code: Int, result: String? ->
            adapter.setCleanBtnStatus(pos, true)
            if (code != 200) {
                if (!AliError.interceptAliError(code)) {
                    showSnack(Res.string(R.string.resume_clean_failed))
                }
            }
        }
    }
    private fun pauseClean(pos: Int, iotDeviceDTO: IotDeviceDTO) {
        vm.pauseSweep(iotDeviceDTO) { code: Int, result: String? ->
            adapter.setCleanBtnStatus(pos, true)
            if (code != 200) {
                if (!AliError.interceptAliError(code)) {
                    showSnack(Res.string(R.string.pause_clean_failed))
                }
            }
        }
    }

    fun startClean(pos: Int, iotDeviceDTO: IotDeviceDTO) {
        // A device without map data sends map id 0; both success and failure show a snack, unless
        // AliError intercepts the failure.
        vm.startClean(iotDeviceDTO.mapData?.mapId?:0, iotDeviceDTO.iotId) { code: Int, data: String? ->
            adapter.setCleanBtnStatus(pos, true)
            if (code != 200) {
                if (!AliError.interceptAliError(code)) {
                    showSnack(Res.string(R.string.start_clean_failed))
                }
            } else {
                showSnack(Res.string(R.string.starting_clean))
            }
        }
    }

    fun backChargeClick(pos: Int, iotDevice: IotDeviceDTO) {
        // As with cleaning, a missing work mode is treated as StandBy, so a device with no
        // properties goes straight on to the battery check.
        val code = iotDevice.property?.workMode?.value?: WorkState.StandBy.rawValue
        if (code == WorkState.ShutDown.rawValue) {
            adapter.setBackChargeBtnStatus(pos, true)
            showSnack(Res.string(R.string.device_shutdown))
            return
        }
        val battery = iotDevice.property?.batteryState?.value?: 0
        // Recharge is refused at 15 or below, e.g. 15 is blocked and 16 proceeds; a missing
        // battery value counts as 0 and is always blocked.
        if (battery <= 15) {
            adapter.setBackChargeBtnStatus(pos, true)
            showSnack(Res.string(R.string.insufficient_power))
            return
        }
        // A running clean needs confirmation; on a 200 pause, startCharge is called with the
        // Pausing code, which matches none of its special cases and so sends a plain charge
        // command.
        if (code == (WorkState.Cleaning.rawValue)) { // 需要弹窗确认，是否取消任务
            ComDialog.Builder(requireContext())
                .setTitle(Res.string(R.string.cancel_clean_task_title))
                .setMessage(Res.string(R.string.cancel_clean_task_msg))
                .setPositiveButton(Res.string(R.string.confirm)) { dialog ->
                    vm.pauseSweep(iotDevice) { codee: Int, data: String? ->
                        if (codee == 200) {
                            startCharge(pos, WorkState.Pausing.rawValue, iotDevice)
                        } else {
                            adapter.setBackChargeBtnStatus(pos, true)
                            if (!AliError.interceptAliError(codee)) {
                                showSnack(Res.string(R.string.cancel_clean_task_failed))
                            }
                        }
                    }
                }
                .setNegativeButton(Res.string(R.string.cancel)) { dialog ->
                    adapter.setBackChargeBtnStatus(pos, true)
                }.create().show()
            // Returns here because the dialog callbacks finish this flow; without it startCharge
            // would also run right away with the Cleaning code.
            return
        }
        startCharge(pos, code, iotDevice)
    }

    /**
     * The code picks the command: a paused return-to-charge is continued, an active
     * return-to-charge is paused, a device already charging or full only shows a notice, and any
     * other mode starts charging.
     */
    fun startCharge(pos: Int, code: Int, iotDevice: IotDeviceDTO) {
        EventTracking.log(EventType.HomeTab, mapOf("device_control" to "click_charge"))
        if (code == (WorkState.BackChargePause.rawValue)) {
            vm.continueSweep(iotDevice) { codee: Int, data: String? ->
                adapter.setBackChargeBtnStatus(pos, true)
                if (codee != 200) {
                    if (!AliError.interceptAliError(codee)) {
                        showSnack(Res.string(R.string.back_charge_failed))
                    }
                }
            }
        } else if (code == (WorkState.BackCharging.rawValue)) {
            vm.pauseSweep(iotDevice) { codee: Int, data: String? ->
                adapter.setBackChargeBtnStatus(pos, true)
                if (codee != 200) {
                    if (!AliError.interceptAliError(codee)) {
                        showSnack(Res.string(R.string.pause_back_charge_failed))
                    }
                }
            }
        } else if (code != WorkState.Charging.rawValue && code != WorkState.FullCharge.rawValue) {// 不是充电模式下去执行
            vm.startCharge(iotDevice) { codee: Int, data: String? ->
                adapter.setBackChargeBtnStatus(pos, true)
                if (codee != 200) {
                    if (!AliError.interceptAliError(codee)) {
                        showSnack(Res.string(R.string.back_charge_failed))
                    }
                }
            }
        } else { // 充电模式下，提示正在充电中
            adapter.setBackChargeBtnStatus(pos, true)
            val dialog = ToastDialog.Builder(requireContext())
                .setMessage(Res.string(R.string.charging))
                .setPositiveButton(Res.string(R.string.knew_it), null).create()
            dialog.show()
        }
    }

    fun goToMapActivity(iotDeviceDTO: IotDeviceDTO) {
        // postValue delivers the device to observers asynchronously, and DeviceCtrl is pointed at
        // the same iotId before MapActivity opens.
        GlobalData.get().currentDevice.postValue(iotDeviceDTO)
        DeviceCtrl.get().setDevice(iotDeviceDTO.iotId)
        (requireActivity() as BaseActivity).go(
            MapActivity::class.java
        )
    }

    /**
     * Only the first showing loads devices here; later showings rely on pull-to-refresh, the bus
     * events and the deviceList observer.
     */
    override fun onVisibleFirst() {
        super.onVisibleFirst()
        checkVarValue()
        queryDevice()

        EventTracking.log(EventType.HomePage, mapOf("page_route" to "enter_home_tab"))

    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        checkVarValue()

        EventTracking.log(EventType.HomePage, mapOf("page_route" to "enter_home_tab"))
    }

    /**
     * Verifies that every cached guide image exists and matches its MD5, comparing
     * case-insensitively. The first missing or mismatched file stops the scan, and a mismatched
     * file is deleted first; if all match, the ad is shown at once.
     */
    private fun checkVarValue(){
        checkGlobalVarValue()
        if(HomeConfigPullUtil.getInstance().homeGuideList.value!=null) {
            var needPull = false
            val dir = ZipTools.getHomeGuideFileRoot(requireContext())
            for (homeGuideBean in HomeConfigPullUtil.getInstance().homeGuideList.value!!) {
                val file = File(dir, homeGuideBean.img)
                if (file.exists()) {
                    val fileMD5 = FileMD5.md5sum(file.absolutePath)
                    if (fileMD5.equals(homeGuideBean.md5, true)) {
                        //果然是没有必要重新拉的

                    } else {
                        file.delete()
                        needPull = true
                        break
                    }
                } else {
                    needPull = true
                    break
                }
            }
            if (needPull) {
                // When any image is missing or stale, homeGuideVersionUrl is read on the IO
                // dispatcher; the banner is then updated through the homeGuideList observer set in
                // onViewCreated.
                lifecycleScope.launch(Dispatchers.IO) {
                    HomeConfigPullUtil.getInstance().homeGuideVersionUrl
                }
            } else {
                //图片均已就绪，直接展示广告
                if (HomeConfigPullUtil.getInstance().homeGuideList.value != null) {
                    setAdImage(HomeConfigPullUtil.getInstance().homeGuideList.value!!)
                }
            }
        }
    }

    /**
     * The ad currently shown; the banner click and close handlers act on it, and closing sets it
     * back to null.
     */
    private var currentAdBean: HomeGuideBean? = null
    fun setAdImage(homeList:List<HomeGuideBean>){
        // Shows the first bean that was not closed by this user, matches the current language and
        // has its image on disk; if none qualifies the banner's visibility is left unchanged.
        if (GlobalData.get().isAdEverClosed)
            return
        val currentWatchedAdIds = "WatchedAdUUIDS_${GlobalData.get().user?.userInfo?.aliUserId?:0}"
        var lastWatchedUUIDString = MMKV.defaultMMKV().decodeString(currentWatchedAdIds)
        if (lastWatchedUUIDString == null) lastWatchedUUIDString = ""
        // Drops the trailing comma left by the close handler before splitting; e.g. "a1,b2,"
        // becomes "a1,b2" and then the list a1, b2.
        if (lastWatchedUUIDString.isNotEmpty()) lastWatchedUUIDString = lastWatchedUUIDString.substring(0, lastWatchedUUIDString.length - 1)
        val watchedUuids = lastWatchedUUIDString.split(",")
        // The stored language setting defaults to 6 when unset, and LangUtils.getCurrentLang maps
        // it to a Locale whose language code is compared below.
        val curLanguage = LangUtils.getCurrentLang(
            MMKV.defaultMMKV().decodeInt(
                "CurrentLanguage",
                6)
        )
        homeList.forEach{ bean->
            if (watchedUuids.isNotEmpty() && watchedUuids.contains(bean.uuid)) {
                //已关闭的不展示
                return@forEach
            }
            //多语言
            if (bean.languages!=null && !bean.languages!!.contains(curLanguage.language)) {
                // A null languages list means the ad is shown for every language; otherwise the
                // current language code must be listed.
                return@forEach
            }
            val dir = ZipTools.getHomeGuideFileRoot(requireContext())
            val file = File(dir, bean.img)
            if(file.exists()){
                binding.adBanner.visibility = View.VISIBLE
                // The image is read from disk without Glide's disk cache, center-cropped and
                // rounded by GlideRoundTransform(24).
                val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).transform(MultiTransformation(CenterCrop(), GlideRoundTransform(24)))
                    .skipMemoryCache(false)
                Glide.with(requireContext()).load(file).dontAnimate().apply(requestOptions).into(binding.adImg)
                currentAdBean = bean
                EventTracking.log(EventType.AdBanner, mapOf("show_banner" to (currentAdBean?.uuid?:"")))
                // Returns after the first image is shown, so only one ad appears and later beans
                // are not considered.
                return
            }
        }
    }

    /**
     * Shows the refresh spinner before the request and always clears it in the callback, so a pull
     * or an automatic reload shows the same progress state.
     */
    private fun queryDevice() {
        if (!binding.refreshLayout.isRefreshing) {
            binding.refreshLayout.isRefreshing = true
        }
        vm.queryBindDeviceByAccount() { list: List<IotDeviceDTO>?, code: Int, result: String? ->
            if (binding.refreshLayout.isRefreshing) {
                binding.refreshLayout.isRefreshing = false
            }
            if (code == 200) {
                if (list != null && !list.isNullOrEmpty()) {

                    list.forEach {
                        //未检查过固件的设备，标记为未检查
                        if (GlobalData.get().deviceEverCheckFirmware[it.iotId] == null) GlobalData.get().deviceEverCheckFirmware[it.iotId] = false
                        // For owned devices, a nickname stored in MMKV under the deviceName key
                        // overrides the server's and is pushed back through bindDeviceNickName
                        // when they differ. For devices whose binding was removed, the local
                        // nickname is erased.
                        if (it.owned == 1) {
                            // 用户拥有设备
                            var nickName = MMKV.defaultMMKV().decodeString(it.deviceName, null)
                            if (!TextUtils.isEmpty(nickName)) {
                                if (it.nickName != nickName) { // 需要更新
                                    it.nickName = nickName
                                    vm.bindDeviceNickName(it.deviceName, nickName!!, it.iotId)
                                }
                            }
                        } else { //绑定关系解除，从本地抹除
                            MMKV.defaultMMKV().removeValueForKey(it.deviceName)
                        }
                    }
                    // Same indicator restoration as the deviceList observer, using this response's
                    // list size.
                    adapter.addDevices(list)
                    binding.indicator.visibility = View.VISIBLE
                    val selectedPage = binding.indicator.selectedPage
                    binding.indicator.initIndicatorCount(list.size, 0)
                    if (selectedPage < list.size) {
                        updateIndicators(selectedPage)
                        binding.productList.scrollToPosition(selectedPage)
                    } else {
                        updateIndicators(0)
                    }
                } else {
                    // An empty list and a failed request both reset the cards to the single
                    // "UNKNOWN" pairing card; only the failure also shows a snack.
                    adapter.clear()
                    val iotDevice = IotDeviceDTO()
                    iotDevice.iotId = "UNKNOWN"
                    adapter.addDevice(iotDevice)
                    binding.indicator.visibility = View.GONE
                    binding.indicator.initIndicatorCount(0, 0)
                }
            } else {
                adapter.clear()
                val iotDevice = IotDeviceDTO()
                iotDevice.iotId = "UNKNOWN"
                adapter.addDevice(iotDevice)
                binding.indicator.visibility = View.GONE
                binding.indicator.initIndicatorCount(0, 0)
                if (!AliError.interceptAliError(code)) {
                    showSnack(Res.string(R.string.request_device_list_failed))
                }
            }
        }
    }

    private fun bindDeviceToke(tokenStr: String) {
        // On success the list is reloaded so the new device appears; failures that AliError does
        // not intercept show the bind-failed snack.
        vm.bindDeviceByQr(tokenStr) { code: Int, data: String? ->
            if (code == 200) {
                queryDevice()
                binding.refreshLayout.isRefreshing = true
                showSnack(Res.string(R.string.bind_device_success))
            } else {
                if (!AliError.interceptAliError(code)) {
                    showSnack(Res.string(R.string.bind_device_failed))
                }
            }
        }
    }

    /**
     * Returns true for the two handled menu items and false for any other item. The scan item
     * either asks for the camera permission or, when it is already granted, opens the scanner with
     * its title texts.
     */
    private fun menuItemClick(item: MenuItem): Boolean {
        when{
            item.itemId == R.id.add_device->{
                (requireActivity() as MainActivity).go(SelectModelActivity::class.java)
            }
            item.itemId == R.id.scan_device->{
                if (!hasPermissions(this@HomeFragment,requireContext(), Manifest.permission.CAMERA)) {
                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                } else {

                    val intent = Intent(requireContext(), CameraActivity::class.java)
                    intent.putExtra("title", Res.string(R.string.add_device))
                    intent.putExtra("subtitle", Res.string(R.string.expire_tips))
                    intent.putExtra("no_thing_scanned", Res.string(R.string.scan_noting))
                    startActivityLauncher.launch(intent)
                }
            }
            else->{
                return false
            }
        }
        return true
    }



    /**
     * Drops the binding so the view tree can be freed; any later use of binding would throw
     * through its !!.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
