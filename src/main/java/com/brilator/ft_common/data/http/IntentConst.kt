/*
 * Collects the string constants that the app's modules share as keys and tags, so that code on
 * both sides of an exchange refers to one definition instead of retyping the text. Every entry is
 * a const val String on a single object, which Kotlin inlines into each call site at compile time;
 * a changed value reaches a module only when that module is recompiled. Most values simply repeat
 * the constant's name, but a number of them carry different text. At run time only that text
 * exists, so lookups match on the value, never on the Kotlin identifier.
 */
package com.brilator.ft_common.data.http

/**
 * @Description App各模块共用常量或key等等
 */
object IntentConst {
    /**
     * Each value in this group is the constant's own name spelled the same way, so a search for
     * the text finds both the definition and any literal uses of it.
     */
    const val WechatAuthCode = "WechatAuthCode"
    const val WechatOpenId = "WechatOpenId"
    const val WechatUnionId = "WechatUnionId"
    const val WechatIdentityToken = "WechatIdentityToken"
    const val LoginRouteDestPage = "LoginRouteDestPage"
    const val LoginRouteDestPayloads = "LoginRouteDestPayloads"
    const val LoginRouteThirdType = "LoginRouteThirdType"
    const val GoogleIdToken = "GoogleIdToken"
    const val GoogleUserId = "GoogleUserId"

    const val UserLoginName = "UserLoginName"
    const val UserLoginPwd = "UserLoginPwd"
    const val UserOpenIdCache = "UserOpenIdCache"
    const val MachineNickName = "MachineNickName"
    const val MachineProductType = "MachineProductType"
    const val MachineSN = "MachineSN"
    const val UserPasswordText = "UserPasswordText"

    /**
     * The stored text is USER_OBJ rather than UserCacheInfo; renaming the constant is harmless,
     * but changing this value would stop any data already written under USER_OBJ from matching.
     */
    const val UserCacheInfo = "USER_OBJ"
    const val LookProtocolType = "LookProtocolType"
    const val LookProtocolSource = "LookProtocolSource"
    const val SelectedCountry = "SelectedCountry"

    const val WIFI_SSID_FIELD = "WIFI_SSID_FIELD"
    const val WIFI_PASS_FIELD = "WIFI_PASS_FIELD"

    const val TargetHotspot = "TargetHotspot"
    const val CountryAbbrName = "CountryAbbrName"
    const val CountryCode = "CountryCode"
    /**
     * This entry holds a literal, version6, instead of a key name; Kotlin string equality is exact
     * and case-sensitive, so any edit to the text changes the result of every comparison made
     * against it.
     */
    const val AgreementVersion = "version6"
    const val DeviceUnbound = "DeviceUnbound"

    /**
     * The value is LoginPage, not ForgetPassFromLogin, so LoginPage is the text that code
     * comparing against this constant sees at run time.
     */
    const val ForgetPassFromLogin = "LoginPage"
    const val IOT_DEVICE_OFFLINE = "IOT_DEVICE_OFFLINE"
    const val TOKEN_REFRESH_FAILED = "TOKEN_REFRESH_FAILED"
    const val ThemeChange = "THEME_CHANGE"
    const val DeviceListChange = "DeviceListChange"

    const val VerifyCode = "VerifyCode"
    const val VerifyTokenStr = "VerifyTokenStr"

    //cat
    const val DustCollectionEvent = "DustCollectionEvent"
    const val CatInfoUpdate = "CatInfoUpdate"
    const val ErrorEventOccur = "ErrorEventOccur"
    const val CatFwProgressStr = "CatFwProgressStr"
    /**
     * The product key strings are opaque literals with no relation to the constant names; they
     * have to be copied character for character, because String equality compares case and every
     * character.
     */
    const val CatBin_ProductKey = "a1D5mAB8t2M"
    const val CatInfoAdded = "CatInfoAdded"
    const val LastCleanTipsIndex = "LastCleanTipsIndex"
    const val CatInfoDto = "CatInfoDto"
    const val IsSelectCat = "IsSelectCat"
    const val AreaEditIndex = "AreaEditIndex"
    const val CatBrandSelectIndex = "CatBrandSelectIndex"
    const val ShowedDavidCleanModePop = "ShowedDavidCleanModePop"
    const val ShowedDavidOperateGuide = "ShowedDavidOperateGuide"
    const val ShowedCatBinOperateGuide = "ShowedCatBinOperateGuide"
    const val ShowFaultPopWhenEnter = "ShowFaultPopWhenEnter"
    const val LastSelectCleanMode = "LastSelectCleanMode"
    const val LastForbidStartTime = "LastForbidStartTime"
    const val LastForbidEndTime = "LastForbidEndTime"
    const val LastCheckFirmwareTime = "LastCheckFirmwareTime"
    /**
     * All eleven product key values in this object are distinct strings, so an exact match against
     * them picks out at most one product key.
     */
    const val D1Pro_ProductKey = "a1DGL4njNbi"
    const val David_ProductKey = "a1GopA4ZOI3"
    /**
     * This identifier is a String of digits, not an Int, so arithmetic or numeric comparison needs
     * an explicit conversion such as toInt first.
     */
    const val David_ProductId = "11353718"
    const val N1Plus_ProductKey = "a1bp8GkMOe2"
    const val N2Lite_ProductKey = "a1XKU4BoqtH"
    const val N3_ProductKey = "a1YQ32EzthV"
    const val N2_ProductKey = "a1Wi9Hfe7VT"
    const val Q11_ProductKey = "a1iQ12ffASR"
    const val FeedBot_ProductKey = "aydqy9ue97c9p10v"
    const val FeedCamBot_ProductKey = "viumgfqe6mnaabtp"
    const val AirClean_ProductKey = "zy2zcdp8wmamkiqt"
    /**
     * The name says Closed while the value says Watched; code should go through the constant,
     * since WatchedAdUUIDS is the text that appears in any stored or passed data.
     */
    const val ClosedAdUUIDS = "WatchedAdUUIDS"

    const val JPushInnerMsg = "JPushInnerMsg"
    const val CloudTokenString = "CloudTokenString"
    const val CloudTokenExpireTime = "CloudTokenExpireTime"

    const val CurDeviceUpdate = "CurDeviceUpdate"
    const val FirstDeviceUpdate = "FirstDeviceUpdate"
    const val SecondDeviceUpdate = "SecondDeviceUpdate"
    const val DeviceListUpdate = "DeviceListUpdate"
    const val NfcTagListUpdate = "NfcTagListUpdate"

    //阿里推送事件
    const val AliOnlinePushClickMsg = "AliPushOpenClickMsg"
    /**
     * Its online counterpart just above carries the text AliPushOpenClickMsg, which differs from
     * that constant's name, whereas this one repeats its own name exactly.
     */
    const val AliOfflinePushClickMsg = "AliOfflinePushClickMsg"

    const val LanguageManualUpdate = "LanguageManualUpdate"

    const val FeedbackUpdate = "FeedbackUpdate"
    const val FeedbackDetailItem = "FeedbackDetailItem"
    const val FeedbackItemClick = "FeedbackItemClick" //被点击的item
    const val FeedbackPageType = "FeedbackPageType"
    const val FeedbackReplyRead = "FeedbackReplyRead" //客服回复已读
    const val ZendeskNewMessageArrive = "ZendeskNewMessageArrive"

    //极光
    const val JPushOfflineMsgClick = "JPushOfflineMsgClick"
    const val JPushOnlineMsgClick = "JPushOnlineMsgClick"

    //设备状态更新
    const val MapUpdate = "MapUpdate"
    const val MapRotationUpdate = "MapRotationUpdate"
    const val DeviceCleanFinished = "DeviceCleanFinished"
    const val AppUIModeUpdate = "AppUIModeUpdate"
    const val CurrentUIMode = "CurrentUIMode"

    //清扫记录项
    const val CleanRecordItem = "CleanRecordItem"

    //猫记录的序号
    const val CatRecordsIndex = "CatRecordsIndex"

    //Firmware download finished
    const val FirmwareDownloadFinished = "FirmwareDownloadFinished"

    const val FirmwareUpdateFinished = "FirmwareUpdateFinished"

    //set input pass from
    const val SetPassFrom = "SetPassFrom"
    /**
     * These two hold the short texts ForgetPwd and Register rather than their full constant names,
     * and they sit next to the SetPassFrom key in this group.
     */
    const val SetPassFromForgetPwd = "ForgetPwd"
    const val SetPassFromRegister = "Register"

    //reset pass success
    const val PassResetSuccess = "PassResetSuccess"
    const val DeviceNotAllowed = "DeviceNotAllowed"

    //new build num
    const val LocalBuildNum = "LocalBuildNum"

    //D1Pro twin bind update
    const val D1ProTwinBindUpdate = "D1ProTwinBindUpdate"

    //捕捉的图片uri保存成功
    const val CaptureImageSaved = "CaptureImageSaved"

    //通知开关状态
    const val AppNotificationCount = "AppNotificationCount"
    const val AppNotifyLastTime = "AppNotifyLastTime"
    const val AskPostNotifyPermission = "AskPostNotifyPermission"

    //隐私政策阅读状态
    const val UserAgreementAgreed = "UserAgreementAgreed"
    const val UserAgreementURL = "UserAgreementURL"
    const val UserAgreementVersion = "UserAgreementVersion"

    //回调空气净化器分享成功
    const val AirSharedSuccess = "AirSharedSuccess"

    //空气净化器定时功能更新
    const val AirTimelyUpdate = "AirTimelyUpdate"
    const val AirTimelyUpdateParams = "AirTimelyUpdateParams"
    const val AutoCleanSettingsChange = "AutoCleanSettingsChange"

    const val FileInfo = "FileInfo"
    const val CurrentLanguageAbbr = "CurrentLanguageAbbr"
    const val AccountName = "AccountName"
    const val AccountUserName = "AccountUserName"
    const val DeviceName = "DeviceName"

    //新猫砂盆配对
    const val FirstCatBinPairing = "FirstCatBinPairing"
    const val NewCatBinOwnerShip = "NewCatBinOwnerShip"
    const val NewCatBinIotId = "NewCatBinIotId"
    /**
     * The value NewCatDeviceName omits Bin, so it is not the same text as the constant name
     * NewCatBinDeviceName.
     */
    const val NewCatBinDeviceName = "NewCatDeviceName"

    //选择图片的最大数量
    const val SelectMediaMax = "SelectMediaMax"

    //猫头像本地路径folder
    const val ImageFolder = "ImageFolder"

    //ft插件路由跳转参数
    const val FlutterRouterPath = "FlutterRouterPath"
    const val FlutterRouterParams = "FlutterRouterParams"
    const val FlutterEventHandle = "FlutterEventHandle"

    //nfc列表更新
    const val NfcTagListItemDelete = "NfcTagListItemDelete"
    const val NfcTagFuncListUpdate = "NfcTagFuncListUpdate"

    //媒体来源类型
    const val MaterialSourceType = "MaterialSourceType"
    const val PreviewVideoURL = "PreviewVideoURL"

    //当前国家
    const val CurrentCountry = "CurrentCountryName"

    //产品使用教程
    const val ProductGuideKey = "ProductGuideKey"
    const val ProductGuideContent = "ProductGuideContent"
    const val ProductGuideVersion = "ProductGuideVersion"
    const val WifiConfigGuideContent = "WifiConfigGuideContent"
    const val WifiConfigGuideVersion = "WifiConfigGuideVersion"

    //气泡管家语音包(新)
    const val VoicePacketList = "VoicePacketList" //当前气泡管家设备的最新语音包列表
    /**
     * The stored text is CurrentVoiceVersion, the unabbreviated form of the constant name.
     */
    const val CurVoiceVersion = "CurrentVoiceVersion" //当前气泡管家设备上语音包版本号
    const val CurrentBaseRegionURL = "CurrentBaseRegionURL" //当前气泡管家设备所在的云端base路径

    //AppFunction
    const val AppFunctionVersion = "AppFunctionVersion"
    const val AppFunctionContent = "AppFunctionContent"

    //上传头像成功事件通知
    const val UploadAvatarSuccess = "UploadAvatarSuccess"
    const val QueryAvatarSuccess = "QueryAvatarSuccess"
    const val PopAdShowed = "PopAdShowed"  //首页气泡弹窗广告已经展示

    //语言包
    const val LanguagePackageVersion = "LanguagePackageVersion" //语言包版本号
    const val LanguagePackageContent = "LanguagePackageContent" //语言包Json文本

    //首页引导
    const val HomeGuideVersion = "HomeGuideVersion" //首页引导版本号
    const val HomeGuideContent = "HomeGuideContent" //首页引导Json文本

    //微件的点击跳转页面和设备
    const val WidgetLaunchConfigPage = "WidgetLaunchConfigPage"
    const val NfcCmdFuncId = "NfcCmdFuncId"
    const val NfcIdStr = "NfcIdStr"

    //动作设置页功能
    const val NfcSelectedProductKey = "NfcSelectedProductKey"
    const val NfcSelectedIotId = "NfcSelectedIotId"
    /**
     * The constant is named NfcSelectedAction but its text is NfcActionType, so lookups by the
     * name's wording would miss it.
     */
    const val NfcSelectedAction = "NfcActionType"
    const val NfcIsNewAdd = "NfcIsNewAdd"
    const val NfcSortIndex = "NfcIdStr"
    const val NfcSelectedGmtModify = "NfcSelectedGmtModify"
    const val NfcSelectedNickName = "NfcSelectedNickName"
    const val NfcTagDto = "NfcTagDto"
    /**
     * Being a const val, this key, like every other entry here, can be used in annotation
     * arguments, which accept only compile-time constants.
     */
    const val NfcActionDeviceIotIds = "NfcActionDeviceIotIds"
}
