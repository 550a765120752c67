/*
 * Runs the login entry screen: it picks a country, makes the user accept the agreements before any
 * login action, and then sends the user to WeChat, Google, saved-credential or phone/email login.
 * Password and Google logins first need a region base URL for the account. They take it from the
 * cache or look it up with the login view model, and when the server answers with a stale-URL code
 * they look it up once more. destRouter and payloads come from the launching intent. They are
 * passed to every sub-screen and used as the navigation target after a successful login, which
 * then finishes this screen. Most view-model callbacks switch to the UI thread through handler
 * before touching views or the loading dialog.
 */
package com.brilator.ft_login.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.iot.aep.sdk.IoTSmart
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.brilator.arouter.widget.WidgetServiceRef
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.app.SDKInit
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.AppManager
import com.brilator.ft_common.util.MyUrlSpan
import com.brilator.ft_common.util.fault_report.FaultReporter
import com.brilator.ft_common.util.google_login.GoogleAuthTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_login.databinding.LoginRouterBinding
import com.brilator.ft_login.vm.CountryProvider
import com.brilator.ft_login.vm.LoginVm
import com.brilator.ft_login.vm.ThirdPartyOpType
import com.brilator.ft_resources.R
import com.brilator.lib_crypto.MD5
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.resource_manager.ResourceWrapper
import com.brilator.neakasa.wxapi.WXShareTool
import com.tencent.mmkv.MMKV
import java.util.Locale
import java.util.regex.Pattern

/**
 * Implements TextReplaceable so that replace() can rebuild the agreement links when the displayed
 * strings change.
 */
class LoginRouter: BaseActivity(), TextReplaceable {

    /**
     * Read from the launching intent in onCreate and overwritten in onNewIntent; a null or empty
     * value makes successful logins navigate to "/main/main".
     */
    internal var destRouter: String? = ""
    internal var payloads: Bundle? = null

    private val phoneRegex = "^1\\d{10}$"

    private lateinit var loginVm: LoginVm
    internal lateinit var loading: WorkingDialog
    internal lateinit var binding: LoginRouterBinding

    /**
     * Written only by countrySwitch; it decides whether the phone/email button opens the phone
     * register screen or the password screen.
     */
    private var isInChina: Boolean = false
    /**
     * Stays null until the country list loads or the picker returns. The WeChat, Google and
     * phone/email buttons refuse to proceed while it is null, and getBaseUrl takes its code as the
     * area number.
     */
    internal var selectedCountry: IoTSmart.Country? = null

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED. A cancelled picker leaves the current selection untouched.
     */
    private val openCountrySelect: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val country: IoTSmart.Country? =
                    it.data?.getSerializableExtra("SelectedCountry") as? IoTSmart.Country
                selectedCountry = country
                // A missing extra yields a null country, so setCountryInputLimit falls back to the
                // system locale and the label reads "(+)".
                setCountryInputLimit(country)
                binding.countryName.setText(String.format("%s(+%s)", country?.areaName ?: "", country?.code ?: ""))
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginRouterBinding.inflate(layoutInflater)
        // Suppresses the enter animation; the success paths pair it with another zero transition
        // when finishing.
        overridePendingTransition(0, 0)
        setContentView(binding.root)

        loginVm = ViewModelProvider(this)[LoginVm::class.java]
        loading = WorkingDialog(this)
        loading.setAlertMsg(R.string.login_processing)

        destRouter = intent.getStringExtra("LoginRouteDestPage")
        payloads = intent.getBundleExtra("LoginRouteDestPayloads")

        // Set when the login screen is opened because the session expired, so the user learns why
        // they were sent here.
        if (intent.getBooleanExtra("isExpired", false)) {
            toast(Res.string(com.brilator.ft_resources.R.string.iot_token_expired))
        }

        // Asynchronous: selectedCountry and the option switch are filled in later on the UI
        // thread.
        setSelectCountry()

        binding.countrySelectBox.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // Open the country picker.
            openCountrySelect.launch(Intent(this, CountryPickActivity::class.java))
        }

        setUserAgreementAndPrivacyAgreements()

        // Read once for the first-launch dialog check; the click handler below re-reads the flag,
        // because the dialog can persist it in the meantime.
        val isUserAgreementAgree = MMKV.defaultMMKV().decodeBool("UserAgreementAgreed_version6", false)
        // The view's own toggle is overridden: isChecked is forced to false first, and the tag
        // holds the real state. A null tag counts as 0. With tag 1 the box stays unchecked and the
        // tag becomes 0. With tag 0 it is checked only if the agreement was already persisted;
        // otherwise the agreement dialog opens and the box stays unchecked.
        binding.agreeRb.setOnClickListener {
            val state = it.tag as? Int ?: 0
            binding.agreeRb.isChecked = false
            when (state) {
                1 -> {
                    it.tag = 0
                }

                0 -> {
                    val agreed = MMKV.defaultMMKV().decodeBool("UserAgreementAgreed_version6", false)
                    if (agreed) {
                        // The SDK is initialized only after the agreement has been stored; every
                        // path that checks the box calls this.
                        SDKInit.get().initSDK()
                        binding.agreeRb.isChecked = true
                        it.tag = 1
                    } else {
                        showAgreementDialog()
                    }
                }
            }
        }

        // Subscribe to wechat event.
        ElegantBus.getDefault("WechatAuthCode").observe(this,
            object : ObserverWrapper<Any>() {
                // Receives the WeChat auth code and exchanges it for a bind status, account ids
                // and region URLs. Status 1 with all three URLs present logs in. Any other status
                // on success goes to the bind page. Missing URLs or a failed call shows "auth
                // failed".
                override fun onChanged(authResp: Any?) {
                    if (authResp != null) {
                        loginVm.getWechatBaseUrl(authResp as String) { code, baseurlBean ->
                            val bindStatus = baseurlBean?.bind_status ?: 0
                            val openid = baseurlBean?.openid ?: ""
                            val unionid = baseurlBean?.unionid ?: ""
                            val identityToken = baseurlBean?.identity_token ?: ""
                            if (code == JHSuccessCode && baseurlBean != null) {
                                if (bindStatus == 1) {
                                    val web = baseurlBean.baseurl?.web
                                    val op = baseurlBean.baseurl?.op
                                    val fault = baseurlBean.baseurl?.fault
                                    if (TextUtils.isEmpty(web) || TextUtils.isEmpty(op) || TextUtils.isEmpty(fault)) {
                                        showToast(Res.string(R.string.auth_failed), Toast.LENGTH_SHORT)
                                        return@getWechatBaseUrl
                                    }
                                    // Only the web URL gets a trailing slash, so a web value "X"
                                    // is stored as "X/" while op and fault are passed through
                                    // unchanged.
                                    BaseUrlManager.writeRegionBaseUrlToApi("$web/", op, fault)
                                    wechatLogin(openid, unionid, identityToken)
                                } else {
                                    goToBindWechatAccount(openid, unionid, identityToken)
                                }
                            } else {
                                // The generic toast appears only when interceptJHError returns
                                // false for this code.
                                if (!JHError.interceptJHError(code)) {
                                    showToast(Res.string(R.string.auth_failed))
                                }
                            }
                        }
                    }
                }
            },
        )

        binding.wxBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (!checkUserAgreementIsChecked(1)) return@setOnClickListener
            if (selectedCountry == null) {
                showSnack(Res.string(R.string.please_select_login_country_or_area))
                return@setOnClickListener
            }
            // The API's region URL is cleared before OAuth starts; a region is written again only
            // after the lookup in the bus observer succeeds.
            JHApi.get().regionBaseURL = null
            WXShareTool.get().wechatOAuth2(this)
        }

        binding.googleBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (!checkUserAgreementIsChecked(2)) return@setOnClickListener
            if (!GoogleAuthTool.isSupportGoogle(this)) return@setOnClickListener
            if (selectedCountry == null) {
                showSnack(Res.string(R.string.please_select_login_country_or_area))
                return@setOnClickListener
            }
            JHApi.get().regionBaseURL = null
            // The counter is reset on each press, so googleLogin's attempt limit applies per press
            // and not for the lifetime of the screen.
            googleLoopCount = 0
            GoogleAuthTool.getCredentialSignIn(this) {
                handleSignInResult(it)
            }
        }

        binding.phoneOrEmailLogin.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (!checkUserAgreementIsChecked(3)) return@setOnClickListener
            if (selectedCountry == null) {
                showSnack(Res.string(R.string.please_select_login_country_or_area))
                return@setOnClickListener
            }
            // isInChina, set from the selected country, chooses between the phone register flow
            // and the password login flow; both receive the destination, payload and country.
            val intent = if (isInChina) {
                Intent(this, PhoneLoginRegisterActivity::class.java)
            } else {
                Intent(this, PassLoginActivity::class.java)
            }
            intent.putExtra("LoginRouteDestPage", destRouter)
            intent.putExtra("LoginRouteDestPayloads", payloads)
            intent.putExtra("SelectedCountry", selectedCountry)
            startActivity(intent)
        }

        binding.fastLoginBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (!checkUserAgreementIsChecked(4)) return@setOnClickListener
            if (!GoogleAuthTool.isSupportGoogle(this)) return@setOnClickListener
            // Asks the credential manager for a saved account and password. If either comes back
            // empty, the user sees a cancel toast. Otherwise the button is disabled until every
            // doLogin and getBaseUrl outcome re-enables it, which blocks a second submission.
            GoogleAuthTool.getCredentialPass(this@LoginRouter) { phoneNum, passwordStr ->
                if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(passwordStr)) {
                    showToast(Res.string(R.string.user_cancel_auth), Toast.LENGTH_SHORT)
                } else {
                    binding.fastLoginBox.isEnabled = false
                    // Both values are non-empty here because of the check above.
                    doLogin(false, phoneNum!!, passwordStr!!)
                }
            }
        }

        // On a first launch without a stored agreement, the dialog opens right away, before the
        // user taps anything.
        if (!isUserAgreementAgree) {
            showAgreementDialog()
        }

        // Close all other activities.
        AppManager.getAppManager().finishAllActivityExceptClass(this::class.java.simpleName)
        WidgetServiceRef.getInstance().clearActions(this)
    }

    /**
     * When the running instance receives a new intent, only the destination and payload are
     * replaced; the country and agreement state are kept.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        destRouter = intent?.getStringExtra("LoginRouteDestPage")
        payloads = intent?.getBundleExtra("LoginRouteDestPayloads")
        AppManager.getAppManager().finishAllActivityExceptClass(this::class.java.simpleName)
    }

    /**
     * Passes the destination, payload and country along with the WeChat ids, so the bind screen
     * can finish the login and route the same way.
     */
    internal fun goToBindWechatAccount(openid: String, unionid: String, identityToken: String) {
        val intent = Intent(this, BindThirdPartyAccountActivity::class.java)
        intent.putExtra("LoginRouteDestPage", destRouter)
        intent.putExtra("LoginRouteDestPayloads", payloads)
        intent.putExtra("SelectedCountry", selectedCountry)
        intent.putExtra("LoginRouteThirdType", ThirdType.WECHAT.ordinal)
        intent.putExtra("WechatOpenId", openid)
        intent.putExtra("WechatUnionId", unionid)
        intent.putExtra("WechatIdentityToken", identityToken)
        startActivity(intent)
    }

    /**
     * Returns true when the box is checked. Otherwise it shows the read-and-agree dialog and
     * returns false, so the caller stops. Confirming persists the agreement, initializes the SDK,
     * and after 100 ms clicks the button that matches actionType (1 WeChat, 2 Google, 3
     * phone/email, 4 fast login). That re-runs the whole click handler, so the country and
     * Google-support checks still apply.
     */
    private fun checkUserAgreementIsChecked(actionType: Int): Boolean {
        if (!binding.agreeRb.isChecked) {
            GlobalFunc.showReadAndAgreeDialog(this, cancelCb = {}, confirmCb = {
                binding.agreeRb.isChecked = true
                binding.agreeRb.tag = 1
                MMKV.defaultMMKV().encode("UserAgreementAgreed_version6", true)
                SDKInit.get().initSDK()

                // Automatically trigger the corresponding action after the agreement.
                handler?.runOnUiDelay({
                    when (actionType) {
                        1 -> {
                            binding.wxBox.clearFocus()
                            binding.wxBox.performClick()
                        }

                        2 -> {
                            binding.googleBox.clearFocus()
                            binding.googleBox.performClick()
                        }

                        3 -> {
                            binding.phoneOrEmailLogin.clearFocus()
                            binding.phoneOrEmailLogin.performClick()
                        }

                        4 -> {
                            binding.fastLoginBox.clearFocus()
                            binding.fastLoginBox.performClick()
                        }
                    }
                }, 100)
            })
            return false
        }
        return true
    }

    // Make the user agreement and privacy agreement parts of the text clickable links.
    private fun setUserAgreementAndPrivacyAgreements() {
        // Each localized phrase is compiled as a regular expression, and every match in the full
        // sentence becomes a link; a phrase that never appears produces no link.
        val userText = SpannableString(Res.string(R.string.agree_user_agreements_and_privacy_agreements))
        val userAgreementMatcher = Res.string(R.string.user_agreements)
        val privacyAgreementsMatcher = Res.string(R.string.privacy_agreements)

        var pattern = Pattern.compile(userAgreementMatcher)
        var matcher = pattern.matcher(userText)

        val linkColor = ResourceWrapper.get().getColor(R.color.primary)
        while (matcher.find()) {
            userText.setSpan(
                object : MyUrlSpan(linkColor) {
                    override fun onClick(widget: View) {
                        ARouter.getInstance()
                            .build("/user/agreements")
                            .withInt("LookProtocolType", 1)
                            .withInt("LookProtocolSource", 1)
                            .navigation(this@LoginRouter)
                    }
                },
                matcher.start(),
                matcher.end(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE,
            )
        }
        pattern = Pattern.compile(privacyAgreementsMatcher)
        matcher = pattern.matcher(userText)
        while (matcher.find()) {
            userText.setSpan(
                object : MyUrlSpan(linkColor) {
                    override fun onClick(widget: View) {
                        ARouter.getInstance()
                            .build("/user/agreements")
                            .withInt("LookProtocolType", 2)
                            .withInt("LookProtocolSource", 1)
                            .navigation(this@LoginRouter)
                    }
                },
                matcher.start(),
                matcher.end(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE,
            )
        }
        binding.userAgreementsAndPrivacyAgreements.text = userText
        // A transparent highlight hides the tap highlight. LinkMovementMethod is required for the
        // clickable spans to receive taps at all.
        binding.userAgreementsAndPrivacyAgreements.highlightColor = Color.TRANSPARENT
        binding.userAgreementsAndPrivacyAgreements.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun showAgreementDialog() {
        GlobalFunc.showAgreementDialog(this, null, confirmCb = {
            binding.agreeRb.isChecked = true
            binding.agreeRb.tag = 1
            MMKV.defaultMMKV().encode("UserAgreementAgreed_version6", true)
            SDKInit.get().initSDK()
        })
    }

    /**
     * Loads the country list and applies it on the UI thread. It relabels the Taiwan entry for
     * zh-TW, then preselects the entry whose domain abbreviation matches the system locale's
     * country, ignoring case. With no match, selectedCountry and the label keep their previous
     * values. An empty or null list clears both.
     */
    private fun setSelectCountry() {
        val currentSystemLocale = LangUtils.getSystemLocale()
        CountryProvider.getCountryList(this) { list ->
            handler?.runOnUi {
                if (!list.isNullOrEmpty()) {
                    // Show the traditional Chinese name of Taiwan for zh-TW.
                    val locale = LangUtils.getCurrentLocale()
                    val shortLanguage = LangUtils.getCurrentLanShort()
                    val index = list.indexOfFirst { country ->
                        return@indexOfFirst country.domainAbbreviation == "TW"
                    }
                    // Requires both the country code TW and the language zh. For example, zh-TW
                    // relabels the entry, while zh-CN or en-TW keep the provider's name.
                    if (index >= 0 && locale.country.equals("TW", true) && shortLanguage == "zh") {
                        list[index].areaName = "臺灣"
                        list[index].pinyin = "TaiWan"
                    }

                    // Default select System Country.
                    val systemCountryInfo: IoTSmart.Country? = list.find {
                        return@find it.domainAbbreviation.equals(
                            currentSystemLocale.country,
                            true,
                        )
                    }
                    systemCountryInfo?.let {
                        selectedCountry = it
                        setSelectCountryRelevant(it)
                    }
                } else {
                    binding.countryName.text = ""
                    selectedCountry = null // Invalid.
                }
            }
        }
    }

    /**
     * Builds the "name(+code)" label, for example areaName "France" with code "33" gives
     * "France(+33)", and then switches the login options.
     */
    internal fun setSelectCountryRelevant(item: IoTSmart.Country) {
        binding.countryName.text =
            String.format("%s(+%s)", item.areaName ?: "", item.code ?: "")
        setCountryInputLimit(item)
    }

    /**
     * Looks up the account's region by the MD5 of the lower-cased account name and the area code.
     * On success with a URL starting with "http", it caches the URLs and calls doLogin. Any other
     * outcome dismisses the loading dialog, re-enables fast login and reports failure.
     */
    internal fun getBaseUrl(isSecondTry: Boolean, phoneNum: String, passwordStr: String) {
        val md5 = MD5.md5(phoneNum.lowercase(Locale.ROOT))
        // The code is parsed as an integer, so "86" becomes 86; with no selected country, 86 is
        // used.
        loginVm.getBaseUrlByAccountName(md5, Integer.parseInt(selectedCountry?.code ?: "86")) { code, regionBaseURL, feedbackRegionBaseURL, faultReportRegionBaseURL ->
            if (code == JHSuccessCode) {
                if (!regionBaseURL.isNullOrEmpty() && regionBaseURL.startsWith("http")) { // The base url is valid.
                    // On the retry, if the cache still holds exactly the URL just returned (with
                    // the slash added at 408), logging in again would hit the same server. The
                    // flow stops and reports an error code chosen by environment: 10060 in the old
                    // environments, otherwise 3023.
                    if (isSecondTry) {
                        val baseURLInCache = BaseUrlManager.getRegionBaseUrlFromCache(phoneNum)
                        if (!TextUtils.isEmpty(baseURLInCache) && baseURLInCache == "$regionBaseURL/") {
                            handler?.runOnUi {
                                loading.dismiss()
                                binding.fastLoginBox.isEnabled = true
                                val ec =
                                    if (BaseUrlManager.isNowOldTestEnv() || BaseUrlManager.isNowOldProdEnv()) {
                                        10060
                                    } else {
                                        3023
                                    }
                                JHError.interceptJHError(ec)
                            }
                            return@getBaseUrlByAccountName
                        }
                    }
                    // Only the region URL gets a trailing slash; the feedback and fault URLs are
                    // stored as returned.
                    BaseUrlManager.writeRegionBaseUrlToCache(
                        phoneNum,
                        "$regionBaseURL/",
                        feedbackRegionBaseURL,
                        faultReportRegionBaseURL,
                    )
                    // isSecondTry is passed through, so a retry started by doLogin cannot trigger
                    // another refetch.
                    doLogin(isSecondTry, phoneNum, passwordStr)
                } else { // The username is not exists or base url is not valid.
                    handler?.runOnUi {
                        loading.dismiss()
                        binding.fastLoginBox.isEnabled = true
                        showSnack(Res.string(R.string.login_failed))
                    }
                }
            } else {
                handler?.runOnUi {
                    loading.dismiss()
                    binding.fastLoginBox.isEnabled = true
                    if (!JHError.interceptJHError(code)) {
                        showSnack(Res.string(R.string.login_failed))
                    }
                }
            }
        }
    }

    /**
     * With cached region URLs for the account, it logs in directly. Otherwise it fetches them
     * through getBaseUrl, which calls back here. Trace: doLogin(false) finds no cache, calls
     * getBaseUrl(false), caches the URLs and calls doLogin(false). Login returns 3023, so the
     * cache is cleared and getBaseUrl(true) then doLogin(true) run. A second 3023 shows the
     * failure snack.
     */
    internal fun doLogin(isSecondTry: Boolean, phoneNum: String, passwordStr: String) {
        val isBaseUrlIntactInCache = BaseUrlManager.isRegionBaseUrlIntact(phoneNum)
        if (isBaseUrlIntactInCache) {
            // The loading dialog may already be showing from the first pass through getBaseUrl, so
            // it is shown only if hidden.
            if (!loading.isShowing) {
                loading.show()
            }
            val loginInputType = if (phoneNum.matches(phoneRegex.toRegex())) {
                LoginType.PhonePass.raw
            } else {
                LoginType.EmailPass.raw
            }
            // Start handling login.
            loginVm.newLogin(
                loginInputType,
                phoneNum,
                null,
                passwordStr,
            ) { code, _ ->
                if (code != 200) {
                    // The cached base url is outdated; fetch it again once.
                    if ((code == 10060 || code == 3023) && !isSecondTry) {
                        BaseUrlManager.clearBaseURLInCacheAndApi(phoneNum)
                        getBaseUrl(true, phoneNum, passwordStr)
                        return@newLogin
                    }

                    handler?.runOnUi {
                        binding.fastLoginBox.isEnabled = true
                        loading.dismiss()
                        if (!JHError.interceptJHError(code)) {
                            showSnack(Res.string(R.string.login_failed))
                        }
                    }
                } else {
                    handler?.runOnUi {
                        binding.fastLoginBox.isEnabled = true
                        loading.dismiss()
                    }
                    // Uses CLEAR_TOP so an existing instance of the target is reused;
                    // loginSuccessHandler does not set this flag.
                    val routePage = if (TextUtils.isEmpty(destRouter)) "/main/main" else destRouter
                    ARouter.getInstance().build(routePage)
                        .withBundle("LoginRouteDestPayloads", payloads)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(this)
                    // The isFinishing guard keeps this screen from being finished twice, and the
                    // zero transition removes the exit animation.
                    if (!isFinishing) finishAfterTransition()
                    overridePendingTransition(0, 0)
                }
            }
            // End handling login.
        } else { // Get the base url for the user based on the username.
            if (!loading.isShowing) {
                loading.show()
            }
            // isSecondTry is always false on this branch, whatever the caller passed.
            getBaseUrl(isSecondTry = false, phoneNum, passwordStr)
        }
    }

    // Google login scheme.
    private var googleLoopCount = 0
    /**
     * A null credential is reported to the fault reporter as well as shown as a toast. Empty id or
     * token only shows the toast. The Google id is the cache key for region URLs, so a cached
     * region skips the lookup.
     */
    internal fun handleSignInResult(googleIdTokenCredential: GoogleIdTokenCredential?) {
        if (googleIdTokenCredential == null) {
            showToast(Res.string(R.string.auth_failed), Toast.LENGTH_SHORT)
            FaultReporter.get().commitNormalFault("GoogleAuth", mapOf("reason" to "google id 为空"))
            return
        }
        val id = googleIdTokenCredential.id
        val idToken = googleIdTokenCredential.idToken
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(idToken)) {
            showToast(Res.string(R.string.auth_failed), Toast.LENGTH_SHORT)
            return
        }
        // Check whether the region base url is already known.
        val isBaseURLIntact = BaseUrlManager.isRegionBaseUrlIntact(id)
        if (isBaseURLIntact) {
            // The base url is there, log in directly.
            googleLogin(id, idToken)
        } else { // No base url yet, fetch it first.
            googleGetBaseURL(id, idToken)
        }
    }

    /**
     * Looks up the region and bind status by Google id. Bound with all three URLs present writes
     * them to the API and logs in. Unbound goes to the bind page. Missing URLs or a failed call
     * shows "auth failed".
     */
    internal fun googleGetBaseURL(id: String, idToken: String) {
        loginVm.getGoogleBaseUrl(id) { code, baseurlBean ->
            val bindStatus = baseurlBean?.bind_status ?: 0
            if (code == JHSuccessCode && baseurlBean != null) {
                if (bindStatus == 1) { // Google being bound.
                    val web = baseurlBean.baseurl?.web
                    val op = baseurlBean.baseurl?.op
                    val fault = baseurlBean.baseurl?.fault
                    if (TextUtils.isEmpty(web) || TextUtils.isEmpty(op) || TextUtils.isEmpty(fault)) {
                        handler?.runOnUi { loading.dismiss() }
                        showToast(Res.string(R.string.auth_failed), Toast.LENGTH_SHORT)
                        return@getGoogleBaseUrl
                    }
                    // As in the WeChat flow, only the web URL gets the trailing slash.
                    BaseUrlManager.writeRegionBaseUrlToApi("$web/", op, fault)
                    googleLogin(id, idToken)
                } else { // Google is not bound.
                    handler?.runOnUi { loading.dismiss() }
                    goToBindGoogleAccount(id, idToken)
                }
            } else {
                handler?.runOnUi { loading.dismiss() }
                showToast(Res.string(R.string.auth_failed), Toast.LENGTH_SHORT)
            }
        }
    }

    internal fun goToBindGoogleAccount(userId: String, idToken: String) {
        // Google account not bound, go to the bind page.
        val intent = Intent(this, BindThirdPartyAccountActivity::class.java)
        intent.putExtra("LoginRouteDestPage", destRouter)
        intent.putExtra("LoginRouteDestPayloads", payloads)
        intent.putExtra("SelectedCountry", selectedCountry)
        intent.putExtra("LoginRouteThirdType", ThirdType.GOOGLE.ordinal)
        intent.putExtra("GoogleUserId", userId)
        intent.putExtra("GoogleIdToken", idToken)
        startActivity(intent)
    }

    /**
     * The counter caps the cycle of stale URL, refetch and login. After a press resets it to 0,
     * the first call makes it 1 and sends the request. A stale code leads to a refetch and a
     * second call at 2, and a third call at 3 stops with "auth failed". So at most two requests
     * are sent per press.
     */
    private fun googleLogin(id: String, idToken: String) {
        if (!loading.isShowing) {
            loading.show()
        }
        googleLoopCount++
        if (googleLoopCount >= 3) { // lest dead cycle here.
            handler?.runOnUi {
                loading.dismiss()
                showToast(Res.string(R.string.auth_failed), Toast.LENGTH_SHORT)
            }
            return
        }
        loginVm.googleLogin(ThirdPartyOpType.Login.raw, id, idToken) { code, res ->
            if (code != 200) {
                if (code == 3023 || code == 10060) {
                    // The cached base url is outdated, fetch it again and re-login.
                    BaseUrlManager.clearBaseURLInCacheAndApi(id)
                    // googleGetBaseURL calls googleLogin again on success, which increments the
                    // counter checked above.
                    googleGetBaseURL(id, idToken)
                    return@googleLogin
                }
                if (code == 2002) { // Google account not bound, go to the bind page.
                    handler?.runOnUi {
                        loading.dismiss()
                        goToBindGoogleAccount(id, idToken)
                    }
                } else { // Other error codes.
                    handler?.runOnUi {
                        loading.dismiss()
                        if (!JHError.interceptJHError(code)) {
                            // The server's message is shown as-is, or an empty snack when there is
                            // none.
                            showSnack(res ?: "")
                        }
                    }
                }
            } else { // Login success.
                // The current API URLs are stored under the logged-in user's name before
                // navigating away.
                cacheCurrentLoginUserBaseURL()
                loginSuccessHandler()
            }
        }
    }

    /**
     * Unlike the Google flow, a stale-URL code is not retried here; every non-200 code other than
     * 2002 goes to the generic error handling.
     */
    internal fun wechatLogin(openid: String, unionid: String, identityToken: String) {
        loading.show()
        loginVm.wechatLogin(ThirdPartyOpType.Login.raw, openid, unionid, identityToken) {
                code, res ->
            if (code != 200) {
                if (code == 2002) { // WeChat account not bound, go to the bind page.
                    handler?.runOnUi {
                        loading.dismiss()
                        goToBindWechatAccount(openid, unionid, identityToken)
                    }
                } else { // Other error codes.
                    handler?.runOnUi {
                        loading.dismiss()
                        if (!JHError.interceptJHError(code)) {
                            showSnack(res ?: "")
                        }
                    }
                }
            } else { // Login success.
                cacheCurrentLoginUserBaseURL()
                loginSuccessHandler()
            }
        }
    }

    // Cache the base urls of the current login user.
    internal fun cacheCurrentLoginUserBaseURL() {
        val currentUserName = GlobalData.get().user?.userInfo?.userName ?: ""
        if (TextUtils.isEmpty(currentUserName)) return
        val baseURL = JHApi.get().regionBaseURL
        val feedbackBaseUrl = JHApi.get().feedbackRegionBaseURL
        val faultReportBaseUrl = JHApi.get().faultReportRegionBaseURL
        BaseUrlManager.writeRegionBaseUrlToCache(
            currentUserName,
            baseURL,
            feedbackBaseUrl,
            faultReportBaseUrl,
        )
    }

    /**
     * Dismisses the loading dialog, navigates to destRouter, or to "/main/main" when it is empty,
     * with the payload, then finishes without an exit animation.
     */
    internal fun loginSuccessHandler() {
        handler?.runOnUi {
            loading.dismiss()
        }
        val routePage =
            if (TextUtils.isEmpty(destRouter)) "/main/main" else destRouter
        ARouter.getInstance().build(routePage)
            .withBundle("LoginRouteDestPayloads", payloads)
            .navigation(this)
        if (!isFinishing) finishAfterTransition()
        overridePendingTransition(0, 0)
    }

    // Switch the login options by the selected country.
    private fun setCountryInputLimit(item: IoTSmart.Country?) {
        if (item == null) {
            val locale = LangUtils.getSystemLocale()
            val isChina = locale.country == "CN"
            countrySwitch(isChina)
        } else {
            val isChina = item.code == "86"
            countrySwitch(isChina)
        }
    }

    /**
     * Google and WeChat are never visible together: China shows WeChat and phone login, and any
     * other country shows Google and email login.
     */
    private fun countrySwitch(isChina: Boolean) {
        if (isChina) {
            isInChina = true
            binding.phoneOrEmailLogin.text = Res.string(R.string.phone_login)
            binding.googleBox.visibility = View.GONE
            binding.wxBox.visibility = View.VISIBLE
        } else {
            isInChina = false
            binding.phoneOrEmailLogin.text = Res.string(R.string.email_login)
            binding.googleBox.visibility = View.VISIBLE
            binding.wxBox.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the agreement sentence so the link spans follow the strings now in use.
     */
    override fun replace() {
        setUserAgreementAndPrivacyAgreements()
    }
}
