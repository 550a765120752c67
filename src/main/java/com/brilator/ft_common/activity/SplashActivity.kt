/*
 * Launch screen that forwards offline-push extras and then sends the user to the main page or the
 * login page. onCreate first posts any push data through handleIntent. On Android 12+ it installs
 * the system splash screen, checks the cached user session at once and routes through
 * androidSRouter. The keepOnScreenCondition flag holds that splash until selectEntryRoute clears
 * it. On older versions getAppUpgrade queries the upgrade endpoint and may show an update dialog;
 * checkSession, checkAgreement and judgeNextPage then lead to selectEntryRoute, which subclasses
 * can override.
 */
package com.brilator.ft_common.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import com.brilator.arouter.data.FeedbackDto
import com.brilator.ft_common.app.AuthChecker
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.app.SDKInit
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHTools
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.AppUpgradeBean
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.data.user.UserBean
import com.brilator.ft_common.jpush.JPushServiceRef
import com.brilator.ft_common.ui.customize.UpdateComDialog
import com.brilator.ft_common.ui.customize.UpdateToastDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.ft_resources.R
import com.tencent.mmkv.MMKV
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 启动页
 */
open class SplashActivity : AppCompatActivity() {
    /**
     * Counts getAppUpgrade calls. It is incremented before each request and is what limits the
     * retries on code 1005.
     */
    private var retryCount = 0
    /**
     * Elapsed-realtime stamp taken in onCreate; selectEntryRoute logs the time passed since then.
     */
    private var start: Long = 0
    /**
     * Read by the Android 12+ splash screen, which stays visible while this is true.
     * selectEntryRoute sets it to false with compareAndSet, so the change happens once.
     */
    private val keepOnScreenCondition = AtomicBoolean(true)

    private var bgImg: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The splash slides in with right_in while the previous window keeps the stay animation.
        overridePendingTransition(R.anim.right_in, R.anim.stay)

        start = SystemClock.elapsedRealtime()

        // The splash screen is installed only on API 31+. Elsewhere it is null, and the later
        // block repeats the same version check.
        val splashScreen: SplashScreen?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen = installSplashScreen()
        } else {
            splashScreen = null
        }

        // This branch runs only when the activity is not the task root and was started by a
        // launcher MAIN intent. In that case it forwards push data and closes instead of running
        // the startup flow again.
        if (!isTaskRoot) {
            // 避免应用的多实例问题
            val intent = getIntent()
            if (intent != null) {
                val action = intent.getAction()
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    Intent.ACTION_MAIN == action
                ) {
                    // Push extras are still forwarded before finishing, so a notification tap
                    // carried by this intent is not dropped.
                    handleIntent()

                    if (!isFinishing) {
                        finishAfterTransition()
                    }

                    // Returning here skips the upgrade check, the session check and the routing.
                    return
                }
            }
        }
        // Runs before any routing. The push data is posted as sticky events, so a page opened
        // afterwards can still receive it.
        handleIntent()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen?.setOnExitAnimationListener {}

            XLogger.get().write("AuthCheck", "进入启动页，开启检查用户缓存信息")

            // On Android 12+ the cached user is read and routing happens straight away, with no
            // upgrade request.
            val userObj = AuthChecker.checkUserCacheExist(true)

            XLogger.get().write("AuthCheck", "获得userObj是否为null:" + (userObj == null))
            androidSRouter(userObj)

            // The system calls this lambda to decide whether to keep the splash. selectEntryRoute
            // has already cleared the flag in the androidSRouter call above.
            splashScreen?.setKeepOnScreenCondition {
                return@setKeepOnScreenCondition keepOnScreenCondition.get()
            }
        } else {
            // The pre-Android-12 path starts with the upgrade check, and every branch except a
            // forced update continues to checkSession.
            getAppUpgrade()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent()
    }

    /**
     * 处理离线推送点击带入的参数
     */
    private fun handleIntent() {
        // Reads the intent that launched the activity, and stops if there is none.
        val intent = getIntent()
        if (intent == null) {
            return
        }

        // aliyun offline push
        val iotId = intent.getStringExtra("iotId")
        // A non-empty iotId extra is posted on the "AliOfflinePushClickMsg" channel within the
        // current process.
        if (!TextUtils.isEmpty(iotId)) {
            ElegantBus.getDefault("AliOfflinePushClickMsg")
                .postStickyToCurrentProcess(iotId)
        }

        // jpush offline push
        val feedback: Serializable?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33+ uses the typed overload and older versions the untyped one. Both give null
            // when the extra is absent, and then nothing is posted.
            feedback = intent.getSerializableExtra(
                "FeedbackDetailItem",
                FeedbackDto::class.java
            )
        } else {
            feedback =
                intent.getSerializableExtra("FeedbackDetailItem")
        }
        if (feedback != null) {
            ElegantBus.getDefault("JPushOfflineMsgClick")
                .postStickyToCurrentProcess(feedback)
        }
        //点击跳转离线消息
        JPushServiceRef.getInstance().handleOpenClick(this, intent)
    }

    private fun getAppUpgrade() {
        retryCount++
        val userObj = AuthChecker.checkUserCacheExist(true)
        // Becomes an empty string when there is no cached user or its id is null.
        val userId = (if (userObj?.getUserId() == null) "" else userObj.getUserId())?.toString()?:""
        val url = JHApi.get().getAppUpgrade(86)
        val key: String = LangUtils.getCurrentLanShort()
        val version = MainApplication.getVersionCode(this)
        // The request runs on the IO dispatcher, and the result is handled on Main because the
        // dialogs and navigation touch the UI. The coroutine is tied to the activity lifecycle.
        lifecycleScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO){
                val params = mapOf(
                    "userId" to userId,
                    "lang" to key,
                    "version" to version
                )
                return@withContext HttpRequest.get().sentGoLangGlobalGet(
                    url,
                    params
                )
            }
            // An empty or null response, such as after a failed request, still continues to the
            // session check, so startup is not blocked.
            if (!TextUtils.isEmpty(result)) {
                val goLangResult: GoLangResult<AppUpgradeBean?>? =
                    GsonUtils.objFromJson<GoLangResult<AppUpgradeBean?>?>(
                        result,
                        object : TypeToken<GoLangResult<AppUpgradeBean?>?>() {
                        }.type
                    )
                // JSON that does not parse into a result also falls through to the session check.
                if (goLangResult == null) {
                    checkSession(userObj)
                } else {
                    if (goLangResult.code == JHSuccessCode && goLangResult.data != null) {
                        // Status 0 means no update is needed.
                        if (goLangResult.data!!.status == 0) {
                            checkSession(userObj)
                        } else if (goLangResult.data!!.status == 1) {
                            val defRemind = Res.string(R.string.app_version_expired)
                            // Status 1 shows a dialog that does not dismiss itself and whose only
                            // button opens the store. No checkSession call follows, so the app
                            // does not move past this screen. The message falls back to
                            // app_version_expired when text is null.
                            UpdateToastDialog.Builder(this@SplashActivity)
                                .setMessage(
                                    if (null == goLangResult.data?.text ) defRemind else
                                        goLangResult.data?.text!!
                                )
                                .setPositiveButton(
                                    R.string.go_to_download
                                ) { dialog ->
                                    JHTools.goToMarket(this@SplashActivity)
                                }.setAutoDismiss(false).create().show()
                        } else if (goLangResult.data!!.status == 2) {
                            val defRemind: String = Res.string(R.string.detect_new_app_version)
                            // The key is the version code as a string, for example "120". It is
                            // true only after the user closed the optional dialog for that
                            // version, so a new version shows the dialog again.
                            val isCheck =
                                MMKV.defaultMMKV().decodeBool(version.toString(), false)
                            if (!isCheck) {
                                UpdateComDialog.Builder(this@SplashActivity)
                                    .setMessage(
                                        if (null == goLangResult.data?.text ) defRemind else
                                            goLangResult.data?.text!!
                                    )
                                    .setPositiveButton(
                                        R.string.go_to_download
                                    ) { dialog ->
                                        dialog.dismiss()
                                        // Routing continues first, so the store opens on top and
                                        // the user comes back to the next page.
                                        checkSession(userObj)
                                        JHTools.goToMarket(this@SplashActivity)
                                    }
                                    .setNegativeButton(R.string.close) { dialog ->
                                        dialog.dismiss()
                                        // Only Close stores the flag. Choosing download leaves it
                                        // unset, so the dialog returns on the next launch.
                                        MMKV.defaultMMKV()
                                            .encode(version.toString(), true)
                                        checkSession(userObj)
                                    }.setAutoDismiss(false).create().show()
                            } else {
                                checkSession(userObj)
                            }
                        } else {
                            checkSession(userObj)
                        }
                    } else if (goLangResult.code == 1005 && retryCount <= 3) {
                        // Code 1005 retries while retryCount <= 3. Calls 1, 2 and 3 retry, and
                        // call 4 (count 4) goes to checkSession, so at most four requests are
                        // made.
                        getAppUpgrade()
                    } else {
                        checkSession(userObj)
                    }
                }
            } else {
                checkSession(userObj)
            }
        }
    }

    /**
     * Validates the cached user's session and passes the result down the agreement check to
     * routing.
     */
    private fun checkSession(userObj: UserBean?) {
        val isLogin = AuthChecker.checkUserSessionValid(userObj)
        this@SplashActivity.goToNextPage(isLogin)
    }

    /**
     * @param isLogin  用户session是否有效
     */
    private fun goToNextPage(isLogin: Boolean) {
        checkAgreement(isLogin)
    }

    private fun checkAgreement(isLogin: Boolean) {
        // This key records acceptance of the user agreement. When it is missing the dialog is
        // shown before routing.
        if (MMKV.defaultMMKV().decodeBool("UserAgreementAgreed_version6", false)) {
            judgeNextPage(isLogin)
        } else {
            showAgreementDialog(isLogin)
        }
    }

    /**
     * Android 12+ routing goes straight to selectEntryRoute, without the agreement check and
     * without setting the layout.
     */
    private fun androidSRouter(userObj: UserBean?) {
        val isLogin = AuthChecker.checkUserSessionValid(userObj)

        XLogger.get().write("AuthCheck", "检查用户session有效性结果:$isLogin")

        selectEntryRoute(isLogin)
    }

    private fun showAgreementDialog(isLogin: Boolean) {
        // Both callbacks continue routing. Only the second also stores acceptance and initializes
        // the SDKs.
        GlobalFunc.showAgreementDialog(this,
            { judgeNextPage(isLogin) },
            {
                MMKV.defaultMMKV().encode("UserAgreementAgreed_version6", true)
                //同意协议之后初始化SDK
                SDKInit.get().initSDK()
                judgeNextPage(isLogin)
            })
    }

    private fun judgeNextPage(isLogin: Boolean) {
        // The splash layout is set just before navigating, on the pre-Android-12 path only.
        setContentView(com.brilator.ft_common.R.layout.splash_activity)

        selectEntryRoute(isLogin)
    }

    open fun selectEntryRoute(isLogin: Boolean) {

        // Logs the milliseconds between onCreate and the routing decision.
        Log.e("Launch", "init take duration:" + (SystemClock.elapsedRealtime() - start))
        if (isLogin) {
            // The SDKs are initialized here only if GlobalData says they are not already
            // initialized, which avoids a second initialization.
            if (!GlobalData.get().isAliInit) {
                SDKInit.get().initSDK()
            }
            ARouter.getInstance().build("/main/main").navigation(this)
            // Finishing right after navigation keeps the splash out of the back stack.
            finish()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Releases the system splash on Android 12+. On older versions the window
                // background drawable is cleared instead.
                keepOnScreenCondition.compareAndSet(true, false)
            } else {
                getWindow().setBackgroundDrawable(null)
            }
        } else {
            // A missing or invalid session goes to the login page, with the same cleanup as the
            // logged-in branch.
            ARouter.getInstance().build("/login/login").navigation(this)
            finish()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                keepOnScreenCondition.compareAndSet(true, false)
            } else {
                getWindow().setBackgroundDrawable(null)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Full screen is reapplied each time the window regains focus, for example after a
            // dialog closes.
            StatusBarTool.fullScreen(window, this, false, false)
        }
    }

    /**
     * Fades the splash view from 1 to 0 while moving its icon from its current offset down by the
     * splash view's height. Both animations run together for 500 ms with a fast-out-linear-in
     * curve, and the splash view is removed when they end.
     */
    private fun startSplashScreenExit(splashScreenViewProvider: SplashScreenViewProvider) {
        val splashScreenView = splashScreenViewProvider.view
        val iconView = splashScreenViewProvider.iconView
        val alphaAnimator =
            ObjectAnimator.ofFloat(splashScreenView, View.ALPHA, 1f, 0f)
        alphaAnimator.setDuration(500L)
        alphaAnimator.setInterpolator(FastOutLinearInInterpolator())
        //Y轴移动动画
        val transAnimator = ObjectAnimator.ofFloat(
            iconView, View.TRANSLATION_Y,
            iconView.getTranslationY(), splashScreenView.getHeight().toFloat()
        )
        transAnimator.setDuration(500L)
        transAnimator.setInterpolator(FastOutLinearInInterpolator())
        val set = AnimatorSet()
        set.playTogether(transAnimator, alphaAnimator)
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                onAnimEnd(splashScreenViewProvider)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        set.start()
    }

    private fun onAnimEnd(splashScreenViewProvider: SplashScreenViewProvider) {
        splashScreenViewProvider.remove()
        // Zero animation resources turn off the window transition when the splash view is removed.
        overridePendingTransition(0, 0)
    }
}
