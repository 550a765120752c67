/*
 * Reads and stores the app's language choice and turns it into a Locale for Android resources and
 * for TextResManager. setCurrentLangConfig keeps the choice in MMKV under one key, as a tag from
 * supportLanFully or as "fs". getCurrentLocale reads it back; for "fs" it narrows the locale from
 * getSystemLocale to an offered language, and getAttachBaseContext applies the result to a
 * Context. MMKV must be initialized before any config method runs. Other helpers map numeric
 * indices to locales, test whether a string draws visible glyphs, and look up entries of the
 * CountryCodes array in both directions.
 */
package com.brilator.ft_common.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brilator.ft_resources.R;
import com.brilator.ft_common.util.multi_language.Res;
import com.brilator.magic.resource_manager.TextResManager;
import com.tencent.mmkv.MMKV;

import java.util.Locale;

public class LangUtils {
    /**
     * Equals supportLanFully.length (6), which is the index getCurrentLangConfigIndex gives for
     * "fs" and the case in getCurrentLang that defers to the system.
     */
    public static final int FOLLOW_SYSTEM = 6;

    /**
     * The languages the app offers, in the order of the language list (R.array.available_languages),
     * whose last entry, after these, is "follow the system" (stored as "fs").
     */
    public static final String[] supportLanFully = {"zh-CN", "en-US", "ja-JP", "de-DE", "fr-FR", "ru-RU"};

    private static final String LANG_CONFIG_KEY = "CurrentLangConfig";
    private static final String FOLLOW_SYSTEM_CONFIG = "fs";

    /**
     * These indices follow the order of supportLanFully: 0 zh-CN, 1 en-US, 2 ja-JP, 3 de-DE, 4
     * fr-FR, 5 ru-RU.
     */
    private static final int CHINESE = 0;
    private static final int ENGLISH = 1;
    private static final int JAPANESE = 2;
    private static final int GERMANY = 3;
    private static final int FRANCE = 4;
    private static final int RUSSIAN = 5;

    /**
     * 获取系统语言，多语言使用
     */
    public static Locale getSystemLocale() {
        // From API 24 the first two entries of the system configuration's locale list are ranked
        // by their position in LocaleList.getDefault(), and the earlier one wins. A locale missing
        // from that list loses to one present in it, and if neither is found, or the list has only
        // one entry, the first entry is returned. Example: configuration [ja-JP, en-US] with
        // default list [en-US, ja-JP] gives indices 1 and 0, so en-US is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = android.content.res.Resources.getSystem().getConfiguration().getLocales();
            Locale foreignLocale = locales.get(0);
            if (locales.size() > 1) {
                Locale displayLocale = locales.get(1);
                LocaleList systemLocales = LocaleList.getDefault();
                // MAX_VALUE marks "not found", so any found index compares lower than a missing
                // one.
                int foreignIndex = Integer.MAX_VALUE;
                int displayIndex = Integer.MAX_VALUE;
                if (!systemLocales.isEmpty()) {
                    for (int i = 0; i < systemLocales.size(); i++) {
                        Locale systemLocale = systemLocales.get(i);
                        if (systemLocale.equals(foreignLocale)) {
                            foreignIndex = i;
                        }
                        if (systemLocale.equals(displayLocale)) {
                            displayIndex = i;
                        }
                        if (foreignIndex != Integer.MAX_VALUE && displayIndex != Integer.MAX_VALUE) {
                            break;
                        }
                    }
                    if (foreignIndex != Integer.MAX_VALUE && displayIndex != Integer.MAX_VALUE) {
                        return foreignIndex < displayIndex ? foreignLocale : displayLocale;
                    }
                    if (foreignIndex != Integer.MAX_VALUE) {
                        return foreignLocale;
                    }
                    if (displayIndex != Integer.MAX_VALUE) {
                        return displayLocale;
                    }
                    return foreignLocale;
                }
            }
            return foreignLocale;
        } else {
            return android.content.res.Resources.getSystem().getConfiguration().locale;
        }
    }

    /**
     * Returns whether the string draws any visible pixel. It is rendered centred in opaque black
     * onto a 200×80 ARGB bitmap, while a copy taken before drawing stays blank, and sameAs
     * compares the two. Text the font cannot draw leaves them equal and gives false. Both bitmaps
     * are recycled before returning.
     */
    public static boolean isSupported(Context context, String language) {
        float scale = context.getResources().getDisplayMetrics().density;
        int width = 200;
        int height = 80;
        int textSize = 14;
        Bitmap bitmapA = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap bitmapB = bitmapA.copy(Bitmap.Config.ARGB_8888, false);
        Canvas canvasA = new Canvas(bitmapA);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0, 0, 0));
        // Text size is 14 dp in pixels, cut to an int: density 2.75 gives 38.5, so the text is
        // drawn at 38 px.
        paint.setTextSize((int) (textSize * scale));
        Rect bounds = new Rect();
        paint.getTextBounds(language, 0, language.length(), bounds);
        // x centres the text bounds horizontally, and y places the baseline so the bounds sit
        // around the middle: height 80 with bounds 30 high gives y = (80 + 30) / 2 = 55.
        canvasA.drawText(language, (bitmapA.getWidth() - bounds.width()) / 2,
                (bitmapA.getHeight() + bounds.height()) / 2, paint);
        boolean result = !bitmapB.sameAs(bitmapA);
        bitmapB.recycle();
        bitmapA.recycle();
        return result;
    }

    /**
     * 获取当前App应使用的语言
     */
    public static Locale getCurrentLang(int cureentLang) {
        // Unknown indices, negatives included, fall to Locale.US. FOLLOW_SYSTEM returns the system
        // locale as it is, without narrowing it to an offered language the way getCurrentLocale
        // does.
        switch (cureentLang) {
            case CHINESE:
                return Locale.SIMPLIFIED_CHINESE;
            case JAPANESE:
                return Locale.JAPAN;
            case GERMANY:
                return Locale.GERMANY;
            case FRANCE:
                return Locale.FRANCE;
            case ENGLISH:
                return Locale.US;
            case RUSSIAN:
                return new Locale("ru", "RU");
            case FOLLOW_SYSTEM:
                return getSystemLocale();
            default:
                return Locale.US;
        }
    }

    /**
     * "fs" (follow the system) or the tag of the chosen language.
     */
    public static String getCurrentLangConfig() {
        // With nothing stored yet the default "fs" comes back, so a fresh install follows the
        // system.
        return MMKV.defaultMMKV().decodeString(LANG_CONFIG_KEY, FOLLOW_SYSTEM_CONFIG);
    }

    /**
     * The chosen language's index in supportLanFully; "fs" is the index after the last language.
     */
    public static int getCurrentLangConfigIndex() {
        String config = getCurrentLangConfig();
        for (int i = 0; i < supportLanFully.length; i++) {
            if (supportLanFully[i].equals(config)) return i;
        }
        // Also reached for any stored tag outside the list, which is then treated like "fs".
        return supportLanFully.length;
    }

    /**
     * An index of supportLanFully chooses that language; any other index follows the system.
     */
    public static void setCurrentLangConfig(int index) {
        // Example: index 3 stores "de-DE", while index 6, -1 or 99 stores "fs".
        String config = index >= 0 && index < supportLanFully.length ? supportLanFully[index] : FOLLOW_SYSTEM_CONFIG;
        MMKV.defaultMMKV().encode(LANG_CONFIG_KEY, config);
    }

    /** The system's preferred locale. */
    public static Locale getPreferLocale() {
        return getSystemLocale();
    }

    /**
     * The offered language for a locale: the first of supportLanFully with its language (Chinese
     * in Traditional script or of TW/HK/MO is zh-TW), else en-US.
     */
    public static Locale getAppSupportLocale(Locale locale) {
        String lan = locale.getLanguage();
        if (lan.equals("zh")) {
            String country = locale.getCountry();
            boolean traditional = "Hant".equals(locale.getScript()) || country.equals("TW")
                    || country.equals("HK") || country.equals("MO");
            return Locale.forLanguageTag(traditional ? "zh-TW" : "zh-CN");
        }
        for (String tag : supportLanFully) {
            // Only the language part is compared, ignoring case and country, so fr-CA maps to
            // fr-FR, while pt-BR matches nothing and gives en-US.
            if (tag.split("-")[0].equalsIgnoreCase(lan)) return Locale.forLanguageTag(tag);
        }
        return Locale.US;
    }

    /** The language the app shows now. */
    public static Locale getCurrentLocale() {
        String config = getCurrentLangConfig();
        // For "fs", a system locale of zh-Hant-HK shows zh-TW and one of sv-SE shows en-US. A
        // stored tag is parsed as it is.
        if (FOLLOW_SYSTEM_CONFIG.equals(config)) return getAppSupportLocale(getPreferLocale());
        return Locale.forLanguageTag(config);
    }

    /** The language code of the app's language, e.g. "en". */
    public static String getCurrentLanShort() {
        return getCurrentLocale().getLanguage();
    }

    /**
     * Meant for attachBaseContext. From API 28 the caller must use the returned Context, which is
     * built with the locale; below 28 the given Context's resources are changed in place and that
     * same Context is returned. Both paths set TextResManager's locale first.
     */
    public static Context getAttachBaseContext(Context cx) {
        if (Build.VERSION.SDK_INT >= 28) {
            return updateResources(cx, getCurrentLocale());
        } else {
            changeResLanguage(cx, getCurrentLocale());
            return cx;
        }
    }

    private static Context updateResources(Context cx, Locale AppLocale) {
        Resources resources = cx.getResources();
        // TextResManager gets the same locale as the configuration.
        TextResManager.get().setLocale(AppLocale);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(AppLocale);
        // createConfigurationContext returns a new Context, so only the return value carries the
        // locale.
        cx = cx.createConfigurationContext(configuration);
        return cx;
    }

    /* 切换语言的显示*/
    private static void changeResLanguage(Context cx, Locale locale) {
        TextResManager.get().setLocale(locale);
        Resources resources = cx.getResources();// 获得res资源对象
        DisplayMetrics metrics = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        Configuration config = resources.getConfiguration();// 获得设置对象
        config.setLocale(locale);
        // From API 24 the locale list is also replaced, so it holds only this one locale.
        if (Build.VERSION.SDK_INT >= 24) {
            config.setLocales(new LocaleList(locale));
        }
        resources.updateConfiguration(config, metrics);// 更新设置
    }


    public static String getCountryZipCode() {
        // Uses the system locale's country, not the app language's: a phone set to de-CH still
        // matches CH while the app shows English.
        Locale locale = getSystemLocale();
        String CountryID = locale.getCountry();
        Log.d("ss", "CountryID--->>>" + CountryID);
        String CountryZipCode = "";
        String[] rl = Res.stringArray(R.array.CountryCodes);
        // Each entry is split on commas. The trimmed second field is compared with the country,
        // and the untrimmed first field of the first match is returned, or "" if none matches.
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");
            if (g[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g[0];
                break;
            }
        }
        return CountryZipCode;

    }

    /**
     * Reverse lookup: the trimmed first field must equal code exactly (code itself is not
     * trimmed). The untrimmed second field of the first match is returned, or "" if none matches.
     */
    public static String getCountryAbbr(String code) {
        String countrName = "";
        String[] rl = Res.stringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");
            if (g[0].trim().equals(code)) {
                countrName = g[1];
                break;
            }
        }
        return countrName;
    }

}
