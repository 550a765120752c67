/*
 * Applies a second, index-based language setting kept in MMKV under "CurrentLanguage", which
 * defaults to LangUtils.FOLLOW_SYSTEM. A chosen index becomes a Locale through
 * LangUtils.getCurrentLang. Following the system instead matches the system language against a
 * list of offered tags, with en-US as the fallback. setAppShowLanguage hands the result to
 * TextResources only, while setAliSdkLanguage also passes a tag to IoTSmart and updates the
 * application's resources; both read MMKV, so MMKV must be initialized first.
 */
package com.brilator.neakasa.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.brilator.neakasa.util.multi_language.TextResources;
import com.tencent.mmkv.MMKV;

import java.util.Locale;

public class LanguageTool {
    /**
     * Order matters because matching takes the first entry with the system's language: a Chinese
     * system of any region or script gets zh-CN and never zh-TW.
     */
    public static final String[] supportLan = {
            "zh-CN", //chinese
            "en-US", //english
            "fr-FR", // french
            "de-DE", // Germany
            "ja-JP", // Japanese
            "zh-TW", // 繁体
            "ko-KR", // Korean
            "es-ES", //Español
            "ru-RU", // Ru
            "it-IT", // Italian / Italiana
            "hi-IN", // India
            "pt-PT", // portuguese
            "pl-PL", //Polski
            "nl-NL", //Nederlands
    };

    /**
     * 设置 App 显示的语言
     */
    public static void setAppShowLanguage() {//获取系统语言
        String myCountryName = LangUtils.getSystemLocale().getCountry();
        int currentLan = MMKV.defaultMMKV().decodeInt("CurrentLanguage", LangUtils.FOLLOW_SYSTEM);
        // The system country is saved on every call, whatever language is chosen.
        MMKV.defaultMMKV().encode("CurrentCountryName", myCountryName);
        changeLanguage(getAppSupportLan(currentLan));
    }

    /**
     * 获得 app 支持的语言
     */
    public static Locale getAppSupportLan(int currentLan) {
        Locale appLocale = null;
        if (currentLan == LangUtils.FOLLOW_SYSTEM) {//跟随系统
            boolean hasLA = false;
            //获取系统语言
            String language = LangUtils.getSystemLocale().getLanguage();
            // The language is matched ignoring case and the country is ignored: a system es-MX
            // gives es-ES, and sv-SE, which is not in the list, gives en-US.
            for (String appLan : LanguageTool.supportLan) {
                String[] split = appLan.split("-");
                if (split[0].equalsIgnoreCase(language)) {
                    hasLA = true;
                    appLocale = new Locale(split[0], split[1]);
                    break;
                }
            }
            if (!hasLA) {
                appLocale = Locale.US;
            }
        } else {
            // An explicit index uses LangUtils's six-language numbering, not positions in
            // supportLan: 2 means Japanese here, although supportLan[2] is fr-FR.
            appLocale = LangUtils.getCurrentLang(currentLan);
        }
        return appLocale;
    }

    /**
     * 将当前App使用的语言 设置给 阿里sdk
     */
    public static void setAliSdkLanguage() {
        int currentLan = MMKV.defaultMMKV().decodeInt("CurrentLanguage", LangUtils.FOLLOW_SYSTEM);
        if (currentLan == LangUtils.FOLLOW_SYSTEM) {//跟随系统
            boolean hasLA = false;
            //获取系统语言
            Locale aLocale = LangUtils.getSystemLocale();
            aLocale.getCountry();
            String language = aLocale.getLanguage();
            aLocale.getScript();
            // Unlike supportLan this list has no zh-TW, so a Chinese system of any region is sent
            // to IoTSmart as "zh-CN".
            String[] langList = {
                    "zh-CN", //chinese
                    "en-US", //english
                    "fr-FR", // french
                    "de-DE", // Germany
                    "ja-JP", // Japanese
                    "ko-KR", // Korean
                    "es-ES", //Español
                    "ru-RU", // Ru
                    "it-IT", // Italian / Italiana
                    "hi-IN", // India
                    "pt-PT", // portuguese
                    "pl-PL", //Polski
                    "nl-NL", //Nederlands
            };

            Locale appLocale = null;
            for (String s : langList) {
                String[] split = s.split("-");
                // The match is exact, but Locale.getLanguage yields lowercase codes, so it behaves
                // like the case-insensitive match in getAppSupportLan.
                if (split[0].equals(language)) {
                    hasLA = true;
                    IoTSmart.setLanguage(s);
                    appLocale = new Locale(split[0], split[1]);
                    break;
                }
            }
            if (!hasLA) {//默认给个英文
                IoTSmart.setLanguage("en-US");
                appLocale = Locale.US;
            }
            updateResourceConfiguration(MainApplication.getInstance(), appLocale);
        } else {
            Locale aLocale = LangUtils.getCurrentLang(currentLan);
            String country = aLocale.getCountry();
            String language = aLocale.getLanguage();
            // getCurrentLang is never asked for the system locale on this path, and each locale it
            // returns has a country, so the tag always has two parts: index 0 gives "zh-CN" and an
            // unknown index gives "en-US".
            IoTSmart.setLanguage(language + "-" + country);
            updateResourceConfiguration(MainApplication.getInstance(), aLocale);
        }
    }

    /**
     * 设置 app 内的语言
     */
    public static void changeLanguage(Locale appLocale) {
        // Only TextResources gets the locale here; the Android resources configuration is left as
        // it is.
        TextResources.Companion.get().setLocale(appLocale);
    }

    /**
     * Application 重新设置语言的方法
     */
    public static void updateResourceConfiguration(Context context, Locale appLocale) {
        // From API 28 the process default locale changes and the configuration from getResources()
        // is set and applied to the resources in place. Below 28 Locale.setDefault is not
        // called, and the resources are updated in place too.
        if (Build.VERSION.SDK_INT >= 28) {
            Configuration configuration = context.getResources().getConfiguration();
            // Locale.setDefault changes the default for the whole process, so locale-sensitive
            // formatting that is given no explicit Locale follows it too.
            Locale.setDefault(appLocale);
            configuration.setLocale(appLocale);
            context.createConfigurationContext(configuration);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        } else {
            Resources resources = context.getResources();// 获得res资源对象
            DisplayMetrics metrics = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
            Configuration config = resources.getConfiguration();// 获得设置对象
            config.setLocale(appLocale);
            if (Build.VERSION.SDK_INT >= 24) {
                config.setLocales(new LocaleList(appLocale));
            }
            resources.updateConfiguration(config, metrics);// 更新设置
        }
    }
}
