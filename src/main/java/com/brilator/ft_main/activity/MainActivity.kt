/*
 * Hosts the main tabbed screen, but only when a user is logged in; otherwise it clears
 * authentication and routes to the login page. For a valid user it builds the home, community and
 * user tabs and starts a heartbeat and the downstream channel listener. It listens on the event
 * bus for push-notification clicks, device error events and device unbinding, and reacts to
 * home-config live data for the ad icon, the store tab and the new-version dot. Tabs change
 * through switchFragment, which creates fragments lazily, adds each once by tag, tracks them in
 * fragmentList and hides all the others. Notification-permission and battery-optimization prompts
 * record a per-version refusal in MMKV.
 */
package com.brilator.ft_main.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.brilator.arouter.data.FeedbackDto
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.HeartBeat
import com.brilator.ft_common.app.AuthChecker
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.ErrorDto
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.goToStore
import com.brilator.ft_common.data.global.isCatMachine
import com.brilator.ft_common.data.global.isSweepMachine
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.oss.version_control.HomeConfigPullUtil
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.data.model.topic.EventTopic
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.AppManager
import com.brilator.ft_common.util.kt_util.BatteryOptimizer
import com.brilator.ft_common.util.kt_util.PermissionTool
import com.brilator.ft_common.util.mqtt.ChannelManager
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_main.databinding.MainActivityBinding
import com.brilator.ft_main.fragment.HomeFragment
import com.brilator.ft_main.fragment.NewCommunityFragment
import com.brilator.ft_main.fragment.UserFragment
import com.brilator.ft_resources.R
import com.brilator.neakasa.channel.FlutterSync
import com.tencent.mmkv.MMKV
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {

    /**
     * Each tab fragment stays null until its tab is first selected or it is restored from saved
     * state in initFragments.
     */
    private var homeFragment: HomeFragment? = null
    private var communityFragment: NewCommunityFragment? = null
    private var userFragment: UserFragment? = null
    /**
     * Bundle key under which onSaveInstanceState stores currentId and initFragments reads it back.
     */
    private val savedCurrentID = "currentId"
    /**
     * -1 means no tab is shown yet. Because switchFragment returns early when the requested id
     * equals currentId, starting at -1 makes the first switch to tab 0 run.
     */
    private var currentId = -1

    lateinit var binding: MainActivityBinding
    private var heartBeat: HeartBeat? = null
    private var workingDialog: WorkingDialog? = null

    /**
     * Held only for observers registered with observeForever, so onDestroy can remove them; the
     * sticky observers are bound to this activity's lifecycle and are not kept.
     */
    private var aliMsgObserver: ObserverWrapper<Any>? = null
    private var jPushObserver: ObserverWrapper<Any>? = null
    private var eventObserver: ObserverWrapper<Any>? = null
    private var deviceUnbindObserver: ObserverWrapper<Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        intent.let {
            if (it.action == Intent.ACTION_VIEW) {
                val uri = it.data
                if (uri?.scheme?:"" == "myapp" && uri?.host ?:"" == "ap.brand.example") {
                    val type = uri?.getQueryParameter("type")?.let { type ->
                        type.toIntOrNull()
                    }
                }
            }
        }

        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.O) {
        } else {
            // NotificationChannel exists only from API 26 (O), so the channel is created only at
            // or above that level.
            createTuyaChannel()
        }

        // The user counts as valid if GlobalData already holds a user or AuthChecker accepts the
        // stored session.
        val isValidUser = (GlobalData.get().user != null || AuthChecker.isUserValid())
        if (isValidUser) {
            initActivity(savedInstanceState)
            heartBeat = HeartBeat()
            ChannelManager.getInstance().registerDownstreamListener()
            // A missing area code defaults to 86. For 86 the community tab is shown and both
            // spacers are removed; for any other code only the spacers are made visible, and the
            // community tab keeps the visibility set in the layout.
            if ((GlobalData.get().user?.userInfo?.areaCode?:86) == 86) {
                binding.communityPage.visibility = View.VISIBLE
                binding.spaceStart.visibility = View.GONE
                binding.spaceEnd.visibility = View.GONE
            } else {
                binding.spaceStart.visibility = View.VISIBLE
                binding.spaceEnd.visibility = View.VISIBLE
            }

            // Observed with this activity as lifecycle owner. The store tab is only ever made
            // visible here and is never hidden again.
            HomeConfigPullUtil.instance.homeAdList.observe(this) {
                if (HomeConfigPullUtil.instance.isBrandShopEnable()) {
                    binding.storePage.visibility = View.VISIBLE
                }
                it?.let {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // Uses the first ad whose position is "home". Its jump_url goes into
                        // adFlag.tag, which the store click listener later passes to goToStore.
                        it.find { it.position == "home" }?.let {
                            binding.adFlag.tag = it.jump_url
                            // If handler is null the icon is not loaded, but the tag is still set.
                            handler?.runOnUi {
                                Glide.with(this@MainActivity).load(it.icon_url).into(binding.adFlag)
                            }
                        }
                    }
                }
            }

            HomeConfigPullUtil.instance.upgradeInfo.observe(this) {
                lifecycleScope.launch(Dispatchers.Main) {
                    it?.let {
                        // Compares the remote app_version with the installed version code.
                        // Example: installed 120, remote "121" shows the dot; remote "abc" fails
                        // to parse, so newCode stays 120 and the dot stays as it is. Only null
                        // upgrade info hides the dot; an equal or older version leaves it
                        // unchanged.
                        val selfCode = MainApplication.getVersionCode(MainApplication.getInstance())
                        var newCode = selfCode
                        try {
                            newCode = it.app_version.toLong()
                        } catch (e :Exception){}
                        if (newCode > selfCode) {
                            binding.newVerFlag.visibility = View.VISIBLE
                        }
                    } ?: kotlin.run {
                        binding.newVerFlag.visibility = View.GONE
                    }
                }
                Unit
            }

            if (isValidUser) { // 用户登录时才注册
                eventObserver = object : ObserverWrapper<Any>() {
                    override fun onChanged(value: Any?) {
                        (value as? EventTopic)?.let {
                            if (isCatMachine(it.productKey)) {
                                // -1 and 0 act as "no error". Only events whose identifier is
                                // "Error" overwrite them, so every other event fails the check
                                // below.
                                var errorCode = -1
                                var eventTime:Long = 0
                                if (it.identifier == "Error") {
                                    errorCode = it.value?.errorCode ?: -1
                                    eventTime = it.time
                                    // The message icon is flagged for every Error event from a cat
                                    // machine, even when the code is filtered out next.
                                    homeFragment?.updateMessageIcon(true)
                                }
                                // An error is stored only if JHError's filter accepts the code,
                                // the code is non-zero and the time is set. The event time goes
                                // into MMKV under "<iotId>_ALERT", and an ErrorDto (second field
                                // -1) goes into the in-memory per-device error map.
                                if (JHError.filterCatErrorCode(errorCode) && errorCode != 0 && eventTime != 0L) {
                                    MMKV.defaultMMKV().encode(it.iotId + "_ALERT", eventTime)
                                    GlobalData.get().deviceErrorDto.put(it.iotId, ErrorDto(errorCode, -1, eventTime))
                                }
                            }
                        }
                    }
                }
                // observeForever keeps receiving while the activity is in the background;
                // onDestroy removes the observer.
                ElegantBus.getDefault("ErrorEventOccur").observeForever(eventObserver!!)

                deviceUnbindObserver = object : ObserverWrapper<Any>() {
                    override fun onChanged(p0: Any?) {
                        (p0 as? String)?.let {
                            // Acts only when the unbound id matches the current device. With no
                            // current device the comparison is against "", so a non-empty id never
                            // matches. On a match it announces a device-list change and closes the
                            // activities stacked above this one.
                            if (it == curDevice()?.iotId?:"") {
                                ElegantBus.getDefault("DeviceListChange").post("")
                                AppManager.getAppManager().clearTopOfActivity(this@MainActivity.javaClass.simpleName)
                            }
                        }
                    }
                }
                ElegantBus.getDefault("DeviceUnbound").observeForever(deviceUnbindObserver!!)
            }
        } else {
            // None of the observers, fragments or the heartbeat are created on this path, so the
            // null-safe calls in onDestroy do nothing.
            goBackToLogin()
        }
    }
    /**
     * Clears auth state and opens login with "/main/main" as the page to return to. It then
     * finishes this activity without a transition animation, so back navigation cannot reach the
     * main screen while logged out.
     */
    private fun goBackToLogin() {
        AuthChecker.logoutClean()
        ARouter.getInstance().build("/login/login")
            .withString("LoginRouteDestPage", "/main/main")
            .navigation(this)
        if (!this@MainActivity.isFinishing) {
            this@MainActivity.finishAfterTransition()
        }
        this@MainActivity.overridePendingTransition(0, 0)
    }

    private fun initActivity(savedInstanceState: Bundle?) {
        aliMsgObserver = object : ObserverWrapper<Any>(true) {
            override fun onChanged(value: Any?) {
                val iotId = (value as? String)
                handleIotIdClick(iotId, false)
            }
        }
        // Online notification clicks carry a device iotId and open that device directly (see
        // handleIotIdClick).
        ElegantBus.getDefault("AliPushOpenClickMsg").observeForever(aliMsgObserver!!)
        // Offline clicks may be posted as sticky events before this activity exists. resetSticky
        // clears the event so a later re-observation does not deliver the same click again. The
        // click is handled with isOffline true.
        ElegantBus.getDefault("AliOfflinePushClickMsg").observeSticky(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                (value as? String)?.let {
                    ElegantBus.getDefault("AliOfflinePushClickMsg").resetSticky()
                    handleIotIdClick(it, true)
                }
            }
        })

        jPushObserver = object : ObserverWrapper<Any>(true) {
            override fun onChanged(value: Any?) {
                val feedbackDto = (value as? FeedbackDto)
                handleFeedbackClick(feedbackDto)
            }
        }
        // Online feedback-notification clicks carry a FeedbackDto and open its detail page.
        ElegantBus.getDefault("JPushOnlineMsgClick").observeForever(jPushObserver!!)
        ElegantBus.getDefault("JPushOfflineMsgClick").observeSticky(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                val feedbackDto = (value as? FeedbackDto)
                // The sticky value is cleared even when it is not a FeedbackDto;
                // handleFeedbackClick then ignores the null.
                ElegantBus.getDefault("JPushOfflineMsgClick").resetSticky()
                handleFeedbackClick(feedbackDto)
            }
        })

        workingDialog = WorkingDialog(this)
        // Fragments are set up before the tab click listeners are attached in initListener.
        initFragments(savedInstanceState)
        initListener()
    }

    /**
     * Online click: if GlobalData knows the device, the home list scrolls to it, the device
     * becomes the current one, and the sweeper or cat-bin page opens with CLEAR_TOP. An unknown
     * iotId does nothing, and a device of neither type only scrolls. Offline click: the home
     * fragment is told to open the map itself later; if the home fragment does not exist yet,
     * nothing happens.
     */
    private fun handleIotIdClick(iotId: String?, isOffline: Boolean) {
        if (iotId != null) {
            if (!isOffline) {
                GlobalData.get().getDevice(iotId)?.let {
                    homeFragment?.scrollToDevice(it.iotId)

                    // A clone is stored as current, so edits through currentDevice do not alter
                    // the list entry returned by getDevice.
                    GlobalData.get().currentDevice = it.clone()
                    DeviceCtrl.get().setDevice(iotId)

                    if (isSweepMachine(it.productKey)) {
                        ARouter.getInstance().build("/sweep/sweepBot")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation(this)
                    } else if (isCatMachine(it.productKey)) {
                        ARouter.getInstance().build("/cat/catBin")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation(this)
                    }
                }
            } else {
                homeFragment?.setNeedAutoEnterMap(iotId, true)
            }
        }
    }

    /**
     * Set when the store tab opens the external store; onResume then returns to the home tab and
     * clears the flag.
     */
    private var isEnterStore = false
    override fun onResume() {
        super.onResume()
        if (isEnterStore) {
            switchFragment(0)
            isEnterStore = false
        }
    }

    /**
     * A null DTO is ignored. CLEAR_TOP reuses an existing detail page in the stack instead of
     * stacking another one.
     */
    fun handleFeedbackClick(feedbackDto: FeedbackDto?) {
        if (feedbackDto != null) {
            ARouter.getInstance().build("/user/feedbackDetail")
                .withSerializable("FeedbackDetailItem", feedbackDto)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(this)
        }
    }

    /**
     * Public entry point: it asks the system only when the app is not already exempt from battery
     * optimization.
     */
    fun checkBatteryOptimize() {
        if (!isIgnoringBatteryOptimizations(application)) {
            requestIgnoreBatteryOptimizations()
        }
    }

    private fun isIgnoringBatteryOptimizations(ctx: Application): Boolean {
        val powerManager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(ctx.packageName)
    }

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
        }
    }

    private fun requestIgnoreBatteryOptimizations() {
        // If the system exemption dialog cannot be launched, any exception falls back to
        // BatteryOptimizer.goToSettings.
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = Uri.parse("package:$packageName")
            }
            resultLauncher.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            BatteryOptimizer.goToSettings(this)
        }
    }

    private fun createTuyaChannel() {
        val channelIds = arrayOf("push_oplus_category_service")
        val channelNames = arrayOf("通讯与服务")
        val paths = arrayOf("android.resource" + "://" + packageName + "/${com.brilator.ft_common.R.raw.notify}")
        channelIds.forEachIndexed { i, channelId ->
            val path = paths[i]
            val channelName = channelNames[i]
            createNotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT, path)
        }
    }

    private fun createNotificationChannel(channelId: String, channelName: String,
                                          importance: Int, soundPath: String) {
        // The sound, vibration (wait 300 ms, buzz 1000, wait 300, buzz 1000), DND bypass and
        // secret lockscreen visibility are applied when the channel is first created. Android
        // ignores most of these settings when createNotificationChannel is called again for an
        // existing id.
        val channel = NotificationChannel(channelId, channelName, importance).apply {
            setSound(Uri.parse(soundPath), Notification.AUDIO_ATTRIBUTES_DEFAULT)
            vibrationPattern = longArrayOf(300, 1000, 300, 1000)
            setBypassDnd(true)
            lockscreenVisibility = Notification.VISIBILITY_SECRET
        }
        (application.getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.createNotificationChannel(channel)
    }

    /**
     * If notifications are off for the whole app, the dialog always appears and the refusal flag
     * is not checked. Otherwise, on API 33+ without POST_NOTIFICATIONS, it asks unless the flag
     * for this version (for example "AskPostNotifyPermission_120") is set.
     */
    fun checkNotification() {
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            MainApplication.getVersionCode(this).let {
                showReqPostNotificationDialog()
            }
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            MainApplication.getVersionCode(this).let {
                val key = "AskPostNotifyPermission_$it"
                if (MMKV.defaultMMKV().decodeBool(key, false)) return
                showReqPostNotificationDialog()
            }
        }
    }

    /**
     * Tries three intents in turn: the app's notification settings with a package extra, then with
     * a package URI, and finally the general settings screen. Each step runs only if the previous
     * one throws ActivityNotFoundException. Below API 28 the action and the extras are given as
     * raw strings.
     */
    private fun openNotificationSettings(dialog: Dialog) {
        try {
            val intent = Intent()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            } else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
            }
            // NEW_TASK opens settings in its own task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            try {
                val intent = Intent()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.data = Uri.fromParts("package", packageName, null)
                } else {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", packageName)
                    intent.putExtra("app_uid", applicationInfo.uid)
                }
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                val intent = Intent()
                intent.action = Settings.ACTION_SETTINGS
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    /**
     * Returns when permission is granted or when PermissionTool reports it is not forbidden.
     * Otherwise it records the refusal for this version code and tells the user to grant the
     * permission manually.
     */
    private val postNotificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it == true || !PermissionTool.checkPermissionForbid(this, Manifest.permission.POST_NOTIFICATIONS)) {
            return@registerForActivityResult
        }
        MainApplication.getVersionCode(this).let {
            val key = "AskPostNotifyPermission_$it"
            MMKV.defaultMMKV().encode(key, true)
            showToast(Res.string(R.string.please_grant_post_notification_permission), Toast.LENGTH_SHORT)
        }
    }

    /**
     * Writes the given key as true in the default MMKV instance.
     */
    private fun saveNotifyFlag(key: String, dialog: Dialog) {
        MMKV.defaultMMKV().encode(key, true)
    }

    /**
     * Agree: on API 33+ without the permission it makes a runtime request with request code 1, and
     * onRequestPermissionsResult handles the answer; otherwise it opens notification settings.
     * Refuse writes the per-version flag.
     */
    private fun showReqPostNotificationDialog() {
        ComDialog.Builder(this)
            .setTitle(R.string.grant_post_notification_permission)
            .setMessage(R.string.post_notification_request_desc)
            .setPositiveButton(R.string.agree) { dialog ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1);
                } else {
                    openNotificationSettings(dialog)
                }
            }
            .setNegativeButton(R.string.refuse) { _ ->
                MainApplication.getVersionCode(this).let {
                    val key = "AskPostNotifyPermission_$it" // 按拒绝后，记录在本版本不再询问，等版本更新再问
                    MMKV.defaultMMKV().encode(key, true)
                }
            }.create().show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handles only request code 1 when it was denied; an empty result counts as denied. If
        // PermissionTool says the permission is not forbidden the method returns and asking stays
        // possible; otherwise the refusal is stored for this version and a toast is shown.
        if (requestCode == 1
            && (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
        ) {
            if (!PermissionTool.checkPermissionForbid(this, Manifest.permission.POST_NOTIFICATIONS)) {
                return
            }
            MainApplication.getVersionCode(this).let {
                val key = "AskPostNotifyPermission_$it"
                MMKV.defaultMMKV().encode(key, true)
                showToast(Res.string(R.string.please_grant_post_notification_permission), Toast.LENGTH_SHORT)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Any new intent delivered to this activity brings the user back to the home tab.
        switchFragment(0)
    }

    private fun initListener() {
        // The store is not a fragment tab. Its radio button is checked only briefly and then
        // cleared, and the ad's jump_url (null if there is no ad or the tag is not a String) is
        // handed to goToStore.
        binding.storePage.setOnClickListener {
            binding.storeRb.isChecked = false
            binding.storeRb.isChecked = true

            goToStore(this, binding.adFlag.tag as? String)
            isEnterStore = true
            binding.storeRb.isChecked = false
        }

        binding.homePage.setOnClickListener {
            switchFragment(0)
        }
        binding.communityPage.setOnClickListener {
            switchFragment(1)
        }
        binding.myPage.setOnClickListener {
            switchFragment(2)
        }
    }

    /**
     * Clears every radio button and then checks the selected one. It creates the fragment if
     * needed, adds it once and shows it while hiding the rest. currentId is updated last; ids
     * outside 0..2 only change the radio state and currentId.
     */
    private fun switchFragment(id: Int) {
        if (currentId == id) return

        binding.storeRb.isChecked = false

        binding.homeRb.isChecked = false
        binding.communityRb.isChecked = false
        binding.myRb.isChecked = false
        binding.homeRb.isChecked = (id == 0)
        binding.communityRb.isChecked = (id == 1)
        binding.myRb.isChecked = (id == 2)
        when (id) {
            0 -> {
                // The Flutter side loads the user only when this activity creates the home
                // fragment itself, not when it is restored.
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                    FlutterSync.loadUser()
                }
                addFragment(homeFragment!!, HomeFragment::class.java.name)
                showFragment(homeFragment!!)
            }
            1 -> {
                if (communityFragment == null) {
                    communityFragment = NewCommunityFragment()
                    FlutterSync.offAllPage("/main/community")
                }
                // This tag must match the keys used in initFragments and onSaveInstanceState.
                addFragment(communityFragment!!, "CommunityFragment")
                showFragment(communityFragment!!)
            }
            2 -> {
                if (userFragment == null) {
                    userFragment = UserFragment()
                }
                addFragment(userFragment!!, UserFragment::class.java.name)
                showFragment(userFragment!!)
            }
            else -> {
            }
        }
        currentId = id
    }

    /**
     * Skips a fragment that is already added, or any tag the manager already holds.
     * executePendingTransactions makes the add take effect before showFragment runs its hide and
     * show transactions.
     */
    private fun addFragment(fragment: VisibilityFragment, tag: String) {
        if (fragment.isAdded) return
        val fragmentByTag = supportFragmentManager.findFragmentByTag(tag)
        if (fragmentByTag == null) {
            supportFragmentManager.beginTransaction().add(com.brilator.ft_main.R.id.container, fragment, tag)
                    .commit()
            supportFragmentManager.executePendingTransactions()
            addToList(fragment)
        }
    }

    /**
     * Every fragment added or restored by this activity. showFragment hides each entry except the
     * target.
     */
    private val fragmentList: MutableList<VisibilityFragment> = ArrayList()

    private fun addToList(fragment: VisibilityFragment?) {
        if (fragment != null && !fragmentList.contains(fragment)) {
            fragmentList.add(fragment)
        }
    }

    /**
     * Each hide is a separate transaction. The show is skipped when isVisibleToUser already
     * reports the target as visible.
     */
    private fun showFragment(fragment: VisibilityFragment) {
        fragmentList.forEach {
            if (it != fragment) {
                supportFragmentManager.beginTransaction().hide(it).commit()
            }
        }
        if (fragment.isVisibleToUser()) {
            return
        }
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }

    private fun initFragments(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // The manager restores the fragments, so they are looked up by the same keys
            // onSaveInstanceState used instead of being recreated.
            homeFragment = supportFragmentManager.getFragment(savedInstanceState, HomeFragment::class.java.name) as HomeFragment?
            communityFragment = supportFragmentManager.getFragment(savedInstanceState, "CommunityFragment") as NewCommunityFragment?
            userFragment = supportFragmentManager.getFragment(savedInstanceState, UserFragment::class.java.name) as UserFragment?
            val savedId = savedInstanceState.getInt(savedCurrentID, 0)
            // Any other saved value leaves currentId at -1.
            if (savedId in 0..3) {
                currentId = savedId
            }
            addToList(homeFragment)
            addToList(communityFragment)
            addToList(userFragment)
            // currentId is reset to -1 before switching so the early return in switchFragment does
            // not skip the restored tab.
            val restoredId = currentId
            currentId = -1
            switchFragment(restoredId)
        } else {
            switchFragment(0)
        }
    }

    /**
     * Saves each existing fragment reference and the current tab so initFragments can reattach
     * them after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        homeFragment?.let {
            supportFragmentManager.putFragment(outState, HomeFragment::class.java.name, it)
        }
        communityFragment?.let {
            supportFragmentManager.putFragment(outState, "CommunityFragment", it)
        }

        userFragment?.let {
            supportFragmentManager.putFragment(outState, UserFragment::class.java.name, it)
        }
        outState.putInt(savedCurrentID, currentId)
        super.onSaveInstanceState(outState)
    }

    /**
     * Back sends the user to the launcher home screen instead of finishing, so this activity stays
     * alive.
     */
    override fun onBackKeyPressed() {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Stops the heartbeat and the downstream listener, then removes every observeForever observer
     * registered with the bus; the bus keeps those observers until they are removed.
     */
    override fun onDestroy() {
        heartBeat?.stopHeartbeatLoop()
        ChannelManager.getInstance().unregisterDownstreamListener()

        aliMsgObserver?.let { ElegantBus.getDefault("AliPushOpenClickMsg").removeObserver(it) }
        jPushObserver?.let { ElegantBus.getDefault("JPushOnlineMsgClick").removeObserver(it) }
        eventObserver?.let { ElegantBus.getDefault("ErrorEventOccur").removeObserver(it) }
        deviceUnbindObserver?.let { ElegantBus.getDefault("DeviceUnbound").removeObserver(it) }

        super.onDestroy()
    }

}
