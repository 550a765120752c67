/*
 * Lists the available languages, marks the stored one and, on a tap, switches the app to the
 * tapped language. The choice is kept in MMKV under "CurrentLanguage" as a list position. That
 * same number selects the row and is mapped by LangUtils to a locale.
 */
package com.brilator.neakasa.activity.user

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.home.MainActivity
import com.brilator.neakasa.adapter.LanguageListAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.app.LangUtils
import com.brilator.neakasa.app.LanguageTool
import com.brilator.neakasa.databinding.LanguageSettingsBinding
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.neakasa.util.multi_language.TextManager
import com.brilator.neakasa.util.multi_language.TextResources
import com.tencent.mmkv.MMKV

class SetLanguageActivity : BaseActivity() {

    private lateinit var binding:LanguageSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LanguageSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // Position 6 is used when no language has been stored yet.
        val lang = MMKV.defaultMMKV().decodeInt("CurrentLanguage", 6)
        val languages = Res.stringArray(R.array.available_languages)

        // Saves the tapped position first, then applies the locale, refreshes the text, updates
        // the SDK language and relaunches MainActivity before closing. The new language is
        // therefore saved and in use when MainActivity starts.
        val adapter = LanguageListAdapter {pos->
            MMKV.defaultMMKV().encode("CurrentLanguage",pos)
            val l = LangUtils.getCurrentLang(pos)
            TextResources.get().setLocale(l)
            TextManager.init().updateText(this)
            LanguageTool.setAliSdkLanguage()
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }

        adapter.addLanguages(languages.toList())
        adapter.setSelectPos(lang)
        binding.languageList.layoutManager = LinearLayoutManager(this)
        binding.languageList.adapter = adapter
    }
}
