/*
 * Serves as the shared parent for the app's screens. It applies the saved language when the
 * context is attached and styles the window and status bar on create, resume and focus. Per-screen
 * behaviour is chosen by comparing the running class's name against known screens. Between
 * onResume and onStop it holds a broadcast receiver that routes token-expiry and device-offline
 * events to handleEvent, and a UIHandler created in onCreate and dropped in onDestroy forwards
 * messages to handleMsg. Subclasses can opt into a customer-service toolbar button, and pairing
 * screens ask for confirmation on back press.
 */
package com.brilator.neakasa.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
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
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.aliyun.iot.aep.sdk.login.ILoginCallback
import com.aliyun.iot.aep.sdk.login.ILogoutCallback
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.common_lib.util.AppManager
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.home.DeviceState
import com.brilator.neakasa.activity.home.MainActivity
import com.brilator.neakasa.activity.home.SettingsActivity
import com.brilator.neakasa.activity.home.dormant_report.MediaRecorderCamera2Activity
import com.brilator.neakasa.activity.login.CountryPickActivity
import com.brilator.neakasa.activity.login.ForgetPassActivity
import com.brilator.neakasa.activity.login.LoginActivity
import com.brilator.neakasa.activity.login.RegisterActivity
import com.brilator.neakasa.activity.login.SetPwdActivity
import com.brilator.neakasa.activity.login.VerifyCodeActivity
import com.brilator.neakasa.activity.pair_device.BlePairingActivity
import com.brilator.neakasa.activity.pair_device.BootMachineGuideActivity
import com.brilator.neakasa.activity.pair_device.ConfigWifiActivity
import com.brilator.neakasa.activity.pair_device.ResetNetworkGuideActivity
import com.brilator.neakasa.activity.pair_device.SelectModelActivity
import com.brilator.neakasa.activity.pair_device.WifiPairingActivity
import com.brilator.neakasa.activity.user.FeedbackActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.global.goToFaqPage
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.ui.customize.popup.CustomerServicePW
import com.brilator.neakasa.ui.video_player.VideoPreviewActivity
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.PingTool
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.neakasa.util.fastble.BleManager
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.ThemeHelper
import com.brilator.sakura.utils.DensityTool
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import java.lang.ref.WeakReference
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Open so every screen can extend it; subclasses hook in by overriding onLocaleChanged,
 * onThemeChange, wifiChange, handleMsg and isMachineOnline.
 */
open class BaseActivity : AppCompatActivity() {

    private var isFinished = false


    protected open fun onLocaleChanged(){

    }


    /**
     * Posts an empty body to the unregister endpoint, then signs back in with the stored
     * authentication token; GlobalData's user must be non-null by then, or the !! throws.
     */
    private fun unregisterAliId() {
        lifecycleScope.launch {
            // The blocking HTTP call runs on the IO dispatcher and the result comes back on
            // lifecycleScope's main dispatcher; the coroutine is cancelled if the activity is
            // destroyed first.
            val res = withContext(Dispatchers.IO){
                AliHttps.post(
                    mapOf(),
                    "/account/unregister",
                    "1.0.6"
                )
            }
            // Only a 200 code triggers the re-login; any other code ends the coroutine with no
            // further action.
            if (res.code == 200) {

                // Both callbacks only log, so the caller gets no signal about whether the
                // auth-code login succeeded.
                LoginBusiness.authCodeLogin(
                    GlobalData.get().user!!.userInfo.aliAuthenticationToken,
                    object : ILoginCallback {
                        override fun onLoginFailed(code: Int, msg: String?) {
                            Log.i("tag", "登录失败")
                        }

                        override fun onLoginSuccess() {
                            Log.i("tag", "登录成功")

                        }
                    }
                )
            }
        }
    }

    /**
     * Starts the target with a bare explicit intent, with no extras or flags, so the current
     * screen stays on the back stack beneath it.
     */
    fun go(target: Class<out BaseActivity?>?) {
        startActivity(Intent(this, target))
    }


    /**
     * The exit animation pair is set after super.finish() so that it applies to the transition
     * this finish starts.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.left_out)
    }

    /**
     * Returns null and is not open, so the loop in onResume adds nothing beyond the three fixed
     * actions.
     */
    fun setFilterActions(): Array<String?>? {
        return null
    }

    /**
     * Below API 29 this defers to isNetworkAvailable. From 29 on, it checks only the active
     * network's transports, so an active Ethernet or VPN-only network yields false while Wi-Fi or
     * cellular yields true.
     */
    fun checkNetWork(): Boolean {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        var result = false
        // With no base context the result stays false.
        if (baseContext !== null) {
            if (Build.VERSION.SDK_INT < 29){
                result = isNetworkAvailable()
            }else{
                val network = connectivityManager.activeNetwork
                if (network !== null) {
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                    if (networkCapabilities !== null) {
                        result = (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                    }
                }
            }
        }
        return result
    }

    /**
     * Walks every NetworkInfo from the pre-29 allNetworkInfo API and returns true on the first one
     * in CONNECTED state, of any type; a missing manager or an empty array gives false.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivity =
            getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivity == null) {
            return false
        } else {
            val info = connectivity.allNetworkInfo
            if (info != null) {
                for (i in info.indices) {
                    if (info[i].state === NetworkInfo.State.CONNECTED) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Runs in order: re-apply the window style, push the toolbar below the status bar, build the
     * filter once, register the receiver once, then start analytics page timing.
     */
    override fun onResume() {
        super.onResume()
        setFullScreen()
        findViewById<Toolbar?>(R.id.toolbar)?.let {
            StatusBarTool.setToolbarMargin(this, it)
        }
        // onStop resets filterActions to null, so the filter is rebuilt on each resume that
        // follows a stop.
        if (filterActions == null) {
            filterActions = IntentFilter()
            filterActions?.addAction("TOKEN_REFRESH_FAILED")
            filterActions?.addAction("IOT_DEVICE_OFFLINE")
            filterActions?.addAction("ErrorEventOccur")
            val customActions = setFilterActions()
            if (customActions != null && customActions.isNotEmpty()) {
                for (action in customActions) {
                    filterActions?.addAction(action)
                }
            }
        }

        // The null check stops a second registration when onResume runs again after a pause
        // without a stop. RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to
        // it.
        if (receiver == null) {
            filterActions?.let { filter ->
                val eventReceiver = EventHandleReceiver()
                receiver = eventReceiver
                ContextCompat.registerReceiver(
                    this,
                    eventReceiver,
                    filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
            }
        }
        // Page timing starts only when analytics is initialised; onStop closes it under the same
        // simple class name.
        if (GlobalData.get().isUMInit()) MobclickAgent.onPageStart(this.javaClass.simpleName)

    }

    /**
     * Read by onPrepareOptionsMenu. enableCSMenu sets it and invalidates the menu so the icon
     * appears at once; nothing here clears it again.
     */
    private var isEnableCustomerServiceMenu = false
    protected fun enableCSMenu() {
        isEnableCustomerServiceMenu = true
        invalidateOptionsMenu()
    }

    /**
     * When enabled, this discards whatever the subclass put in the menu and shows only the
     * customer-service icon, always visible and with an empty title; returning true makes the menu
     * display.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (isEnableCustomerServiceMenu) {
            menu?.clear()
            menu?.add(Menu.NONE, R.id.customer_service, Menu.NONE, "")?.apply {
                setIcon(R.drawable.ic_service)
                setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
            return true
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The customer-service item opens the popup but is still passed to super, so the returned
     * value is always super's.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.customer_service) {
            showPopMenu()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Built lazily on the first tap and reused afterwards, so the click callback and the inflated
     * layout are created once per activity.
     */
    private var popMenu: CustomerServicePW? = null

    /**
     * On each call this re-applies the dismiss listener, background and touch settings, shows the
     * popup at the top end below a 70dp offset, and then dims the window to half opacity until the
     * popup is dismissed.
     */
    private fun showPopMenu() {
        if (popMenu == null) {
            val viewRoot = LayoutInflater.from(this).inflate(R.layout.customer_service_layout, null)

            popMenu = CustomerServicePW(
                viewRoot,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                { index ->
                    when (index) {
                        // Option 0: the analytics event is logged on every screen, even ones where
                        // no FAQ page opens.
                        0 -> {
                            EventTracking.log(EventType.DeviceSettings, mapOf("page_route" to "enter_faq"))

                            // Only pairing pages and the settings page open the FAQ
                            val sn = when(this::class.java.simpleName){
                                // Pairing screens use the product key of the model being paired,
                                // and the settings screen uses the current device's key. A missing
                                // key becomes "", so the FAQ still opens, while any other screen
                                // gets null and nothing opens.
                                ResetNetworkGuideActivity::class.java.simpleName,
                                BootMachineGuideActivity::class.java.simpleName,
                                ConfigWifiActivity::class.java.simpleName,
                                WifiPairingActivity::class.java.simpleName,
                                BlePairingActivity::class.java.simpleName ->{
                                    GlobalData.get().currentPairModel?.productKey ?: ""
                                }
                                SettingsActivity::class.java.simpleName -> GlobalData.get().currentDevice.value?.productKey ?: ""
                                else -> null
                            }
                            sn?.let { goToFaqPage(this, it) }
                        }

                        // Option 1 opens feedback. Device extras are attached only when
                        // curDevice() returns a device; otherwise the screen opens with no extras.
                        1 -> {
                            startActivity(Intent(this, FeedbackActivity::class.java).apply {
                                curDevice()?.let { device ->
                                    var productType = device.productName ?: ""
                                    // The product type is the second part of a hyphenated name
                                    // only when there are exactly two parts. For example, "AB-C1"
                                    // gives "C1", while "A-B-C" or "ABC" keeps the whole name.
                                    val list = productType.split("-")
                                    if (list.size == 2) {
                                        productType = list[1]
                                    }
                                    putExtra(
                                        "MachineNickName",
                                        if (device.nickName.isNullOrEmpty()) device.property?.nickname?.value.let {
                                            if (it.isNullOrEmpty()) device.deviceName ?: "" else device.property?.nickname?.value ?: ""
                                        } else device.nickName
                                    )
                                    putExtra("MachineProductType", productType)
                                    putExtra("MachineSN", device.deviceName)

                                    putExtra("FeedbackPageType", 17)
                                }

                            })
                        }

                        else -> {}
                    }
                })
        }
        // Because the popup is outside-touchable and focusable, tapping outside or pressing back
        // dismisses it, and this listener then restores full window opacity.
        popMenu?.setOnDismissListener { darkWindows(1f) }

        popMenu?.setBackgroundDrawable(getDrawable(R.drawable.ic_baseline_empty_24))
        popMenu?.isFocusable = true
        popMenu?.isOutsideTouchable = true

        // 70dp is converted to pixels by DensityTool and truncated to an int for the y offset from
        // the top of the content view.
        val top = DensityTool.dip2px(this, 70f)
        popMenu?.showAtLocation(
            window.decorView.findViewById<FrameLayout>(android.R.id.content),
            Gravity.TOP or Gravity.END, 0, top.toInt()
        )
        darkWindows(0.5f)
    }

    //窗口变暗
    private fun darkWindows(alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
    }


    /**
     * Tags the fragment with its class simple name and commits synchronously, allowing state loss
     * so it still runs after onSaveInstanceState. An IllegalStateException, such as one from
     * adding an already-added fragment, is recorded to the crash file instead of propagating; null
     * does nothing.
     */
    fun showFragmentDialog(bottomFragment: BottomSheetDialogFragment?) {
        bottomFragment?.let {
            try {
                supportFragmentManager.beginTransaction()
                    .add(it, it.javaClass.simpleName)
                    .commitNowAllowingStateLoss()
            } catch (e: IllegalStateException) {
                CrashWriter.get().writeExceptionFile(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns true at once when there is nothing to remove: the fragment is null or not added, and
     * no fragment carries its class tag. Otherwise it removes the fragment synchronously, and the
     * result is whatever executePendingTransactions reports, which is true only if transactions
     * were still queued. An IllegalStateException gives false.
     */
    fun removeAddedFragment(bottomFragment: BottomSheetDialogFragment?): Boolean {
        try {
            if ((bottomFragment == null || !bottomFragment.isAdded) &&
               supportFragmentManager.findFragmentByTag(bottomFragment?.javaClass?.simpleName) == null) {
                return true
            }
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            bottomFragment?.let {
                transaction.remove(it).commitNowAllowingStateLoss()
            }
            return fm.executePendingTransactions()
        } catch (e: IllegalStateException) {
            CrashWriter.get().writeExceptionFile(e)
            return false
        }
    }

    protected fun useWhiteStatusBar(){
        // Sets the status bar to the theme's background colour instead of the gray set in
        // onCreate.
        window.statusBarColor = ThemeHelper.getBgColor(this)
    }

    /**
     * Runs onThemeChange on every configuration change delivered to this activity. When the locale
     * tag differs from the one stored on the application, it updates the SDK language (if
     * initialised) and the app language, stores the new tag and country, and restarts the task at
     * MainActivity or LoginActivity. This rebuilds every screen in the new language.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val mode = resources.configuration.uiMode
        // API 24+ reads the first entry of the locale list; older versions use the single
        // deprecated locale field.
        val currentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newConfig.locales[0]
        } else {
            newConfig.locale
        }
        onThemeChange()
        // For example, a locale of English (United States) gives the tag "en-US" stored in
        // MainApplication and the country "US" stored in MMKV.
        val localeStr = currentLocale.toLanguageTag()
        if (localeStr != (application as MainApplication).currentLocaleString) {
            if (GlobalData.get().isAliInit())
                LanguageTool.setAliSdkLanguage()

            LanguageTool.setAppShowLanguage()
            (application as MainApplication).currentLocaleString = localeStr
            MMKV.defaultMMKV().encode("CurrentCountryName", currentLocale.country)
            // Prefers the SDK login adapter's state and falls back to whether a cached user exists
            // when no adapter is set; handleEvent uses the same check.
            val isLogin = if (LoginBusiness.getLoginAdapter() != null) LoginBusiness.getLoginAdapter()
                .isLogin else GlobalData.get().user != null
            if (isLogin) {
                startActivity(Intent(this, MainActivity::class.java).apply {
                    // CLEAR_TASK with NEW_TASK discards every activity in the task, so no screen
                    // keeps strings from the old language.
                    this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                // A zero animation pair makes the restart appear without a transition.
                overridePendingTransition(0, 0)
            } else {
                startActivity(Intent(this, LoginActivity::class.java).apply {
                    this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                overridePendingTransition(0, 0)
            }


        }

    }

    /**
     * By default this only re-prepares the options menu so icons pick up the new theme; overrides
     * should call super to keep that.
     */
    protected open fun onThemeChange(){
        invalidateOptionsMenu()
    }
    override fun attachBaseContext(newBase: Context) {
        // The saved language index defaults to 6 when none is stored; LangUtils wraps the base
        // context before super so resources resolve in that language from the first inflation.
        val language = MMKV.defaultMMKV().decodeInt("CurrentLanguage", 6)
        val newContext = LangUtils.getAttachBaseContext(newBase, language)
        super.attachBaseContext(newContext)
    }

    /**
     * Copies the wrapped base context's whole configuration, including the locale set in
     * attachBaseContext, but keeps the caller's uiMode. An override carrying a night-mode change
     * therefore does not reset the language.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        val uiMode = overrideConfiguration.uiMode
        overrideConfiguration.setTo(baseContext.resources.configuration)
        overrideConfiguration.uiMode = uiMode

        super.applyOverrideConfiguration(overrideConfiguration)

    }

    /**
     * An inner class so it can call the owning activity's handleEvent; a null intent is ignored.
     */
    inner class EventHandleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            handleEvent(context, intent)
        }
    }

    protected open fun wifiChange(isWifiConnect: Boolean, is2_4g: Boolean, isUnknown: Boolean){


    }

    /**
     * Dispatches on the action string: the token-expiry check is case-sensitive, while the offline
     * and keyboard checks ignore case.
     */
    protected fun handleEvent(context: Context?, intent: Intent) {
        if (intent.action.equals("TOKEN_REFRESH_FAILED")) {
            // While MainApplication reports the app as in the background, token-expiry broadcasts
            // are dropped entirely.
            if ((application as MainApplication).isInBackstage) return
            // 登陆超时

            val currentActivity = AppManager.getAppManager().currentActivity()
            val isLogin = if (LoginBusiness.getLoginAdapter() != null) LoginBusiness.getLoginAdapter()
                .isLogin else GlobalData.get().user != null
            // Logout runs only when a foreground activity exists and the user counts as logged in,
            // so a repeated broadcast after the user data is cleared does nothing.
            if (currentActivity != null && isLogin) {
                if (GlobalData.get().isUMInit())
                    MobclickAgent.onProfileSignOff()
                // The SDK logout is asynchronous; the local state below is cleared straight away
                // without waiting for either callback.
                LoginBusiness.logout(object : ILogoutCallback {
                    override fun onLogoutSuccess() {
                        Log.i("APIGatewaySDKDelegate", "on Logout Failed")
                    }

                    override fun onLogoutFailed(p0: Int, p1: String?) {
                        Log.i("APIGatewaySDKDelegate", "on Logout Failed")

                    }
                })

                JHApi.get().setGlobalBaseURL(null)
                GlobalData.get().clearUserData()
                OssManagerApi.getInstance().pullUserPortraitSuccess = false
                MMKV.defaultMMKV().removeValueForKey("USER_OBJ")
                toast(Res.string(R.string.iot_token_expired))
                // Login is started on top of the current stack, with no clear-task flags.
                go(LoginActivity::class.java)

            }
        } else if (intent.action.equals("IOT_DEVICE_OFFLINE", ignoreCase = true)) {
            // The offline notice goes through showSnack, which shows a toast.
            showSnack(Res.string(R.string.offline))
        }else if (intent
                .action
                .equals("KEYBOARD_STATE_SHOW", ignoreCase = true)
        ) {
            GlobalSnack.get().dismiss()
        } else if (intent.action.equals("ErrorEventOccur")) {
        }
    }

    /**
     * filterActions and receiver are non-null only between registration in onResume and
     * unregistration in onStop; both are reset together.
     */
    private var filterActions: IntentFilter? = null
    private var receiver: EventHandleReceiver? = null
    /**
     * Volatile so that threads other than main see the value set in onCreate or the null written
     * in onDestroy; callers must null-check it.
     */
    @Volatile
    var handler: UIHandler? = null

    /**
     * Unregistering here means broadcasts sent while the activity is stopped are never handled by
     * it.
     */
    override fun onStop() {
        super.onStop()
        if (GlobalData.get().isUMInit())
            MobclickAgent.onPageEnd(this.javaClass.simpleName)
        if (receiver != null) {
            unregisterReceiver(receiver)
            filterActions = null
            receiver = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppTheme)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ThemeHelper.getGrayColor(this)
        overridePendingTransition(R.anim.right_in, R.anim.stay)
        // In night mode all system UI flags are cleared, giving light status bar icons; otherwise
        // LIGHT_STATUS_BAR gives dark icons on the light bar.
        if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            // Dark Theme.
            window.decorView.systemUiVisibility = 0;

        } else {
            // Light Theme.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // OssManagerApi's login flag is set to true when MainActivity is created and false when
        // LoginActivity is; other screens leave it unchanged.
        val currentActivity = javaClass.simpleName
        if (currentActivity == (MainActivity::class.java.simpleName)
        ) {

            OssManagerApi.getInstance()
                .isLogin = true
        } else if (currentActivity == (LoginActivity::class.java.simpleName)
        ) {
            OssManagerApi.getInstance()
                .isLogin = false
        }
        // The weak reference means pending messages do not keep a finished activity reachable;
        // once it is collected, the handler's calls do nothing.
        handler = UIHandler(WeakReference(this))
        // Runs only when the SDK is initialised and the screen is none of the six sign-in,
        // sign-up, password or country-picking screens.
        if (GlobalData.get().isAliInit()
            &&
            (currentActivity != LoginActivity::class.java.simpleName
                    && currentActivity != RegisterActivity::class.java.simpleName
                    && currentActivity != VerifyCodeActivity::class.java.simpleName
                    && currentActivity != SetPwdActivity::class.java.simpleName
                    && currentActivity != ForgetPassActivity::class.java.simpleName
                    && currentActivity != CountryPickActivity::class.java.simpleName)
        ) {
            checkGlobalVarValue()
        }
        // A ping is started on every activity creation.
        PingTool.get().ping()

    }

    /**
     * Regaining focus, for example after a dialog or popup closes, re-applies the window style.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            setFullScreen()
        }
    }


    /**
     * Three styles chosen by exact class name: LoginActivity and MainActivity; the sign-up,
     * password, camera and video screens; and every other screen. Each uses different
     * StatusBarTool.fullScreen flags, and all turn off fits-system-window.
     */
    private fun setFullScreen() {
        val activity = javaClass.simpleName
        if (activity == (LoginActivity::class.java.simpleName)
            || activity == (MainActivity::class.java.simpleName)
        ) {
            StatusBarTool.fullScreen(window, this, false, true)
            StatusBarTool.setFitsSystemWindow(this, false)
        } else if (activity == RegisterActivity::class.java.simpleName
            || activity == ForgetPassActivity::class.java.simpleName
            || activity == VerifyCodeActivity::class.java.simpleName
            || activity == SetPwdActivity::class.java.simpleName
            || activity == MediaRecorderCamera2Activity::class.java.simpleName
            || activity == VideoPreviewActivity::class.java.simpleName
        ) {
            StatusBarTool.fullScreen(window, this, true, true)
            StatusBarTool.setFitsSystemWindow(this, false)
        } else {
            StatusBarTool.fullScreen(window, this, true, false)
            StatusBarTool.setFitsSystemWindow(this, false)
        }
    }

    /**
     * Receives every message sent to the handler while the activity is still reachable; it is a
     * no-op by default.
     */
    protected open fun handleMsg(msg: Message?) {}

    override fun onDestroy() {
        isFinished = true
        // A null token removes every pending message and callback. Tasks from runOnUiDelay are
        // included, because postDelayed inside that apply block resolves to the handler itself.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.onDestroy()
    }

    /**
     * Confirming clears the pairing info, disconnects all BLE devices when pairing over Bluetooth,
     * and asks AppManager to clear down to SelectModelActivity. Cancel just dismisses the dialog.
     */
    protected fun finishAlert() {
        ComDialog.Builder(this)
            .setTitle(Res.string(R.string.give_up_pair_device))
            .setMessage(Res.string(R.string.exit_pairing_message))
            .setPositiveButton(Res.string(R.string.confirm), { _ ->
                GlobalData.get().cleanPairInfo()
                if (GlobalData.get().isBluetoothConfig()) {
                    BleManager.getInstance().disconnectAllDevice()
                }
                AppManager.getAppManager().clearTopOfActivity(SelectModelActivity::class.java)
            })
            .setNegativeButton(Res.string(R.string.cancel), null)
            .create().show()
    }

    override fun onBackPressed() {
        // Compares full class names, so only these exact five pairing classes get the confirm
        // dialog; a subclass of one of them goes back normally.
        if (javaClass.name == BootMachineGuideActivity::class.java.name
            || javaClass.name == ResetNetworkGuideActivity::class.java.name
            || javaClass.name == ConfigWifiActivity::class.java.name
            || javaClass.name == WifiPairingActivity::class.java.name
            || javaClass.name == BlePairingActivity::class.java.name
        ) {
            finishAlert()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Always bound to the main looper, whatever thread creates it.
     */
    class UIHandler(val ref: WeakReference<BaseActivity>?) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            ref?.get()?.handleMsg(msg)
        }

        /**
         * runOnUiThread runs the task immediately when already on the main thread and otherwise
         * posts it; nothing runs if the activity is gone.
         */
        fun runOnUi(task: () -> Unit) {
            ref?.get()?.runOnUiThread { task() }
        }

        /**
         * The delay is in milliseconds, and the task is queued on this handler, so onDestroy
         * cancels it.
         */
        fun runOnUiDelay(task: () -> Unit, delay: Long) {
            ref?.get()?.apply {
                postDelayed({ task() }, delay)
            }
        }
    }

    /**
     * The last accepted click time is kept in the view's tag under its own id, and a rejected
     * click does not update it. For example, clicks at 1000, 1500 and 1900 ms return false, true
     * (500 < 800) and false (900 since 1000).
     */
    fun isDoubleClick(v: View): Boolean {
        val lastCLickTime = v.getTag(v.id) as Long?
        val now = Calendar.getInstance().timeInMillis
        lastCLickTime?.let {
            if (now -lastCLickTime < 800){
                return true
            }
        }
        v.setTag(v.id, now)
        return false
    }

    /**
     * Same rule with a 200 ms window, and it shares the tag key with isDoubleClick. Using both on
     * one view makes them read each other's timestamps.
     */
    fun isFastClick(v: View): Boolean {
        val lastCLickTime = v.getTag(v.id) as Long?
        val now = Calendar.getInstance().timeInMillis
        lastCLickTime?.let {
            if (now -lastCLickTime < 200){
                return true
            }
        }
        v.setTag(v.id, now)
        return false
    }


    /**
     * With no current device, this shows an unknown-status message and returns false. Inactive,
     * offline and restricted states each show their own message. Only the Online raw value returns
     * true; any other status returns false without a message.
     */
    open fun isMachineOnline(): Boolean {
        if (GlobalData.get().currentDevice.value == null) {
            showSnack(Res.string(R.string.unknown_status))
            return false
        }
        val deviceState = GlobalData.get().currentDevice.value!!.status
        var result = false
        if (deviceState == DeviceState.Inactive.rawValue) {
            showSnack(Res.string(R.string.inactive))
        } else if (deviceState == DeviceState.Offline.rawValue) {
            showSnack(Res.string(R.string.offline))
        } else if (deviceState == DeviceState.Restricted.rawValue) {
            showSnack(Res.string(R.string.restrict))
        }
        result = deviceState == DeviceState.Online.rawValue
        return result
    }

    /**
     * showSnack and toast make the identical GlobalToast call, so both show the same toast.
     */
    fun showSnack(str: String?) {
        GlobalToast.get().showToast(str, 0)

    }

    fun toast(str: String?) {
        GlobalToast.get().showToast(str, 0)
    }
}
