/*
 * Shows the voice packs available for the current device, marks the pack the device is using, and
 * lets the user switch to another pack while following the device's download progress. A refresh
 * runs queryCurVersion, which stores the device's current pack name and state.
 * pullNewVoiceVersionUrl then compares the remote list version with the cached one, and either
 * queryVoiceList downloads and caches the list or checkLocalVoicePackageList reuses the MMKV
 * cache. Both end in showVoicePackageList. Picking a pack goes through switchLanguage and
 * updateVoicePackage, and each CurDeviceUpdate event feeds the device's progress JSON to
 * judgeProgress. judgeProgress drives workingDialog and the shared fields isDownloading,
 * lastProgressValue and switchStartTime.
 */
package com.brilator.ft_robot_settings.settings

import android.app.Activity
import android.content.ContextWrapper
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.model.oss.OSSCallBack
import com.brilator.ft_common.data.model.oss.VoiceBean
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.adapter.VoicePackageListAdapter
import com.brilator.ft_robot_settings.databinding.VoiceUpdateBinding
import com.brilator.ft_sweep_robot.vm.VoiceResWrapper
import com.brilator.ft_robot_settings.vm.VoiceSetVm
import com.brilator.magic.protocol.Toggleable
import com.tencent.mmkv.MMKV
import java.util.Locale

class VoiceSetActivity : BaseActivity(), Toggleable {

    private lateinit var binding: VoiceUpdateBinding
    private lateinit var vm: VoiceSetVm
    /**
     * Holds the progress parsed once in onCreate; judgeProgress returns the raw value only for
     * that first call.
     */
    private var updateProgress: Int = 0
    private lateinit var workingDialog: WorkingDialog
    /**
     * Time of the last progress change during a switch; -1 means no stall timer is running.
     */
    private var switchStartTime = -1L
    /**
     * Last 0..99 progress seen, compared against each new report to detect a stalled download.
     */
    private var lastProgressValue: Int = 0
    /**
     * Set when an update request succeeds or a 0..99 report arrives; gates the success and failure
     * snackbars so they only follow a switch that is in progress.
     */
    private var isDownloading: Boolean = false
    /**
     * File name of the device's current pack, matched against the name of the first file of each
     * packet in the list.
     */
    private var currentName = ""
    /**
     * Device-reported pack state from queryCurVersion; the value "downloading" blocks a new switch
     * in switchLanguage.
     */
    private var state = ""
    private var voiceAdapter: VoicePackageListAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VoiceUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[VoiceSetVm::class.java]

        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }
        workingDialog = WorkingDialog(this)
        // isGetInfo is true here, so judgeProgress only parses the value and touches no dialog or
        // flag.
        val voiceProgress = curDevice()?.property?.voicePackProgress?.value
        updateProgress = judgeProgress(voiceProgress, true)

        // Every device update re-parses the progress; the return value is ignored because
        // judgeProgress acts on the UI itself.
        ElegantBus.getDefault("CurDeviceUpdate")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    val voiceProgres = curDevice()?.property?.voicePackProgress?.value
                    judgeProgress(voiceProgres, false)
                }
            })

        binding.swipeLayout.setColorSchemeColors(ThemeHelper.getPrimaryColor())
        // Pull-to-refresh reruns the whole chain from the device query to the pack list; the
        // direct call below starts the first load.
        binding.swipeLayout.setOnRefreshListener { queryCurVersion() }
        queryCurVersion()
        voiceAdapter = VoicePackageListAdapter { oldIndex, newIndex ->
            if (!isMachineOnline()) return@VoicePackageListAdapter
            val selectLanguage = voiceAdapter?.getSelectLanguage(newIndex)
            if (selectLanguage != null) {
                // A pack with no files has nothing to send, so the old selection comes back.
                if (selectLanguage.lists.isNullOrEmpty()) voiceAdapter?.setSelectPos(oldIndex)
                else switchLanguage(oldIndex, selectLanguage)
            }
        }
        // With no item animator, selection changes are redrawn without change animations.
        binding.voicePackageList.itemAnimator = null
        binding.voicePackageList.layoutManager = LinearLayoutManager(this)
        binding.voicePackageList.adapter = voiceAdapter


    }

    /**
     * Returns 0 for null or unparseable input. When isGetInfo is true it returns the parsed
     * progress, and for -1 it returns -1. Every other path returns 0 after updating the dialog and
     * the flags.
     */
    private fun judgeProgress(voiceProgress: String?, isGetInfo: Boolean): Int {
        var progressValue = 0
        if (voiceProgress != null) {
            val progressDto =
                GsonUtils.objFromJson(
                    voiceProgress.replace("\\\"", "\""),
                    VoiceProgressDto::class.java
                )
                    ?: return 0
            progressValue = progressDto.Progress
            // 仅获取初始进度
            if (isGetInfo) {
                return progressValue
            }
            val progressStr: String
            when {
                //刷写失败
                progressValue == -1 -> {
                    // The list is queried again and a failure message shown only when this screen
                    // had a switch running.
                    if (isDownloading) {
                        //重新查下
                        queryCurVersion()
                        showSnack(Res.string(R.string.switch_voice_language_failed))
                    }
                    isDownloading = false
                    if (isDialogContextValid()) {
                        workingDialog.dismiss()
                    }
                    val autoName = progressDto.Name
                    // Keeps the part after the last slash, e.g. "dir/sub/en.bin" gives "en.bin";
                    // with no slash the whole string is kept.
                    val name = autoName.substring(autoName.lastIndexOf("/") + 1, autoName.length)
                    // A different pack name means the device now reports another pack, so the
                    // state is reset and the list reloaded; false keeps list failures silent.
                    if (currentName != name) {
                        currentName = name
                        state = "idle"
                        pullNewVoiceVersionUrl(false)
                    }

                    // state still holds the value from the last queryCurVersion, so a failure
                    // while the device was downloading is reported as a repeated request.
                    if (state == "downloading")
                        showSnack(Res.string(R.string.repeat_request))
                    return progressValue
                }
                // Shows the percentage. The stall check runs only when a report arrives: for
                // example, progress 40 at t=0 s that is still 40 at t=11 s exceeds 10000 ms and
                // ends the switch as failed.
                progressValue in 0..99 -> {
                    isDownloading = true
                    if (isDialogContextValid()) {
                        if (!workingDialog.isShowing) workingDialog.show()
                        progressStr = String.format(
                            Locale.getDefault(),
                            Res.string(R.string.downloading_voice_package),
                            progressValue
                        )
                        workingDialog.setAlertMsgStr(progressStr)
                        val currentTime = System.currentTimeMillis()
                        if (switchStartTime == -1L)
                            switchStartTime = currentTime
                        val elapsedTime = currentTime - switchStartTime
                        if (progressValue == lastProgressValue) {
                            if (elapsedTime > 10 * 1000) {
                                // 进度超过10秒未变化，显示失败
                                showSnack(getString(R.string.switch_voice_language_failed))
                                isDownloading = false
                                switchStartTime = -1L
                                if (isDialogContextValid()) {
                                    workingDialog.dismiss()
                                }
                            }
                        } else {
                            // Any change in the value restarts the 10-second window from this
                            // report.
                            lastProgressValue = progressValue
                            switchStartTime = currentTime
                        }
                    }
                }
                // The final text is shown first; the dialog closes 1000 ms later so the 100%
                // message stays visible.
                progressValue == 100 -> {
                    lastProgressValue = 100
                    switchStartTime = -1L
                    progressStr =
                        String.format(
                            Locale.getDefault(),
                            Res.string(R.string.downloading_voice_package),
                            100
                        )
                    if (isDialogContextValid()) workingDialog.setAlertMsgStr(progressStr)
                    // Only a switch started here re-reads the cached list and selects the
                    // downloaded pack.
                    if (isDownloading) {
                        //解析名字，比较和mmkv的名字是否一样，一样选中
                        parseVoiceLan(progressDto.Name)
                    }
                    binding.voicePackageList.postDelayed({
                        if (isDialogContextValid()) {
                            workingDialog.dismiss()
                        }
                        if (isDownloading) {
                            showSnack(getString(R.string.voice_package_download_success))
                        }
                        // isDownloading is cleared inside the delayed block so the success message
                        // above can still see it.
                        isDownloading = false
                    }, 1000)


                }
            }
            // Negative error codes other than -1 each end the switch, close the dialog and show
            // their own message. -1 has already returned, and 0..100 match no branch here.
            when (progressValue) {
                -6 -> {
                    isDownloading = false
                    switchStartTime = -1L
                    if (isDialogContextValid()) workingDialog.dismiss()
                    showSnack(Res.string(R.string.wrong_parameter))
                }
                -5 -> {
                    isDownloading = false
                    switchStartTime = -1L
                    if (isDialogContextValid()) workingDialog.dismiss()
                    showSnack(Res.string(R.string.not_enough_storage))
                }
                -4 -> {
                    isDownloading = false
                    switchStartTime = -1L
                    if (isDialogContextValid()) workingDialog.dismiss()
                    showSnack(Res.string(R.string.voice_package_updating))

                }
                -3 -> {
                    isDownloading = false
                    switchStartTime = -1L
                    if (isDialogContextValid()) workingDialog.dismiss()
                    showSnack(Res.string(R.string.switch_voice_language_failed))
                }
                -2 -> {
                    isDownloading = false
                    switchStartTime = -1L
                    if (isDialogContextValid()) workingDialog.dismiss()
                    showSnack(Res.string(R.string.verification_failed))
                }
            }
        }

        // Reached for every progress that did not return earlier, including all handled error
        // codes.
        return 0
    }

    private fun queryCurVersion() {
        // Without network the spinner is not started, so no stopRefreshing call is needed.
        if (!checkNetWork()) {
            showSnack(Res.string(R.string.network_abnormal_alert))
            return
        }
        if (!binding.swipeLayout.isRefreshing) {
            binding.swipeLayout.isRefreshing = true
        }
        // On success the current name and state are stored before the list is loaded, because
        // showVoicePackageList selects by currentName. true makes list failures visible to the
        // user.
        vm.queryVoicePacket { code, msg ->
            if (code == 200) {
                val voiceResWrapper =
                    GsonUtils.objFromJson(msg, VoiceResWrapper::class.java)

                // An unparseable body only stops the spinner and leaves the old selection.
                if (voiceResWrapper != null) {
                    //当前语言语音包的名称
                    currentName = voiceResWrapper.data.Name ?: ""
                    state = voiceResWrapper.data.State ?: ""
                    pullNewVoiceVersionUrl(true)
                } else {
                    stopRefreshing()
                }
            } else {
                stopRefreshing()
                // When interceptAliError returns true, the code has been handled there and no
                // message is shown here.
                if (AliError.interceptAliError(code))
                    return@queryVoicePacket

                when (code) {
                    // The device can't be reached. It is reported as turned off when its work mode
                    // is ShutDown or its battery reads 5 or less, where a missing value counts as
                    // 0; otherwise it is reported as offline.
                    6205, 9201 -> {
                        val curDevValue = curDevice()?.property?.workMode?.value ?: 0
                        if (curDevValue == WorkState.ShutDown.rawValue) {
                            showSnack(Res.string(R.string.machine_turned_off))
                        } else {
                            val batteryLevel = curDevice()?.property?.batteryState?.value ?: 0

                            if (batteryLevel <= 5) {
                                showSnack(Res.string(R.string.machine_turned_off))
                            } else {
                                showSnack(Res.string(R.string.offline))
                            }
                        }
                    }

                    29004 -> showSnack(Res.string(R.string.device_unbounded))
                    // This code and the fallback both show the server message as it is.
                    1101354 -> {
                        showSnack(msg)
                    }

                    else -> showSnack(msg)
                }
            }
        }
    }


    /**
     * Field names match the JSON keys, since Gson maps by field name. Name is a path whose last
     * segment is the pack file, and Progress carries 0..100 or a negative error code.
     */
    data class VoiceProgressDto(
        val Name: String,
        val TaskId: Long,
        val Progress: Int
    )


    /**
     * Built from the OSS map with version -2 when the key is missing or not an Int, and url ""
     * when missing.
     */
    data class VersionDto(
        val version: Int,
        val url: String
    )

    /**
     * Reads the cached list for this product and pushes it to the adapter again. It selects the
     * last packet whose first file name equals the downloaded name and updates currentName. The
     * spinner is stopped only when a match is found, and an empty cache does nothing.
     */
    private fun parseVoiceLan(targetName: String) {
        val name = targetName.substring(targetName.lastIndexOf("/") + 1, targetName.length)
        /**
         * A null productKey becomes the text "null" in the key, so it reads the same cache entry
         * that was written with a null key.
         */
        val piKey = curDevice()?.productKey
        val voicePacketString =
            MMKV.defaultMMKV().decodeString("VoicePacketList_$piKey", "")
        if (!TextUtils.isEmpty(voicePacketString)) {
            val type = object : TypeToken<List<VoiceBean.VoicePacketsBean>>() {}.type
            val voicePacketList =
                GsonUtils.objFromJson<List<VoiceBean.VoicePacketsBean>?>(
                    voicePacketString,
                    type
                )
            if (voicePacketList != null && voicePacketList.isNotEmpty()) {
                voiceAdapter?.addLanguages(voicePacketList)
                var voiceIndex = -1
                voicePacketList.forEachIndexed { index, packetsBean ->
                    val voiceBean = packetsBean.lists.firstOrNull()
                    if (voiceBean?.name == name) {
                        currentName = name
                        voiceIndex = index
                    }
                }
                if (voiceIndex != -1) {
                    voiceAdapter?.setSelectPos(voiceIndex)
                    stopRefreshing()
                }

            }
        }
    }

    /**
     * The OSS callback yields a map with version and url. An empty map means there are no packs,
     * so only that message is shown; showError(false) stops the spinner without the list-failed
     * message. Any other value falls back to the local cache.
     */
    private fun pullNewVoiceVersionUrl(isGetVoiceList: Boolean) {
        OssManagerApi.getInstance().getVoiceVersionUrl(object : OSSCallBack {
            override fun result(value: Any?) {
                val versionData: VersionDto? = when (value) {
                    is HashMap<*, *> -> {
                        if (value.isEmpty()) {
                            showError(false)
                            showSnack(Res.string(R.string.no_voice_package))
                            return
                        }
                        val info = value
                        val version = (info["version"] as? Int) ?: -2
                        val url = (info["url"] as? String) ?: ""
                        VersionDto(version, url)

                    }

                    else -> null
                }

                // Downloads only when the cached version is lower: cached 3 and remote 4
                // downloads, while 4 and 4 reuses the cache. A version of -2 is never above the
                // default of -1, so the cache path is used.
                if (versionData != null)
                //获取到最新版的版本数据检测本地是否有缓存
                    if (MMKV.defaultMMKV().decodeInt("CurrentVoiceVersion", -1) < versionData.version)
                        queryVoiceList(versionData.url, versionData.version, isGetVoiceList)
                    else {
                        //版本相同 检查本地有无缓存
                        checkLocalVoicePackageList(versionData, isGetVoiceList)
                    }
                else {
                    //oss没获取到数据，检查本地有无缓存
                    checkLocalVoicePackageList(null, isGetVoiceList)
                }

            }
        })
    }

    /**
     * With a usable cache the list is shown directly. With no cache, or one that fails to parse,
     * the list is downloaded when version data exists; otherwise the failure is reported.
     */
    private fun checkLocalVoicePackageList(versionData: VersionDto?, isGetVoiceList: Boolean) {
        val piKey = curDevice()?.productKey
        val voicePacketString =
            MMKV.defaultMMKV().decodeString("VoicePacketList_$piKey", "")
        if (TextUtils.isEmpty(voicePacketString)) {
            if (versionData == null) showError(isGetVoiceList)
            else queryVoiceList(versionData.url, versionData.version, isGetVoiceList)
        } else {
            val type = object : TypeToken<List<VoiceBean.VoicePacketsBean>>() {}.type
            val voicePacketList =
                GsonUtils.objFromJson<List<VoiceBean.VoicePacketsBean>?>(
                    voicePacketString,
                    type
                )

            if (voicePacketList == null) {
                if (versionData == null)
                    showError(isGetVoiceList)
                else queryVoiceList(versionData.url, versionData.version, isGetVoiceList)
            } else
                runOnUiThread { showVoicePackageList(voicePacketList) }
        }
    }

    /**
     * A String result means no list: "-1" is reported as a failure and any other string only stops
     * the spinner. A VoiceBean is cached and then shown.
     */
    private fun queryVoiceList(url: String, version: Int, isGetVoiceList: Boolean) {
        OssManagerApi.getInstance().getVoiceDetail(url, object : OSSCallBack {
            override fun result(value: Any?) {
                val folderIsEmpty = value as? String
                if (folderIsEmpty != null) {
                    if (folderIsEmpty == "-1") {
                        showError(isGetVoiceList)
                    } else {
                        stopRefreshing()
                    }
                    return
                }
                val voiceDetail = value as? VoiceBean
                if (voiceDetail != null) {
                    // The version is stored together with the list so that the next
                    // pullNewVoiceVersionUrl can skip the download when nothing changed.
                    MMKV.defaultMMKV().encode("CurrentVoiceVersion", version)
                    val voicePacketListString =
                        GsonUtils.objToJson(voiceDetail.voicePackets)
                    val piKey = curDevice()?.productKey

                    MMKV.defaultMMKV().encode("VoicePacketList_$piKey", voicePacketListString)
                    // The list is shown through handler; if handler is null, the list is cached
                    // but not shown.
                    handler?.runOnUi {
                        showVoicePackageList(voiceDetail.voicePackets)
                    }

                } else showError(isGetVoiceList)

            }
        })
    }

    /**
     * Always stops the spinner; the failure message is shown only for loads where the caller asked
     * for it.
     */
    private fun showError(isGetVoiceList: Boolean) {
        stopRefreshing()
        handler?.runOnUi {
            if (isGetVoiceList) showSnack(Res.string(R.string.query_voice_list_failed))
        }
    }

    private fun stopRefreshing() {
        // All spinner changes go through handler.runOnUi; when handler is null the spinner keeps
        // running.
        handler?.runOnUi {
            binding.swipeLayout.isRefreshing = false
        }

    }

    /**
     * A packet whose lists is empty never matches. When names repeat, the last match is the one
     * selected.
     */
    fun showVoicePackageList(voiceList: List<VoiceBean.VoicePacketsBean>) {
        voiceAdapter?.addLanguages(voiceList)
        // Each packet is identified by the name of its first file; a packet with no files maps to
        // null.
        val voiceLanguage = voiceList.map { it.lists.firstOrNull() }
        var voiceIndex = -1
        voiceLanguage.forEachIndexed { index, it ->
            if (it?.name == currentName) {
                voiceIndex = index
            }
        }
        if (voiceIndex != -1 && voiceIndex < voiceLanguage.size)
            voiceAdapter?.setSelectPos(voiceIndex)

        // Called after every list load, matched or not, so the refresh spinner always ends here.
        stopRefreshing()
    }


    /**
     * Logs the event and asks for confirmation, with the packet's language_dec filled into the
     * message. Cancel restores the previous selection.
     */
    private fun switchLanguage(oldIndex: Int, voiceBean: VoiceBean.VoicePacketsBean) {
        EventTracking.log(
            EventType.DeviceSettings,
            mapOf("device_control" to "switch_voice_package")
        )
        val message = String.format(
            Locale.getDefault(),
            Res.string(R.string.switch_to_xx_language_voice),
            voiceBean.language_dec
        )
        ComDialog.Builder(this)
            .setTitle(R.string.switch_language)
            .setMessageStr(message)
            .setPositiveButton(R.string.confirm_switch) { dialog ->
                if (state == "downloading") {
                    showSnack(Res.string(R.string.voice_package_is_downloading))
                    voiceAdapter?.setSelectPos(oldIndex)
                } else {
                    updateVoicePackage(voiceBean)
                }

                // The stall baseline is reset on either branch so the first report of the new
                // switch starts a fresh 10-second window.
                lastProgressValue = 0
                switchStartTime = System.currentTimeMillis()

                val progressStr =
                    String.format(
                        Locale.getDefault(),
                        Res.string(R.string.downloading_voice_package),
                        0
                    )
                // The dialog only gets its 0% text here; it is shown by updateVoicePackage once
                // the request succeeds.
                workingDialog.setAlertMsgStr(progressStr)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog ->
                voiceAdapter?.setSelectPos(oldIndex)
                dialog.dismiss()
            }.create()
            .show()
    }

    /**
     * Requires a packet with at least one file, as first() throws on an empty list; the adapter
     * callback only forwards packets whose lists are non-empty. The device path is src_dir joined
     * with that file name.
     */
    private fun updateVoicePackage(voiceBean: VoiceBean.VoicePacketsBean) {
        val iotId = curDevice()?.iotId ?: ""
        val productKey = curDevice()?.productKey ?: ""
        val path = "${voiceBean.src_dir}/${voiceBean.lists.first().name}"
        // A missing device sends empty ids. After a 200 reply, progress arrives through
        // CurDeviceUpdate and judgeProgress.
        vm.updateVoicePack(iotId, productKey, path) { code, msg ->
            if (code == 200) {
                isDownloading = true
                if (isDialogContextValid()) workingDialog.show()
            } else {
                isDownloading = false

                // Codes handled by interceptAliError show no generic failure message.
                if (AliError.interceptAliError(code))
                    return@updateVoicePack
                showSnack(
                    Res.string(R.string.switch_voice_language_failed)
                )
            }
        }

    }

    /**
     * Unwraps the dialog's context and reports true only when its base is an Activity that is
     * neither finishing nor destroyed; any other base gives false, so the dialog is not touched.
     */
    private fun isDialogContextValid(): Boolean {
        val baseContext = (workingDialog.context as ContextWrapper).baseContext
        if (baseContext is Activity) {
            return !baseContext.isFinishing && !baseContext.isDestroyed
        }
        return false
    }

    /**
     * Applies the current primary theme color to the refresh spinner again, as onCreate does.
     */
    override fun toggle() {
        binding.swipeLayout.setColorSchemeColors(ThemeHelper.getPrimaryColor())
    }

}
