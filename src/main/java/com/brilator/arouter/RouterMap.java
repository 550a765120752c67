/*
 * Holds the route path strings used with ARouter: screen paths for navigation, and provider paths
 * that the service reference singletons resolve when they are first created. Each path has two
 * segments, a group and a name, so paths sharing a first segment such as "/user" or "/sweep" fall
 * in one group. The values are compile-time constants and are inlined into callers, so changing
 * one means rebuilding every module that reads it.
 */
package com.brilator.arouter;

public class RouterMap {

    public static final String loginEntry = "/login/login";

    public static final String mainEntry = "/main/main";
    public static final String webPageEntry = "/common/webPage";
    public static final String splashEntry = "/splash/splash";
    //    用户中心
    public static final String accountInfoEntry = "/user/accountInfo";
    public static final String feedbackEntry = "/user/feedback";
    public static final String aboutUsEntry = "/user/aboutUs";
    public static final String faqEntry = "/user/faq";
    public static final String contactsUsEntry = "/user/contactsUs";
    public static final String feedbackHistoryEntry = "/user/feedbackHistory";
    public static final String feedbackDetailEntry = "/user/feedbackDetail";
    public static final String userAgreementEntry = "/user/agreements";
    public static final String setLanguageEntry = "/user/setLanguage";
    public static final String noToolbarWebPageEntry = "/common/webPageNoToolbar";

    //    Cat 猫砂盆
    public static final String pairingEntry = "/pair/select_mode";
    public static final String catBinEntry = "/cat/catBin";
    public static final String catManageEntry = "/cat/catManage";
    public static final String catDiagnoseEntry = "/cat/catDiagnose";
    public static final String catNewbieEntry = "/cat/catNewbie";
    /**
     * The cat device info and cat upgrade screens sit in the "/settings" group, not the "/cat"
     * group.
     */
    public static final String catDeviceInfo = "/settings/catDeviceInfo";
    public static final String catFWUpgradeEntry = "/settings/catUpgrade";

    //    FeedBot
    public static final String feedBotSettings = "/feedBot/settings";

    /**
     * Robot settings, device sharing and firmware upgrade also use the "/settings" group,
     * alongside the cat settings screens.
     */
    public static final String robotSettingsEntry = "/settings/settings";
    public static final String feedBotP1Entry = "/feedBot/p1";

    public static final String sweepBotEntry = "/sweep/sweepBot";
    public static final String sweepMapEditEntry = "/sweep/sweepMapEditEntry";
    //    扫地机 - D1 Pro
    public static final String d1proBotEntry = "/sweep/D1ProBot";

    public static final String airPurifierEntry = "/air/purifier";
    public static final String feedBotSdCard = "/feedBot/sdCard";
    public static final String deviceShareEntry = "/settings/sharing";
    public static final String firmwareUpgradeEntry = "/settings/upgrade";

    public static final String nfcReaderEntry = "/nfc/nfcReader";
    public static final String flutterEntry = "/splash/flutter_activity";
    public static final String twinBindEntry = "/sweep/twinBindEntry";
    public static final String twinSweepEntry = "/sweep/twinSweepEntry";

    public static final String widgetEntry = "/nfc/miniWidget";


    /**
     * AliServiceRef, HostServiceRef and WidgetServiceRef look up the last three provider paths by
     * these values. If a path resolves to nothing, or the lookup throws, the matching provider
     * field stays null and every call falls back to its default.
     */
    public static final String jPushProvider = "/jpush/sdk_service";
    public static final String aliSDKProvider = "/ali/sdk_service";
    public static final String hostProvider = "/host/host_service";
    public static final String widgetProvider = "/widget/widget_service";


}
