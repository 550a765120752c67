/*
 * Lets a signed-in user delete their account after proving control of it with a verification code.
 * The user name field is prefilled from GlobalData and checked as an email, or, when the area code
 * is 86, also as an 11-digit number starting with 1; a valid name can request a code, which starts
 * a 60-second countdown on the request button. Confirming rechecks the name and the code, posts an
 * unregister call through AliHttps and, only on code 200, asks AccountVm to unregister the user.
 * On success it clears cached base URLs, login data and the local avatar, then opens the login
 * route and closes. The loading dialog covers the code request, and workingDialog covers
 * unregistering.
 */
package com.brilator.ft_user.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.AuthChecker
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.user.BaseResult
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.ACache
import com.brilator.ft_common.util.ChineseAndWhiteSpaceFilter
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.KeyboardUtils
import com.brilator.ft_common.util.kt_util.ZipTools
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.databinding.UnregisterAccountLayoutBinding
import com.brilator.ft_user.vm.AccountVm
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UnregisterAccount : BaseActivity() {
    lateinit var binding: UnregisterAccountLayoutBinding
    private val emailRegex = "(.+?)@(.+?)\\.(.+)"
    /**
     * Exactly 11 digits with a leading 1, e.g. "13800000000" passes and "23800000000" fails.
     */
    private val phoneRegex = "^1\\d{10}\$"
    /**
     * Blocks overlapping code requests; set before sendVerifyCode and cleared first thing in its
     * callback, whatever the outcome.
     */
    private var isRequestVerifyCode = false
    /**
     * Set only by setCountryInputLimit; decides whether validateUserName also accepts phone
     * numbers.
     */
    private var isInChina: Boolean = false
    var loading: WorkingDialog? = null
    private lateinit var accountVm: AccountVm
    var workingDialog: WorkingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UnregisterAccountLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        accountVm = ViewModelProvider(this)[AccountVm::class.java]

        useWhiteStatusBar()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            KeyboardUtils.hideSoftInput(this)
            if (!isFinishing) {
                finishAfterTransition()
            }
        }

        // Both dialogs are built before any listener is attached, so the null-safe calls later
        // find them set.
        loading = WorkingDialog(this)
        loading!!.setAlertMsg(R.string.get_verify_code)
        workingDialog = WorkingDialog(this)

        // With no user or no area code, 86 is assumed, which gives the email-or-phone rules.
        val areaCode = GlobalData.get().user?.userInfo?.areaCode ?: 86
        setCountryInputLimit(areaCode)

        binding.cancelBtn.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            KeyboardUtils.hideSoftInput(this)
            if (!isFinishing) {
                finishAfterTransition()
            }
        }

        binding.confirmBtn.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            confirmClick()
        }

        // Only toggles the clear button; it also fires for the programmatic setText below, so a
        // prefilled name shows the button.
        binding.username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                if (length > 0) {
                    binding.clearBtn.visibility = View.VISIBLE
                } else {
                    binding.clearBtn.visibility = View.GONE
                }
            }

        })

        binding.clearBtn.setOnClickListener {
            binding.username.setText("")
        }

        // Set after the watcher is attached so clearBtn visibility matches the prefilled name.
        val userName = GlobalData.get().getUserName()
        binding.username.setText(userName)

        binding.getVerifyCode.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            val validateUserName = validateUserName()
            if (!validateUserName) {
                return@setOnClickListener
            }
            getVerifyCode()
        }

        // Filters are attached after the prefill, so the stored name is shown as is; later edits
        // are cut at 50 characters and pass through ChineseAndWhiteSpaceFilter.
        binding.username.setFilters(
            arrayOf(
                InputFilter.LengthFilter(50),
                ChineseAndWhiteSpaceFilter()
            )
        )
    }

    override fun onDestroy() {
        // Stops the countdown so onTick and onFinish don't touch binding after the activity is
        // destroyed.
        timer.cancel()
        super.onDestroy()
    }

    /**
     * Shows a snack for the first failed rule and returns false. It checks the untrimmed text,
     * while getVerifyCode sends the trimmed text.
     */
    private fun validateUserName(): Boolean {
        val inputUserName = binding.username.text?.toString() ?: ""
        if (TextUtils.isEmpty(inputUserName)) {
            showSnack(Res.string(R.string.username_can_not_be_empty))
            return false
        }

        //1.if in china. right email,phone can continue,else alter false
        //2.if other region. right email can continue, else alter false
        if (!isInChina) {
            // Outside area 86 only email passes, so "13800000000" is rejected here.
            val regex = Regex(emailRegex)
            if (!regex.matches(inputUserName)) {
                showSnack(Res.string(R.string.username_email_format_incorrect))
                return false
            }
            return true
        } else {
            // Email is tried first, then phone; the failure message names both formats.
            val regex = Regex(emailRegex)
            if (regex.matches(inputUserName)) {
                return true
            }
            val proRegex = Regex(phoneRegex)
            if (proRegex.matches(inputUserName)) {
                return true
            }else{
                showSnack(Res.string(R.string.username_email_or_phone_format_incorrect))
                return false
            }
        }
    }

    private fun getVerifyCode() {
        val inputUserName = binding.username.text?.toString()?.trim() ?: ""
        if (isRequestVerifyCode) return
        isRequestVerifyCode = true

        if (loading?.isShowing == false) {
            loading?.show()
        }

        // Falls back to -1 when no user info is loaded.
        val aliUserId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
        // The callback gets raw JSON, parsed as HttpResult<String>; only a code equal to
        // JHSuccessCode counts as sent. UI work is posted through handler in every branch.
        accountVm.sendVerifyCode(aliUserId, inputUserName, 2) { data ->
            isRequestVerifyCode = false
            if (data != null) {
                val result = GsonUtils.objFromJsonByType(
                    data,
                    object : TypeToken<HttpResult<String>>() {}.type
                ) as? HttpResult<String>
                if (result?.code == JHSuccessCode) {
                    handler?.runOnUi {
                        // Starts the 60-second lockout and restyles the button to the text_primary
                        // border look that onFinish reverts.
                        timer.start()
                        binding.getVerifyCode.setTextColorRes(com.brilator.ft_resources.R.color.text_primary)
                        binding.getVerifyCode.setBackgroundResource(com.brilator.ft_resources.R.drawable.rc12_text_primary_border_bg)
                        KeyboardUtils.hideSoftInput(this@UnregisterAccount)

                        loading?.dismiss()

                        showSnack(Res.string(R.string.send_verify_code_success))
                    }
                } else {
                    handler?.runOnUi {
                        loading?.dismiss()

                        // interceptJHError gets the code first; the generic failure snack shows
                        // only when it returns false. A missing result falls back to 300.
                        if (!JHError.interceptJHError(result?.code ?: 300)) {
                            showSnack(Res.string(R.string.send_verify_code_failed))
                        }
                    }
                }
            } else {
                handler?.runOnUi {
                    loading?.dismiss()

                    showSnack(Res.string(R.string.send_verify_code_failed))
                }
            }
        }
    }

    /**
     * Runs 60000 ms, ticking every 1000 ms. onTick disables the button and shows whole seconds
     * left, e.g. 59999 ms gives "59s". onFinish re-enables it with its original text, color and
     * border. Though created at construction, it only calls back after start(), when binding is
     * set.
     */
    val timer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            isCountingDowning = false
            binding.getVerifyCode.setEnabled(true)
            binding.getVerifyCode.setTextRes(R.string.get_verify_code)
            binding.getVerifyCode.setTextColorRes(com.brilator.ft_resources.R.color.primary)
            binding.getVerifyCode.setBackgroundResource(com.brilator.ft_resources.R.drawable.rc12_primary_border_bg)
        }

        override fun onTick(millisUntilFinished: Long) {
            isCountingDowning = true
            binding.getVerifyCode.setEnabled(false)
            binding.getVerifyCode.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000))
        }

    }

    /**
     * True from the first tick until onFinish.
     */
    private var isCountingDowning = false

    /**
     * Unregistering starts only after both the name and the code pass validation.
     */
    private fun confirmClick() {
        val validateCode = validateCode()
        if (!validateCode) {
            return
        }
        doAliUnregister()
    }

    /**
     * Rechecks the user name, then requires a code of at least 6 characters, e.g. "12345" is
     * rejected. No upper length or digit check is made here.
     */
    private fun validateCode(): Boolean {
        if (!validateUserName()) {
            return false
        }
        val verifyCode = java.lang.String.valueOf(binding.verifyCodeValue.text)
        if (TextUtils.isEmpty(verifyCode)) {
            showSnack(Res.string(R.string.verify_code_can_not_be_empty))
            return false
        } else if (verifyCode.length < 6) {
            showSnack(Res.string(R.string.verify_code_length_too_short))
            return false

        }
        return true
    }

    /**
     * Posts an empty body on the IO dispatcher and resumes in lifecycleScope. Only code 200
     * continues to doUnregister, which keeps workingDialog open until its own callback dismisses
     * it. Any other code dismisses it here and shows the failure snack.
     */
    private fun doAliUnregister() {
        workingDialog?.show()
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) {
                return@withContext AliHttps.post(
                    emptyMap(),
                    "/account/unregister",
                    "1.0.6"
                )
            }
            if (res.code == 200) {
                doUnregister()

            } else {
                handler?.runOnUi {
                    workingDialog?.dismiss()

                    showSnack(Res.string(R.string.unregister_account_failed))
                }
            }
        }
    }

    /**
     * Sends the user id (-1 if unknown) and the trimmed code. The dialog is dismissed first,
     * whatever the reply. A reply counts as success only when BaseResult.code is 0; an unparsable
     * reply becomes -1 and takes the failure branch.
     */
    private fun doUnregister() {
        val aliUserId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
        val verifyCode = binding.verifyCodeValue.text?.toString()?.trim() ?: ""
        accountVm.unregisterUser(aliUserId, verifyCode) {
            handler?.runOnUi {
                workingDialog?.dismiss()
            }
            if (!TextUtils.isEmpty(it)) {
                val baseResult = GsonUtils.objFromJson(it, BaseResult::class.java)
                if ((baseResult?.code ?: -1) == 0) {
                    val userInfo = GlobalData.get().user?.userInfo
                    if (userInfo != null) {
                        // Uses userName when it is non-empty, else nickName, else an empty string,
                        // and clears the cached base URL stored under that key.
                        val key =
                            if (!TextUtils.isEmpty(userInfo.userName)) userInfo.userName else userInfo.nickName ?: ""
                        BaseUrlManager.clearBaseURLInCacheAndApi(key)
                        // Linked WeChat and Google identities have their own cache entries,
                        // cleared only when those ids are present.
                        if (!TextUtils.isEmpty(userInfo.wechatUnionId)) {
                            BaseUrlManager.clearBaseURLInCacheAndApi(userInfo.wechatUnionId)
                        }
                        if(!TextUtils.isEmpty(userInfo.googleUserId)){
                            BaseUrlManager.clearBaseURLInCacheAndApi(userInfo.googleUserId)
                        }
                    }

                    AuthChecker.logoutClean()

                    // Drops the cached user object and the saved login name and password entries.
                    ACache.get().remove("USER_OBJ")
                    MMKV.defaultMMKV().removeValueForKey("UserLoginName")
                    MMKV.defaultMMKV().removeValueForKey("UserLoginPwd")

                    deleteLocalAvatarCache()

                    handler?.runOnUi {
                        showSnack(Res.string(R.string.unregister_account_success))
                    }

                    // Opens the login route, then finishes this screen.
                    // overridePendingTransition(0, 0) turns off the transition animation.
                    ARouter.getInstance().build("/login/login").navigation(this)
                    if (!isFinishing) {
                        finishAfterTransition()
                    }
                    overridePendingTransition(0, 0)
                } else {
                    handler?.runOnUi {
                        // Same handling as the code request: interceptJHError first, with 300 when
                        // the code is missing.
                        if (!JHError.interceptJHError(baseResult?.code ?: 300)) {
                            showSnack(Res.string(R.string.unregister_account_failed))
                        }
                    }
                }
            } else {
                handler?.runOnUi {
                    showSnack(Res.string(R.string.unregister_account_failed))
                }
            }
        }
    }

    /**
     * 86 sets isInChina and a plain text keyboard with the email-or-phone hint; any other code
     * gives an email keyboard and the email hint. The hint is set both directly and through
     * setHintTextRes.
     */
    private fun setCountryInputLimit(countryCode: Int) {
        if (countryCode != 86) {
            isInChina = false
            binding.username.hint = Res.string(R.string.email)
            binding.username.setHintTextRes(R.string.email)
            binding.username.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        } else {
            isInChina = true
            binding.username.hint = Res.string(R.string.email_or_phone_number)
            binding.username.setHintTextRes(R.string.email_or_phone_number)
            binding.username.inputType = InputType.TYPE_CLASS_TEXT
        }
    }

    /**
     * When isNowOldProdEnv is true the avatar is an MMKV entry keyed by aliUserId; otherwise it is
     * the file <aliUserId>.png under ZipTools.getAvatarRoot, deleted only if it exists.
     */
    private fun deleteLocalAvatarCache() {
        val nowOldProdEnv = BaseUrlManager.isNowOldProdEnv()
        if (nowOldProdEnv) {
            MMKV.defaultMMKV()
                .removeValueForKey("${GlobalData.get().user?.userInfo?.aliUserId ?: ""}")
        } else {
            val avatarFile = File(
                ZipTools.getAvatarRoot(this),
                "${GlobalData.get().user?.userInfo?.aliUserId ?: ""}.png"
            )
            if (avatarFile.exists()) {
                avatarFile.delete()
            }
        }
    }
}
