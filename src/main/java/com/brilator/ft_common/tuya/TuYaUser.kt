/*
 * Keeps one shared session with the home SDK: it logs in or registers by uid, stores the returned
 * home id per user in MMKV, and prepares the rooms in that home. A successful login stores the id
 * in memory and under a key built from the user's uid, then calls createRoom. getHomeId reads that
 * key back while the cached value is -1. handleErrorCode chains logout into reLogin, which
 * rebuilds the login from the user held in GlobalData. SDK results arrive later through callbacks,
 * not as return values.
 */
package com.brilator.ft_common.tuya

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.lib_crypto.MD5
import com.tencent.mmkv.MMKV
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.android.user.api.IUidLoginCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.home.sdk.callback.IThingGetRoomListCallback
import com.calverex.smart.home.sdk.callback.IThingRoomResultCallback
import com.calverex.smart.sdk.api.IResultCallback
import kotlin.LazyThreadSafetyMode

class TuYaUser private constructor() {
    companion object {
        /**
         * The SYNCHRONIZED lazy delegate builds the single instance once, even when several
         * threads call get() at the same time.
         */
        private val obj by lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            TuYaUser()
        }

        fun get():TuYaUser {
            return obj
        }
    }
    private var tyUser:User? = null
    /**
     * -1 means the home id is not known yet; getHomeId and a successful login replace it.
     */
    private var tyHomeId:Long =-1
    fun getUser():User?{
        return ThingHomeSdk.getUserInstance().user
    }

    fun getHomeId():Long{
        // Storage is read only while the cache is -1 and a user is logged in; a missing key
        // decodes to the default -1, so the next call tries again.
        if (tyHomeId == -1L && getUser()!=null) {

            // The key is "HID_" plus the uid, so uid "ab12" gives "HID_ab12"; a null uid gives
            // plain "HID_".
            tyHomeId = MMKV.defaultMMKV().decodeLong("HID_${getUser()?.uid?:""}",-1)
        }
        return tyHomeId
    }

    fun reLogin(){
        GlobalData.get().getUser()?.apply {
            // Without userInfo, reLogin returns and no login is attempted.
            val info = userInfo ?: return
            val user = GlobalFunc.getUserName(this)
            login("${info.areaCode}",user)
        }
    }

    fun handleErrorCode(errorCode:String?){
        // Only these two session codes trigger logout and then reLogin; any other code, or null,
        // does nothing.
        if (errorCode=="USER_SESSION_INVALID" || errorCode=="USER_SESSION_LOSS"){
            // logout calls its callback on both success and failure, so reLogin runs even if
            // logout fails.
            logout {
                reLogin()
            }
        }
    }

    fun login(countryCode: String,userName: String){
        // The password is derived only from the user name, so the same name always produces the
        // same password on every login.
        val password = MD5.md5(userName)
        ThingHomeSdk.getUserInstance().loginOrRegisterWithUid(countryCode, userName, password, true, object : IUidLoginCallback {

            override fun onSuccess(user: User?, id: Long) {
                tyUser = user
                // The id is written to MMKV as well as to the field, so getHomeId can recover it
                // after the field is reset to -1.
                MMKV.defaultMMKV().encode("HID_${user?.uid?:""}",id)
                tyHomeId = id
                // createRoom runs after every successful login, so room cleanup repeats on each
                // relogin.
                createRoom(id)
            }
            override fun onError(code: String, error: String) {
                // A failure is only printed, and tyHomeId keeps its previous value.
                print("code :$code , error : $error")
            }
        })
    }
    /**
     * cb gets the first listed room, or a newly added "DefaultRoom" when the list is null or
     * empty, or null when the query or the add fails.
     */
    fun getRoom(homeId: Long,cb:(RoomBean?)->Unit){
        ThingHomeSdk.newHomeInstance(homeId).queryRoomList(object :IThingGetRoomListCallback{
            override fun onSuccess(roomBeans: MutableList<RoomBean>?) {
                if (roomBeans == null || roomBeans.isEmpty()) {
                    ThingHomeSdk.newHomeInstance(homeId).addRoom("DefaultRoom",object :
                        IThingRoomResultCallback {
                        override fun onSuccess(bean: RoomBean?) {
                            cb(bean)
                        }

                        override fun onError(errorCode: String?, errorMsg: String?) {
                            cb(null)
                        }

                    })
                }else{
                    // The empty case is handled above, so first() cannot throw here.
                    cb(roomBeans.first())
                }
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                cb(null)
            }

        })
    }

    // Adds a default room when the home has none, otherwise removes rooms whose display order is above 1
    fun createRoom(homeId: Long){
        ThingHomeSdk.newHomeInstance(homeId).queryRoomList(object :IThingGetRoomListCallback{
            override fun onSuccess(roomBeans: MutableList<RoomBean>?) {
                if (roomBeans == null || roomBeans.isEmpty()){
                    ThingHomeSdk.newHomeInstance(homeId).addRoom("DefaultRoom",object :
                        IThingRoomResultCallback {
                        override fun onSuccess(bean: RoomBean?) {

                        }
                        override fun onError(errorCode: String?, errorMsg: String?) {
                            print("code :$errorCode , error : $errorMsg")
                        }

                    })
                }else{
                    // Each room with displayOrder above 1 gets its own removeRoom request, and the
                    // results are ignored; for example, orders 0, 1, 2 and 3 lead to removing the
                    // last two rooms.
                    for (i in roomBeans.indices){
                        val roomBean = roomBeans[i]
                        val displayOrder = roomBean.displayOrder
                        if (displayOrder>1){
                            ThingHomeSdk.newHomeInstance(homeId).removeRoom(roomBean.roomId,object : IResultCallback{
                                override fun onSuccess() {

                                }

                                override fun onError(code: String?, error: String?) {

                                }

                            })
                        }
                    }
                }
            }

            // When the query fails, no room is added or removed.
            override fun onError(errorCode: String?, errorMsg: String?) {

            }

        })

    }

    fun logout(cb:()->Unit){
        ThingHomeSdk.getUserInstance().logout(object :ILogoutCallback{
            override fun onSuccess() {
                print("退出录成功")
                cb()
            }

            override fun onError(code: String?, error: String?) {
                print("code :$code , error : $error")
                cb()
            }

        })
    }
}
