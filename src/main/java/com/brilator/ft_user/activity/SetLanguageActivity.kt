/*
 * Shows the list of available languages with the stored choice preselected, and applies a newly
 * picked language across the app. The adapter's pick callback stores the choice, then updates the
 * text locale, refreshes this screen, sends app info to the server, updates the IoT SDK and
 * Flutter side, opens the main route, posts a bus event and closes. replace reloads the language
 * names so the list labels follow the current locale.
 */
package com.brilator.ft_user.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import cody.bus.ElegantBus
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.iot.aep.sdk.framework.AApplication
import com.brilator.arouter.ali_sdk.AliServiceRef
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.app.LanguageTool
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.util.kt_util.ApplicationConst
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.ft_resources.R
import com.brilator.ft_user.adapter.LanguageListAdapter
import com.brilator.ft_user.databinding.LanguageSettingsBinding
import com.brilator.magic.MagicHelper
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.resource_manager.TextResManager
import com.brilator.neakasa.channel.FlutterSync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SetLanguageActivity : BaseActivity(), TextReplaceable {
    private lateinit var binding: LanguageSettingsBinding
    private var adapter: LanguageListAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LanguageSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }
        val availableLanguages = Res.stringArray(R.array.available_languages)
        var index = LangUtils.getCurrentLangConfigIndex()
        // Clamps a stored index past the array to the last entry, e.g. 4 languages and index 6
        // gives 3.
        if (index >= availableLanguages.size) index = availableLanguages.size - 1
        adapter = LanguageListAdapter {
            // The choice must be stored first, because getCurrentLocale and the later sync calls
            // read the current configuration.
            LangUtils.setCurrentLangConfig(it)
            TextResManager.get().setLocale(LangUtils.getCurrentLocale())
            MagicHelper.refreshText(this)
            synchronizeAppInfo()
            LanguageTool.setAliSdkLanguage()
            FlutterSync.syncLan()
            // The "/main/main" route is opened before this screen finishes.
            ARouter.getInstance().build("/main/main").navigation(this)
            ElegantBus.getDefault("LanguageManualUpdate").post("")
            if (!isFinishing) finishAfterTransition()
        }.also { it.addLanguages(availableLanguages.toList()) }
        adapter?.setSelectPos(index)
        binding.languageList.apply {
            layoutManager = LinearLayoutManager(this@SetLanguageActivity)
            adapter = this@SetLanguageActivity.adapter
        }
    }

    /**
     * Reloads the language names from resources and passes them to the adapter, so the labels
     * match the active locale.
     */
    override fun replace() {
        val languageList = Res.stringArray(R.array.available_languages)
        adapter?.updateLanguages(languageList.toList())
    }

    private fun synchronizeAppInfo() {
        val userId = AliServiceRef.getInstance().getIdentityId(AApplication.getInstance())
        // Without an identity id no request is sent.
        if (TextUtils.isEmpty(userId)) return
        val url = JHApi.get().synchronizeAppInfo()
        // "userId" comes from AppConst, while "identityId" carries the id returned by the IoT
        // service.
        val params = mapOf(
            "userId" to AppConst.get().userId,
            "identityId" to userId,
            "appVersion" to ApplicationConst.appVersion
        )
        // The scope is not tied to this activity, so the request keeps running after
        // finishAfterTransition.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.IO) {
                HttpRequest.get().sentGoLangNormalGet(url, params, false)
            }
        }
    }
}
