/*
 * Base activity that every screen in this module extends, giving each one shared status bar and
 * navigation bar colouring, a customer-service toolbar menu, back-key routing, device-online
 * checks and click throttling. onCreate restores saved user and device copies, applies theme, bar
 * and locale state, creates the UIHandler and subscribes to ElegantBus events for language, theme,
 * token-failure logout and widget launches. onConfigurationChanged follows system dark mode and
 * locale changes and calls the onThemeChange and onLocaleChanged hooks that subclasses override. A
 * broadcast receiver is registered in onResume and released in onStop. Many behaviours are chosen
 * by comparing javaClass.simpleName against fixed screen names.
 */
package com.brilator.ft_common.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope

import cody.bus.ElegantBus
import cody.bus.ObserverWrapper

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.arouter.ali_sdk.AliServiceRef
import com.brilator.arouter.host_service.HostServiceRef
import com.brilator.ft_common.app.AuthChecker
import com.brilator.ft_common.app.GlobalSnack
import com.brilator.ft_common.app.GlobalToast
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.app.SDKInit
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.SingletonStateSaver
import com.brilator.ft_common.data.global.curAirDevice
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.goToCustomerService
import com.brilator.ft_common.data.global.goToFaqPage
import com.brilator.ft_common.data.global.goToFaqSupport
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.http.checkNetwork
import com.brilator.ft_common.data.model.cat.CatBinWorkState
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.popup.CustomerServicePW
import com.brilator.ft_common.util.AppManager
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.fastble.BleManager
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.PingTool
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.MagicHelper
import com.brilator.magic.protocol.StatusBarToggle
import com.brilator.magic.resource_manager.ImageResManager
import com.brilator.magic.resource_manager.ResourceWrapper
import com.brilator.magic.resource_manager.TextResManager
import com.brilator.neakasa.channel.FlutterSync
import com.tencent.mmkv.MMKV

import java.lang.ref.WeakReference
import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseActivity : AppCompatActivity(),
    StatusBarToggle {
    /**
     * Created in onCreate and nulled in onDestroy, so it stays null on instances that finish early
     * in onCreate and after destruction. Callers must use it through safe calls.
     */
    @Volatile
    var handler: UIHandler? = null
    private var isPageStart = false
    private var oldUiMode = 0
    private var isDarkMode = false
    private var isLanguageChanged = false
    private var isEnableCustomerServiceMenu = false
    /**
     * Holds a colour resource id, not a colour value: it is 0 until onCreate sets it, and
     * toggleStatusBarColor and getStatusBarColorId resolve it again against the current theme.
     */
    private var statusBarColor = 0
    private val lightGray = Color.parseColor("#F6F6F6")
    private var isUserExist = false
    private var isDetailPage = false
    private var isFinished: Boolean = false
    private var receiver: EventHandleReceiver? = null
    private var filterActions: IntentFilter? = null
    /**
     * Language tag of the locale last applied, compared in onConfigurationChanged to spot a locale
     * change.
     */
    private var oldLanLocale = ""
    private var popMenu: CustomerServicePW? = null
    /**
     * Set once a token-failure logout has started, so later TOKEN_REFRESH_FAILED events on this
     * instance do not navigate to login a second time.
     */
    private var isHandlingLogout = false

    /**
     * Each use* method stores the resource id first and then applies the resolved colour, so a
     * later toggleStatusBarColor repaints the same choice in the new theme.
     */
    protected fun useWhiteStatusBar() {
        statusBarColor = R.color.primary_bg
        window.statusBarColor =
            ThemeHelper.getColorById(statusBarColor)
    }

    protected fun useLightBgStatusBar() {
        statusBarColor = R.color.primary_light_bg
        window.statusBarColor =
            ThemeHelper.getColorById(statusBarColor)
    }

    protected fun useSegmentBar() {
        statusBarColor = R.color.segment_bg
        window.statusBarColor =
            ThemeHelper.getColorById(statusBarColor)
    }

    protected fun useWhiteSegmentBar() {
        statusBarColor = R.color.white_segment_bg
        window.statusBarColor =
            ThemeHelper.getColorById(statusBarColor)
    }

    protected fun useAccentStatusBar() {
        statusBarColor = R.color.accent_bg
        window.statusBarColor =
            ThemeHelper.getColorById(statusBarColor)
    }

    protected fun usePrimaryAccentBar() {
        statusBarColor = R.color.primary_accent_bg
        window.statusBarColor =
            ThemeHelper.getColorById(statusBarColor)
    }

    protected fun useCatNewbieStatusBar() {
        statusBarColor = R.color.primary_light_bg
        window.statusBarColor =
            ThemeHelper.getColorById(statusBarColor)
    }

    /**
     * Colours the navigation bar of whatever activity AppManager reports as current, not
     * necessarily this one, with the colour of this screen's stored status bar id. It does nothing
     * when handler is null, for example before onCreate has created it.
     */
    protected fun useCatNewbieNavBar() {
        handler?.runOnUi {
            AppManager.getAppManager().currentActivity()?.window?.navigationBarColor =
                ThemeHelper.getColorById(statusBarColor)
        }
    }

    /**
     * invalidateOptionsMenu makes the system call onPrepareOptionsMenu again, which is where the
     * flag takes effect.
     */
    protected fun enableCSMenu() {
        isEnableCustomerServiceMenu = true
        invalidateOptionsMenu()
    }

    protected fun disableCSMenu() {
        isEnableCustomerServiceMenu = false
        invalidateOptionsMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // When enabled, the menu is cleared so the customer-service icon is the only item, and
        // returning true keeps the menu shown without the default preparation.
        if (isEnableCustomerServiceMenu) {
            menu?.clear()
            val customerMenuIcon =
                ResourceWrapper.get().getDrawable(R.drawable.ic_service)
            val menuItem = menu?.add(0, R.id.customer_service, 0, "")
            menuItem?.icon = customerMenuIcon
            menuItem?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            return true
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The call still falls through to super, so the selection is also offered to the default
        // handling.
        if (item.itemId == R.id.customer_service) {
            showPopMenu()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showPopMenu() {
        // The popup is built once and reused; only the dismiss listener, background, focus and
        // position are applied again on every show.
        if (popMenu == null) {
            val csLayout =
                LayoutInflater.from(this).inflate(com.brilator.ft_common.R.layout.customer_service_layout, null)
            popMenu = CustomerServicePW(csLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Index 0 opens FAQ help (the CatSettings screen gets its own FAQ page, others the
                // general FAQ support), index 1 opens customer service; other indexes do nothing.
                when(it) {
                    0 -> {
                        EventTracking.log(EventType.DeviceSettings, mapOf(Pair("page_route", "enter_faq")))
                        if (javaClass.simpleName == "CatSettings") {
                            goToFaqPage(this, "a1D5mAB8t2M")
                        } else {
                            goToFaqSupport(this)
                        }
                    }
                    1 -> goToCustomerService(this)
                }
            }
        }
        // Dismissing the popup restores full window opacity, undoing the 0.5 dim applied after
        // showing it.
        popMenu?.setOnDismissListener {
            darkWindows(1f)
        }
        popMenu?.setBackgroundDrawable(getDrawable(R.drawable.ic_baseline_empty_24))
        popMenu?.isFocusable = true
        popMenu?.isOutsideTouchable = true
        // Offsets the popup by status bar height plus toolbar height, so it opens at the top end
        // just below the toolbar.
        val posY = StatusBarTool.getStatusBarHeight(this) + StatusBarTool.getToolbarHeight(this)
        val parentView = this.window.decorView.findViewById<FrameLayout>(android.R.id.content)
        popMenu?.showAtLocation(parentView, Gravity.TOP or Gravity.END, 0, posY)
        darkWindows(.5f)
    }

    /**
     * Changes the alpha of this activity's whole window; 1f is fully opaque, 0.5f half
     * transparent.
     */
    protected open fun darkWindows(alpha: Float) {
        val layoutParams = window.attributes
        layoutParams.alpha = alpha
        window.attributes = layoutParams
    }

    /**
     * Adds the sheet under its class simple name as tag, the same tag removeAddedFragment searches
     * for. commitNowAllowingStateLoss runs the add immediately and does not fail after state has
     * been saved; an IllegalStateException from the transaction is only printed.
     */
    fun showFragmentDialog(bottomFragment: BottomSheetDialogFragment?) {
        if (bottomFragment == null) {
            return
        }
        try {
            supportFragmentManager.beginTransaction()
                .add(bottomFragment, bottomFragment::class.java.simpleName)
                .commitNowAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true both when there is nothing to remove (sheet null or not added, and no fragment
     * under its class-name tag) and after a removal; false only when the transaction throws
     * IllegalStateException.
     */
    fun removeAddedFragment(bottomFragment: BottomSheetDialogFragment?): Boolean {
        try {
            if ((bottomFragment == null || !bottomFragment.isAdded) && supportFragmentManager.findFragmentByTag(
                    bottomFragment?.javaClass?.simpleName
                ) == null
            ) {
                return true
            }
            supportFragmentManager.beginTransaction().remove(bottomFragment!!)
                .commitNowAllowingStateLoss()
            return true
        } catch (e: IllegalStateException) {
            return false
        }
    }

    /**
     * Order matters: state restore runs before the early exit for brought-to-front intents, and
     * the theme, bar, locale and bus setup below is skipped entirely on that exit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //在系统异常销毁状态情况下，防止状态丢失，主动从MMKV中恢复
        if (savedInstanceState != null) {
            // A non-null bundle means the activity is being recreated after the system destroyed
            // it, so global user and device data may be missing and are reloaded from MMKV.
            restoreFromMMKV(savedInstanceState)
        }

        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT closes this new instance at once;
        // handler stays null and no bus observers are registered for it.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            if (!isFinishing) {
                finishAfterTransition()
            }
            return
        }
        // These two flags decide what onSaveInstanceState copies to MMKV, so only screens opened
        // with a device or a logged-in user save those copies.
        if (curDevice() != null||curAirDevice()!=null) {
            isDetailPage = true
        }
        if (GlobalData.get().user != null) {
            isUserExist = true
        }

        setTheme(R.style.AppTheme)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = R.color.primary_light_bg
        window.statusBarColor =
            ThemeHelper.getColorById(statusBarColor)

        overridePendingTransition(R.anim.right_in, R.anim.stay)
        // Stores the whole uiMode value; onConfigurationChanged compares it to decide whether to
        // recheck night mode.
        oldUiMode =
            resources.configuration.uiMode
        isDarkMode = ImageResManager.get().isNightMode()
        // In dark mode the light-status-bar flag is cleared so status icons are drawn light;
        // otherwise they are drawn dark on the light bar.
        if (isDarkMode) {
            window.decorView.systemUiVisibility = 0
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        if (isDarkMode) {
            window.navigationBarColor = Color.BLACK
        } else {
            window.navigationBarColor = lightGray
        }
        // From API 24 the first locale in the configuration's list is used; older versions expose
        // a single locale.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales[0]
        } else {
            resources.configuration.locale
        }
        oldLanLocale = locale.toLanguageTag()
        // Only these two screen names change the OssManagerApi login flag; every other screen
        // leaves it as it is.
        if (javaClass.simpleName == "MainActivity") {
            OssManagerApi.getInstance().isLogin = true
        } else if (javaClass.simpleName == "LoginRouter") {
            OssManagerApi.getInstance().isLogin = false
        }
        handler = UIHandler(WeakReference(this))
        PingTool.get().ping()
        // Each observer below is registered with this activity as lifecycle owner and acts only on
        // non-null payloads.
        ElegantBus.getDefault<Any>("LanguageManualUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                if (t != null) {
                    MagicHelper.refreshText(this@BaseActivity)
                    onLocaleChanged()
                }
            }
        })
        // Handles an expired session: it is ignored while the app is in the background, when no
        // current activity is known, when LoginRouter is already on top, or when this instance is
        // already logging out.
        ElegantBus.getDefault<Any>("TOKEN_REFRESH_FAILED")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    if (t != null) {
                        if ((application as MainApplication).isInBackstage) {
                            return
                        }
                        AppManager.getAppManager().currentActivity() ?: return
                        val activityName =
                            AppManager.getAppManager().currentActivity()?.javaClass?.simpleName ?: ""
                        if (activityName == "LoginRouter") {
                            return
                        }
                        if (isHandlingLogout) {
                            return
                        }
                        isHandlingLogout = true
                        AuthChecker.logoutClean()
                        // CLEAR_TOP with CLEAR_TASK starts the login screen in a fresh task, and
                        // isExpired tells it the session ran out; this activity then finishes
                        // without a transition animation.
                        ARouter.getInstance().build("/login/login")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .withBoolean("isExpired", true)
                            .navigation(this@BaseActivity)
                        if (!isFinishing) {
                            finishAfterTransition()
                        }
                        overridePendingTransition(0, 0)
                    }
                }
            })

        ElegantBus.getDefault<Any>("WidgetLaunchConfigPage").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                if (t != null) {
                    // Opens the widget page only if a launch task is pending, then clears the flag
                    // so a repeated event does not open it again.
                    if (GlobalData.get().isHasNewWidgetLaunchTask) {
                        ARouter.getInstance().build("/nfc/miniWidget")
                            .withFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            ).navigation(this@BaseActivity)
                        GlobalData.get().isHasNewWidgetLaunchTask = false
                    }
                }
            }
        })

        // Applies the app-selected theme to icons, menu and bars the same way onCreate does, then
        // lets the subclass update its own views via onThemeChange.
        ElegantBus.getDefault<Any>("AppUIModeUpdate").observe(this,
            object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    if (t != null) {
                        MagicHelper.refreshImage(this@BaseActivity)
                        invalidateOptionsMenu()
                        if (ImageResManager.get().isNightMode()) {
                            window.decorView.systemUiVisibility = 0
                            window.navigationBarColor = Color.BLACK
                        } else {
                            window.decorView.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            window.navigationBarColor = lightGray
                        }
                        onThemeChange()
                    }
                }
            })

        ElegantBus.getDefault<Any>("FeedbackItemClick").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes user and device copies to MMKV only when this screen was opened with them;
        // restoreFromMMKV reads them back by the two bundle keys below.
        if (isUserExist) {
            SingletonStateSaver.saveUserCopyToMMKV()
        }

        if (isDetailPage) {
            SingletonStateSaver.saveDeviceCopyToMMKV()
        }

        outState.putBoolean("isDetailPage", isDetailPage)
        outState.putBoolean("isUserExist", isUserExist)

        super.onSaveInstanceState(outState)
    }

    private fun restoreFromMMKV(savedInstanceState: Bundle) {
        // SDK setup runs first because process death may have cleared everything initialised at
        // app start.
        SDKInit.get().initSDK()

        isDetailPage = savedInstanceState.getBoolean("isDetailPage", false)
        isUserExist = savedInstanceState.getBoolean("isUserExist", false)


        // Restores each copy only when its global value is actually gone, so data still in memory
        // is never replaced by the older saved copy.
        if (isUserExist && GlobalData.get().user == null) {
            SingletonStateSaver.restoreUserInfoFromMMKV()
        }

        if (isDetailPage && curDevice() == null) {
            SingletonStateSaver.restoreDeviceCopyFromMMKV()
        }

    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the key release is intercepted; returning true consumes it, so onBackKeyPressed
        // replaces the default back handling for the up event.
        if (event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                onBackKeyPressed()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    open fun onBackKeyPressed() {
        // Pairing and guide screens ask for confirmation, MainActivity moves the task behind the
        // home screen instead of finishing, and every other screen finishes.
        when (javaClass.simpleName) {
            "WifiPairingActivity", "BlePairingActivity", "ConfigWifiActivity", "BootMachineGuideActivity", "ResetNetworkGuideActivity" -> {
                finishAlert()
            }
            "MainActivity" -> {
                val startMain = Intent()
                startMain.action = Intent.ACTION_MAIN
                startMain.addCategory(Intent.CATEGORY_HOME)
                startActivity(startMain)
            }
            else -> {
                if (!isFinishing) {
                    finishAfterTransition()
                }
            }
        }
    }

    /**
     * On confirm, the caller's callback runs first, then pairing data is cleared, Bluetooth
     * connections are dropped for Bluetooth pairing, and AppManager clears activities using the
     * SelectModelActivity name.
     */
    protected fun finishAlert(confirmCb: (() -> Unit)? = null) {
        ComDialog.Builder(this)
            .setTitle(R.string.give_up_pair_device)
            .setMessage(R.string.exit_pairing_message)
            .setPositiveButton(R.string.confirm) {
                confirmCb?.invoke()
                GlobalData.get().cleanPairInfo()
                if (GlobalData.get().isBluetoothConfig) {
                    BleManager.getInstance().disconnectAllDevice()
                }
                AppManager.getAppManager().clearTopOfActivity("SelectModelActivity")
                overridePendingTransition(R.anim.right_in, R.anim.stay)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()
    }

    /**
     * CLEAR_TOP returns to an existing main screen and closes those above it; the AirTimelyUpdate
     * post carries an empty but non-null string so observers that ignore null still react.
     */
    fun goToMainPage() {
        GlobalData.get().cleanPairInfo()
        ARouter.getInstance().build("/main/main").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigation(this)
        // fresh device info
        ElegantBus.getDefault<Any>("AirTimelyUpdate").post("")
    }

    /**
     * Returns true only when the network check passes, a current device exists, its status is
     * Online and its work mode is not ShutDown; every false result shows a message first, except
     * statuses matching none of the listed cases.
     */
    open fun isMachineOnline(): Boolean {
        if (!checkNetwork()) {
            showSnack(Res.string(R.string.network_abnormal_alert))
            return false
        } else if (curDevice() == null) {
            showSnack(Res.string(R.string.unknown_status))
            return false
        }
        // A missing status counts as Offline.
        val status = (curDevice()?.status ?: DeviceState.Offline.rawValue)
        when {
            status == DeviceState.Inactive.rawValue -> showSnack(Res.string(R.string.inactive))
            status == DeviceState.Offline.rawValue -> {
                // For an offline device the message is chosen as follows: work mode ShutDown, or
                // battery value at or below 5, reads as turned off; otherwise offline. A missing
                // battery value becomes 0, so it also reads as turned off, while battery 40 gives
                // offline.
                val workState = (curDevice()?.property?.workMode?.value ?: 0)
                if (workState == WorkState.ShutDown.rawValue) {
                    showSnack(Res.string(R.string.machine_turned_off))
                } else {
                    val batteryState = (curDevice()?.property?.batteryState?.value ?: 0)
                    if (batteryState <= 5) {
                        showSnack(Res.string(R.string.machine_turned_off))
                    } else {
                        showSnack(Res.string(R.string.offline))
                    }
                }
            }
            status == DeviceState.Restricted.rawValue -> showSnack(Res.string(R.string.restrict))
        }

        // The when block above only shows messages; the actual result is decided here. An Online
        // device whose work mode is ShutDown still returns false.
        return if (status == DeviceState.Online.rawValue) {
            val workState = (curDevice()?.property?.workMode?.value ?: 0)
            if (workState == WorkState.ShutDown.rawValue) {
                showSnack(Res.string(R.string.machine_turned_off))
                false
            } else true
        } else false
    }

    /**
     * Checks run in order: network, then presence of the air device, then its isOnline flag; a
     * null isOnline counts as offline and shows the offline message.
     */
    open fun isAirOnline(): Boolean {
        when {
            !checkNetwork() -> {
                showSnack(Res.string(R.string.network_abnormal_alert))
                return false
            }
            curAirDevice() == null -> {
                showSnack(Res.string(R.string.unknown_status))
                return false
            }
            curAirDevice()?.isOnline ?: false -> {
                return true
            }
            else -> showSnack(Res.string(R.string.offline))
        }
        return false
    }

    /**
     * Same flow as isMachineOnline, but shutdown is read from the cat property's bucket status and
     * compared with CatBinWorkState.ShutDown, and there is no battery check.
     */
    open fun isCatBinOnline(): Boolean {
        if (!checkNetwork()) {
            showSnack(Res.string(R.string.network_abnormal_alert))
            return false
        } else if (curDevice() == null) {
            showSnack(Res.string(R.string.unknown_status))
            return false
        }
        val status = (curDevice()?.status ?: DeviceState.Offline.rawValue)
        when {
            status == DeviceState.Inactive.rawValue -> showSnack(Res.string(R.string.inactive))
            status == DeviceState.Offline.rawValue -> {
                val workState = (curDevice()?.catProperty?.bucketStatus?.value ?: 0)
                if (workState == CatBinWorkState.ShutDown.rawValue) {
                    showSnack(Res.string(R.string.device_shutdown))
                } else {
                    showSnack(Res.string(R.string.cat_device_offline))
                }
            }
            status == DeviceState.Restricted.rawValue -> showSnack(Res.string(R.string.restrict))
        }

        return if (status == DeviceState.Online.rawValue) {
            val workState = (curDevice()?.catProperty?.bucketStatus?.value ?: 0)
            if (workState == CatBinWorkState.ShutDown.rawValue) {
                showSnack(Res.string(R.string.device_shutdown))
                false
            } else status == DeviceState.Online.rawValue
        } else false
    }

    /**
     * Launches on the main dispatcher in lifecycleScope, so it may be called from any thread, and
     * a toast requested after the scope is cancelled is dropped.
     */
    fun showSnack(str: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            GlobalToast.get().showToast(str, Toast.LENGTH_SHORT)
        }
    }

    fun toast(str: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            GlobalToast.get().showToast(str, Toast.LENGTH_SHORT)
        }
    }


    /**
     * The last accepted click time is kept in the view's tags under its own id. A click less than
     * 800 ms after it returns true and does not update the time: with a last time of 1000 and now
     * 1500, 500 < 800 gives true; at 1900 the gap is 900 and the click is accepted and stored.
     */
    fun isDoubleClick(v: View): Boolean {
        val lastClickTime = (v.getTag(v.id) as Long?) ?: 0L
        val currentTime = Calendar.getInstance().timeInMillis
        return if (currentTime - lastClickTime < 800) {
            true
        } else {
            v.setTag(v.id, currentTime)
            false
        }
    }

    /**
     * Same tag-based check as isDoubleClick but with a 200 ms window; both methods share the same
     * tag key, so using both on one view mixes their timings.
     */
    fun isFastClick(v: View): Boolean {
        val lastClickTime = (v.getTag(v.id) as Long?) ?: 0L
        val currentTime = Calendar.getInstance().timeInMillis
        return if (currentTime - lastClickTime < 200) {
            true
        } else {
            v.setTag(v.id, currentTime)
            false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val uiMode = resources.configuration.uiMode
        // uiMode holds more than night mode, so a change here is narrowed to the night bits below.
        if (oldUiMode != uiMode) {
            oldUiMode = uiMode
            val currentUIMode =
                MMKV.defaultMMKV().decodeString("CurrentUIMode", AppUIMode.FS.mode)
            if (currentUIMode == AppUIMode.FS.mode) {
                val isDarkMode = uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
                if (isDarkMode) {
                    window.navigationBarColor = Color.BLACK
                } else {
                    window.navigationBarColor = lightGray
                }

                // The new mode is pushed to ImageResManager and to the Flutter side before images
                // and menu are refreshed, so the refresh reads the new theme.
                ImageResManager.get().setThemeMode(isDarkMode)
                FlutterSync.syncMode()
                MagicHelper.refreshImage(this)
                invalidateOptionsMenu()
                onThemeChange()
            }
        }
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newConfig.locales[0]
        } else {
            newConfig.locale
        }
        val curLocale = locale.toLanguageTag()
        // Only reacts when the language setting is "fs"; the system locale is mapped to one the
        // app supports and that mapped tag is what is stored.
        if (oldLanLocale != curLocale && LangUtils.getCurrentLangConfig() == "fs") {
            val appSupportLocale = LangUtils.getAppSupportLocale(locale)
            oldLanLocale = appSupportLocale.toLanguageTag()
            TextResManager.get().setLocale(appSupportLocale)
            MagicHelper.refreshText(this)
            FlutterSync.syncLan()
            // Makes the next onResume refresh text once more, for a screen that was not in the
            // foreground when the change arrived.
            isLanguageChanged = true
            onLocaleChanged()
        }
    }

    /**
     * 通知语言变化后的处理
     */
    open fun onLocaleChanged() {
    }

    /**
     * 夜间模式的UI变化回调
     */
    protected open fun onThemeChange() {

    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context through LangUtils before the activity builds its resources, so
        // the app language applies from the start.
        super.attachBaseContext(LangUtils.getAttachBaseContext(newBase))
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // Keeps only uiMode from the requested override and takes every other field from the base
        // context, so the language set in attachBaseContext is not replaced.
        val uiMode = overrideConfiguration.uiMode
        overrideConfiguration.setTo(baseContext.resources.configuration)
        overrideConfiguration.uiMode = uiMode
        super.applyOverrideConfiguration(overrideConfiguration)
    }


    fun go(target: Class<out BaseActivity>) {
        startActivity(Intent(this, target))
    }


    override fun finish() {
        super.finish()
        // Exit animation paired with the right_in/stay entry set in onCreate.
        overridePendingTransition(R.anim.stay, R.anim.left_out)
    }

    fun checkNetWork(): Boolean {
        val manager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (baseContext == null) {
            return false
        }
        // Below API 29 the legacy scan in isNetworkAvailable decides. From API 29 the active
        // network must report Wi-Fi or cellular transport, so a missing network or capabilities,
        // or any other transport alone, returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return isNetworkAvailable()
        }
        val network = manager.activeNetwork ?: return false
        val capabilities =
            manager.getNetworkCapabilities(network) ?: return false
        return (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
    }

    /**
     * Returns true when any network reported by the connectivity service is CONNECTED, and false
     * when the service is not a ConnectivityManager or none is connected.
     */
    fun isNetworkAvailable(): Boolean {
        var bisConnFlag = false
        val conn = getSystemService(Context.CONNECTIVITY_SERVICE)
        val mgrConn: ConnectivityManager? = if (conn is ConnectivityManager) {
            conn
        } else {
            null
        }
        val allNetworkInfo = mgrConn?.allNetworkInfo ?: return false
        for (info in allNetworkInfo) {
            if (info.state === NetworkInfo.State.CONNECTED) {
                bisConnFlag = true
                break
            }
        }
        return bisConnFlag
    }

    override fun onResume() {
        // Exceptions from the framework resume are printed and swallowed, so the setup below still
        // runs.
        try {
            super.onResume()
        } catch (e1: ClassCastException) {
            e1.printStackTrace()
        } catch (e2: IllegalStateException) {
            e2.printStackTrace()
        } catch (e3: RuntimeException) {
            e3.printStackTrace()
        }
        XLogger.get().write("Activity", "进入Activity:" + this.javaClass.simpleName)
        try {
            setFullScreen()
            findViewById<Toolbar>(com.brilator.ft_common.R.id.toolbar)?.let { StatusBarTool.setToolbarMargin(this, it) }
            // The filter and receiver are rebuilt only when onStop has cleared them, so a resume
            // without a stop in between does not register twice.
            if (filterActions == null) {
                filterActions = IntentFilter()
                filterActions!!.addAction("IOT_DEVICE_OFFLINE")
                val actions = setFilterActions()
                if (actions != null && actions.isNotEmpty()) {
                    for (action in actions) {
                        filterActions!!.addAction(action)
                    }
                }
            }
            if (receiver == null) {
                receiver = EventHandleReceiver()
                // From API 26 the receiver is registered as not exported, so broadcasts sent from
                // other apps are not delivered to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    registerReceiver(
                        receiver,
                        filterActions,
                        Context.RECEIVER_NOT_EXPORTED
                    )
                } else {
                    registerReceiver(receiver, filterActions)
                }
            }
            if (HostServiceRef.getInstance().isFirebaseInit()) {
                HostServiceRef.getInstance().logScreen(javaClass.simpleName)
            }
            // Applies a language change recorded by onConfigurationChanged once, then clears the
            // flag.
            if (isLanguageChanged) {
                MagicHelper.refreshText(this)
                isLanguageChanged = false
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            XLogger.get().write("Activity", "离开Activity:" + this.javaClass.simpleName)
            // Unregistering here pairs with the registration in onResume; clearing both fields
            // makes the next onResume build a fresh filter and receiver.
            if (receiver != null) {
                unregisterReceiver(receiver!!)
                filterActions = null
                receiver = null
            }
        } catch (e: Exception) {
            Log.i("ActivityEvent", "Stop Activity Error:" + e.localizedMessage)
        }
    }

    override fun onDestroy() {
        isFinished = true
        XLogger.get().write("Activity", "销毁Activity:" + this.javaClass.simpleName)
        // Pending messages and delayed tasks are removed before the handler is dropped, so none
        // reach this activity after destruction.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.onDestroy()
    }

    inner class EventHandleReceiver : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            handleEvent(c, intent)
        }
    }

    /**
     * Handle FT_Common<p>
     * Received Event
     *
     * @param c context
     * @param intent event
     */
    protected fun handleEvent(c: Context, intent: Intent) {
        // Actions are compared ignoring case; a null action matches neither branch.
        if (intent.action.equals("IOT_DEVICE_OFFLINE", true)) {
            showSnack(Res.string(R.string.offline))
        } else if (intent.action.equals("KEYBOARD_STATE_SHOW", true)) {
            GlobalSnack.get().dismiss()
        }
    }

    /**
     * Set Event Listener,Interface
     *
     * @return String[]
     */
    private fun setFilterActions(): Array<String>? {
        return null
    }


    /**
     * Runs on the main looper and holds the activity only weakly, forwarding messages to handleMsg
     * while the activity is still reachable.
     */
    class UIHandler(val ref: WeakReference<BaseActivity>?) :
        Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (ref != null && ref.get() != null) {
                ref.get()?.handleMsg(msg)
            }
        }

        /**
         * Skips the task when the activity is gone; otherwise it runs immediately if already on
         * the UI thread, or is posted to it.
         */
        fun runOnUi(task: () -> Unit) {
            if (ref?.get() == null) {
                return
            }
            ref.get()?.runOnUiThread {
                task()
            }
        }

        /**
         * The activity is checked only when the task is posted; the task runs later without
         * another check, but onDestroy removes it if still pending.
         */
        fun runOnUiDelay(task: () -> Unit, delay: Long) {
            if (ref?.get() == null) {
                return
            }
            postDelayed({ task() }, delay)
        }
    }

    protected open fun handleMsg(msg: Message) {}

    /**
     * The Ali account is logged out only when the unregister request returns code 200; the request
     * runs on the IO dispatcher and the result is handled back in lifecycleScope.
     */
    private fun unregisterAliId() {
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) {
                AliHttps.post(
                    mapOf(),
                    "/account/unregister",
                    "1.0.6"
                )
            }
            if (res.code == 200) {
                AliServiceRef.getInstance().logout()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the full-screen layout each time the window regains focus, in addition to
        // onResume.
        if (hasFocus) {
            setFullScreen()
        }
    }

    private fun setFullScreen() {
        // Screens are grouped by class simple name, and each group passes its own pair of flags to
        // StatusBarTool.fullScreen; every group turns off fit-system-windows.
        when (javaClass.simpleName) {
            "PhoneLoginRegisterActivity", "EmailRegisterActivity",
            "ForgetPassActivity", "PassLoginActivity", "VerifyCodeActivity",
            "SetPassGetCodeActivity", "SetPassActivity", "VideoPreviewActivity",
            "MediaRecorderCamera2Activity", "SetPwdActivity",
            "BindThirdPartyAccountActivity" -> {
                StatusBarTool.fullScreen(window, this, true, true)
                StatusBarTool.setFitsSystemWindow(this, false)
            }
            "MainActivity", "NoToolbarWebActivity"-> {
                StatusBarTool.fullScreen(window, this, false, true)
                StatusBarTool.setFitsSystemWindow(this, false)
            }
            "CatBinActivity" -> {
                StatusBarTool.fullScreen(window, this, true, true)
                StatusBarTool.setFitsSystemWindow(this, false)
            }
            else -> {
                StatusBarTool.fullScreen(window, this, true, false)
                StatusBarTool.setFitsSystemWindow(this, false)
            }
        }
    }

    /**
     * Recolours the status bar from the stored resource id resolved by the current theme, then
     * sets the icon style for night or day mode.
     */
    override fun toggleStatusBarColor() {
        val colorId = getStatusBarColorId()
        val color = ImageResManager.get().resWrapper.getColor(colorId)
        window.statusBarColor = color
        if (ImageResManager.get().isNightMode()) {
            window.decorView.systemUiVisibility = 0
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun getStatusBarColorId(): Int {
        return statusBarColor
    }

    companion object {
        const val PAGE_FEEDBACK = 17
        const val PAGE_ADVICE = 18
    }

    protected open fun wifiChange(isWifiConnect: Boolean, is2_4g: Boolean, isUnknown: Boolean) {
    }
}
