/*
 * Holds web page URL templates whose %s slots are filled by String.format, and opens the FAQ page
 * in EasyWebActivity with the device abbreviation and current language filled in.
 */
package com.brilator.neakasa.data.global

import android.content.Context
import android.content.Intent
import com.brilator.neakasa.app.LangUtils
import com.brilator.neakasa.ui.web_lib.activity.EasyWebActivity
import com.tencent.mmkv.MMKV

const val affectUrl = "https://api.vendor.example/%s/help/effect"
const val enterpriseCoopUrl = "https://api.vendor.example/%s/help/cooperation"
const val installUrl = "https://api.vendor.example/%s/guide/install"
const val maintenanceUrl = "https://api.vendor.example/%s/guide/maintenance"
/**
 * The two slots are filled in order: the abbreviation from getDeviceBackAbbrName first, then the
 * language code.
 */
const val neakasaFaqUrl = "https://api.vendor.example/neakasa/%s/faq?language=%s"
const val otherInfoUrl = "https://api.vendor.example/%s/guide/others"
const val productIntroUrl = "https://api.vendor.example/%s/guide/intro"
const val projectPreviewUrl = "https://api.vendor.example/%s/help/overview"
const val projectShareUrl = "https://api.vendor.example/%s/help/share"
const val userGuideUrl = "https://api.vendor.example/%s/guide/use"

fun goToFaqPage(context: Context,productKey: String) {
    val intent = Intent(context, EasyWebActivity::class.java)
    val abbrName = getDeviceBackAbbrName(productKey)
    // The stored "CurrentLanguage" index falls back to 6 when MMKV holds no value, and the
    // language field of the object LangUtils returns fills the query.
    val language =
        LangUtils.getCurrentLang(MMKV.defaultMMKV().decodeInt("CurrentLanguage", 6))
            .language
    val url = neakasaFaqUrl.format(abbrName, language)
    intent.putExtra("url", url)
    intent.putExtra("title", abbrName)
    context.startActivity(intent)
}
