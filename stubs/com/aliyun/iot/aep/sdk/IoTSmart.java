// Stand-in for the IoT platform SDK's IoTSmart facade: keeps the init flag, language and the chosen country
// (which decides the data-center region) in memory; its country list comes from the platform's phone-number data.
package com.aliyun.iot.aep.sdk;

import android.app.Application;

import com.android.i18n.phonenumbers.PhoneNumberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IoTSmart {
    private static boolean inited;
    private static String language = "en-US";
    private static Country country;
    private static String productScope;
    private static boolean debug;

    public static void init(Application application, InitConfig config) {
        if (application == null || config == null || config.appKeyConfig == null) {
            throw new IllegalArgumentException("application and app key config are required");
        }
        debug = config.debug;
        inited = true;
        // the SDK opens its device channel itself once it is initialised
        com.aliyun.alink.linksdk.channel.mobile.api.MobileConnectConfig channel =
                new com.aliyun.alink.linksdk.channel.mobile.api.MobileConnectConfig();
        channel.appkey = config.appKeyConfig.appKey;
        com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel.getInstance().startConnect(application, channel, null);
    }

    public static boolean isInited() {
        return inited;
    }

    public static void setProductScope(String scope) {
        productScope = scope;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setLanguage(String lang) {
        language = lang;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setCountry(Country c, ICountrySetCallBack callBack) {
        country = c;
        if (callBack != null) callBack.onCountrySet(false);
    }

    /** Sets the country by its domain abbreviation (e.g. "CN"). */
    public static void setCountry(String domainAbbreviation, ICountrySetCallBack callBack) {
        Country c = new Country();
        c.domainAbbreviation = domainAbbreviation;
        c.areaName = domainAbbreviation;
        setCountry(c, callBack);
    }

    public static Country getCountry() {
        return country;
    }

    /** The SDK's country list: every region of the platform's phone-number data, with its calling code, by name. */
    public static void getCountryList(ICountryListGetCallBack callBack) {
        PhoneNumberUtil phone = PhoneNumberUtil.getInstance();
        Locale display = Locale.forLanguageTag(language);
        List<Country> list = new ArrayList<>();
        for (String region : phone.getSupportedRegions()) {
            Country c = new Country();
            c.domainAbbreviation = region;
            c.code = String.valueOf(phone.getCountryCodeForRegion(region));
            c.areaName = new Locale("", region).getDisplayCountry(display);
            c.pinyin = new Locale("", region).getDisplayCountry(Locale.ENGLISH);
            list.add(c);
        }
        if (list.isEmpty()) {
            callBack.onFail("no country list", -1, "local");
            return;
        }
        list.sort((a, b) -> a.areaName.compareTo(b.areaName));
        callBack.onSucess(list);
    }

    /** The data center of the chosen country: 0 China, 3 America, 1 Singapore for the rest. */
    public static String getShortRegionId() {
        String abbr = country == null || country.domainAbbreviation == null ? "CN" : country.domainAbbreviation;
        return "CN".equalsIgnoreCase(abbr) ? "0" : "US".equalsIgnoreCase(abbr) ? "3" : "1";
    }

    public static class InitConfig {
        int regionType;
        String productEnv;
        boolean debug;
        PushConfig pushConfig;
        AppKeyConfig appKeyConfig;

        public InitConfig setRegionType(int type) {
            regionType = type;
            return this;
        }

        public InitConfig setProductEnv(String env) {
            productEnv = env;
            return this;
        }

        public InitConfig setDebug(boolean isDebug) {
            debug = isDebug;
            return this;
        }

        public InitConfig setPushConfig(PushConfig config) {
            pushConfig = config;
            return this;
        }

        public InitConfig setAppKeyConfig(AppKeyConfig config) {
            appKeyConfig = config;
            return this;
        }
    }

    public static class PushConfig {
        public String xiaomiAppId;
        public String xiaomiAppkey;
        public String fcmApplicationId;
        public String fcmSendId;
        public String fcmProjectId;
        public String fcmApiKey;
        public String oppoAppKey;
        public String oppoAppSecret;
    }

    public static class AppKeyConfig {
        public String appKey;
        public String appSecret;
    }

    public static class Country implements Serializable {
        public String areaName;
        public String code;
        public String domainAbbreviation;
        public String pinyin;
    }

    public interface ICountrySetCallBack {
        void onCountrySet(boolean needRestartApp);
    }

    public interface ICountryListGetCallBack {
        void onSucess(List<Country> countryList);

        void onFail(String errorMessage, int errorCode, String errorType);
    }
}
