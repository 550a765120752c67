/*
 * Dispatches Flutter method-channel calls by name to native services: key-value storage, AES
 * encryption, theme and locale lookups, in-app navigation and the event bus. The handler answers
 * each call through the supplied MethodChannel.Result. Most branches reply at once, often with
 * null. GetDeviceList hands the Result to HomeVm, which replies later.
 */
package com.brilator.neakasa.channel

import android.text.TextUtils
import cody.bus.ElegantBus
import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.data.global.goToFaqPage
import com.brilator.ft_common.util.ACache
import com.brilator.ft_common.util.GsonUtils
import com.brilator.lib_crypto.AES
import com.brilator.magic.resource_manager.ImageResManager
import com.brilator.neakasa.channel.vm.HomeVm
import com.tencent.mmkv.MMKV
import io.flutter.plugin.common.MethodChannel

object MethodHandler {
    private fun reply(callback: MethodChannel.Result, result: Any?) {
        callback.success(result)
    }

    fun handle(funcName: String, params: Any?, callback: MethodChannel.Result) {
        // The params must be a Map, or the call is rejected with notImplemented. The cast does not
        // check key or value types, so each field is cast again when it is read.
        val map = params as? Map<String, Any> ?: return callback.notImplemented()
        when (funcName) {
            "MMKVInit" -> {
                callback.success(null)
            }

            "LaunchMarket" -> {
                reply(callback, null)
            }

            "SetIotCountry" -> {
                map["areaCode"] as? Int
                map["areaAbbr"] as? String
                reply(callback, null)
            }

            "GetCurThemeMode" -> {
                // Answers "night" or "day" from the image resource manager's night-mode flag.
                reply(callback, if (ImageResManager.get().isNightMode) "night" else "day")
            }

            "GetCurLan" -> {
                val locale = LangUtils.getCurrentLocale()
                // Language and country joined by a hyphen, e.g. "en-US". A locale with no country
                // gives "en-".
                reply(callback, "${locale.language}-${locale.country}")
            }

            "MMKVSave" -> {
                // A missing or non-string key becomes an empty string.
                val key = map["key"] as? String ?: ""
                val value = map["value"]
                // The runtime type of value picks the MMKV setter. Any type not listed is not
                // stored, but the call still gets a null reply.
                when (value) {
                    is Int -> {
                        MMKV.defaultMMKV().putInt(key, value)
                    }

                    is Long -> {
                        MMKV.defaultMMKV().putLong(key, value)
                    }

                    is Float -> {
                        MMKV.defaultMMKV().putFloat(key, value)
                    }

                    is Double -> {
                        // A Double is narrowed to Float, so 0.1 is stored as the nearest float.
                        // MMKVGet reads it back with getFloat.
                        MMKV.defaultMMKV().putFloat(key, value.toFloat())
                    }

                    is String -> {
                        MMKV.defaultMMKV().putString(key, value)
                    }

                    is Boolean -> {
                        MMKV.defaultMMKV().putBoolean(key, value)
                    }
                }
                reply(callback, null)
            }

            "MMKVGet" -> {
                val key = map["key"] as? String ?: ""
                val defaultVal = map["defaultValue"]
                // The type of defaultValue decides which getter runs, so Dart must send a default
                // of the stored type. A default of 0 reads with getInt, and a missing or null
                // default gives notImplemented.
                when (defaultVal) {
                    is Int -> {
                        reply(callback, MMKV.defaultMMKV().getInt(key, defaultVal))
                    }

                    is Long -> {
                        reply(callback, MMKV.defaultMMKV().getLong(key, defaultVal))
                    }

                    is Float -> {
                        reply(callback, MMKV.defaultMMKV().getFloat(key, defaultVal))
                    }

                    is Double -> {
                        reply(
                            callback,
                            MMKV.defaultMMKV().getFloat(key, defaultVal.toFloat())
                        )
                    }

                    is String -> {
                        // This one key is read from ACache rather than MMKV.
                        if (key == "USER_OBJ") {
                            reply(callback, ACache.get().readString(key, defaultVal))
                        } else {
                            reply(callback, MMKV.defaultMMKV().getString(key, defaultVal))
                        }
                    }

                    is Boolean -> {
                        reply(callback, MMKV.defaultMMKV().getBoolean(key, defaultVal))
                    }

                    else -> {
                        callback.notImplemented()
                    }
                }
            }

            "MMKVRemove" -> {
                val key = map["key"] as? String ?: ""
                // Only a non-empty key is removed. An empty or missing key is answered with
                // notImplemented.
                if (key != "") {
                    MMKV.defaultMMKV().removeValueForKey(key)
                    reply(callback, null)
                } else {
                    callback.notImplemented()
                }
            }

            "FirebaseLog" -> {
                val scene = map["scene"] as? String ?: ""
                val args = map["params"] as? Map<String, Any> ?: {}
                // An empty or missing scene replies null, and any other scene replies an empty
                // string.
                if (TextUtils.isEmpty(scene)) {
                    return reply(callback, null)
                }
                reply(callback, "")
            }

            "AES_ENCRYPT" -> {

                val content = map["content"] as? String ?: ""
                // Empty content skips AES and replies an empty string. The same holds for
                // decryption below.
                if (!TextUtils.isEmpty(content)) {
                    reply(callback, AES.encrypt(content))
                } else {
                    reply(callback, "")
                }
            }

            "AES_DECRYPT" -> {
                val content = map["content"] as? String ?: ""
                if (!TextUtils.isEmpty(content)) {
                    reply(callback, AES.desEncrypt(content))
                } else {
                    reply(callback, "")
                }
            }

            "goToWeb" -> {
                val url = map["url"] as? String ?: ""
                val title = map["title"] as? String ?: ""
                // Navigation to the web page happens only for a non-empty url. The reply is sent
                // either way, so the Dart call always completes.
                if (!TextUtils.isEmpty(url)) {
                    ARouter.getInstance().build("/common/webPage")
                        .withString("url", url)
                        .withString("title", title)
                        .navigation(MainApplication.getInstance())
                }
                reply(callback, null)
            }

            "goToFaq" -> {
                val faqKey = map["productKey"] as? String ?: ""
                goToFaqPage(MainApplication.getInstance(), faqKey)
                reply(callback, null)
            }

            "goToNativePage" -> {
                val routerPath = map["pathName"] as? String ?: ""
                if (!TextUtils.isEmpty(routerPath)) {
                    // The whole argument map, pathName included, is serialized to JSON and passed
                    // to the Flutter activity along with the path.
                    ARouter.getInstance().build("/splash/flutter_activity")
                        .withString("FlutterRouterPath", routerPath)
                        .withString("FlutterRouterParams", GsonUtils.objToJson(map))
                        .navigation(MainApplication.getInstance())
                }
                reply(callback, null)
            }

            "GetDeviceList" -> {
                // No reply here: HomeVm completes the callback once its request finishes.
                HomeVm.queryBindDeviceByAccount(callback)
            }

            "AliSDKInit" -> {
            }

            "AuthLogin" -> {

            }

            "GoBack" -> {
                // Posts the "GoBack" string on the "FlutterEventHandle" bus channel, where native
                // listeners handle the back action.
                ElegantBus.getDefault("FlutterEventHandle").post("GoBack")
                reply(callback, null)
            }

            else -> callback.notImplemented()
        }
    }
}
