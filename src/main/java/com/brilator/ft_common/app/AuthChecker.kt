/*
 * Manages the signed-in session: it restores a cached user, decides whether that user can still be
 * used, checks the IoT cloud channel and tears everything down on logout. checkUserCacheExist
 * reads the Base64 JSON stored under "USER_OBJ" and turns it into a UserBean.
 * checkUserSessionValid then requires userInfo and an intact region base URL for the account name
 * before it installs the user in GlobalData. isUserValid runs these two steps in order.
 * logoutClean removes the same "USER_OBJ" and "UserOpenIdCache" keys that the restore path reads
 * and writes.
 */
package com.brilator.ft_common.app

import android.text.TextUtils

import androidx.lifecycle.LifecycleCoroutineScope

import com.aliyun.alink.linksdk.tmp.api.DeviceManager
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder
import com.brilator.arouter.ali_sdk.AliServiceRef
import com.brilator.arouter.host_service.HostServiceRef
import com.brilator.arouter.widget.WidgetServiceRef
import com.brilator.ft_common.data.clean_records_db.CleanDBUtil
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.SingletonStateSaver
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.oss.version_control.HomeConfigPullUtil
import com.brilator.ft_common.data.user.JHUser
import com.brilator.ft_common.data.user.UserBean
import com.brilator.ft_common.tuya.TuYaUser
import com.brilator.ft_common.util.ACache
import com.brilator.ft_common.util.Base64
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.XLogger
import com.brilator.neakasa.channel.FlutterSync
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AuthChecker {


    fun logoutClean() {
        // 清理Flutter缓存
        FlutterSync.logout()
        TuYaUser.get().logout {}
        // Runs on a new IO scope and is not awaited, so logoutClean returns before this call
        // finishes.
        CoroutineScope(Dispatchers.IO).launch {
            HostServiceRef.getInstance().zenUserLogout()
        }

        // 重置版本控制文件的拉取标记
        HomeConfigPullUtil.getInstance().resetPullFlags()

        // Despite its name, this holds the aliUserId, or -1 when no user is set. It must be read
        // before clearUserData below wipes the user.
        val userInfo = GlobalData.get().user?.userInfo?.aliUserId ?:-1

        // Receives -1 when no user was signed in.
        CleanDBUtil.get().clearUserRecord(userInfo)
        // 注销阿里服务
        AliServiceRef.getInstance().logout()
        // 清除区域BaseURL
        JHApi.get().setRegionBaseURL(null)

        // 清除全局用户数据
        GlobalData.get().clearUserData()

        SingletonStateSaver.clearCopy()
        DeviceManager.getInstance().clearAccessTokenCache()

        //退出登录清除桌面小组件的动作
        WidgetServiceRef.getInstance().clearActions(MainApplication.getInstance())

        OssManagerApi.getInstance().pullUserPortraitSuccess = false

        // These keys are the ones checkUserCacheExist and checkUserSessionValid read and write.
        // After removing "USER_OBJ", the restore path finds nothing.
        val aCache = ACache.get()
        aCache.remove("USER_OBJ")
        aCache.remove("UserOpenIdCache")
        aCache.remove("CurrentBaseRegionURL")
        // The password this session signed in or set by code with; the next account has its own.
        MMKV.defaultMMKV().removeValueForKey("UserPasswordText")

    }

    /**
     * Picks the account name used to look up the region base URL. Area code 86 tries phone, then
     * email, then nickname; any other code tries email, then phone, then nickname. Example:
     * areaCode 1, empty email and phone "555" gives "555". The nickname is returned even if it is
     * empty.
     */
    private fun getAccountName(userInfo: JHUser): String {
        return if (userInfo.areaCode == 86) {
            // 国内优先 手机号
            if (!TextUtils.isEmpty(userInfo.phone)) {
                userInfo.phone
            } else {
                if (!TextUtils.isEmpty(userInfo.email)) {
                    userInfo.email
                } else {
                    userInfo.nickName
                }
            }
        } else {
            // 国外优先 邮箱
            if (!TextUtils.isEmpty(userInfo.email)) {
                userInfo.email
            } else {
                if (!TextUtils.isEmpty(userInfo.phone)) {
                    userInfo.phone
                } else {
                    userInfo.nickName
                }
            }
        }
    }


    /**
     * Returns null when the key is missing or empty. It also returns null when the read throws
     * IllegalStateException, because userInfoStr then stays "". isSplash only turns logging on.
     */
    fun checkUserCacheExist(isSplash: Boolean): UserBean? {
        var userInfoStr: String? = ""
        try {
            userInfoStr = ACache.get().readString("USER_OBJ", null)
        } catch (e: IllegalStateException) {
            if (isSplash) {
                XLogger.get().write("AuthCheck", "获取用户信息异常，" + e.localizedMessage)
            }
        }
        if (isSplash) {
            // 用户信息含登录凭证，只记录长度
            XLogger.get().write("AuthCheck", "MMKV获取到用户信息长度: " + (userInfoStr?.length ?: 0))
        }

        // TextUtils.isEmpty covers both the null default and "".
        if (TextUtils.isEmpty(userInfoStr)) return null

        // The cache holds the UTF-8 JSON of a UserBean, encoded as Base64.
        val decode = Base64.decode(userInfoStr)
        val userBeanStr = String(decode, Charsets.UTF_8)
        if (isSplash) {
            XLogger.get().write("AuthCheck", "用户信息解密长度: ${userBeanStr.length}")
        }

        return GsonUtils.objFromJson(userBeanStr, UserBean::class.java)
    }

    // Session校验过程 同步返回校验结果
    fun checkUserSessionValid(userObj: UserBean?): Boolean {
        XLogger.get().write("AuthCheck", "开始检查用户session有效性...")
        if (userObj == null) return false
        if (userObj.userInfo == null) {
            XLogger.get().write("AuthCheck", "用户对象userInfo为null")
            return false
        }
        // This runs before the base URL check, so it changes userObj even when validation then
        // fails.
        userObj.analysisLoginToken(userObj.userInfo.aliUserId.toString())

        val accountName = getAccountName(userObj.userInfo)
        // 如果找不到BaseUrl 视为不存在对象
        if (!BaseUrlManager.isRegionBaseUrlIntact(accountName)) {
            XLogger.get().write("AuthCheck", "通过用户名${accountName} 取baseURL失败")
            return false
        }
        // Reached only after both checks pass. The global user is replaced, aliUser's value is
        // cleared and the id is written in the background.
        GlobalData.get().user = userObj
        GlobalData.get().aliUser.value = null
        ACache.get().writeIntAsync("UserOpenIdCache", userObj.userInfo.aliUserId)
        return true
    }

    fun isUserValid(): Boolean {
        // Passes false, so the cache read logs nothing.
        var userObj = checkUserCacheExist(false) ?: return false
        return checkUserSessionValid(userObj)
    }

    /**
     * If GlobalData says the SDK is already initialised, cb gets true at once with no network
     * call. Otherwise the SDK is initialised inside the lifecycle scope on Main, then a ping to
     * "/kit/debug/ping" is sent over iotAuth. cb is invoked exactly once on each path that runs to
     * the end.
     */
    fun checkAliSessionValid(lifeOwner: LifecycleCoroutineScope, cb: (b: Boolean) -> Unit) {
        val isInit = GlobalData.get().isAliInit
        if (!isInit) {
            lifeOwner.launch(Dispatchers.Main) {
                // This comes before the client checks, so a client that still reports not inited
                // afterwards makes cb false.
                SDKInit.get().initSDK()
                val mutableMapOf = mapOf(
                    "input" to "1"
                )
                val request = IoTRequestBuilder()
                    .setScheme(Scheme.HTTPS) // 设置http或者https
                    .setPath("/kit/debug/ping") // 设置api契约中的path
                    .setApiVersion("1.0.0") // 设置api的版本
                    .setAuthType("iotAuth")  // 设置使用iotAuth通道
                    .setParams(
                        mutableMapOf
                    )// 设置请求参数
                    .build()
                val ioTAPIClient = IoTAPIClientImpl.getInstance()
                // A client that exists but is not inited gives false without sending the request.
                if (ioTAPIClient != null && !(ioTAPIClient!!.hasInited())) {
                    cb.invoke(false)
                    return@launch
                }
                if (ioTAPIClient == null) {
                    cb.invoke(false)
                    return@launch
                }

                ioTAPIClient.send(request, object : IoTCallback {
                    override fun onFailure(request: IoTRequest, e: Exception) {
                        cb.invoke(false)
                    }
                    override fun onResponse(
                        request: IoTRequest,
                        response: IoTResponse?
                    ) {
                        if (response == null) {
                            cb.invoke(false)
                            return
                        }
                        // Only 200 counts as valid; 401 and every other code give false.
                        if (response.code == 200) {
                            cb.invoke(true)
                        } else if (response.code == 401) {
                            cb.invoke(false)
                        } else {
                            cb.invoke(false)
                        }

                    }
                })
            }

        }else {
            cb.invoke(true)
        }
    }

}
