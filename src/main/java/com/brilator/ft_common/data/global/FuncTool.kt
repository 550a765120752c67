/*
 * Top-level helpers that open web or in-app pages through ARouter, choosing what to open from the
 * signed-in user's area code held in GlobalData. The FAQ and NFC helpers fill a page URL with a
 * product abbreviation and the current short language code. They pick one of two hosts depending
 * on whether the area code is 86, then route to the shared web page with a title. The store and
 * cat-litter helpers use an area-based fallback URL only when the caller passes none. Customer
 * service routes in-app for area 86; otherwise it hands off to the host service.
 */
package com.brilator.ft_common.data.global

import android.content.Context
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.arouter.host_service.HostServiceRef
import com.brilator.ft_common.app.LangUtils

const val neakasaFaqUrl =
    "https://api.vendor.example/brand/product-service-center/%s?language=%s"
const val neakasaFaqUrlChina =
    "https://m.vendor.example/brand/product-service-center/%s?language=%s"

const val zendeskFaqUrl = "https://support.brand.example/hc"


fun goToFaqPage(context: Context, productKey: String) {
    // A missing user, user info or area code becomes -1, and the method then returns without
    // navigating, so this FAQ page never opens before a user with an area code is loaded.
    val areaCode = GlobalData.get().user?.userInfo?.areaCode ?: -1
    if (areaCode == -1) {
        return
    }
    // The first lookup fills the URL's first placeholder and the second is passed as the page
    // title.
    val deviceBackendAbbrName = getDeviceBackendAbbrName(productKey)
    val deviceBackAbbrName = getDeviceBackAbbrName(productKey)
    // Whitespace is stripped from the abbreviation for the URL path, e.g. "M1 Pro" becomes
    // "M1Pro"; a null abbreviation gives an empty path segment. Area code 86 picks one host and
    // any other code the other; both templates take the same two %s arguments.
    val url: String = if (areaCode == 86) {
        String.format(
            neakasaFaqUrlChina,
            deviceBackendAbbrName?.replace("\\s".toRegex(), "") ?: "",
            LangUtils.getCurrentLanShort().run {
                // Italian is sent as "en"; every other short language code passes through
                // unchanged.
                if (this ==  "it") "en" else this
            }
        )
    } else {
        String.format(
            neakasaFaqUrl,
            deviceBackendAbbrName?.replace("\\s".toRegex(), "") ?: "",
            LangUtils.getCurrentLanShort().run {
                if (this ==  "it") "en" else this
            }
        )
    }

    ARouter.getInstance()
        .build("/common/webPage")
        .withString("url", url)
        .withString("title", deviceBackAbbrName)
        .navigation(context)
}

fun goToFaqSupport(context: Context) {
    val areaCode = GlobalData.get()?.user?.userInfo?.areaCode ?: -1

    // Opens the in-app FAQ route whatever the area code or login state.
    ARouter.getInstance().build("/user/faq").navigation(context)
}


const val nfcHelpUrlChina = "https://m.vendor.example/brand/nfc?language=%s"
const val nfcHelpUrl = "https://api.vendor.example/brand/nfc?language=%s"

//nfc 帮助
fun goToNfcHelp(context: Context) {
    // Unlike goToFaqPage, a missing area code (-1) does not stop navigation; it falls to the
    // non-86 host.
    val areaCode = GlobalData.get().user?.userInfo?.areaCode ?: -1
    val url = if (areaCode == 86) {
        String.format(
            nfcHelpUrlChina,
            LangUtils.getCurrentLanShort().run {
                if (this ==  "it") "en" else this
            }
        )
    } else {
        String.format(
            nfcHelpUrl,
            LangUtils.getCurrentLanShort().run {
                if (this ==  "it") "en" else this
            }
        )
    }
    ARouter.getInstance()
        .build("/common/webPage")
        .withString("url", url)
        .withString("title", "NFC")
        .navigation(context)
}

fun goToM1FaqWeb(ctx: Context){
    // Reuses the product FAQ flow with a fixed product key, so it inherits goToFaqPage's early
    // return when no area code is known.
    goToFaqPage(ctx, "a1D5mAB8t2M")
}

fun goToCustomerService(ctx: Context) {
    val areaCode = GlobalData.get().user?.userInfo?.areaCode ?: -1
    if (areaCode == -1) return
    if (areaCode == 86) {
        ARouter.getInstance().build("/user/contactsUs")
            .navigation(ctx)
        return
    }
    // Outside area 86 the host service decides: when it reports a support login it opens support,
    // otherwise it starts a login with GlobalData's JWT, which may be null or empty.
    val zendeskLogin = HostServiceRef.getInstance().isZendeskLogin
    if (zendeskLogin) {
        HostServiceRef.getInstance().goToZendesk(ctx)
    } else {
        HostServiceRef.getInstance().zenUserLogin(GlobalData.get().jwtToken)
    }
}
fun goToStore(ctx: Context, url: String?) {
    var url = url
    // A non-empty caller URL is used as is; only null or empty triggers the fallback. With no user
    // the area defaults to 86, so the first branch is chosen.
    if (TextUtils.isEmpty(url)) {
        val tZone = GlobalData.get().user?.userInfo?.areaCode ?: 86
        url = when (tZone) {
            86 -> "https://shop.storefront.example/v2/showcase/homepage?alias=wFX0mREW9E"
            81 -> "https://www.brand-jp.example/?utm_source=brand+app&utm_medium=brand+app&utm_campaign=product"
            else -> "https://brand.example/?utm_source=brand+app&utm_medium=brand+app&utm_campaign=us"
        }
    }
    ARouter.getInstance().build("/common/webPageNoToolbar")
        .withString("url", url)
        .navigation(ctx)
}

fun goToBuyCatLitter(ctx: Context,url:String?){
    var url=url;
    if (TextUtils.isEmpty(url)) {
        val tZone = GlobalData.get().user?.userInfo?.areaCode ?: 86
        // 86 is tested first, then 1 or 1684; any other code gets the generic site.
        var isChina=tZone==86
        var isUsr=tZone==1 || tZone==1684
        url =
            if (isChina){
                "https://shop.m.storefront.example/wscgoods/detail/26ybygri6nunp8d?scan=1&activity=none&from=kdt&qr=directgoods_2994205682&shopAutoEnter=1"
            }else if (isUsr){
                "https://brand.example/discount/FREELITTER?redirect=%2Fproducts%2F22lbs-cat-litter&utm_source=brand+app&utm_medium=brand+app&utm_campaign=bogo"
            }else  {
                "https://www.brand.example/"
            }
    }
    ARouter.getInstance().build("/common/webPageNoToolbar")
        .withString("url",url)
        .withString("title","")
        .navigation(ctx)
}
fun goToBuyAirConsumeMaterial(ctx: Context,url:String?){
    // There is no fallback here: a null or empty URL means nothing is opened.
    if(!TextUtils.isEmpty(url))
        ARouter.getInstance().build("/common/webPageNoToolbar")
            .withString("url",url)
            .withString("title","")
            .navigation(ctx)
}
