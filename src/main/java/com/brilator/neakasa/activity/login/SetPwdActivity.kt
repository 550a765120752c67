/*
 * Runs the second half of sign-up or password reset: the user types a new password twice, and the
 * result is submitted through AccountVm. The intent extras decide the branch and supply the
 * account, country and token data. After a successful registration the app logs in to Aliyun IoT
 * automatically and opens MainActivity. A successful reset goes back to LoginActivity. The step
 * counter and firstInputPass hold the shared state that links the text field, the toolbar back
 * arrow and the action button.
 */
package com.brilator.neakasa.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.aliyun.iot.aep.sdk.login.ILoginCallback
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.google.gson.reflect.TypeToken
import com.brilator.common_lib.util.AppManager
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.home.MainActivity
import com.brilator.neakasa.activity.vm.AccountVm
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.data.model.RegisterResult
import com.brilator.neakasa.data.user.HttpResult
import com.brilator.neakasa.data.user.UserBean
import com.brilator.neakasa.databinding.SetPassActivityBinding
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.util.Base64
import com.brilator.neakasa.util.ChineseAndWhiteSpaceFilter
import com.brilator.neakasa.util.WindowsInsetsTool
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.neakasa.util.multi_language.TextAttributes
import com.tencent.mmkv.MMKV

/**
 * Reads all of its inputs from intent extras, so the caller must put AccountName, CountryCode,
 * CountryAbbrName, VerifyTokenStr and SetPassFrom (plus VerifyCode for a reset) before starting
 * it.
 */
class SetPwdActivity : BaseActivity() {
    /**
     * Only ever 0 (first entry) or 1 (confirmation): nextClick raises it only from 0, and the back
     * arrow lowers it only while it is above 0.
     */
    private var step = 0

    lateinit var accountName: String
    private lateinit var countryCode: String
    private lateinit var countryAbbrName: String
    private lateinit var verifyCode: String
    private lateinit var tokenStr: String
    private val emailRegex = "^[\\w.\\-]+@(?:[a-zA-Z0-9]+(?:-[a-zA-Z0-9]+)*\\.)+[a-zA-Z]{2,}$"
    private var fromPage = ""
    /**
     * Holds the step-0 entry so the step-1 entry can be compared with it. It is cleared whenever
     * the user steps back.
     */
    private var firstInputPass = ""

    private lateinit var binding: SetPassActivityBinding
    private lateinit var accountVm: AccountVm
    lateinit var loading: WorkingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SetPassActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        accountVm = ViewModelProvider(this)[AccountVm::class.java]

        setSupportActionBar(binding.toolbar)

        supportActionBar?.show()
        supportActionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.show()

        // At the confirmation step, back returns to step 0 and resets the hint, title, button
        // text, field and stored first entry. At step 0 it closes the screen.
        binding.toolbar.setNavigationOnClickListener {
            if (step > 0) {
                step--
                binding.password.hint = Res.string(R.string.at_least_eight_char)
                TextAttributes.get().setTextViewHintResource(
                    R.id.password,
                    R.string.at_least_eight_char
                )
                binding.password.setText("")
                firstInputPass = ""
                binding.title.text = Res.string(R.string.create_password)
                binding.actionBtn.text = Res.string(R.string.next_step)
            } else {
                dismissKeyboard()
                finish()
            }
        }


        accountName = intent.getStringExtra("AccountName") ?: ""
        countryCode = intent.getStringExtra("CountryCode") ?: ""
        countryAbbrName = intent.getStringExtra("CountryAbbrName") ?: ""
        verifyCode = intent.getStringExtra("VerifyCode") ?: ""
        tokenStr = intent.getStringExtra("VerifyTokenStr") ?: ""
        fromPage = intent.getStringExtra("SetPassFrom") ?: ""
        loading = WorkingDialog(this)
        binding.title.text = Res.string(R.string.create_password)
        binding.actionBtn.text = Res.string(R.string.next_step)
        binding.password.hint = Res.string(R.string.at_least_eight_char)
        TextAttributes.get().setTextViewHintResource(R.id.password, R.string.at_least_eight_char)

        // Only "Register" and "ForgetPwd" set a dialog message. Any other value keeps the dialog
        // default but still takes the reset branch in nextClick.
        when (fromPage) {
            "Register" -> {
                loading.setAlertMsg(Res.string(R.string.registering))
            }

            "ForgetPwd" -> {
                loading.setAlertMsg(Res.string(R.string.password_resetting))
            }
        }
        binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.togglePasswordVisible.isChecked = false
        // The tag stores the visibility state (0 hidden, 1 shown). The checked flag is set false
        // first and turned true only when switching to shown.
        binding.togglePasswordVisible.tag = 0
        binding.togglePasswordVisible.setOnClickListener {
            // A missing or non-Int tag counts as 0, so the first tap always reveals the password.
            val state = it.tag as? Int ?: 0
            binding.togglePasswordVisible.isChecked = false
            when (state) {
                0 -> {
                    binding.togglePasswordVisible.isChecked = true
                    binding.password.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    it.tag = 1
                }

                1 -> {
                    it.tag = 0
                    binding.password.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            binding.password.setSelection(binding.password.text?.length ?: 0)
        }
        binding.clearBtn.setOnClickListener {
            binding.password.setText("")
        }
        // Starts disabled and is enabled only while the field has text, yet validateSetPass still
        // checks for empty input.
        binding.actionBtn.isEnabled = false
        binding.password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                binding.clearBtn.visibility =
                    if ((s?.length ?: 0) > 0) View.VISIBLE else View.GONE
                binding.actionBtn.isEnabled = (s?.length ?: 0) > 0
            }
        })
        binding.actionBtn.setOnClickListener {
            // isDoubleClick from BaseActivity screens out repeated taps, so one press cannot
            // submit twice.
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            nextClick()
        }


        // Together with the 8-character minimum in validateSetPass, this limits a password to 8 to
        // 30 characters. The custom filter rejects some characters at typing time.
        binding.password.filters = arrayOf(
            InputFilter.LengthFilter(30),
            ChineseAndWhiteSpaceFilter()
        )
        invalidateOptionsMenu()
    }


    /**
     * Shows a snackbar and returns false for empty or short input. For example, "abc1234" (7
     * characters) fails with the too-short message, while "abc12345" passes.
     */
    private fun validateSetPass(): Boolean {
        val passwordStr = binding.password.text.toString()
        if (TextUtils.isEmpty(passwordStr)) {
            showSnack(Res.string(R.string.password_can_not_be_empty))
            return false
        }

        if (passwordStr.length < 8) {
            showSnack(Res.string(R.string.password_length_too_short))
            return false
        }
        return true
    }

    private fun nextClick() {
        if (!validateSetPass()) {
            return
        }
        // The first valid entry only advances the step and changes the labels, and nothing is
        // sent. For example, "abc12345" is stored, the field is cleared, and a later "abc12346"
        // stops at the mismatch snackbar while staying at step 1.
        if(step == 0) {
            step++
            binding.title.text = Res.string(R.string.new_password_again)
            firstInputPass = binding.password.text?.toString() ?: ""
            binding.password.setText("")
            binding.password.hint = Res.string(R.string.please_input_password_again)
            TextAttributes.get().setTextViewHintResource(
                R.id.password,
                R.string.please_input_password_again
            )
            when (fromPage) {
                "Register" -> {
                    binding.actionBtn.text = Res.string(R.string.done)
                }

                "ForgetPwd" -> {
                    binding.actionBtn.text = Res.string(R.string.reset_password)
                }
            }
            return
        }else if(step > 0) {
            if (binding.password.text.toString() != firstInputPass) {
                showSnack(Res.string(R.string.the_password_input_not_same))
                return
            }
        }
        val pass = binding.password.text.toString()

        loading.show()
        // The email check picks the server account type. The register call takes the boolean, and
        // the reset call takes "1" for email or "2" otherwise.
        val isEmail = Regex(emailRegex).matches(accountName)
        // Any fromPage other than "Register" goes to the password-reset request.
        if (fromPage == "Register") {
            accountVm.register(
                isEmail,
                countryCode,
                countryAbbrName,
                accountName,
                pass,
                tokenStr
            ) {
                if (it != null) {
                    val result = GsonUtils.objFromJson(it, RegisterResult::class.java)
                    if (result != null && result.code == 0) {
                        // Saves the current global and feedback base URLs under the account name,
                        // so later logins for this account can use the same servers.
                        val curBaseUrl = JHApi.get().globalBaseURL
                        MMKV.defaultMMKV().encode(accountName, curBaseUrl)
                        MMKV.defaultMMKV().encode(accountName + "_fbURL", JHApi.get().feedbackBaseURL)
                        val userOfReg = result.data
                        MMKV.defaultMMKV().encode("UserLoginName", accountName)
                        // A stored password from an earlier account is removed here. The new one
                        // is written only after the IoT login succeeds.
                        MMKV.defaultMMKV().removeValueForKey("UserLoginPwd")
                        GlobalData.get().setLoginAreaCode(countryCode)
                        GlobalData.get().setLoginAbbrName(countryAbbrName)

                        // 退出键盘
                        dismissKeyboard()
                        MMKV.defaultMMKV().encode("WatchedAdUUIDS", "${countryCode}_${countryAbbrName}")
                        // 自动登录
                        if (userOfReg != null) {
                            // 注册成功返回的用户信息对象,加入登录Token
                            val user = UserBean()
                            user.loginToken = userOfReg.loginToken
                            user.userInfo = userOfReg.userInfo
                            // The token is set up with the user's aliUserId as text before the
                            // user object is stored globally and used for the IoT login.
                            user.analysisLoginToken(user.userInfo.aliUserId.toString())
                            // 全局保存用户对象
                            GlobalData.get().user = user
                            // The dialog is shown again with an empty message because this branch
                            // has not dismissed it. It is closed only in onLoginSuccess or
                            // goToLoginPage.
                            loading.setAlertMsg("")
                            loading.show()
                            // 调用阿里云IOT登录
                            LoginBusiness.authCodeLogin(
                                user.userInfo.aliAuthenticationToken,
                                object : ILoginCallback {
                                    override fun onLoginSuccess() {
                                        // The user object is stored as JSON, then UTF-8 bytes,
                                        // then Base64 under "USER_OBJ", next to the login name and
                                        // the new password.
                                        val userStr = GsonUtils.objToJson(user)
                                        val userBytes = userStr.toByteArray(Charsets.UTF_8)
                                        val userBase64 = Base64.encode(userBytes)
                                        MMKV.defaultMMKV().encode("USER_OBJ", userBase64)
                                        MMKV.defaultMMKV().encode("UserLoginName", accountName)
                                        MMKV.defaultMMKV().encode("UserLoginPwd", pass)

                                        runOnUiThread {
                                            loading.dismiss()
                                        }
                                        val intent = Intent(this@SetPwdActivity, MainActivity::class.java)
                                        startActivity(intent)
                                        finish()
                                        // After the new screen starts and this one finishes, all
                                        // other activities except the top one are closed, so back
                                        // does not return to the login flow.
                                        AppManager.getAppManager().finishAllActivityExceptTop()
                                    }

                                    // Registration has already succeeded at this point, so a
                                    // failed IoT login sends the user to the login page instead of
                                    // showing an error.
                                    override fun onLoginFailed(i: Int, s: String) {
                                        goToLoginPage()
                                    }
                                })
                        } else {
                            goToLoginPage()
                        }
                    } else {
                        loading.dismiss()
                        // When the body could not be parsed, 300 is passed on instead. The generic
                        // snackbar appears only if interceptJHError does not handle the code.
                        val code = result?.code ?: 300
                        val isIntercepted = JHError.interceptJHError(code)
                        if (!isIntercepted) {
                            showSnack(Res.string(R.string.register_failed))
                        }
                    }
                } else {
                    loading.dismiss()
                    showSnack(Res.string(R.string.register_failed))
                }
            }
        } else {
            val accountType = (if (isEmail) "1" else "2")
            accountVm.forgetPassword(countryCode, accountName, verifyCode, accountType, pass, tokenStr, false) {
                if (it != null) {
                    // The reset response is parsed as HttpResult<String>, and only code 0 counts
                    // as success. A null parse result falls to the error branch.
                    val baseBean = GsonUtils.objFromJsonByType(it, object : TypeToken<HttpResult<String>>(){}.type) as HttpResult<String>?
                    if (baseBean != null && baseBean.code == 0) {
                        dismissKeyboard()
                        MMKV.defaultMMKV().encode("UserLoginName", accountName)
                        toast(Res.string(R.string.reset_password_success))
                        val intent = Intent(this@SetPwdActivity, LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        val code = baseBean?.code ?: 300
                        val isIntercepted = JHError.interceptJHError(code)
                        if (!isIntercepted) {
                            showSnack(Res.string(R.string.reset_password_failed))
                        }
                    }
                } else {
                    showSnack(Res.string(R.string.reset_password_failed))
                }
                // Unlike the register branch, this branch closes the dialog after every outcome.
                loading.dismiss()
            }
        }
    }

    /**
     * Called both when the register response has no user data and when the IoT login fails. It
     * tells the user registration succeeded and opens LoginActivity with all other activities
     * closed.
     */
    fun goToLoginPage() {
        runOnUiThread {
            loading.dismiss()
            toast(Res.string(R.string.register_success))
        }
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
        AppManager.getAppManager().finishAllActivityExceptTop()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            // The menu is rebuilt on every prepare call, so only one exit item is ever present.
            menu.clear()
            val exitMenu = menu.add(0, R.id.exit, 1, "")
            exitMenu?.setIcon(R.drawable.ic_page_close)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.exit -> {
                dismissKeyboard()
                // Exiting hands the activity stack to AppManager with LoginActivity as the target,
                // and the keyboard is hidden first.
                AppManager.getAppManager().clearTopOfActivity(LoginActivity::class.java)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun dismissKeyboard() {
        // It only acts when the password field has focus, so calling it from other paths is
        // harmless.
        if (binding.password.isFocused) {
            binding.password.clearFocus()
            WindowsInsetsTool.hideSoftKeyboard2(binding.password)
        }
    }
}
