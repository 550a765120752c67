/*
 * Applies the app's chosen language in three places: TextResManager text lookup, the Aliyun IoT
 * SDK, and the application context's resource configuration. LangUtils supplies the current locale
 * and the list of supported language tags. getAppSupportLanIndex maps a system-preferred locale
 * onto that list, so it can be stored as the app's setting before it is applied.
 */
package com.brilator.ft_common.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.brilator.magic.resource_manager.TextResManager;

import java.util.Locale;

public class LanguageTool {

    /**
     * 设置APP需要展示的语言
     */
    public static void setAppShowLanguage() {
        changeLanguage(LangUtils.getCurrentLocale());
    }

    /**
     * A null preference keeps the locale LangUtils already holds. Otherwise the matching index is
     * stored before the text resources switch; it can be -1 when no tag matches.
     */
    private static void setAppShowLanguageWithAndroid13(Locale preferLocale) {
        if (preferLocale == null) {
            changeLanguage(LangUtils.getCurrentLocale());
        } else {
            LangUtils.setCurrentLangConfig(getAppSupportLanIndex(preferLocale));
            changeLanguage(preferLocale);
        }
    }

    /**
     * Compares only the part before the first hyphen, ignoring case, and returns the first match.
     * Chinese is fixed to 0, or 1 when the script is Hant: zh with Hant gives 1, zh with Hans or
     * no script gives 0, and an unlisted language gives -1. The variable named region holds the
     * script.
     */
    private static int getAppSupportLanIndex(Locale preferLocale) {
        String lan = preferLocale.getLanguage();
        String region = preferLocale.getScript();

        for (int i = 0; i < LangUtils.supportLanFully.length; i++) {
            String[] array = LangUtils.supportLanFully[i].split("-");
            if (!array[0].equalsIgnoreCase(lan)) {
                continue;
            }

            if (array[0].equals("zh")) {
                if (TextUtils.isEmpty(region)) {
                    return 0;
                } else {
                    if (region.equals("Hant")) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
            return i;
        }

        return -1;
    }

    public static void setAliSdkLanguage() {
        Locale currentLocale = LangUtils.getCurrentLocale();
        String country = currentLocale.getCountry();
        // Language and country are joined by a hyphen, e.g. en and US give en-US. A locale without
        // a country yields en-.
        IoTSmart.setLanguage(currentLocale.getLanguage() + "-" + country);
        updateResourceConfiguration(MainApplication.getInstance(), currentLocale);
    }

    public static void changeLanguage(Locale locale) {
        TextResManager.get().setLocale(locale);
    }

    public static void updateResourceConfiguration(Context context, Locale locale) {
        // From API 28 the JVM default locale is also set. Below that the default is left alone,
        // and from API 24 the locale list is replaced with a single entry.
        if (Build.VERSION.SDK_INT >= 28) {
            Configuration configuration = context.getResources().getConfiguration();
            Locale.setDefault(locale);
            configuration.setLocale(locale);
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        } else {
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration c1 = resources.getConfiguration();
            c1.setLocale(locale);
            if (Build.VERSION.SDK_INT >= 24) {
                c1.setLocales(new LocaleList(locale));
            }
            resources.updateConfiguration(c1, displayMetrics);
        }
    }
}
