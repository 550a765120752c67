/*
 * Finds the newest language package on disk at first use and loads its resources through an
 * AssetManager built by reflection. It then hands those resources, together with the app's own, to
 * TextResources. When no package is found or loading fails, TextResources is prepared from the
 * app's resources alone. The single instance is created lazily and its init block does all of this
 * work, so the first init() call can touch the file system. After a package loads, an activity
 * lifecycle callback is registered and updateText forwards to it; the class also extends
 * Observable and exposes setChanged.
 */
package com.brilator.neakasa.util.multi_language

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.content.res.Resources
import android.text.TextUtils
import com.brilator.common_lib.util.FileUtil
import com.brilator.neakasa.app.MainApplication
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.ZipTools
import java.io.File
import java.util.Observable

open class TextManager private constructor() : Observable() {
    /**
     * Stays null while the app's own resources are in use; textResource exposes it to
     * TextAttributes.createInflater.
     */
    private var textResources: Resources? = null
    private var isDefaultText = false
    private var textActivityLifecycle: TextActivityLifecycle? = null
    val textResource: Resources?
        get() = textResources

    private fun initTextManagerByApp(application: Application) {
        val appResources = application.resources
        TextResources.get().prepare(null,appResources,null,application.packageName)
    }

    /**
     * An empty path or any exception falls back to the app's resources. Only a load that ends
     * without an exception, including the fallback in the else branch, reaches the observer
     * notification at the end.
     */
    private fun loaderTextResources(textPackagePath: String, application: Application) {
        if (TextUtils.isEmpty(textPackagePath)) {
            initTextManagerByApp(application)
            isDefaultText = true
            return
        }
        try {
            //反射AssetManager 获取对象
            val assetManager = AssetManager::class.java.newInstance()
            val addAssetPath = assetManager.javaClass.getDeclaredMethod(
                "addAssetPath",
                String::class.java
            )
            addAssetPath.isAccessible = true
            //反射执行addAssetPath
            addAssetPath.invoke(assetManager, textPackagePath)
            val appResources = application.resources
            //需要对插件中获取到包名 null比较
            val packageArchiveInfo = application.packageManager.getPackageArchiveInfo(
                textPackagePath, PackageManager.GET_ACTIVITIES
            )
            var packageName = packageArchiveInfo?.packageName
            // A null package name from the archive is replaced by a fixed name, so isDefaultText
            // is set only when the archive reports an empty name.
            if (packageName == null) {
                packageName = "com.brilator.lanplugin"
            }
            isDefaultText = TextUtils.isEmpty(packageName)
            if (!isDefaultText) {
                //将AssetManager和app的res配置信息
                textResources = Resources(
                    assetManager,
                    appResources.displayMetrics,
                    appResources.configuration
                )
                TextResources.get().prepare(
                    textResources, appResources, packageName,
                    application.packageName
                )
                textActivityLifecycle = TextActivityLifecycle()
                application.registerActivityLifecycleCallbacks(textActivityLifecycle)
            } else {
                initTextManagerByApp(application)
            }
        } catch (e: Exception) {
            //异常写入本地文件
            CrashWriter.get().writeExceptionFile(e)
            e.printStackTrace()
            isDefaultText = true
            initTextManagerByApp(application)
            textResources = null
            return
        }
        // java.util.Observable notifies observers only after setChanged, so the order of these two
        // calls matters.
        setChanged()
        notifyObservers(null)
    }

    /**
     * Widened from protected so code outside the class can mark a change before notifying.
     */
    public override fun setChanged() {
        super.setChanged()
    }

    override fun notifyObservers(arg: Any?) {
        super.notifyObservers(arg)
    }

    /**
     * Does nothing unless a language package was loaded, because only then is the lifecycle object
     * created.
     */
    fun updateText(activity: Activity) {
        if (textActivityLifecycle != null) {
            textActivityLifecycle!!.updateText(activity)
        }
    }

    companion object {
        fun init(): TextManager {
            return instance
        }

        private val instance: TextManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TextManager()
        }
    }

    /**
     * This block runs after the property initializers above it; moving it higher would let those
     * initializers reset textResources afterwards.
     */
    init {
        val application = MainApplication.getInstance()
        val context: Context = application
        val languageRoot = ZipTools.getLanguageFileRoot(context)
        var files = languageRoot.listFiles()
        val list = application.assets.list("")
        // The bundled package is copied fresh each time. Any existing copy is deleted first, and
        // the directory is listed again only when the copy succeeds.
        if (null != list && list.isNotEmpty() && list.contains("LanPlugin#1.0.apk")) {

            //把assets里的初始语言包复制到语言目录
            val initLanguageApk = File(
                languageRoot,
                "LanPlugin#1.0.apk"
            )
            if (initLanguageApk.exists()) {
                //删除重复的
                initLanguageApk.delete()
            }

            val result = FileUtil.copyApkFromAssets(
                context, "LanPlugin#1.0.apk",
                initLanguageApk.absolutePath
            )
            if (!result) {
                System.out.print("copy init language package failed")
            } else {
                files = languageRoot.listFiles()
            }
        }

        //最新版本号
        var lastestVersion = 0f
        //最新版本语言包路径
        var newestFile: String? = null
        if (files != null) {
            for (file in files) {
                //只处理文件
                if (file.isFile) {
                    // Names follow name#version.apk, so LanPlugin#1.2.apk becomes LanPlugin#1.2
                    // and splits into LanPlugin and 1.2. With 1.0 and 1.2 seen in that order, 1.0
                    // is chosen first and then deleted when 1.2 wins. If 1.2 comes first, 1.0 is
                    // never greater and stays on disk.
                    val split: List<String> = file.name
                        .replace("\\.apk".toRegex(), "")
                        .split("#")
                    //判断文件名称改好是否准确
                    if (split.size > 1) {
                        //第二个元素是版本号
                        if (split[1].toFloat() > lastestVersion) {
                            //得到有效的最新语言包版本号
                            lastestVersion = split[1].toFloat()
                            //判断newestFile是否有值
                            if (null != newestFile) {
                                val fileNeedDeleted = File(newestFile)
                                if (fileNeedDeleted.exists()) {
                                    //删除旧版本file文件 中保存的最新包路径
                                    fileNeedDeleted.delete()
                                }
                            }
                            newestFile = file.absolutePath
                        }
                    }
                }
            }
        }
        if (null != newestFile) {
            this.loaderTextResources(
                newestFile,
                application
            )
        } else {
            initTextManagerByApp(application)
        }
    }
}
