/*
 * Collects a problem report or product suggestion (title, description, optional device and up to
 * four photos or videos) and submits it through FeedbackVm. onCreate reads device details and the
 * page type from the intent, builds the required-field labels, wires the attachment list and the
 * bound-device picker, and listens for the reply-read bus event. The attach buttons go through
 * openAlbum, which chains runtime permission requests before opening the media selector or
 * recorder; their results are added to the attachment adapter. Submitting checks the fields, then
 * either sends at once or runs the attachments through commitFlow in a coroutine; the toolbar
 * shows a history entry with a red dot while GlobalData reports unread replies.
 */
package com.brilator.neakasa.activity.user

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilator.common_lib.util.DensityUtil
import com.brilator.common_lib.util.UriUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.home.dormant_report.MediaRecorderCamera2Activity
import com.brilator.neakasa.activity.vm.FeedbackVm
import com.brilator.neakasa.adapter.BindDeviceNameAdapter
import com.brilator.neakasa.adapter.FeedbackPhotoAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.app.hasPermissions
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.VersionDiff
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.http.showToast
import com.brilator.neakasa.databinding.FeedbackActivityBinding
import com.brilator.neakasa.ui.bottom_sheet_dialog.ImgPreviewFragment
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.ui.video_player.VideoPreviewActivity
import com.brilator.neakasa.util.KeyBoardListenerHelper
import com.brilator.neakasa.util.PermissionTool
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.neakasa.util.WindowsInsetsTool
import com.brilator.neakasa.util.ZipTools
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.bus.ObserverWrapper
import com.brilator.neakasa.util.file_selector.FileInfo
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.ThemeHelper
import com.linkedin.android.litr.TransformationListener
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

class FeedbackActivity : BaseActivity() {

    companion object {
        /**
         * Page type read from the "FeedbackPageType" extra; PAGE_FEEDBACK is sent as type "1", and
         * PAGE_ADVICE hides the device section, skips the product check and is sent as type "2".
         */
        const val PAGE_FEEDBACK = 17
        const val PAGE_ADVICE = 18
    }

    private lateinit var vm: FeedbackVm
    private lateinit var binding: FeedbackActivityBinding
    /**
     * Holds the chosen attachments; its itemCount enforces the limit of four in initClick and
     * checkWritePermission.
     */
    private lateinit var adapter: FeedbackPhotoAdapter
    /**
     * Stays PAGE_FEEDBACK when the intent carries no page type.
     */
    private var pageType = PAGE_FEEDBACK
    /**
     * Shown while attachments are processed and again while the request runs; commitFeedback's
     * callback dismisses it.
     */
    internal lateinit var workingDialog: WorkingDialog
    private var deviceNameAdapter: BindDeviceNameAdapter? = null

    /**
     * Only used to prefill the device name field.
     */
    private var machineName = ""
    /**
     * Only used to prefill the serial field; commitFeedback reads the serial back from that field,
     * so a later device pick replaces it.
     */
    private var machineSN = ""
    /**
     * Sent as-is with the feedback, and overwritten with the parsed model whenever a device is
     * picked or auto-selected.
     */
    private var machineProductType = ""
    /**
     * Remembers the requested attachment type (1 media, 2 recording) across a permission request
     * so the launcher callbacks can resume the same flow.
     */
    private var beforeGrantSourceType = 0
    private var keyboardListener: KeyBoardListenerHelper? = null
    /**
     * Created lazily and reused for every image preview, and re-tinted on theme change.
     */
    private var previewFragment: ImgPreviewFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[FeedbackVm::class.java]
        workingDialog = WorkingDialog(this)
        // A tap on the empty layout hides the keyboard opened for the description field.
        binding.root.setOnClickListener {
            WindowsInsetsTool.hideSoftKeyboard2(binding.complainContentEt)
        }
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            WindowsInsetsTool.hideSoftKeyboard2(binding.deviceModel)
            finish()
        }

        // Hides the keyboard for whichever view has focus; currentFocus is null when nothing is
        // focused, so the call is skipped then.
        binding.rootView.setOnClickListener {
            if (window.currentFocus != null) {
                WindowsInsetsTool.hideSoftKeyboard2(window.currentFocus!!)
            }
        }

        // Switches the window's status bar mode as the keyboard appears or disappears; the helper
        // is released in onDestroy.
        keyboardListener = KeyBoardListenerHelper(this).also {
            it.setOnKeyBoardChangeListener { show, keyBoardHeight ->
                if (show) {
                    StatusBarTool.setKeyboard(window)
                } else {
                    StatusBarTool.fullScreen(window, this, true, true)
                }
            }
        }

        // Tapping an attachment resolves its MIME type through UriUtil: images open the preview
        // dialog, videos open VideoPreviewActivity with the FileInfo, and any other or unknown
        // type does nothing.
        adapter = FeedbackPhotoAdapter {
            val fileUri = it.fileUri
            val uri = Uri.parse(fileUri)
            val type = UriUtil.getFileType(this, uri)
            if (type?.startsWith("image") == true) {
                showPreviewFragment(uri)
            } else if (type?.startsWith("video") == true) {
                val intent = Intent(this, VideoPreviewActivity::class.java)
                intent.putExtra("FileInfo", it)

                this.startActivity(intent)
            }
        }
        // Missing extras become empty strings, so the fields are never set to null.
        machineName = intent.getStringExtra("MachineNickName") ?: ""
        machineSN = intent.getStringExtra("MachineSN") ?: ""
        machineProductType = intent.getStringExtra("MachineProductType") ?: ""
        pageType = intent.getIntExtra("FeedbackPageType", PAGE_FEEDBACK)
        binding.deviceModel.setText(machineName)
        binding.deviceSnTv.setText(machineSN)
        if (pageType == PAGE_ADVICE) {
            binding.deviceRelativeBox.visibility = View.GONE
            supportActionBar?.title = Res.string(R.string.product_advice)
        } else {
            supportActionBar?.title = Res.string(R.string.problem_feedback)
        }
        binding.photoOrVideoList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.photoOrVideoList.adapter = adapter



        // Each required label is the text plus "*": for example "Product" becomes "Product*"
        // (length 8), indices 0–7 get the primary text color and the last index, 7–8, gets red.
        var str = String.format("%s*", Res.string(R.string.product))
        var span = SpannableString(str)
        span.setSpan(ForegroundColorSpan(ThemeHelper.getTextPrimaryColor(this)), 0, str.length - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        span.setSpan(ForegroundColorSpan(VersionDiff.getColor(this, R.color.red)), str.length - 1, str.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        binding.selectModelTitle.text = span

        str = String.format("%s*", Res.string(R.string.title_com))
        span = SpannableString(str)
        span.setSpan(ForegroundColorSpan(ThemeHelper.getTextPrimaryColor(this)), 0, str.length - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        span.setSpan(ForegroundColorSpan(VersionDiff.getColor(this, R.color.red)), str.length - 1, str.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        binding.problemTitle.text = span

        str = String.format("%s*", Res.string(R.string.problem_desc))
        span = SpannableString(str)
        span.setSpan(ForegroundColorSpan(ThemeHelper.getTextPrimaryColor(this)), 0, str.length - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        span.setSpan(ForegroundColorSpan(VersionDiff.getColor(this, R.color.red)), str.length - 1, str.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        binding.problemContentTitle.text = span


        // The tip text is a format string filled in with the history-route string.
        val string = String.format(
            Locale.getDefault(),
            Res.string(R.string.feedback_commit_tips),
            Res.string(R.string.history_feedback_router)
        )
        binding.tipsTv.text = string
        invalidateOptionsMenu()

        // When a reply is marked read elsewhere, the unread state is fetched again, stored
        // globally and the menu rebuilt so the dot disappears.
        ElegantBus.getDefault("FeedbackReplyRead")
            .observe(this, object : ObserverWrapper<Any?>() {
                override fun onChanged(t: Any?) {
                    vm.queryHaveNewMessage { haveNew ->
                        GlobalData.get().isHaveNewMessage = haveNew
                        invalidateOptionsMenu()
                    }
                }
            })
        initClick()

        // The counter only displays length against 1000; nothing here limits input, so the count
        // can exceed it.
        binding.counterTv.text = String.format("%d/%d", 0, 1000)
        binding.complainContentEt.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                binding.counterTv.text = String.format("%d/%d", s?.length ?: 0, 1000)
            }
        })
        // Picking a device: a productName that splits on "-" into exactly two parts keeps the
        // second, so "abc-X1" gives "X1", while "a-b-c" or "X1" stay whole. The shown name prefers
        // nickName, then property.nickname.value, then deviceName, with the cursor placed at its
        // end.
        deviceNameAdapter = BindDeviceNameAdapter {
            var model = it.productName ?: ""
            var split = model.split("-")

            if (split.size == 2) {
                model = split[1]
            }


            val name = if (TextUtils.isEmpty(it.nickName)) {

                if (TextUtils.isEmpty(it.property?.nickname?.value)) {
                    it.deviceName ?: ""
                } else {
                    it.property?.nickname?.value ?: ""
                }
            } else {
                it.nickName ?: ""
            }
            binding.deviceModel.setText(name)
            if (name.isNotEmpty()) {
                binding.deviceModel.setSelection(name.length)
            }
            machineProductType = model
            // The serial field takes deviceName, which commitFeedback later sends as the serial.
            binding.deviceSnTv.setText(it.deviceName)
            binding.deviceModelList.visibility = View.GONE
        }.apply {
            binding.deviceModelList.layoutManager = LinearLayoutManager(this@FeedbackActivity)
            binding.deviceModelList.adapter = this
        }
        // With no device list nothing is prefilled; with exactly one device it is selected
        // automatically using the same rules as the picker callback, so changes to one must be
        // copied to the other.
        if (GlobalData.get().deviceList.value == null) {
        } else {
            deviceNameAdapter?.addDevices(GlobalData.get().deviceList.value)
            val dto = GlobalData.get().deviceList.value
            if (dto?.size == 1) {
                val bindDto = dto[0]
                // A null single entry is skipped and the intent values stay in place.
                if (bindDto == null) {

                } else {

                    var model = bindDto.productName ?: ""
                    var split = model.split("-")

                    if (split.size == 2) {
                        model = split[1]
                    }


                    val name = if (TextUtils.isEmpty(bindDto.nickName)) {

                        if (TextUtils.isEmpty(bindDto.property?.nickname?.value)) {
                            bindDto.deviceName ?: ""
                        } else {
                            bindDto.property?.nickname?.value ?: ""
                        }
                    } else {
                        bindDto.nickName ?: ""
                    }
                    binding.deviceModel.setText(name)
                    if (name.isNotEmpty()) {
                        binding.deviceModel.setSelection(name.length)
                    }
                    machineProductType = model
                    binding.deviceSnTv.setText(bindDto.deviceName)
                    binding.deviceModelList.visibility = View.GONE
                }
            }
        }
        invalidateOptionsMenu()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens the feedback history page, then lets the base class handle the item as well.
        if (item.itemId == R.id.history_feedback) {
            //跳转历史记录
            go(FeedbackHistoryActivity::class.java)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The menu is cleared and rebuilt on every invalidateOptionsMenu, so the unread mark always
     * reflects GlobalData at that moment.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()

        val mark = if (GlobalData.get().isHaveNewMessage) "•" else ""
        // Despite the variable name, this converts 16sp to pixels, which AbsoluteSizeSpan then
        // uses as a pixel size.
        val dp2px = DensityUtil.sp2px(this, 16f)
        var span = SpannableString(Res.string(R.string.feedback_history))
        // With unread replies the label gets a "•" prefix: for "History", "•History" has length 8,
        // index 0–1 is red and 1–8 the primary color; without replies the whole label is primary.
        if (mark.isNotEmpty()) {
            val editMark = SpannableString(mark + span)
            editMark.setSpan(
                ForegroundColorSpan(VersionDiff.getColor(this, R.color.red)),
                0,
                1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            editMark.setSpan(ForegroundColorSpan(ThemeHelper.getPrimaryColor(this)),
                1,
                editMark.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            span = editMark
            span.setSpan(
                AbsoluteSizeSpan(dp2px.toInt()),
                0,
                span.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else {
            span.setSpan(
                ForegroundColorSpan(ThemeHelper.getPrimaryColor(this)),
                0,
                span.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            span.setSpan(
                AbsoluteSizeSpan(dp2px.toInt()),
                0,
                span.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Always shown as a toolbar action rather than in the overflow menu.
        val item = menu?.add(0, R.id.history_feedback, 0, span)
        item?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Rebuilds the menu and re-tints the preview so both pick up the new theme colors.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        invalidateOptionsMenu()
        previewFragment?.tint()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the unread mark each time the page returns to the foreground, for example
        // after visiting the history page.
        queryNewMessage()
    }

    private fun queryNewMessage() {
        vm.queryHaveNewMessage { haveNew ->
            GlobalData.get().isHaveNewMessage = haveNew
            invalidateOptionsMenu()
        }
    }

    /**
     * Reuses one preview dialog; if removeAddedFragment returns false, nothing is shown. The
     * dialog is not cancelable, so it closes through its own hideSelf or the back press handler.
     */
    private fun showPreviewFragment(fileUri: Uri) {
        if (previewFragment == null) {
            previewFragment = ImgPreviewFragment()
        }
        if (!removeAddedFragment(previewFragment)) return
        previewFragment?.isCancelable = false
        previewFragment?.fileUri = fileUri
        showFragmentDialog(previewFragment)
    }

    /**
     * On grant, re-enters openAlbum with the saved type; on denial a toast appears only when
     * checkPermissionForbid reports the permission as forbidden.
     */
    private val writePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                openAlbum(beforeGrantSourceType)
            } else {
                if (PermissionTool.checkPermissionForbid(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    showToast(Res.string(R.string.please_grant_write_external_storage_permission), 0)
                }
            }
        }

    /**
     * Camera grant returns to checkVideoPermission, which then asks for audio if still missing, so
     * the two permissions are requested one after the other.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                checkVideoPermission(beforeGrantSourceType)
            } else {
                if (PermissionTool.checkPermissionForbid(this, Manifest.permission.CAMERA)) {
                    showToast(Res.string(R.string.please_grant_camera_permission), 0)
                }
            }
        }

    /**
     * Audio grant re-runs checkVideoPermission, which now finds both permissions and opens the
     * recorder.
     */
    private val recordPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                checkVideoPermission(beforeGrantSourceType)
            } else {
                if (PermissionTool.checkPermissionForbid(this, Manifest.permission.RECORD_AUDIO)) {
                    showToast(Res.string(R.string.please_grant_record_audio_permission), 0)
                }
            }
        }

    /**
     * Stores the type before asking, so writePermissionLauncher can resume. The selector is
     * limited to the remaining slots: with one attachment, maxSize is 4 - 1 = 3; with four, it is
     * 0 and a snack is shown instead.
     */
    private fun checkWritePermission(type: Int) {
        beforeGrantSourceType = type
        if (!hasPermissions(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            writePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        val maxSize = 4 - adapter.itemCount
        if (maxSize == 0) {
            showSnack(Res.string(R.string.reach_upload_max_number))
            return
        }
        val intent = Intent(this, MediaSelectActivity::class.java)
        intent.putExtra("SelectMediaMax", maxSize)
        videoSelectIntent.launch(intent)
    }

    /**
     * Checks camera first, then audio, returning after each request; the recorder opens only once
     * both are held.
     */
    private fun checkVideoPermission(targetType: Int) {
        beforeGrantSourceType = targetType
        if (!hasPermissions(this, this, Manifest.permission.CAMERA)) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }
        if (!hasPermissions(this, this, Manifest.permission.RECORD_AUDIO)) {
            recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            return
        }
        val intent = Intent(this, MediaRecorderCamera2Activity::class.java)
        recordSelectIntent.launch(intent)
    }

    /**
     * Receives the MediaSelectActivity result: a list of FileInfo. A missing intent, a non-OK
     * result or a value that is not a list ends the callback without changes.
     */
    private val videoSelectIntent =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.data == null) return@registerForActivityResult
            if (it.resultCode != RESULT_OK) return@registerForActivityResult
            val intent: Intent? = it.data
            val fileInfos =
                intent?.getSerializableExtra("FileInfo") as? List<FileInfo> ?: return@registerForActivityResult
            adapter.addPhotos(fileInfos)
        }
    /**
     * Receives the recorder result as a single FileInfo and appends it; cancelled or malformed
     * results are ignored.
     */
    private val recordSelectIntent =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.data == null) return@registerForActivityResult
            if (it.resultCode != RESULT_OK) return@registerForActivityResult
            val intent: Intent? = it.data
            val fileInfo =
                intent?.getSerializableExtra("FileInfo") as? FileInfo ?: return@registerForActivityResult
            adapter.addPhoto(fileInfo)
        }

    // 2 records a video, any other type opens the media selector
    private fun openAlbum(type: Int) {
        if (type == 2) {
            checkVideoPermission(type)
        } else {
            checkWritePermission(type)
        }
    }

    /**
     * Both attach buttons ignore rapid repeat taps and refuse once four items are attached, before
     * any permission prompt appears.
     */
    private fun initClick() {
        binding.selectPhoto.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (adapter.itemCount >= 4) {
                showSnack(Res.string(R.string.reach_upload_max_number))
                return@setOnClickListener
            }
            //打开图片选择器
            openAlbum(1)
        }
        binding.selectVideo.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (adapter.itemCount >= 4) {
                showSnack(Res.string(R.string.reach_upload_max_number))
                return@setOnClickListener
            }
            openAlbum(2)
        }
        // Shows or hides the bound-device list; the list also hides itself after a pick.
        binding.selectModelBtn.setOnClickListener {
            if (binding.deviceModelList.visibility == View.GONE) {
                binding.deviceModelList.visibility = View.VISIBLE
            } else {
                binding.deviceModelList.visibility = View.GONE
            }
        }
        binding.commitBtn.setOnClickListener {
            if (isDoubleClick(binding.commitBtn)) {
                return@setOnClickListener
            }
            commitCheck()
        }
    }





    /**
     * The back press is handled first, then the preview dialog, if any, is hidden.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        previewFragment?.hideSelf()
    }

    /**
     * Compression helpers bound to this Activity's context, exposed for the code that processes
     * attachments during submit.
     */
    internal fun compressVideoTask(videoPath: Uri, listener: TransformationListener) = ZipTools.compressVideo(this, videoPath, listener)
    internal fun compressImageTask(imageUri: Uri) = ZipTools.compressImage(this, imageUri)

    /**
     * Moves to Dispatchers.IO and waits for the OSS upload; the Boolean is whatever the
     * feedbackUploadCallback reports when it resumes the continuation.
     */
    suspend fun uploadFeedbackFile(
        ossDir: String,
        fileName: String,
        filePath: String,
        progressObserver: MutableLiveData<Float>
    ): Boolean {
        return withContext(Dispatchers.IO) {
            uploadFeedbackFileToOss(ossDir, fileName, filePath, progressObserver)
        }
    }

    /**
     * Wraps the callback-based OSS upload in a cancellable suspension; progressObserver is passed
     * to the callback so it can publish upload progress.
     */
    private suspend fun uploadFeedbackFileToOss(
        ossDir: String,
        fileName: String,
        zipFilePath: String,
        progressObserver: MutableLiveData<Float>
    ): Boolean {
        return suspendCancellableCoroutine { continuation ->
            OssManagerApi.getInstance().uploadFileToOssUserDir(
                ossDir, fileName, zipFilePath,
                feedbackUploadCallback(continuation, progressObserver)
            )
        }
    }


    /**
     * Checks run in order (description, then title, then product name only on the feedback page)
     * and the first empty one shows a snack and stops. With no attachments the feedback is sent at
     * once with null files.
     */
    private fun commitCheck() {
        val feedbackContent = binding.complainContentEt.text?.toString() ?: ""
        if (TextUtils.isEmpty(feedbackContent)) {
            showSnack(Res.string(R.string.feedback_content_cannot_empty))
            return
        }
        val title = binding.problemTitleTv.text?.toString() ?: ""
        if(TextUtils.isEmpty(title)) {
            showSnack(Res.string(R.string.feedback_title_cannot_empty))
            return
        }
        var machineType = ""
        if (pageType == PAGE_FEEDBACK) {
            machineType = binding.deviceModel.text?.toString() ?: ""
            if (TextUtils.isEmpty(machineType)) {
                showSnack(Res.string(R.string.product_type_cannot_empty))
                return
            }
        }


        val list = adapter.list
        if (list.isEmpty()) {
            commitFeedback(title, feedbackContent, machineType, null)
            return
        }
        // filesPathList starts empty and is passed to the collector together with the original
        // list; size is taken from the empty list, so it is 0 here.
        val filesPathList = ArrayList<String>()
        val size = filesPathList.size
        // Runs on the main thread so the dialog can be shown before commitFlow's results are
        // collected by commitCollector.
        lifecycleScope.launch(Dispatchers.Main){
            workingDialog.show()
            workingDialog.setAlertMsg(Res.string(R.string.file_compressing))
            commitFlow(list, this@FeedbackActivity).collect(
                commitCollector(
                    filesPathList,
                    list,
                    size,
                    this@FeedbackActivity,
                    title,
                    feedbackContent,
                    machineType
                )
            )
        }
    }



    /**
     * Sends the feedback with type "1" or "2" from pageType and the serial taken from the serial
     * field; null files become an empty list.
     */
    internal fun commitFeedback(
        title: String,
        content: String,
        machineType: String,
        files: List<String>?
    ) {
        workingDialog.show()
        workingDialog.setAlertMsg(Res.string(R.string.commit_feedback))
        val type = if (pageType == PAGE_FEEDBACK) "1" else "2"
        val machineSN = binding.deviceSnTv.text?.toString() ?: ""
        vm.addFeedback(
            title,
            content,
            type,
            machineType,
            machineSN,
            machineProductType,
            files ?: ArrayList()
        ) { code, message ->
            workingDialog.dismiss()
            // Code 0 clears the attachments, posts "FeedbackUpdate" on the bus, opens the success
            // page and closes this one; other codes show the generic failure snack only when
            // JHError.interceptJHError does not handle the code.
            if (code == 0) {
                adapter.clearList()
                ElegantBus.getDefault("FeedbackUpdate").post("")
                showSnack(Res.string(R.string.commit_feedback_success))
                go(FeedbackSuccessActivity::class.java)
                finish()
            } else {
                if (!JHError.interceptJHError(code)) {
                    showSnack(Res.string(R.string.commit_feedback_failed))
                }
            }
        }
    }

    /**
     * Releases the keyboard listener before the base class tears down the Activity.
     */
    override fun onDestroy() {
        keyboardListener?.destroy()
        super.onDestroy()
    }
}
