/*
 * Runs the email sign-up screen: the user enters an email, requests a verification code, then
 * enters the code and a password and submits. Tapping the code button checks the email and clears
 * the region base URL. It asks LoginVm for the region URLs of the selected country's area code,
 * writes them to JHApi and only then sends the code. A successful send starts a 60-second
 * countdown and shows the password box. Registering checks every field, then routes by result
 * code: 200 goes to the main screen, -200 goes to the login page, and other codes show an error.
 * View-model callbacks switch back to the UI through handler?.runOnUi before touching views.
 */
package com.brilator.ft_login.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.iot.aep.sdk.IoTSmart
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.user.HttpResult
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.AppManager
import com.brilator.ft_common.util.ChineseAndWhiteSpaceFilter
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.KeyboardUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_login.databinding.EmailRegisterActivityBinding
import com.brilator.ft_login.vm.CodeType
import com.brilator.ft_login.vm.CountryProvider
import com.brilator.ft_login.vm.LoginVm
import com.brilator.ft_resources.R
import java.util.Locale

class EmailRegisterActivity: BaseActivity() {
    private val emailRegex = "(.+?)@(.+?)\\.(.+)"
    var loading: WorkingDialog? = null
    private lateinit var accountVm: LoginVm
	private var selectedCountry: IoTSmart.Country? = null
	/**
	 * Filled in onCreate from CountryProvider, keyed by the numeric area code; a duplicate code
	 * keeps the last country's domainAbbreviation.
	 */
	private val countryMap = mutableMapOf<Int, String>()
	private var tokenStr:String? = null
	
	
	
	/**
	 * Counts down 60 seconds in 1-second ticks while keeping the code button disabled. The seconds
	 * label uses integer division, so 59999 ms left shows "59s". onFinish re-enables the button
	 * and restores its label, primary colour and border.
	 */
	val timer = object : CountDownTimer(60 * 1000L, 1000L) {
		override fun onTick(millisUntilFinished: Long) {
			binding.getVerifyCode.apply {
				isEnabled = false
				text = java.lang.String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000)
			}
			
		}
		
		override fun onFinish() {
			binding.getVerifyCode.apply {
				isEnabled = true
				setTextRes(R.string.get_verify_code)
				setTextColorRes(com.brilator.ft_resources.R.color.primary)
				setBackgroundResource(R.drawable.rc12_primary_border_bg)
			}
			
		}
	}
    
    lateinit var binding: EmailRegisterActivityBinding
	/**
	 * Set when a code request starts and cleared only in its response callback, so a second
	 * getVerifyCode call before the reply returns at once.
	 */
	private var isRequestVerifyCode = false
	
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EmailRegisterActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        accountVm= ViewModelProvider(this)[LoginVm::class.java]
        loading = WorkingDialog(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.show()
        binding.toolbar.setNavigationOnClickListener {
            if(isDoubleClick(it))return@setNavigationOnClickListener
            dismissKeyboard()
            if (!this.isFinishing) finishAfterTransition()
        }

	
	
	    // Android 13 and later use the typed lookup, while older versions cast with as?. A missing
	    // or wrongly typed extra leaves selectedCountry null, and the code below then falls back
	    // to area code 86 and "CN".
	    selectedCountry = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
		    intent.getSerializableExtra(
			    "SelectedCountry",
			    IoTSmart.Country::class.java
		    )
	    } else {
		    intent.getSerializableExtra("SelectedCountry") as? IoTSmart.Country
	    }
	    setCountryInputLimit()

        // Caps the email at 50 characters and also runs ChineseAndWhiteSpaceFilter on each edit.
        binding.username.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50), ChineseAndWhiteSpaceFilter())

        binding.clearBtn.setOnClickListener {
            binding.username.setText("")
        }
        binding.clearBtn2.setOnClickListener {
            binding.password.setText("")
        }

        // Starts disabled; each field's watcher calls checkRegisterBtnEnable, which enables it
        // only when username, password and code are all non-empty.
        binding.register.isEnabled = false

        binding.username.addTextChangedListener(object : TextWatcher{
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
                checkRegisterBtnEnable()
            }

        })

        binding.password.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                if (length > 0) {
                    binding.clearBtn2.visibility = View.VISIBLE
                } else {
                    binding.clearBtn2.visibility = View.GONE
                }

                checkRegisterBtnEnable()
            }

        })

        binding.verifyCodeValue.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                checkRegisterBtnEnable()
            }

        })
	
	
	    // country.code must be numeric text, because toInt() throws on anything else.
	    CountryProvider.getCountryList(this@EmailRegisterActivity) {
		    it?.forEach { country ->
			    countryMap[country.code.toInt()] = country.domainAbbreviation
		    }
	    }
	    
	    binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
	    binding.togglePasswordVisible.isChecked = false
	    binding.togglePasswordVisible.tag = 0
	    // The view tag holds the state: 0 means hidden and 1 means shown. A click on tag 0 shows
	    // plain text, sets the switch checked and stores 1. A click on tag 1 masks again, leaving
	    // the switch unchecked, and stores 0.
	    binding.togglePasswordVisible.setOnClickListener {
		    var tag = it.tag as? Int ?: 0
		    binding.togglePasswordVisible.isChecked = false
		    when (tag) {
			    (0) -> {
				    binding.togglePasswordVisible.isChecked = true
				    it.tag = 1
				    binding.password.transformationMethod =
					    HideReturnsTransformationMethod.getInstance()
			    }
			    (1) -> {
				    it.tag = 0
				    binding.password.transformationMethod =
					    PasswordTransformationMethod.getInstance()
			    }
		    }
		    // Puts the cursor back at the end of the text after the transformation is swapped.
		    binding.password.setSelection(binding.password.text?.length ?: 0)
	    }
	
	
	    binding.getVerifyCode.setOnClickListener {
		    if(isDoubleClick(it))return@setOnClickListener
		    if (!validateUserName()) return@setOnClickListener
		
		    // Clears any earlier region URL before getBaseUrl fetches the one for the currently
		    // selected country.
		    JHApi.get().setRegionBaseURL(null)
		    getBaseUrl()
	    }
	    binding.register.setOnClickListener {
		    if (isDoubleClick(it)) return@setOnClickListener
		    registerAction()
	    }
    }
	
	private fun checkRegisterBtnEnable() {
		binding.register.isEnabled =
			(binding.username.text?.length
				?: 0) > 0
					&& (binding.password.text?.length
				?: 0) > 0 && (binding.verifyCodeValue.text?.length
				?: 0) > 0
	}
	
	private fun getBaseUrl() {
		// A missing country falls back to area code 86.
		val region = Integer.parseInt(selectedCountry?.code ?: "86")
		accountVm.getBaseUrlByAreaCode(region) { code, baseUrl, feedbackUrl, faultReportUrl ->
			run {
				if (code == JHSuccessCode) {
					// Rejects an empty URL or one not beginning with "http"; "https" URLs pass
					// this test.
					if (baseUrl.isNullOrEmpty() || !baseUrl.startsWith("http")) {
						handler?.runOnUi {
							loading?.dismiss()
							showSnack(Res.string(R.string.send_verify_code_failed))
						}
						return@getBaseUrlByAreaCode
					}
					val url = "$baseUrl/"
					BaseUrlManager.writeRegionBaseUrlToApi(url, feedbackUrl, faultReportUrl)
					// Runs only after the region URLs have been written to the API.
					getVerifyCode()
				} else {
					handler?.runOnUi {
						loading?.dismiss()
						// interceptJHError returns true when it has handled the code itself; the
						// generic snack appears only otherwise.
						if (!JHError.interceptJHError(code)) {
							showSnack(Res.string(R.string.send_verify_code_failed))
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sends the registration code to the trimmed email, showing the loading dialog only here,
	 * after the base URL has been resolved.
	 */
	private fun getVerifyCode() {
		val account = binding.username.text.toString()
		if(isRequestVerifyCode) return
		isRequestVerifyCode = true
		if (loading?.isShowing == false) {
			loading?.show()
		}
		loading?.setAlertMsg(R.string.get_verify_code)
		val trimmedAccount = account.trim()
		// The trimmed text is tested here, while validateUserName tested the untrimmed text. The
		// boolean result is passed to sendVerifyCode as its first argument.
		val emailMatcher = trimmedAccount.matches(Regex(emailRegex))
		val region = Integer.parseInt(selectedCountry?.code ?: "86")
		accountVm.sendVerifyCode(emailMatcher, trimmedAccount,region,
			CodeType.Register.raw,
			object : (String?) -> Unit {
				override fun invoke(response: String?) {
					isRequestVerifyCode = false
					// The raw response is parsed as HttpResult<String>; only a code equal to
					// JHSuccessCode counts as sent.
					if (response != null) {
						val httpResp: HttpResult<String>? = GsonUtils.objFromJsonByType(response,
							object : TypeToken<HttpResult<String>>() {}.type) as HttpResult<String>?
						if (httpResp?.code == JHSuccessCode) {
							handler?.runOnUi {
								timer.start()
								binding.getVerifyCode.setTextColorRes(
									com.brilator.ft_resources.R.color.text_primary
								)
								binding.getVerifyCode.setBackgroundResource(R.drawable.rc12_text_primary_border_bg)
								// The password field appears only after a code has been sent
								// successfully.
								binding.passwordBox.visibility = View.VISIBLE
								loading?.dismiss()
								showSnack(Res.string(R.string.send_verify_code_success))
							}
						} else {
							handler?.runOnUi {
								loading?.dismiss()
								// An unparseable body leaves httpResp null, so 300 is passed on as
								// the error code.
								if (!JHError.interceptJHError(httpResp?.code ?: 300))
									showSnack(Res.string(R.string.send_verify_code_failed))
							}
						}
					} else {
						handler?.runOnUi {
							loading?.dismiss()
							showSnack(Res.string(R.string.send_verify_code_failed))
						}
					}
				}
				
			})
		
	}
	
	private fun validateUserName(): Boolean {
		val account = binding.username.text?.toString() ?: ""
		if (TextUtils.isEmpty(account)) {
			showSnack(Res.string(R.string.username_can_not_be_empty))
			return false
		}
		
		val emailMatcher = account.matches(Regex(emailRegex))
		if (!emailMatcher) {
			showSnack(Res.string(R.string.username_email_format_incorrect))
			return false
		}
		return true
	}

    /**
     * Checks run in a fixed order and stop at the first failure: email, then code (non-empty, at
     * least 6 characters), then password (non-empty, at least 8 characters). For example, code
     * "12345" stops here with the too-short message, even if the password is empty.
     */
    private fun validateRegister(): Boolean {
        if (!validateUserName()) {
            return false
        }
        val password = binding.password.text?.toString() ?: ""
	    val verifyCode = binding.verifyCodeValue.text?.toString() ?: ""

	    if (TextUtils.isEmpty(verifyCode)) {
		    showSnack(Res.string(R.string.verify_code_can_not_be_empty))
		    return false
	    }
	    if (verifyCode.length < 6) {
		    showSnack(Res.string(R.string.verify_code_length_too_short))
		    return false
	    }

        if (TextUtils.isEmpty(password)) {
            showSnack(Res.string(R.string.password_can_not_be_empty))
            return false
        }

        if (password.length < 8) {
            showSnack(Res.string(R.string.password_length_too_short))
            return false
        }

        return true
    }

    private fun registerAction() {
        if (!validateRegister()) return
		
        dismissKeyboard()
       
	    registerUser()
    }
	private fun setCountryInputLimit() {
		binding.username.setHintTextRes(R.string.email)
		binding.username.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
	}
    /**
     * Trims all three inputs and sends them with the area code and domain abbreviation, which
     * default to 86 and "CN" when no country was passed in.
     */
    private fun registerUser() {
        val userName = (binding.username.text?.toString() ?: "").trim()
	    val region = Integer.parseInt(selectedCountry?.code ?: "86")
	    val domainAbbreviation = selectedCountry?.domainAbbreviation ?: "CN"
	    val verifyCode = (binding.verifyCodeValue.text?.toString() ?: "").trim()
        val password = (binding.password.text?.toString() ?: "").trim()
        loading?.setAlertMsg(R.string.registering)
        loading?.show()
        accountVm.register(true, userName, verifyCode, password,region, domainAbbreviation) { code,_ ->
            handler?.runOnUi {
                binding.register.isEnabled = true
                loading?.dismiss()
            }
            when (code) {
                // Success is tested against the literal 200 here, not JHSuccessCode.
                200 -> {
                    val baseUrl = JHApi.get().regionBaseURL
                    val feedbackUrl = JHApi.get().feedbackRegionBaseURL
                    val faultReportUrl = JHApi.get().faultReportRegionBaseURL
                    // Reads back the URLs written to JHApi during the code request and caches them
                    // under the new user name.
                    BaseUrlManager.writeRegionBaseUrlToCache(
	                    userName,
	                    baseUrl,
	                    feedbackUrl,
	                    faultReportUrl
                    )
                    // FLAG_ACTIVITY_CLEAR_TOP with an immediate finish and
                    // overridePendingTransition(0, 0) replaces this screen without an exit
                    // animation.
                    ARouter.getInstance().build("/main/main")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(this@EmailRegisterActivity)
                    if (!this@EmailRegisterActivity.isFinishing) finishAfterTransition()
                    overridePendingTransition(0, 0)
                }
                -200 -> {
                    handler?.runOnUi {
                        goToLoginPage()
                    }
                }
                else -> {
                    handler?.runOnUi {
                        if (!JHError.interceptJHError(code)) {
                            showSnack(Res.string(R.string.register_failed))
                        }
                    }
                }
            }
        }
    }
	
	/**
	 * Shows the success toast, opens LoginRouter and finishes this screen. It then asks AppManager
	 * to finish every tracked activity except the top one.
	 */
	fun goToLoginPage() {
		runOnUiThread {
			toast(Res.string(R.string.register_success))
		}
		val intent = Intent(this, LoginRouter::class.java)
		startActivity(intent)
		if (!this.isFinishing) finishAfterTransition()
		AppManager.getAppManager().finishAllActivityExceptTop()
	}
	
  
    private fun dismissKeyboard() {
        KeyboardUtils.hideSoftInput(this)
    }
	
	/**
	 * Cancels the countdown so no tick or finish callback touches the binding after the screen is
	 * destroyed.
	 */
	override fun onDestroy() {
		timer.cancel()
		super.onDestroy()
	}
}
