/*
 * Lists the voice-package languages for the current device and lets the user switch between them,
 * following the device's download progress. Loading starts in queryCurVersion, which fetches the
 * active package name and state. pullNewVoiceVersionUrl then compares the cloud version with the
 * cached one and either downloads the list (queryVoiceList) or reuses the MMKV cache
 * (checkLocalVoicePackageList), after which showVoicePackageList highlights the active entry.
 * Picking a row opens a confirm dialog, and updateVoicePackage then sends the package URL.
 * Progress reports from the device observer go through judgeProgress. currentName, state and
 * isDownloading are shared across these callbacks.
 */
package com.brilator.neakasa.activity.device_settings

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.vm.VoiceResWrapper
import com.brilator.neakasa.activity.vm.VoiceSetVm
import com.brilator.neakasa.adapter.VoicePackageListAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.model.oss.OSSCallBack
import com.brilator.neakasa.data.model.oss.VoiceBean
import com.brilator.neakasa.databinding.VoiceUpdateBinding
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.multi_language.Res
import com.tencent.mmkv.MMKV
import java.util.HashMap
import java.util.Locale

class VoiceSetActivity : BaseActivity() {
	/**
	 * Created only after queryCurVersion has started in onCreate, so the asynchronous callbacks
	 * reach the adapter through safe calls.
	 */
	private var voiceAdapter: VoicePackageListAdapter? = null
	private var updateProgress = 0
	private lateinit var workingDialog: WorkingDialog
	private lateinit var vm: VoiceSetVm
	private lateinit var binding: VoiceUpdateBinding
	/**
	 * Holds the last path segment of the active package's file name; rows are selected by matching
	 * it against each packet's first file name.
	 */
	private var currentName = ""
	/**
	 * Compared against "downloading" to block a second switch, and reset to "idle" when the device
	 * reports a new package name.
	 */
	private var state = ""
	/**
	 * True from an accepted request or a 0..99 report until a final result, so success and failure
	 * messages appear only for downloads this screen has seen.
	 */
	private var isDownloading = false
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = VoiceUpdateBinding.inflate(layoutInflater)
		setContentView(binding.root)
		vm = ViewModelProvider(this)[VoiceSetVm::class.java]
		useWhiteStatusBar()
		setSupportActionBar(binding.toolbar)
		binding.toolbar.setNavigationOnClickListener { finish() }
		workingDialog = WorkingDialog(this)
		// Passing true returns the raw Progress value with no dialog, snack or refresh side
		// effects.
		val ota = judgeProgress(curDevice()?.property?.voicePackProgress?.value, true)
		updateProgress = ota
		// Track download progress reported by the device
		GlobalData.get().getCurrentDevice().observe(this)
		{
			it?.run {
				judgeProgress(it.property.voicePackProgress?.value, false)
			}
		}
		binding.swipeLayout.let {
			it.setColorSchemeColors(VersionDiff.getColor(this, R.color.light_accent))
			it.setOnRefreshListener { queryCurVersion() }
		}
		queryCurVersion()
		// The callback gets the previous selection index and the tapped position; if the adapter
		// yields no packet for that position, the lambda returns and nothing happens.
		voiceAdapter = VoicePackageListAdapter { oldIndex, pos -> switchLanguage(oldIndex, voiceAdapter?.getSelectLanguage(pos) ?: return@VoicePackageListAdapter) }
		binding.voicePackageList.itemAnimator = null
		binding.voicePackageList.layoutManager = LinearLayoutManager(this)
		binding.voicePackageList.adapter = voiceAdapter
	}

	private fun judgeProgress(voiceProgress: String?, isGetInfo: Boolean): Int {
		voiceProgress ?: return 0
		// The device sends JSON with escaped quotes, so each \" is turned into " before parsing; a
		// null or unparsable value yields 0.
		val progressDto = GsonUtils.objFromJson(voiceProgress.replace("\\\"", "\""), VoiceProgressDto::class.java) ?: return 0
		progressDto.Progress.apply {
			if (isGetInfo) return this
			// A Progress of -1 ends any download in progress as a failure and may trigger a silent
			// list reload.
			if (this == -1) {
				if (isDownloading) {
					queryCurVersion()
					showSnack(Res.string(R.string.switch_voice_language_failed))
				}
				isDownloading = false
				workingDialog.dismiss()
				// Keeps the text after the last slash, e.g. "dir/en.zip" gives "en.zip"; with no
				// slash, lastIndexOf returns -1 and the whole name is kept.
				val name = progressDto.Name.substring(progressDto.Name.lastIndexOf("/") + 1, progressDto.Name.length)
				if (currentName != name) {
					currentName = name
					state = "idle"
					// false keeps list-loading errors silent, because this path is driven by
					// device reports rather than the user.
					pullNewVoiceVersionUrl(false)
				}
				if (state == "downloading") {
					showSnack(Res.string(R.string.repeat_request))
				}
				return this
			}
			if (this in 0..99) {
				isDownloading = true
				if (workingDialog.isShowing.not()) {
					workingDialog.show()
				}
				val format = String.format(Locale.getDefault(), Res.string(R.string.downloading_voice_package), this)
				workingDialog.setAlertMsg(format)
			} else if (this == 100) {
				val format = String.format(Locale.getDefault(), Res.string(R.string.downloading_voice_package), 100)
				if (isDownloading) {
					parseVoiceLan(progressDto.Name)
				}
				binding.voicePackageList.postDelayed({
														 workingDialog.dismiss()
														 if (isDownloading) showSnack(getString(R.string.voice_package_download_success))
														 isDownloading = false
													 }, 1000)
			}
			// Codes -6 to -2 each close the dialog and show their own message; other values,
			// including the 0..100 handled above, fall to else and leave the flag unchanged.
			isDownloading = when (this) {
				-6  -> {
					isDownloading = false;workingDialog.dismiss();showSnack(Res.string(R.string.wrong_parameter));false
				}
				-5  -> {
					isDownloading = false;workingDialog.dismiss();showSnack(Res.string(R.string.not_enough_storage));false
				}
				-4  -> {
					isDownloading = false;workingDialog.dismiss();showSnack(Res.string(R.string.voice_package_updating));false
				}
				-3  -> {
					isDownloading = false;workingDialog.dismiss();showSnack(Res.string(R.string.switch_voice_language_failed));false
				}
				-2  -> {
					isDownloading = false;workingDialog.dismiss();showSnack(Res.string(R.string.verification_failed));false
				}
				else -> isDownloading
			}
		}
		// Every path without isGetInfo returns 0, except -1, which returns -1 above.
		return 0
	}

	/**
	 * The capitalised property names match the JSON keys, since Gson maps fields by name.
	 */
	data class VoiceProgressDto(val Name: String, val TaskId: Long, val Progress: Int)
	/**
	 * pullNewVoiceVersionUrl fills in -2 when the cloud gives no version; -2 is never newer than
	 * the cached default of -1.
	 */
	data class VersionDto(val version: Int, val url: String)

	/**
	 * On code 200 it stores the name and state and loads the list with errors shown; a parse
	 * failure only stops the spinner. When AliError.interceptAliError returns true, no snack is
	 * shown here.
	 */
	private fun queryCurVersion() {
		if (binding.swipeLayout.isRefreshing.not()) {
			binding.swipeLayout.isRefreshing = true
		}
		vm.queryVoicePacket { code, msg ->
			if (200 == code) {
				GsonUtils.objFromJson(msg, VoiceResWrapper::class.java)?.run {
					currentName = this.data.name ?: ""
					state = this.data.state ?: ""
					pullNewVoiceVersionUrl(true)
				} ?: stopRefreshing()
			} else {
				stopRefreshing()
				if (AliError.interceptAliError(code).not()) {
					when (code) {
						29004 -> showSnack(
							Res.string(R.string.device_unbounded))
						1101354 -> {
							showSnack(msg ?: "")
						}
						6205, 9201  -> showSnack(
							Res.string(R.string.offline))
						else         -> showSnack(msg ?: "")
					}
				}
			}
		}
	}

	/**
	 * Works from the cached list alone; refreshing stops only if some packet's first file name
	 * equals the downloaded name.
	 */
	private fun parseVoiceLan(targetName: String) {
		val name = targetName.substring(targetName.lastIndexOf("/") + 1, targetName.length)
		val pk = curDevice()?.productKey
		// Reads with the same "VoicePacketList_$pk" key that queryVoiceList writes, so a null
		// product key still resolves to one consistent key.
		val voiceList = MMKV.defaultMMKV().decodeString("VoicePacketList_$pk", "")
		if (!TextUtils.isEmpty(voiceList)) {
			val packets: List<VoiceBean.VoicePacketsBean>? = GsonUtils.objByType(
				voiceList,
				object : TypeToken<List<VoiceBean.VoicePacketsBean?>?>() {}.type
																	  )
			if (!packets.isNullOrEmpty()) {
				voiceAdapter?.addLanguages(packets)
				var pos: Int = -1
				packets.forEachIndexed { index, voicePacketsBean ->
					voicePacketsBean.lists.firstOrNull()?.apply {
						if (this.name == name) {
							currentName = name
							pos = index
						}
					}
				}
				if (pos != -1) {
					voiceAdapter?.setSelectPos(pos)
					stopRefreshing()
				}
			}
		}
	}

	// Fetches the latest voice package version from the cloud and compares it with the cached one
	private fun pullNewVoiceVersionUrl(isGetVoiceList: Boolean) {
		OssManagerApi.getInstance().getVoiceVersionUrl(object : OSSCallBack {
			override fun result(any: Any?) {
				// A result that is null or not a HashMap gives null here and falls back to the
				// cache; an empty map stops the spinner, shows a message and ends the callback.
				val versionData = if (any != null) {
					(any as? HashMap<*, *>)?.run {
						if (this.size == 0) {
							showError(false)
							showSnack(Res.string(R.string.no_voice_package))
							return@result
						}
						VersionDto(this["version"] as? Int ?: -2, this["url"] as? String ?: "")
					}
				} else {
					null
				}
				versionData ?: return checkLocalVoicePackageList(null, isGetVoiceList)
				// The default is -1, so on first use any cloud version of 0 or more counts as
				// newer and triggers a download.
				val oldVersion = MMKV.defaultMMKV().decodeInt("CurrentVoiceVersion", -1)
				return when {
					oldVersion < versionData.version -> queryVoiceList(versionData.url, versionData.version, isGetVoiceList)
					else                             -> checkLocalVoicePackageList(versionData, isGetVoiceList)
				}
			}
		})
	}

	/**
	 * If the cache is empty or unparsable, it downloads when a cloud version is known and reports
	 * an error otherwise.
	 */
	private fun checkLocalVoicePackageList(versionData: VersionDto?, isGetVoiceList: Boolean) {
		val pk = curDevice()?.productKey
		val voiceList = MMKV.defaultMMKV().decodeString("VoicePacketList_$pk", "")
		if (TextUtils.isEmpty(voiceList)) {
			if (versionData != null) {
				queryVoiceList(versionData.url, versionData.version, isGetVoiceList)
			} else {
				showError(isGetVoiceList)
			}
		} else {
			val packets: List<VoiceBean.VoicePacketsBean>? = GsonUtils.objByType(
				voiceList,
				object : TypeToken<List<VoiceBean.VoicePacketsBean?>?>() {}.type
																	  )
			if (packets == null) {
				if (versionData != null) {
					queryVoiceList(versionData.url, versionData.version, isGetVoiceList)
				} else {
					showError(isGetVoiceList)
				}
			} else {
				// Adapter updates are posted to the UI thread from within the OSS callback.
				runOnUiThread {
					showVoicePackageList(packets)
				}
			}
		}
	}

	private fun queryVoiceList(url: String, version: Int, isGetVoiceList: Boolean) {
		OssManagerApi.getInstance().getVoiceDetail(
			url,
			object : OSSCallBack {
				override fun result(any: Any?) {
					if (any is String) {
						// The string "-1" means failure; any other string just stops the spinner
						// without showing a list.
						if (any == "-1") {
							showError(isGetVoiceList)
						} else {
							stopRefreshing()
						}
					} else {
						val voiceBean = any as? VoiceBean
						if (voiceBean != null) {
							// Cache the version and the package list per product key
							MMKV.defaultMMKV().encode("CurrentVoiceVersion", version)
							val voiceJson = GsonUtils.objToJson(voiceBean.voicePackets)
							val pk = curDevice()?.productKey
							MMKV.defaultMMKV().encode("VoicePacketList_$pk", voiceJson)
							handler?.runOnUi {
								showVoicePackageList(voiceBean.voicePackets)
							}
						} else {
							showError(isGetVoiceList)
						}
					}
				}
			},
		)
	}

	/**
	 * isGetVoiceList false suppresses the snack but still stops the spinner.
	 */
	private fun showError(isGetVoiceList: Boolean) {
		stopRefreshing()
		handler?.runOnUi {
			if (isGetVoiceList)
				showSnack(Res.string(R.string.query_voice_list_failed))
		}
	}

	private fun stopRefreshing() {
		handler?.runOnUi { binding.swipeLayout.isRefreshing = false }
	}

	fun showVoicePackageList(voicePacketList: List<VoiceBean.VoicePacketsBean>) {
		voiceAdapter?.addLanguages(voicePacketList)
		var pos = -1
		// Uses each packet's first file name; if several match, the last index wins.
		voicePacketList.map { it.lists.first() }.forEachIndexed { i, bean -> if (bean.name == currentName) pos = i }
		if (pos != -1 && pos < voicePacketList.size) {
			voiceAdapter?.setSelectPos(pos)
		}
		stopRefreshing()
	}

	private fun switchLanguage(oldIndex: Int, voiceBean: VoiceBean.VoicePacketsBean) {
		EventTracking.log(
			EventType.DeviceSettings,
			mapOf("device_control" to "switch_voice_package")
		)
		val content = String.format(
			Locale.getDefault(),
			Res.string(R.string.switch_to_xx_language_voice),
			voiceBean.language_dec
								   )
		ComDialog.Builder(this)
			.setTitle(Res.string(R.string.switch_language))
			.setMessage(content)
			.setPositiveButton(Res.string(R.string.confirm_switch)) {
				// The switch is refused while the server state is "downloading"; cancel restores
				// the row that was selected before the tap.
				if (state == "downloading")
					showSnack(Res.string(R.string.voice_package_is_downloading))
				else updateVoicePackage(voiceBean)
			}
			.setNegativeButton(Res.string(R.string.cancel)) { voiceAdapter?.setSelectPos(oldIndex) }
			.create()
			.show()
	}

	private fun updateVoicePackage(voiceBean: VoiceBean.VoicePacketsBean) {
		val iotId = curDevice()?.iotId ?: ""
		val pk = curDevice()?.productKey ?: ""
		// The URL ends in the same file name that judgeProgress later extracts from the device's
		// report, e.g. "src/en.zip" gives "en.zip".
		val url = "${voiceBean.src_dir}/${voiceBean.lists.first().name}"
		vm.updateVoicePack(iotId, pk, url) { code, msg ->
			if (code == 200) {
				// A 200 response only means the request was accepted; the dialog stays open until
				// progress reports arrive.
				isDownloading = true
				workingDialog.show()
			} else {
				isDownloading = false
				if (AliError.interceptAliError(code).not())
					showSnack(Res.string(R.string.switch_voice_language_failed))
			}
		}
	}
}
