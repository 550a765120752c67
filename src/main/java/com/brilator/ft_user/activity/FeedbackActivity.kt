/*
 * Collects a feedback title, a description, an optional device and up to four image or video
 * attachments, then submits them through FeedbackVm. Attachments reach FeedbackPhotoAdapter from
 * the Android 13 system picker, from MediaSelectActivity or from the camera recorder, after
 * permission chains that keep their target in beforeGrantSourceType. On commit, commitCheck
 * validates the inputs. It then compresses and uploads each attachment in turn on an IO coroutine,
 * suspending on the OSS callback, before commitFeedback sends the uploaded paths.
 * GlobalData.isHaveNewMessage is refreshed on resume and on the FeedbackReplyRead event, and it
 * drives a dot on the history menu item.
 */
package com.brilator.ft_user.activity

import android.Manifest
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.dormant_report.MediaRecorderCamera2Activity
import com.brilator.ft_common.app.hasPermissions
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.oss.OSSManager
import com.brilator.ft_common.fragment.bottom_sheet_dialog.ImgPreviewFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.ui.video_player.FileInfo
import com.brilator.ft_common.ui.video_player.VideoPreviewActivity
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.EmojiUtil
import com.brilator.ft_common.util.FileUtil
import com.brilator.ft_common.util.KeyBoardListenerHelper
import com.brilator.ft_common.util.UriUtil
import com.brilator.ft_common.util.kt_util.PermissionTool
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.kt_util.URIFunc
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool
import com.brilator.ft_common.util.kt_util.ZipTools
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.adapter.BindDeviceNameAdapter
import com.brilator.ft_user.adapter.FeedbackPhotoAdapter
import com.brilator.ft_user.databinding.FeedbackActivityBinding
import com.brilator.ft_user.vm.FeedbackVm
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.protocol.Toggleable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.ArrayList
import java.util.Locale
import kotlin.coroutines.suspendCoroutine

/**
 * Implements Toggleable and TextReplaceable through toggle and replace, which rebuild the menu and
 * the spanned titles so that colors and strings are read again.
 */
class FeedbackActivity : BaseActivity(), Toggleable, TextReplaceable {

    /**
     * 17 is problem feedback and the default, 18 is product advice, and onCreate overwrites it
     * from the FeedbackPageType extra. It picks the toolbar title, whether the device box shows,
     * whether a device name is required, and the type sent on commit.
     */
    private var pageType: Int = 17
    private lateinit var binding: FeedbackActivityBinding
    private lateinit var vm: FeedbackVm
    private var previewFragment: ImgPreviewFragment? = null
    private lateinit var adapter: FeedbackPhotoAdapter
    /**
     * Not private so that DismissWorkingDialogAction can dismiss it. It is created in onCreate and
     * must not be used before that.
     */
    lateinit var workingDialog: WorkingDialog
    private var machineName: String = ""
    private var machineSN: String = ""
    /**
     * Sent as the product type on commit. It starts from the MachineProductType extra and is
     * replaced by the type part of a chosen device's product name.
     */
    private var machineProductType: String = ""
    private var deviceNameAdapter: BindDeviceNameAdapter? = null
    /**
     * Held so that onDestroy can release it.
     */
    private var keyboardListener: KeyBoardListenerHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(FeedbackVm::class.java)
        workingDialog = WorkingDialog(this)
        // Tapping the root view hides the soft keyboard.
        binding.root.setOnClickListener { WindowsInsetsTool.hideSoftKeyboard(binding.complainContentEt) }
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.isTitleCentered = false
        // Toolbar back ignores double taps, hides the keyboard and finishes with the exit
        // transition unless the activity is already finishing.
        binding.toolbar.setNavigationOnClickListener { v ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            WindowsInsetsTool.hideSoftKeyboard(binding.deviceModel)
            if (!isFinishing) finishAfterTransition()
        }
        binding.rootView.setOnClickListener {
            // currentFocus is null when no view holds focus, so the keyboard is hidden only when
            // some view does.
            if (null != window.currentFocus) {
                WindowsInsetsTool.hideSoftKeyboard(window.currentFocus!!)
            }
        }
        keyboardListener = KeyBoardListenerHelper(this)
        // Switches the window's status bar handling while the keyboard is shown, and restores full
        // screen when it hides.
        keyboardListener!!.setOnKeyBoardChangeListener { isVisible, _ ->
            if (isVisible) StatusBarTool.setKeyboard(window)
            else StatusBarTool.fullScreen(window, this, true, true)
        }
        // Tapping an attachment previews it by MIME type: images open the reused preview dialog,
        // videos open VideoPreviewActivity with the FileInfo, and unknown or other types do
        // nothing.
        adapter = FeedbackPhotoAdapter { fileInfo ->
            val fileUri = fileInfo.fileUri
            val uri = Uri.parse(fileUri)
            val type = UriUtil.getFileType(this, uri)
            if (null != type && type.startsWith("image")) {
                showPreviewFragment(uri)
            } else if (null != type && type.startsWith("video")) {
                val intent = Intent(this, VideoPreviewActivity::class.java)
                intent.putExtra("FileInfo", fileInfo)
                startActivity(intent)
            }
        }
        // Missing extras become empty strings, so the fields and the commit never receive null
        // from them.
        machineName = intent.getStringExtra("MachineNickName") ?: ""
        machineSN = intent.getStringExtra("MachineSN") ?: ""
        machineProductType = intent.getStringExtra("MachineProductType") ?: ""
        pageType = intent.getIntExtra("FeedbackPageType", 17)
        binding.deviceModel.setText(machineName)
        binding.deviceSnTv.setText(machineSN)
        // 18: product advice page, no device selection
        if (pageType == 18) {
            binding.deviceRelativeBox.visibility = View.GONE
            binding.toolbar.setTitleRes(R.string.product_advice)
        } else {
            // Every pageType other than 18, not just 17, gets the problem feedback title and keeps
            // the device box visible.
            binding.toolbar.setTitleRes(R.string.problem_feedback)
        }
        binding.photoOrVideoList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.photoOrVideoList.adapter = adapter
        setStaticTitles()
        // When a reply is marked read, the unread flag is queried again and the menu is redrawn
        // with the result.
        ElegantBus.getDefault("FeedbackReplyRead")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(value: Any) {
                    vm.queryHaveNewMessage { isHaveNewMessage: Boolean ->
                        GlobalData.get().isHaveNewMessage = isHaveNewMessage
                        invalidateOptionsMenu()
                    }
                }
            })
        initClick()
        // The counter shows the current length over 1000 and is updated after every edit. A null
        // Editable counts as 0.
        binding.counterTv.text = String.format("%d/%d", 0, 1000)
        binding.complainContentEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.counterTv.text =
                    String.format("%d/%d", if (null == s) 0 else s.length, 1000)
            }
        })
        // Picking a device fills the name and serial fields, records its product type and
        // collapses the list.
        deviceNameAdapter = BindDeviceNameAdapter { dto: IotDeviceDTO ->
            var productName: String = dto.productName ?: ""
            // product name is "<prefix>-<type>", keep the type part
            val others = productName.split("-")
            // Only an exact two-part split keeps the part after the dash: "X-Y" gives "Y", while
            // "X-Y-Z" or a name with no dash stays whole.
            if (others.size == 2) {
                productName = others[1]
            }
            // The display name falls back from nickName to property.nickname.value to deviceName,
            // and it stays empty if all three are empty.
            var name = ""
            if (TextUtils.isEmpty(dto.nickName)) {
                if (TextUtils.isEmpty(dto.property?.nickname?.value)) {
                    name = dto.deviceName ?: ""
                } else {
                    dto.property?.nickname?.value?.let { name = it }
                }
            } else {
                dto.nickName?.let { name = it }
            }
            binding.deviceModel.setText(name)
            // Moves the cursor to the end of the filled name.
            if (name.isNotEmpty()) binding.deviceModel.setSelection(binding.deviceModel.text!!.length)
            machineProductType = productName
            binding.deviceSnTv.setText(dto.deviceName)
            binding.deviceModelList.visibility = View.GONE
        }
        binding.deviceModelList.layoutManager = LinearLayoutManager(this)
        binding.deviceModelList.adapter = deviceNameAdapter
        // The global device list feeds the picker. With no list, the picker stays empty and the
        // fields keep the intent extras.
        if (null != GlobalData.get().deviceList) {
            deviceNameAdapter?.addDevices(GlobalData.get().deviceList as MutableList<IotDeviceDTO>)
            // With exactly one device, that device is filled in as if it had been picked,
            // replacing the MachineNickName, MachineSN and MachineProductType values.
            if (GlobalData.get().deviceList!!.size == 1) {
                val dto: IotDeviceDTO? = GlobalData.get().deviceList?.get(0)
                if (null != dto) {
                    var productName: String = dto.productName ?: ""
                    val others: List<String> = productName.split("-")
                    if (others.size == 2) productName = others[1]
                    var name = ""
                    if (TextUtils.isEmpty(dto.nickName)) {
                        if (TextUtils.isEmpty(dto.property?.nickname?.value)) name =
                            dto.deviceName ?: ""
                        else dto.property?.nickname?.value?.let { name = it }
                    } else dto.nickName?.let { name = it }
                    binding.deviceModel.setText(name)
                    binding.deviceModel.setSelection(binding.deviceModel.text!!.length)
                    machineProductType = productName
                    binding.deviceSnTv.setText(dto.deviceName)
                    binding.deviceModelList.visibility = View.GONE
                }
            }
        }
        invalidateOptionsMenu()
    }

    /**
     * Builds three required-field labels, each as the localized text plus a red asterisk, and also
     * sets the tips line. For a 5-character label, "Title*" gets the primary text color on 0 to 5
     * and red on 5 to 6.
     */
    private fun setStaticTitles() {
        val product = Res.string(R.string.product)
        val productSpan = SpannableString(String.format("%s*", product))
        productSpan.setSpan(
            ForegroundColorSpan(ThemeHelper.getTextPrimaryColor()), 0,
            product.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        productSpan.setSpan(
            ForegroundColorSpan(ThemeHelper.getColorById(R.color.red)), product.length,
            productSpan.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.selectModelTitle.text = productSpan

        val title = Res.string(R.string.title_com)
        val titleSpan = SpannableString(String.format("%s*", title))
        titleSpan.setSpan(
            ForegroundColorSpan(ThemeHelper.getTextPrimaryColor()),
            0, title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        titleSpan.setSpan(
            ForegroundColorSpan(ThemeHelper.getColorById(R.color.red)),
            title.length, titleSpan.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.problemTitle.text = titleSpan

        val complain = Res.string(R.string.problem_desc)
        val complainSpan = SpannableString(String.format("%s*", complain))
        complainSpan.setSpan(
            ForegroundColorSpan(ThemeHelper.getTextPrimaryColor()),
            0, complain.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        complainSpan.setSpan(
            ForegroundColorSpan(ThemeHelper.getColorById(R.color.red)),
            complain.length, complainSpan.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.problemContentTitle.text = complainSpan

        // Fills the feedback_commit_tips format with the history_feedback_router string, using the
        // default locale.
        binding.tipsTv.text = String.format(
            Locale.getDefault(),
            Res.string(R.string.feedback_commit_tips),
            Res.string(R.string.history_feedback_router)
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens the feedback history screen, then still lets the superclass handle the item.
        if (item.itemId == R.id.history_feedback) go(FeedbackHistoryActivity::class.java)
        return super.onOptionsItemSelected(item)
    }

    /**
     * Rebuilds the single history item on each invalidateOptionsMenu. Clearing the menu first
     * keeps the item from being added twice.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        val tips = if (GlobalData.get().isHaveNewMessage) "•" else ""
        val textSize = DensityUtil.sp2px(this, 16F)
        var menuSpan =
            SpannableString(Res.string(R.string.feedback_history))
        // With unread replies, a dot is appended in red: a 7-character label becomes 8 characters,
        // with the primary color on 0 to 7 and red on 7 to 8. Both branches set a 16sp size,
        // converted to pixels.
        if (tips.isNotEmpty()) {
            menuSpan =
                SpannableString(menuSpan.toString() + tips)
            menuSpan.setSpan(
                ForegroundColorSpan(ThemeHelper.getPrimaryColor()), 0, menuSpan.length - 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            menuSpan.setSpan(
                ForegroundColorSpan(ThemeHelper.getColorById(R.color.red)), menuSpan.length - 1,
                menuSpan.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            menuSpan.setSpan(
                AbsoluteSizeSpan(textSize.toInt()),
                0,
                menuSpan.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else {
            menuSpan.setSpan(
                ForegroundColorSpan(ThemeHelper.getPrimaryColor()),
                0,
                menuSpan.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            menuSpan.setSpan(
                AbsoluteSizeSpan(textSize.toInt()),
                0,
                menuSpan.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Shown in the toolbar as an action. Its id is the one onOptionsItemSelected checks.
        menu?.add(
            Menu.NONE,
            R.id.history_feedback,
            0,
            menuSpan
        )?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the unread flag each time the screen resumes.
        queryNewMessage()
    }

    private fun queryNewMessage() {
        vm.queryHaveNewMessage { isHaveNewMessage: Boolean ->
            GlobalData.get().isHaveNewMessage = isHaveNewMessage
            invalidateOptionsMenu()
        }
    }

    /**
     * Reuses one ImgPreviewFragment. It is shown only when removeAddedFragment returns true;
     * otherwise nothing happens.
     */
    private fun showPreviewFragment(uri: Uri) {
        if (null == previewFragment) previewFragment = ImgPreviewFragment()
        if (!removeAddedFragment(previewFragment!!)) return
        previewFragment?.isCancelable = false
        previewFragment?.setFileUri(uri)
        showFragmentDialog(previewFragment!!)
    }

    /**
     * Registered at construction, since result launchers must be registered before the activity
     * starts. On grant, the album flow resumes with the remembered type. On denial, a toast
     * appears only when PermissionTool.checkPermissionForbid returns true for the permission.
     */
    private val writePermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                openAlbum(beforeGrantSourceType)
            } else if (PermissionTool.checkPermissionForbid(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) showToast(
                Res.string(R.string.please_grant_write_external_storage_permission),
                Toast.LENGTH_SHORT
            )
        }
    /**
     * Granting the camera re-enters checkVideoPermission, which then moves on to the microphone
     * check.
     */
    private val cameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                checkVideoPermission(beforeGrantSourceType)
            } else if (PermissionTool.checkPermissionForbid(
                    this,
                    Manifest.permission.CAMERA
                )
            ) showToast(
                Res.string(R.string.please_grant_camera_permission),
                Toast.LENGTH_SHORT
            )
        }
    /**
     * Granting the microphone re-enters checkVideoPermission, which now finds both permissions
     * held and opens the recorder.
     */
    private val recordPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                checkVideoPermission(beforeGrantSourceType)
            } else if (PermissionTool.checkPermissionForbid(
                    this,
                    Manifest.permission.RECORD_AUDIO
                )
            ) showToast(
                Res.string(R.string.please_grant_record_audio_permission),
                Toast.LENGTH_SHORT
            )
        }
    private val mediaPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val readImagesGranted = result[Manifest.permission.READ_MEDIA_IMAGES]
            val readVideoGranted = result[Manifest.permission.READ_MEDIA_VIDEO]
            if (readImagesGranted == true && readVideoGranted == true) {
                openAlbum(beforeGrantSourceType)
            } else if (PermissionTool.checkPermissionForbid(
                    this,
                    Manifest.permission.READ_MEDIA_IMAGES
                ) || PermissionTool.checkPermissionForbid(
                    this,
                    Manifest.permission.READ_MEDIA_VIDEO
                )
            ) {
                showToast(
                    Res.string(R.string.please_grant_read_media_permission),
                    Toast.LENGTH_SHORT
                )
            }
        }
    /**
     * Handles results of the Android 13 system picker, appending each picked item to the
     * attachment adapter.
     */
    private val photoOrVideoSelectIntent: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val intent = result.data
            // A cancelled pick, or a result with no data, adds nothing.
            if (null == intent || result.resultCode != RESULT_OK) return@registerForActivityResult
            val items: ClipData? = intent.clipData
            // ClipData items are read, or the single uri in the intent data when there is no
            // ClipData. An item's text, when present, becomes the file name, otherwise the name is "".
            if (items != null) {
                for (i in 0 until items.itemCount) {
                    val item = items.getItemAt(i)
                    val fileInfo = FileInfo()
                    fileInfo.fileName = item.text?.toString() ?: ""
                    fileInfo.fileUri = item.uri.toString()
                    adapter.addPhoto(fileInfo)
                }
            } else if (intent.data != null) {
                val fileInfo = FileInfo()
                fileInfo.fileName = ""
                fileInfo.fileUri = intent.data.toString()
                adapter.addPhoto(fileInfo)
            }
        }
    /**
     * Handles results of MediaSelectActivity. The FileInfo extra is added only when it is a List,
     * and anything else is ignored.
     */
    private val videoSelectIntent: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val intent = result.data
            if (null == intent || result.resultCode != RESULT_OK) return@registerForActivityResult
            val fileInfoList = intent.getSerializableExtra("FileInfo")
            if (null != fileInfoList) {
                if (fileInfoList is List<*>) {
                    adapter.addPhotos(fileInfoList as MutableList<FileInfo>)
                }
            }
        }
    /**
     * Handles the result of the camera recorder. The attachment is added only when the FileInfo
     * extra is a single FileInfo.
     */
    private val recordSelectIntent: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val intent = result.data
            if (null == intent || result.resultCode != RESULT_OK) return@registerForActivityResult
            val fileInfo = intent.getSerializableExtra("FileInfo")
            if (fileInfo is FileInfo) {
                adapter.addPhoto(fileInfo)
            }
        }

    /**
     * Album path below Android 13. Without storage write permission, an explanation dialog comes
     * first, and only Agree starts the system request. With the permission, MediaSelectActivity
     * opens, limited to the free slots.
     */
    private fun checkWritePermission(type: Int) {
        beforeGrantSourceType = type
        if (!hasPermissions(
                this@FeedbackActivity,
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            ComDialog.Builder(this)
                .setMessage(R.string.feedback_request_storage_msg)
                .setPositiveButton(R.string.agree) { _ ->
                    writePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                .setNegativeButton(R.string.disagree) { _ -> }
                .setAutoDismiss(true).create().show()
        } else {
            // at most 4 attachments
            val selectNum: Int = 4 - adapter.itemCount
            // With 3 attachments, one slot remains and selectNum is 1. At 4 attachments it is 0,
            // and the limit message shows instead.
            if (selectNum == 0) {
                showSnack(Res.string(R.string.reach_upload_max_number))
            } else {
                val intent = Intent(this, MediaSelectActivity::class.java)
                intent.putExtra("SelectMediaMax", selectNum)
                videoSelectIntent.launch(intent)
            }
        }
    }

    private fun checkMediaPermission(type: Int) {
        beforeGrantSourceType = type
        if (hasPermissions(
                this,
                this,
                Manifest.permission.READ_MEDIA_IMAGES
            ) && hasPermissions(
                this,
                this,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        ) {
            val selectNum: Int = (4 - adapter.itemCount)
            if (selectNum == 0) {
                showSnack(Res.string(R.string.reach_upload_max_number))
            } else {
                val intent = Intent(this, MediaSelectActivity::class.java)
                intent.putExtra("SelectMediaMax", selectNum)
                videoSelectIntent.launch(intent)
            }
        } else {
            mediaPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                )
            )
        }
    }
    /**
     * Holds the source type of the flow that asked for a permission, so the launcher callbacks can
     * resume that flow after the user answers.
     */
    private var beforeGrantSourceType = 0
    /**
     * Recording path: camera permission after an explanation dialog, then microphone permission,
     * then MediaRecorderCamera2Activity. Each grant comes back here, so the checks run again until
     * both permissions are held or one is refused.
     */
    private fun checkVideoPermission(targetType: Int) {
        beforeGrantSourceType = targetType
        if (!hasPermissions(
                this,
                this,
                Manifest.permission.CAMERA
            )
        ) {
            ComDialog.Builder(this)
                .setMessage(R.string.feedback_request_camera_msg)
                .setPositiveButton(R.string.agree) { _ ->
                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
                .setNegativeButton(R.string.disagree) { _ -> }
                .setAutoDismiss(true).create().show()
        } else if (!hasPermissions(
                this, this,
                Manifest.permission.RECORD_AUDIO
            )
        ) {
            // The microphone permission is requested at once, with no explanation dialog.
            recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        } else {
            val intent = Intent(this, MediaRecorderCamera2Activity::class.java)
            recordSelectIntent.launch(intent)
        }
    }

    // type 2: record video, otherwise pick from album
    private fun openAlbum(type: Int) {
        // The storage launcher calls back here with the remembered type, so type 2 resumes the
        // recording chain and any other value resumes the album chain.
        if (type == 2) {
            checkVideoPermission(type)
        } else {
            checkWritePermission(type)
        }
    }

    /**
     * Android 13 path: opens the system photo picker without any storage permission request. num
     * is the number of free slots.
     */
    private fun openAlbum13(num: Int) {
        val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
        // A limit of 1 is refused by the picker, so one slot left opens it in single-select mode.
        if (num > 1) intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, num)
        photoOrVideoSelectIntent.launch(intent)
    }

    /**
     * Wires the attachment, device list and commit buttons. The attachment and commit buttons
     * ignore double taps.
     */
    private fun initClick() {
        binding.selectPhoto.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            val photoNum = adapter.itemCount
            // Four attachments is the cap shared by both buttons. Below the cap, the free count is
            // 4 minus the current count.
            if (photoNum >= 4) {
                showSnack(
                    Res.string(
                        R.string.reach_upload_max_number
                    )
                )
                return@setOnClickListener
            }
            // From Android 13, photos come from the system picker. Earlier versions go through the
            // storage permission and MediaSelectActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                openAlbum13(4 - photoNum)
            } else openAlbum(1)
        }
        binding.selectVideo.setOnClickListener { v ->
            if (isDoubleClick(v)) return@setOnClickListener
            val photoNum = adapter.itemCount
            if (photoNum >= 4) {
                showSnack(
                    Res.string(
                        R.string.reach_upload_max_number
                    )
                )
                return@setOnClickListener
            }
            // This button goes to the recording chain on every Android version.
            openAlbum(2)
        }
        // Shows the device list when it is hidden and hides it when it is shown.
        binding.selectModelBtn.setOnClickListener {
            if (binding.deviceModelList.visibility == View.GONE) {
                binding.deviceModelList.visibility = View.VISIBLE
            } else binding.deviceModelList.visibility = View.GONE
        }
        binding.commitBtn.setOnClickListener {
            if (isDoubleClick(binding.commitBtn)) return@setOnClickListener
            commitCheck()
        }
    }

    /**
     * Both compress helpers run synchronously and return the path of the compressed copy.
     * commitCheck calls them from its IO coroutine.
     */
    internal fun compressVideoTask(videoPath: Uri): String {
        return ZipTools.compressVideo(this, videoPath)
    }
    private fun compressImageTask(imageUri: Uri): String {
        return ZipTools.compressImage(this, imageUri)
    }

    /**
     * Moves to the IO dispatcher and suspends until the OSS upload reports success (true) or
     * failure (false).
     */
    internal suspend fun uploadFeedbackFile(
        ossDir: String,
        fileName: String,
        filePath: String,
        progressObserver: MutableLiveData<Float>
    ): Boolean {
        return withContext(Dispatchers.IO) {
            uploadFeedbackFileToOss(ossDir, fileName, filePath, progressObserver)
        }
    }

    private suspend fun uploadFeedbackFileToOss(
        ossDir: String,
        fileName: String,
        zipFilePath: String,
        progressObserver: MutableLiveData<Float>
    ): Boolean {
        // The coroutine is resumed from FileUploadCallbackImpl, so the caller waits for the upload
        // to call success or onFailure.
        return suspendCoroutine { continuation ->
            OssManagerApi.getInstance().uploadFileToOssUserDir(
                ossDir,
                fileName,
                zipFilePath,
                FileUploadCallbackImpl(continuation, progressObserver)
            )
        }
    }

    /**
     * Checks run in order: description, then title, then device name (page type 17 only). The
     * first empty one stops the commit with its own message. Text passes through
     * EmojiUtil.emojiToStr before the emptiness test.
     */
    private fun commitCheck() {
        val complainRawStr = EmojiUtil.emojiToStr(binding.complainContentEt.text?.toString() ?: "")
        if (TextUtils.isEmpty(complainRawStr)) {
            showSnack(
                Res.string(
                    R.string.feedback_content_cannot_empty
                )
            )
            return
        }
        val titleRawStr = EmojiUtil.emojiToStr(binding.problemTitleTv.text?.toString() ?: "")
        if (TextUtils.isEmpty(titleRawStr)) {
            showSnack(
                Res.string(
                    R.string.feedback_title_cannot_empty
                )
            )
            return
        }
        var deviceNameStr = ""
        // Product advice and any other page type send an empty product name.
        if (pageType == 17) {
            deviceNameStr = binding.deviceModel.text?.toString() ?: ""
            if (TextUtils.isEmpty(deviceNameStr)) {
                showSnack(
                    Res.string(
                        R.string.product_type_cannot_empty
                    )
                )
                return
            }
        }
        val fileInfos = adapter.getList()
        if (fileInfos.isNotEmpty()) {
            // The one-minute video limit is checked only on Android 13 and later. Below that,
            // videos of any length go on to compression.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                var congestBigger1Min = false
                for (fileInfo in fileInfos) {
                    val uri: Uri = Uri.parse(fileInfo.fileUri)
                    val type = UriUtil.getFileType(this, uri)
                    if (null == type) continue
                    if (type.startsWith("video")) {
                        val time = URIFunc.getDurationByMediaPlayer(this, uri)
                        // A duration of 59 divides to under 1 and passes, while 60 or more gives
                        // at least 1. One such video blocks the whole commit.
                        if ((time / 60) >= 1) {
                            congestBigger1Min = true
                        }
                    }
                }
                if (congestBigger1Min) {
                    showSnack(Res.string(R.string.only_support_video_less_1_min))
                    return
                }
            }
            // The dialog first says compressing; commitFeedback later switches it to the commit
            // message.
            workingDialog.show()
            workingDialog.setAlertMsg(R.string.file_compressing)
            val files: MutableList<String> =
                ArrayList()
            // Runs on IO because compression blocks. Attachments are compressed and uploaded one
            // after another, in list order.
            lifecycleScope.launch(Dispatchers.IO) {
                // compress and upload each attachment, then submit the feedback
                for (fileInfo in fileInfos) {
                    val uri = Uri.parse(fileInfo.fileUri)
                    val type = UriUtil.getFileType(this@FeedbackActivity, uri)
                    // Only a video MIME type goes to the video compressor. Images and anything of
                    // unknown type go to the image compressor.
                    val filePath = if (null != type && type.startsWith("video")) {
                        compressVideoTask(uri)
                    } else {
                        compressImageTask(uri)
                    }
                    // The OSS object name is the compressed file's own name, under feedback/.
                    val fileName = File(filePath).name
                    // A file name is kept only when its upload reports success. A failed upload
                    // stops the submit, removes the files already uploaded and tells the user.
                    // Nothing observes the fresh MutableLiveData passed here.
                    if (uploadFeedbackFile("feedback/", fileName, filePath, MutableLiveData())) {
                        files.add("feedback/$fileName")
                    } else {
                        for (file in files) OssManagerApi.getInstance().deleteOssFile(file)
                        handler?.runOnUi {
                            showSnack(Res.string(R.string.file_uploading_failed))
                            workingDialog.dismiss()
                        }
                        return@launch
                    }
                }
                // Reached only when every upload succeeded. It runs on the IO thread, so
                // commitFeedback posts its UI work through handler.
                commitFeedback(titleRawStr, complainRawStr, deviceNameStr, files)
            }
        } else {
            // Without attachments, the commit goes out straight from the click handler, and the
            // null list is sent as an empty one.
            commitFeedback(
                titleRawStr,
                complainRawStr,
                deviceNameStr,
                null
            )
        }
    }


    /**
     * Shows the commit dialog, sends everything to FeedbackVm.addFeedback and handles the result
     * code. It is called both from the click handler and from the IO coroutine.
     */
    internal fun commitFeedback(
        title: String, desc: String, product: String,
        files: List<String>?
    ) {
        handler?.runOnUi {
            workingDialog.show()
            workingDialog.setAlertMsg(R.string.commit_feedback)
        }
        // 1: problem feedback, 2: product advice
        val type = if (pageType == 17) "1" else "2"
        // Any pageType other than 17, not only 18, is sent as "2". The serial comes from the
        // field, which holds either the MachineSN extra or a picked device's name.
        val deviceSN: String = binding.deviceSnTv.text?.toString() ?: ""
        // machineProductType is sent as is, and an empty list is passed when there were no
        // attachments.
        vm.addFeedback(
            title, desc, type, product, deviceSN, machineProductType, files ?: ArrayList()
        ) { code, _ ->
            handler?.runOnUi { workingDialog.dismiss() }
            // Success clears the attachments, posts FeedbackUpdate for listeners, empties the
            // inputs, opens FeedbackSuccessActivity and finishes this screen.
            if (code == JHSuccessCode) {
                adapter.clearList()
                ElegantBus.getDefault("FeedbackUpdate")
                    .post("")
                handler?.runOnUi {
                    binding.problemTitleTv.setText("")
                    binding.complainContentEt.setText("")
                }
                go(FeedbackSuccessActivity::class.java)
                if (!isFinishing) finishAfterTransition()
            } else {
                // remove the already uploaded files when the commit failed
                if (!files.isNullOrEmpty()) {
                    for (file in files) {
                        OssManagerApi.getInstance().deleteOssFile(file)
                    }
                }
                // On failure, the snackbar shows the raw result code.
                handler?.runOnUi { showSnack(code.toString()) }
            }
        }
    }

    /**
     * Also closes the preview, if one was ever created.
     */
    override fun onBackKeyPressed() {
        super.onBackKeyPressed()
        if (null != previewFragment) previewFragment!!.hideSelf()
    }

    override fun onDestroy() {
        // The keyboard listener is released before the superclass tears down.
        if (null != keyboardListener) keyboardListener!!.destroy()
        super.onDestroy()
    }

    /**
     * Theme switch: redraws the menu, re-tints the preview if it exists, and rebuilds the colored
     * titles.
     */
    override fun toggle() {
        invalidateOptionsMenu()
        if (null != previewFragment) previewFragment!!.tint()
        setStaticTitles()
    }

    /**
     * Language switch: redraws the menu and rebuilds the titles from the current strings.
     */
    override fun replace() {
        invalidateOptionsMenu()
        setStaticTitles()
    }

    private suspend fun commitCheck(files: MutableList<FileInfo>,filesPathList:MutableList<String>,
                                    title: String, content: String, nickName: String){
        for (file in files) {
            val fileUri = file.fileUri
            val uri = Uri.parse(fileUri)
            val mimeType = UriUtil.getFileType(this@FeedbackActivity, uri)
            if (mimeType != null && mimeType.startsWith("image")) {
                val srcPath = UriUtil.getPath(this@FeedbackActivity, uri) ?: continue
                filesPathList.add(srcPath)
            } else if (mimeType != null && mimeType.startsWith("video")) {
                filesPathList.add(compressVideoTask(uri))
            }
        }

        if (filesPathList.isEmpty() || filesPathList.size > files.size) {
            handler?.runOnUi {
                showSnack(Res.string(R.string.file_compressing_failed))
                workingDialog.dismiss()
            }
            ZipTools.clearTmpCompressDir(this@FeedbackActivity)
            return
        }
        //上传文件
        val filesPath = ArrayList<String>()
        var index = 0//当前上传文件的index
        val loading = MutableLiveData<Float>()
        handler?.runOnUi {
            loading.observe(this@FeedbackActivity, {
                val percent = it * (1.0f * index / filesPathList.size)
                workingDialog.setAlertMsgStr(String.format(Locale.getDefault(), Res.string(R.string.file_uploading), percent))
            })
        }
        val dirPath =
            OSSManager.DIR_USER + (GlobalData.get().user?.userId ?: 0) + "/"

        for (path in filesPathList) {
            index++
            val name = FileUtil.getFilName(path)
            val uploadFinish = uploadFeedbackFile(dirPath, name, path, loading)
            if (uploadFinish) filesPath.add(dirPath + name)
        }
        if (filesPath.size < filesPathList.size) {
            handler?.runOnUi {
                showSnack(Res.string(R.string.file_uploading_failed))
                workingDialog.dismiss()
            }
            return
        }
        handler?.runOnUi { workingDialog.dismiss() }
        //提交
        commitFeedback(title, content, nickName, filesPath)
    }
}
