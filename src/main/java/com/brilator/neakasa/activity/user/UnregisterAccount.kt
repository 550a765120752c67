/*
 * Lets a signed-in user delete their account after re-entering their password. The unregister
 * button stays disabled while the field is empty, and a click checks the entry against the
 * password stored in MMKV under "UserLoginPwd" before any network call. Two requests then run in
 * order on lifecycleScope: a post to "/account/unregister" through AliHttps, then, only if it
 * returns code 200, a GET to the cancel-user URL with the hashed password. On success the user is
 * logged out, cached user data and the avatar are cleared, and LoginActivity opens; each failure
 * path dismisses the dialog and re-enables the button.
 */
package com.brilator.neakasa.activity.user

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.login.LoginActivity
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.AliHttps
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.data.model.oss.AppConst
import com.brilator.neakasa.data.user.HttpResult
import com.brilator.neakasa.data.user.JHUser
import com.brilator.neakasa.databinding.UnregisterAccountLayoutBinding
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.util.ZipTools
import com.brilator.neakasa.util.crypto.MD5
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.neakasa.util.okhttp.HttpRequest
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class UnregisterAccount : BaseActivity() {

    lateinit var binding: UnregisterAccountLayoutBinding


    /**
     * Flipped only by switchVisibility; false means InputType_PSW_Hide is the type to apply next
     * time the password is hidden.
     */
    private var isPasswordVisible: Boolean = false



    /**
     * Each type pairs a variation with TYPE_CLASS_TEXT, because a variation without a class does
     * not make a text input.
     */
    private val InputType_PSW_Hide = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
    private val InputType_PSW_Visible = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT


    /**
     * Created in onCreate, shown by doAliUnregister, and dismissed by whichever request step ends
     * the flow.
     */
    var workingDialog: WorkingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UnregisterAccountLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            this.finish()
        }

        workingDialog = WorkingDialog(this)

        binding.passwordVis.setOnClickListener {
            switchVisibility()
        }


        binding.unregisterBtn.setOnClickListener {

            if (isDoubleClick(it)) {

                return@setOnClickListener
            }

            val pwd = binding.password.text?.toString() ?: ""

            if (TextUtils.isEmpty(pwd)) {
                showSnack(Res.string(R.string.password_can_not_be_empty))
                return@setOnClickListener
            }
            // A 7-character entry stops here with the too-short message, before the stored
            // password is consulted.
            if (pwd.length < 8) {
                showSnack(Res.string(R.string.password_length_too_short))
                return@setOnClickListener
            }
            // If nothing is stored, pwd_save is null and can never equal the non-empty pwd, so the
            // click ends with the not-correct message.
            val pwd_save: String? = MMKV.defaultMMKV().decodeString("UserLoginPwd")

            if (pwd_save != pwd) {
                showSnack(Res.string(R.string.password_not_correct))
                return@setOnClickListener
            }

            // Disabled for the whole request chain; every failure branch below turns it back on.
            binding.unregisterBtn.isEnabled = false

            doAliUnregister(pwd)
        }

        // Starts disabled; the watcher enables it and shows the visibility toggle once the field
        // holds at least one character, and reverses both when it is emptied.
        binding.unregisterBtn.isEnabled = false
        binding.password.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val temp = s?.length ?: 0
                if (temp > 0) {
                    binding.unregisterBtn.isEnabled = true
                    binding.passwordVis.visibility = View.VISIBLE
                } else {
                    binding.unregisterBtn.isEnabled = false
                    binding.passwordVis.visibility = View.GONE
                }
            }
        })

    }


    private fun switchVisibility() {
        if (isPasswordVisible) {
            // 当前显示密码，切换为隐藏
            binding.password.inputType = InputType_PSW_Hide
            // Moves the caret to the end after the type swap, e.g. to index 10 for a 10-character
            // entry.
            binding.password.setSelection(binding.password.text?.length ?: 0)
            binding.passwordVis.setImageResource(R.drawable.ic_hidden)
            isPasswordVisible = false
        } else {
            // 当前隐藏密码，切换为显示
            binding.password.inputType = InputType_PSW_Visible
            binding.password.setSelection(binding.password.text?.length ?: 0)
            binding.passwordVis.setImageResource(R.drawable.ic_unhidden)

            isPasswordVisible = true
        }
    }


    private fun doAliUnregister(password: String) {
        workingDialog?.show()
        lifecycleScope.launch {
            // The request runs on the IO dispatcher and the coroutine resumes on the main thread,
            // so the views below can be touched directly.
            val res = withContext(Dispatchers.IO) { AliHttps.post(emptyMap(), "/account/unregister", "1.0.6") }
            // Only 200 continues; the dialog stays open because doUnregister dismisses it after
            // its own request.
            if (res.code == 200) {
                doUnregister(password)
            } else {
                workingDialog?.dismiss()
                showSnack(Res.string(R.string.unregister_account_failed))
                binding.unregisterBtn.isEnabled = true
            }
        }
    }

    private fun doUnregister(password: String) {
        lifecycleScope.launch {
            // The password is hashed twice: MD5 is applied to the MD5 output of the plain text.
            val map: Map<String, String> = mapOf(
                "userId" to AppConst.get().userId,
                "password" to MD5.md5(MD5.md5(password))
            )
            var url: String = JHApi.get().cancelUserInfoUrl()
            // TextUtils.isEmpty below treats both a null and an empty response as a failure.
            val temp = withContext(Dispatchers.IO) { HttpRequest.get().sentGoLangNormalGet(url, map, false) }
            workingDialog?.dismiss()
            if (!TextUtils.isEmpty(temp)) {
                // The TypeToken keeps the JHUser type argument so Gson can build the generic
                // HttpResult; a parse that yields null falls to the else branch.
                val result: HttpResult<JHUser>? = GsonUtils.objFromJson(temp, object : TypeToken<HttpResult<JHUser>>() {}.type)
                // This service signals success with code 0, unlike the 200 checked in the first
                // step.
                if (result != null && result.code == 0) {
                    showSnack(Res.string(R.string.unregister_account_success))
                    // 退出 ali 账户
                    LoginBusiness.logout(null)
                    // 友盟登出
                    MobclickAgent.onProfileSignOff()
                    // 重置全局 BaseURL
                    JHApi.get().setGlobalBaseURL(null)

                    //清除缓存
                    MMKV.defaultMMKV().removeValueForKey("USER_OBJ")
                    // Removing the saved login name and password means the password check above
                    // fails for any entry until the user logs in again.
                    MMKV.defaultMMKV().removeValueForKey("UserLoginName")
                    MMKV.defaultMMKV().removeValueForKey("UserLoginPwd")
                    MMKV.defaultMMKV().removeValueForKey("WatchedAdUUIDS")
                    //清除头像缓存
                    deleteLocalAvatarCache()
                    //清除用户数据
                    GlobalData.get().clearUserData()

                    val it = Intent(this@UnregisterAccount, LoginActivity::class.java)
                    startActivity(it)
                } else {
                    // A null result is passed as code 300; a true return from interceptJHError
                    // suppresses the generic failure message.
                    if (!JHError.interceptJHError(result?.code ?: 300)) {
                        showSnack(Res.string(R.string.unregister_account_failed))
                    }
                    binding.unregisterBtn.isEnabled = true
                }
            } else {
                showSnack(Res.string(R.string.unregister_account_failed))
                binding.unregisterBtn.isEnabled = true
            }
        }
    }

    /**
     * Must run before GlobalData.clearUserData(), because it reads aliUserId from the global user;
     * with no userInfo the id stays an empty string.
     */
    internal fun deleteLocalAvatarCache() {
        val baseUrlStr = JHApi.get().baseUrl

        val oldProdUrlStr: String? = JHApi.get().oldProdBaseUrl

        val isTestEnv = JHApi.get().isTestEnv
        // In a test environment or on a base URL other than oldProdBaseUrl the avatar is a file;
        // otherwise it is an MMKV entry. A null aliUserId is rendered as "null" by the string
        // template, giving "null.png".
        if (isTestEnv || (baseUrlStr != oldProdUrlStr)) {
            var aliUserId: Any? = ""
            val user = GlobalData.get().user
            if (user?.userInfo != null) aliUserId = user.userInfo?.aliUserId
            val parentDir = ZipTools.getAvatarRoot(this)
            val avatar = File(parentDir, "$aliUserId.png")
            if (avatar.exists()) {
                avatar.delete()
            }
        } else {
            var aliUserId: Any? = ""
            val user = GlobalData.get().user
            if (user?.userInfo != null) aliUserId = user.userInfo?.aliUserId

            // The MMKV key is the aliUserId string itself.
            MMKV.defaultMMKV().removeValueForKey("$aliUserId")
        }
    }

}
