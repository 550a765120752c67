/*
 * Runs the launch sequence: asks a server whether this app version may still be used, restores a
 * saved login session if it has not expired, then requires the user agreement before opening the
 * main screen or the login screen. Control passes from onCreate to getAppUpgrade, then
 * checkSession, goToNextPage, checkAgreement, and finally judgeNextPage, either directly or
 * through the agreement dialog. State is shared through the default MMKV store: the Base64 JSON
 * user under "USER_OBJ", a per-version dismissal flag, the agreement flag and per-account URLs.
 * Server status 1 stops the sequence at its dialog, and every other outcome reaches checkSession.
 */
package com.brilator.neakasa.activity.login

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import anet.channel.util.Utils

import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.home.MainActivity
import com.brilator.neakasa.activity.vm.AppUpgradeBean
import com.brilator.neakasa.activity.vm.GoLangResult
import com.brilator.neakasa.app.LangUtils
import com.brilator.neakasa.app.MainApplication
import com.brilator.neakasa.app.SDKInit
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.GlobalFunc
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.http.JHTools
import com.brilator.neakasa.data.user.JHUser
import com.brilator.neakasa.data.user.UserBean
import com.brilator.neakasa.ui.customize.UpdateComDialog
import com.brilator.neakasa.ui.customize.UpdateToastDialog
import com.brilator.neakasa.util.Base64
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.neakasa.util.Timestamp
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.neakasa.util.okhttp.HttpRequest
import com.brilator.sakura.ThemeHelper
import com.tencent.mmkv.MMKV

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : AppCompatActivity() {
    private lateinit var bgImg: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.right_in, R.anim.stay)
        // A launcher intent arriving while this activity is not the task root means the app's task
        // already exists, so finishing here returns to that task instead of restarting the launch
        // sequence.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        ThemeHelper.setTheme(application, 25)
        getAppUpgrade()
    }

   /**
    * Reads the stored user only for its id and leaves userId as an empty string when nothing is
    * stored or the JSON does not parse. The request still runs anonymously in that case.
    */
   private fun getAppUpgrade() {
        var userId = "";
        val userJson = MMKV.defaultMMKV().decodeString("USER_OBJ", null)
        if (userJson != null) {
            val jsonByte: ByteArray = Base64.decode(userJson)
            val user =
                GsonUtils.objFromJson(String(jsonByte), UserBean::class.java)
            if (user != null) {
                userId = user.userId.toString()
            }
        }
        val baseUrl: String = JHApi.get().appUpgrade
        val lang = LangUtils.getSystemLocale().language
        // This version code is sent to the server and is also the MMKV key for remembering that an
        // optional update was dismissed.
        val version = MainApplication.getVersionCode(this)
        // lifecycleScope cancels the request if the activity is destroyed. The network call runs
        // on IO, and the result is handled back on the main thread so that dialogs can be shown.
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                val params = LinkedHashMap<String, Any>()
                params["userId"] = userId;
                params["lang"] = lang;
                params["version"] = version;
                HttpRequest.get().sentGoLangGlobalGet(baseUrl, params)
            }
            // An empty or null response is treated the same as "no update needed" and goes
            // straight to checkSession.
            if (!TextUtils.isEmpty(result)) {
                val bean: GoLangResult<AppUpgradeBean>? =
                    GsonUtils.objByType(result, object : TypeToken<GoLangResult<AppUpgradeBean>>() {}.type)
                if (bean == null) {
                    checkSession()
                    return@launch
                }
                if (bean != null && bean.code == 0 && bean.data != null) {
                    val data = bean.data
                    // Status 0 continues, 1 forces an update, 2 offers an optional one, and any
                    // other value continues like 0.
                    if (data!!.status == 0) {
                        checkSession()
                    } else if (data!!.status == 1) {
                        // The forced dialog has only a download button and does not auto-dismiss,
                        // and checkSession is never called on this path. The user therefore cannot
                        // get past the splash screen with this version.
                        val content = Res.string(R.string.app_version_expired)
                        UpdateToastDialog.Builder(this@SplashActivity)
                            .setMessage(data.text ?: content)
                            .setPositiveButton(Res.string(R.string.go_to_download)) {
                                JHTools.goToMarket(this@SplashActivity)
                            }
                            .setAutoDismiss(false)
                            .create()
                            .show()

                    } else if (data!!.status == 2) {
                        val content = Res.string(R.string.detect_new_app_version)
                        // The key is the version code as text, so version 120 uses key "120". Once
                        // the user closes the dialog for 120, it stays hidden until the version
                        // code changes.
                        val decodeBool: Boolean =
                            MMKV.defaultMMKV().decodeBool(version.toString() + "", false)
                        if (!decodeBool) {
                            UpdateComDialog.Builder(this@SplashActivity)
                                .setMessage(data.text ?: content)
                                .setPositiveButton(Res.string(R.string.go_to_download)) {
                                    // Opening the market does not record a dismissal, so the
                                    // optional dialog appears again on the next launch, and the
                                    // launch sequence still continues into checkSession.
                                    it.dismiss()
                                    JHTools.goToMarket(this@SplashActivity)
                                    checkSession()
                                }
                                .setNegativeButton(Res.string(R.string.close)) {
                                    it.dismiss()
                                    MMKV.defaultMMKV().encode(version.toString() + "", true)
                                    checkSession()
                                }
                                .setAutoDismiss(false)
                                .create()
                                .show()
                        } else {
                            checkSession()
                        }
                    } else {
                        checkSession()
                    }
                } else {
                    checkSession()
                }
            } else {
                checkSession()
            }
        }


    }


    /**
     * Reports the user as logged in only when the stored user decodes, has userInfo with an expiry
     * time in the future, and both per-account base URLs are stored. Every failed check goes to
     * the not-logged-in path.
     */
    private   fun checkSession() {
        val string = MMKV.defaultMMKV().decodeString("USER_OBJ", null)
        if (string != null) {
            val jsonByte: ByteArray = Base64.decode(string)
            val user =
                GsonUtils.objFromJson(String(jsonByte), UserBean::class.java)
            if (user != null) {
                val userInfo: JHUser? = user.userInfo
                val aliAuthExpiredTime: String? = userInfo?.aliAuthExpiredTime
                if (userInfo != null && aliAuthExpiredTime != null) {
                    // An expiry that cannot be parsed becomes 0, which is always earlier than the
                    // current time, so the session counts as expired.
                    val expiredTime: Long = Timestamp.transToTimeStamp(aliAuthExpiredTime) ?: 0L
                    val time1: Long = System.currentTimeMillis()
                    if (expiredTime > time1) {
                        user.analysisLoginToken(userInfo.aliUserId.toString())
                        val accountName = getAccountName(userInfo)
                        val login = MMKV.defaultMMKV().decodeString(accountName, "")
                        val fbUrl = MMKV.defaultMMKV().decodeString(accountName + "_fbURL", "")
                        if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(fbUrl)) {
                            JHApi.get().setGlobalBaseURL(login)
                            JHApi.get().setFeedbackBaseURL(fbUrl)
                            // The area code is restored from storage only when none is already
                            // set. For a value like "86_CN" the code becomes "86" and the
                            // abbreviation "CN", and a value without "_" leaves the abbreviation
                            // empty.
                            if (TextUtils.isEmpty(GlobalData.get().getLoginAreaCode())) {
                                val WatchedAdUUIDS =
                                    MMKV.defaultMMKV().decodeString("WatchedAdUUIDS", "")
                                if (!TextUtils.isEmpty(WatchedAdUUIDS)) {
                                    // 格式为 区号_地区缩写
                                    val split = WatchedAdUUIDS?.split("_")
                                    if (split != null) {
                                        GlobalData.get().setLoginAreaCode(split.getOrNull(0) ?: "")
                                        GlobalData.get().setLoginAbbrName(split.getOrNull(1) ?: "")
                                    }
                                }
                            }
                            // The global user and base URLs are set before navigation so that the
                            // next screen starts with the restored session.
                            GlobalData.get().setUser(user)
                            GlobalData.get().getAliUser().setValue(null)
                            goToNextPage(true)
                        } else {
                            goToNextPage(false)
                        }
                    } else {
                        goToNextPage(false)
                    }
                } else {
                    goToNextPage(false)
                }
            } else {
                goToNextPage(false)
            }
        } else {
            goToNextPage(false)
        }
    }

    /**
     * Picks the first non-empty value among email, phone and nickName. nickName is used unchecked
     * and must be non-null when both of the others are empty.
     */
    private fun getAccountName(userInfo:JHUser): String {
        val email = userInfo.email
        if (!TextUtils.isEmpty(email)) {
            return email!!
        }
        val phone = userInfo.phone
        return if (!TextUtils.isEmpty(phone)) {
            phone!!
        } else userInfo.nickName!!
    }

    private fun goToNextPage(isLogin: Boolean) {
        checkAgreement(isLogin)
    }

    /**
     * Until the agreement flag is stored as true, the agreement dialog is shown on every launch,
     * regardless of login state.
     */
    private fun checkAgreement(isLogin: Boolean) {
        val readed: Boolean =
            MMKV.defaultMMKV().decodeBool("UserAgreementAgreed_version6", false)
        if (readed) {
            judgeNextPage(isLogin)
        } else {
            showAgreementDialog(isLogin)
        }
    }

    private fun judgeNextPage(isLogin: Boolean) {
        // The splash layout is set only here, after the upgrade check and the agreement step. A
        // logged-in user sees it for 1000 ms before MainActivity opens, while others go to
        // LoginActivity at once.
        setContentView(R.layout.splash_activity)
        if (isLogin) {
            window.decorView.postDelayed(
                {
                    val main = Intent(this, MainActivity::class.java)
                    startActivity(main)
                    finish()
                    // Clears the window background once the activity has finished, so the window
                    // no longer holds that drawable.
                    window.setBackgroundDrawable(null)
                }, 1000
            )
        } else {
            val login = Intent(this, LoginActivity::class.java)
            startActivity(login)
            finish()
            window.setBackgroundDrawable(null)
        }
    }

    private fun showAgreementDialog(isLogin: Boolean) {
        // The first callback proceeds without storing the flag or initialising the SDK, so the
        // dialog returns on the next launch. The second callback stores agreement and calls
        // initSDK before navigating.
        GlobalFunc.showAgreementDialog(this, {
            this.judgeNextPage(isLogin)
        }, {
            MMKV.defaultMMKV().encode("UserAgreementAgreed_version6", true)
            SDKInit.get().initSDK()
            this.judgeNextPage(isLogin)
        })
    }


    /**
     * Scales a drawable to the screen width while keeping its aspect ratio, then keeps only a
     * centred band as tall as the screen. It returns null if decoding fails or the scaled bitmap
     * is recycled.
     */
    fun scaleImage(activity: Activity, drawableResId: Int): BitmapDrawable? {
        // 获取屏幕的宽高
        val metrics = DisplayMetrics()
        // From API 30 the activity's display gives the real metrics, while older versions go
        // through the window manager's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val display = activity.display
            display?.getRealMetrics(metrics)
        } else {
            val windowManager = activity.window.windowManager
            val display = windowManager.defaultDisplay
            display.getRealMetrics(metrics)
        }

        // 加载原图
        val bitmap = BitmapFactory.decodeResource(activity.resources, drawableResId) ?: return null

        // 缩放图片
        val scaledHeight = (bitmap.height * metrics.widthPixels * 1.0f / bitmap.width).roundToInt()
        val scaledBitmap = Bitmap.createScaledBitmap(
            bitmap, metrics.widthPixels, scaledHeight, false
        )

        // 缩放后的图片已被回收则返回
        if (scaledBitmap.isRecycled) {
            return null
        }

        // 裁剪图片（因为是等比例缩放，所以高度也会有缩放，截取与屏幕等高的中心区域，减少内存占用）
        val offset = ((scaledBitmap.height - metrics.heightPixels) / 2).coerceAtLeast(0)
        // Example: a 1080x2400 image on a 1440x2560 screen scales to 1440x3200, giving an offset
        // of 320 and a crop of 1440x2560. If the scaled image is shorter than the screen, the
        // offset is 0 and the full height is kept.
        val newBitmap = Bitmap.createBitmap(
            scaledBitmap, 0, offset,
            scaledBitmap.width, scaledBitmap.height - offset * 2
        )
        // createBitmap can return the source bitmap itself when the crop covers all of it, so the
        // scaled bitmap is recycled only when a new one was made.
        if (newBitmap != scaledBitmap) {
            scaledBitmap.recycle()
            System.gc()
        }
        return BitmapDrawable(Utils.context.resources, newBitmap)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Fullscreen is reapplied each time the window regains focus, for example after one of the
        // dialogs closes.
        if(hasFocus) {
            StatusBarTool.fullScreen(window,this,false,false)
        }
    }
}
