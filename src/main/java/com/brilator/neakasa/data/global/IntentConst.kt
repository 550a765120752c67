/*
 * Holds the shared string keys for intent extras, saved values, event names and the cloud product
 * keys. Sender and receiver meet only by using the same constant. Renaming a value silently stops
 * a reader from finding data written under the old string. ProductDiff compares device keys
 * against the product key constants here, so those values decide which per-model branch any device
 * takes.
 */
package com.brilator.neakasa.data.global

object IntentConst {

    const val UserCacheInfo = "USER_OBJ"
    const val SelectedCountry = "SelectedCountry"
    const val CurrentCountry = "CurrentCountryName"
    const val CurrentLanguage = "CurrentLanguage"
    const val CurVoiceVersion = "CurrentVoiceVersion"
    const val VoicePacketList = "VoicePacketList"
    const val LastCheckFirmwareTime = "LastCheckFirmwareTime"

    //登录保存的用户信息
    const val UserLoginName  = "UserLoginName"
    /**
     * Login name, password and area code are keys for values kept between app launches, so
     * changing them stops earlier saved entries from being found.
     */
    const val UserLoginPwd = "UserLoginPwd"
    const val UserLoginAreaCode = "WatchedAdUUIDS"
    const val CountryAbbrName = "CountryAbbrName"
    const val CountryCode = "CountryCode"
    const val SetPassFrom = "SetPassFrom"
    const val SetPassFromForgetPwd = "ForgetPwd"
    const val SetPassFromRegister = "Register"
    const val ForgetPassFromLogin = "LoginPage"

    //云平台Token
    const val CloudTokenString = "CloudTokenString"
    const val CloudTokenExpireTime = "CloudTokenExpireTime"

    //Intent传值
    const val AccountName = "AccountName"
    const val AccountUserName = "AccountUserName"
    const val VerifyCode = "VerifyCode"
    const val MachineProductType = "MachineProductType"
    const val VerifyTokenStr = "VerifyTokenStr"
    const val UserPasswordText = "UserPasswordText"
    const val MachineSN = "MachineSN"
    const val MachineNickName = "MachineNickName"
    const val TargetHotspot = "TargetHotspot"
    const val UploadAvatarSuccess = "UploadAvatarSuccess"
    const val QueryAvatarSuccess = "QueryAvatarSuccess"
    const val DeviceListChange = "DeviceListChange"
    const val DeviceName = "DeviceName"

    //Intent用户协议
    const val LookProtocolType = "LookProtocolType"
    const val LookProtocolSource = "LookProtocolSource"
    const val UserAgreementAgreed = "UserAgreementAgreed"
    const val UserAgreementURL = "UserAgreementURL"
    const val UserAgreementVersion = "UserAgreementVersion"

    //反馈中心
    const val SelectMediaMax = "SelectMediaMax"
    const val FileInfo = "FileInfo"
    const val FeedbackPageType = "FeedbackPageType"
    const val FeedbackDetailItem = "FeedbackDetailItem"

    /**
     * App引导设置
     */
    //Wifi配网引导
    const val WifiConfigGuideVersion = "WifiConfigGuideVersion"
    const val WifiConfigGuideContent = "WifiConfigGuideContent"
    //多语言包
    const val LanguagePackageVersion = "LanguagePackageVersion"
    const val LanguagePackageContent = "LanguagePackageContent"
    //主页引导
    const val HomeGuideVersion = "HomeGuideVersion"
    const val HomeGuideContent = "HomeGuideContent"
    //产品指导
    const val ProductGuideVersion = "ProductGuideVersion"
    const val ProductGuideKey = "ProductGuideKey"
    const val ProductGuideContent = "ProductGuideContent"
    //App功能
    const val AppFunctionVersion  = "AppFunctionVersion"
    const val AppFunctionContent = "AppFunctionContent"

    /**
     * 相机图库
     */
    const val ImageFolder = "ImageFolder"
    const val CaptureImageSaved = "CaptureImageSaved"

    //回访
    const val ClosedAdUUIDS = "WatchedAdUUIDS"

    //跑点
    const val CleanRecordItem = "CleanRecordItem"

    //选区清扫
    const val AreaEditIndex = "AreaEditIndex"

    /**
     * 消息列表
     */
    const val SystemMessageOn = "SystemMessageOn"
    const val DeviceMessageOn = "DeviceMessageOn"
    const val ShareMessageOn = "ShareMessageOn"

    //容器传值
    const val FeedbackReplyRead = "FeedbackReplyRead"
    const val FeedbackUpdate = "FeedbackUpdate"

    /**
     * Global Event
     */
    const val ThemeChange = "THEME_CHANGE"
    const val MapUpdate = "MapUpdate"
    const val PreviewVideoURL = "PreviewVideoURL"

    //离线
    const val IOT_DEVICE_OFFLINE = "IOT_DEVICE_OFFLINE"
    const val TOKEN_REFRESH_FAILED = "TOKEN_REFRESH_FAILED"

    //固件信息
    const val FirmwareDownloadFinished = "FirmwareDownloadFinished"
    const val FirmwareUpdateFinished = "FirmwareUpdateFinished"

    //集尘
    const val DustCollectionEvent = "DustCollectionEvent"

    //错误事件发生了
    const val ErrorEventOccur = "ErrorEventOccur"

    /**
     * David: "a1GopA4ZOI3"
     * N1Plus：a1bp8GkMOe2
     * N2Lite:a1XKU4BoqtH
     * Q11:a1iQ12ffASR
     * N2:a1Wi9Hfe7VT
     * N3: a1YQ32EzthV
     */
    const val David_ProductKey ="a1GopA4ZOI3"
    const val N1Plus_ProductKey = "a1bp8GkMOe2"
    const val N2Lite_ProductKey = "a1XKU4BoqtH"
    const val Q11_ProductKey = "a1iQ12ffASR"
    const val N2_ProductKey = "a1Wi9Hfe7VT"
    const val N3_ProductKey = "a1YQ32EzthV"

    //协议版本
    const val AgreementVersion = "version6"

    /**
     * These are the keys for the Wi-Fi name and password entered during network setup.
     */
    const val  WIFI_SSID_FIELD = "WIFI_SSID_FIELD"//wifi名称
    const val  WIFI_PASS_FIELD = "WIFI_PASS_FIELD"//wifi密码
}
