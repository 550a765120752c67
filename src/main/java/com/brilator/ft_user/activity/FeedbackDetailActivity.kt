/*
 * Shows one feedback topic with its original attachments and a paged reply list, and lets the user
 * send a reply made of text plus up to four image or video attachments. The topic arrives as a
 * FeedbackDto in the launching intent, and getIntentData passes it on to setFeedback,
 * getFeedbackDetail and queryFeedbackReplyList. Attachments come in through permission checks and
 * one of three result launchers, all of which feed addAttachmentAdapter; its count and the reply
 * text together decide whether the send button is checked. Sending goes through commitCheck, which
 * compresses videos, uploads every file to OSS one at a time, then calls commitFeedback and
 * reloads page 1 of the replies. The permission launchers share beforeGrantSourceType so that a
 * grant can resume the request that triggered it.
 */
package com.brilator.ft_user.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import com.brilator.arouter.data.FeedbackDto
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.dormant_report.MediaRecorderCamera2Activity
import com.brilator.ft_common.app.hasPermissions
import com.brilator.ft_common.app.SDKInit
import com.brilator.ft_common.data.global.AppLaunch
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.oss.OSSManager
import com.brilator.ft_common.fragment.bottom_sheet_dialog.ImgPreviewFragment
import com.brilator.ft_common.fragment.bottom_sheet_dialog.MultiLinesPreviewFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.ui.customize.popup.AddFeedbackPW
import com.brilator.ft_common.ui.video_player.FileInfo
import com.brilator.ft_common.ui.video_player.VideoPreviewActivity
import com.brilator.ft_common.util.AppManager
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.EmojiUtil
import com.brilator.ft_common.util.FileUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.KeyBoardListenerHelper
import com.brilator.ft_common.util.TextViewLinesUtil
import com.brilator.ft_common.util.UriUtil
import com.brilator.ft_common.util.animator_lib.ScaleInBottomAnimator
import com.brilator.ft_common.util.kt_util.GMTDateUtil
import com.brilator.ft_common.util.kt_util.PermissionTool
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.URIFunc
import com.brilator.ft_common.util.kt_util.ZipTools
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.adapter.FeedbackAddAttachmentAdapter
import com.brilator.ft_user.adapter.FeedbackReplyAdapter
import com.brilator.ft_user.adapter.FeedbackRichMsgAdapter
import com.brilator.ft_user.databinding.FeedbackDetailLayoutBinding
import com.brilator.ft_user.vm.FeedbackVm
import com.brilator.magic.protocol.Toggleable
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Toggleable's toggle call is forwarded to the image preview dialog. Fields marked internal can be
 * reached from the loader and callback classes that receive this activity.
 */
class FeedbackDetailActivity : BaseActivity(), Toggleable {

    private var keyboardListener: KeyBoardListenerHelper? = null
    private var isLineExceedThree = false
    /**
     * A single preview dialog instance is created lazily and reused for both remote URLs and local
     * URIs; onBackKeyPressed checks it before leaving the page.
     */
    private var previewFragment: ImgPreviewFragment? = null
    private var multiLinesFragment: MultiLinesPreviewFragment? = null
    private var popMenu: AddFeedbackPW? = null

    internal lateinit var binding: FeedbackDetailLayoutBinding
    internal lateinit var workingDialog: WorkingDialog
    internal lateinit var vm: FeedbackVm
    internal lateinit var richMsgAdapter: FeedbackRichMsgAdapter
    internal lateinit var topicRichAdapter: FeedbackReplyAdapter
    internal lateinit var addAttachmentAdapter: FeedbackAddAttachmentAdapter
    /**
     * Id of the topic on screen. It is null when the intent carried no FeedbackDto, and then
     * getFeedbackDetail, queryFeedbackReplyList and commitFeedback all return early.
     */
    internal var feedbackTopicId: Long? = null
    /**
     * Page of the reply list, starting at 1. It is reset to 1 on refresh and after a successful
     * commit, and incremented by each load-more.
     */
    internal var pageNo = 1
    internal var isNoMoreData = false
    /**
     * Source type saved before a permission request, 1 for the storage picker and 2 for camera
     * recording, so that the launcher callbacks can resume the same request once it is granted.
     */
    private var beforeGrantSourceType = 0
    internal val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * A storage grant re-enters openAlbum with the saved type. A denial shows a toast only when
     * checkPermissionForbid returns true; otherwise nothing is shown.
     */
    private val writePermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                openAlbum(beforeGrantSourceType)
            } else if (PermissionTool.checkPermissionForbid(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showToast(Res.string(R.string.please_grant_write_external_storage_permission), Toast.LENGTH_SHORT)
            }
        }

    /**
     * A camera grant re-runs checkVideoPermission, which then moves on to the audio check or to
     * the recorder. A denial shows a toast only when checkPermissionForbid returns true.
     */
    private val cameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                checkVideoPermission(beforeGrantSourceType)
            } else if (PermissionTool.checkPermissionForbid(this, Manifest.permission.CAMERA)) {
                showToast(Res.string(R.string.please_grant_camera_permission), Toast.LENGTH_SHORT)
            }
        }

    /**
     * An audio grant re-runs checkVideoPermission, so the recorder screen is reached once the
     * camera permission is also held.
     */
    private val recordPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                checkVideoPermission(beforeGrantSourceType)
            } else if (PermissionTool.checkPermissionForbid(this, Manifest.permission.RECORD_AUDIO)) {
                showToast(Res.string(R.string.please_grant_record_audio_permission), Toast.LENGTH_SHORT)
            }
        }

    // System photo picker result (Android 13+)
    private val photoOrVideoSelectIntent: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.data != null && result.resultCode == RESULT_OK) {
                // The multi-item result is read from clipData first, one entry per picked item.
                // When clipData is absent, the single Uri in data is used instead.
                val clipData = result.data!!.clipData
                if (clipData != null) {
                    for (i in 0 until clipData.itemCount) {
                        val item = clipData.getItemAt(i)
                        val info = FileInfo()
                        // The file name comes from the clip item's text when there is one, and is
                        // left empty otherwise.
                        info.fileName = item.text?.toString() ?: ""
                        info.fileUri = item.uri.toString()
                        addAttachmentAdapter.addPhoto(info)
                    }
                } else {
                    result.data!!.data?.also { uri ->
                        val info = FileInfo()
                        info.fileName = ""
                        info.fileUri = uri.toString()
                        addAttachmentAdapter.addPhoto(info)
                    }
                }
            }
        }

    /**
     * Result of MediaSelectActivity: a serializable list of FileInfo under the "FileInfo" extra,
     * all added at once. A missing extra, or one of another type, falls through the safe cast and
     * is ignored.
     */
    private val videoSelectIntent: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.data != null && result.resultCode == RESULT_OK) {
                @Suppress("UNCHECKED_CAST")
                val list = result.data?.getSerializableExtra("FileInfo") as? List<FileInfo>
                list?.also {
                    addAttachmentAdapter.addPhotos(it)
                }
            }
        }

    /**
     * Result of MediaRecorderCamera2Activity: a single FileInfo under the same "FileInfo" key,
     * added the same way.
     */
    private val recordSelectIntent: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.data != null && result.resultCode == RESULT_OK) {
                val info = result.data?.getSerializableExtra("FileInfo") as? FileInfo
                info?.also {
                    addAttachmentAdapter.addPhoto(it)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackDetailLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[FeedbackVm::class.java]
        workingDialog = WorkingDialog(this)

        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            goBackAction()
        }

        // 软键盘高度监听
        val keyBoardListener = KeyBoardListenerHelper(this)
        // Switches the window mode with keyboard visibility: keyboard layout while the keyboard is
        // shown, and back to full screen when it hides.
        keyBoardListener.setOnKeyBoardChangeListener { isShow: Boolean, keyboardHeight: Int ->
            if (isShow) {
                StatusBarTool.setKeyboard(window)
            } else {
                StatusBarTool.fullScreen(window, this@FeedbackDetailActivity, true, true)
            }
        }
        // Kept in a field so that onDestroy can release it.
        keyboardListener = keyBoardListener

        // Attachments of the original topic, shown in a horizontal row; tapping one goes to
        // launchPreview.
        richMsgAdapter = FeedbackRichMsgAdapter {
            launchPreview(it)
        }
        binding.feedbackAttachments.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL, false
        )
        binding.feedbackAttachments.adapter = richMsgAdapter


        // The first callback receives the attachment count after a change. Send is checked when
        // attachments remain, or when none remain but the reply text is non-empty. The second
        // callback previews a local attachment by its file type string: images open in the preview
        // dialog, videos in VideoPreviewActivity, and any other type does nothing.
        addAttachmentAdapter = FeedbackAddAttachmentAdapter(true, {
            binding.sendBtn.isChecked = false
            when {
                it <= 0 -> {
                    binding.currentAttachments.visibility = View.GONE
                    if (binding.replyContent.text!!.isNotEmpty()) {
                        binding.sendBtn.isChecked = true
                    }
                }

                else -> {
                    binding.currentAttachments.visibility = View.VISIBLE
                    binding.sendBtn.isChecked = true
                }
            }

        }, {
            val fileUri = Uri.parse(it.fileUri)
            val fileType = UriUtil.getFileType(this, fileUri)

            when {
                fileType?.startsWith("image") == true -> {
                    showPreviewFragment(fileUri)
                }
                fileType?.startsWith("video") == true -> {
                    val intent = Intent(this, VideoPreviewActivity::class.java)
                    intent.putExtra("FileInfo", it)
                    startActivity(intent)
                }
            }
        })
        binding.currentAttachments.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL, false)
        binding.currentAttachments.adapter = addAttachmentAdapter

        binding.titleCom.text = String.format(Locale.getDefault(),
            "%s: ", Res.string(R.string.title_com)
        )
        binding.contentCom.text = String.format(Locale.getDefault(),
            "%s: ", Res.string(R.string.content_com)
        )

        // Reply list; its items go through the same preview path as the topic attachments.
        topicRichAdapter = FeedbackReplyAdapter { item ->
            launchPreview(item)
        }
        val itemAnim = ScaleInBottomAnimator().apply {
            addDuration = 200L
            supportsChangeAnimations = false
            interpolator = OvershootInterpolator()
        }
        // Items scale in from the bottom over 200 ms with an overshoot, and change animations are
        // turned off.
        binding.feedbackList.itemAnimator = itemAnim
        binding.feedbackList.layoutManager = LinearLayoutManager(this)
        binding.feedbackList.adapter = topicRichAdapter



        // getSts runs on every tap, before the limit check. With 4 or more attachments nothing
        // opens. On Android 13+ the system picker is capped at the remaining slots, so 1
        // attachment gives openAlbum13(3). Older versions go through the storage permission path
        // with type 1.
        binding.selectImage.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            getSts()

            val max = addAttachmentAdapter.getItemCount()
            if (max >= 4) {
                showSnack(Res.string(R.string.reach_upload_max_number))
                return@setOnClickListener
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                openAlbum13(4 - max)
            } else {
                openAlbum(1)
            }
        }
        // Video always goes through camera recording (type 2) on every Android version, after the
        // same 4-item limit check.
        binding.selectVideo.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            getSts()
            if (addAttachmentAdapter.getItemCount() >= 4) {
                showSnack(Res.string(R.string.reach_upload_max_number))
                return@setOnClickListener
            }
            openAlbum(2)
        }
        binding.sendBtn.isChecked = false
        // Mirrors the attachment callback: send is checked when the text is non-empty or at least
        // one attachment exists, and unchecked when both are empty.
        binding.replyContent.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                binding.sendBtn.isChecked = false
                when {
                    s?.isNotEmpty() == true -> {
                        binding.sendBtn.isChecked = true
                    }
                    addAttachmentAdapter.getItemCount() > 0 -> {
                        binding.sendBtn.isChecked = true
                    }
                }

            }

        })

        binding.sendBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            commitCheck()
        }

        binding.refreshLayout.setTriggerLoadMoreNum(20 - 1)
        // Pull-to-refresh restarts at page 1, while load-more leaves it to queryFeedbackReplyList
        // to advance pageNo.
        binding.refreshLayout.setOnRefreshListener {
            pageNo = 1
            queryFeedbackReplyList(feedbackTopicId, false)
        }
        binding.refreshLayout.setOnLoadListener {
            queryFeedbackReplyList(feedbackTopicId, true)

        }
        binding.refreshLayout.setPlaceholderResource(R.drawable.trans_bg)

        // Runs last, so the adapters and listeners above already exist before any data is bound or
        // requested.
        getIntentData(intent)

    }

    /**
     * A new intent re-binds the same views and adapters to the topic it carries. getIntentData
     * restarts the reply list at page 1.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.also {
            getIntentData(it)
        }
    }

    /**
     * The load starts only when GlobalData has no sts yet. It is launched on the IO dispatcher and
     * nothing waits for it, so callers carry on at once.
     */
    private fun getSts() {
        if (GlobalData.get().sts == null) {
            lifecycleScope.launch(Dispatchers.IO) {
                FeedbackStsLoader().load()
            }
        }
    }

    /**
     * When AppManager reports this as the only page, the main route is opened first. In both cases
     * the activity finishes with its transition, unless it is already finishing.
     */
    private fun goBackAction() {
        if (AppManager.getAppManager().isOnlyPage) {
            ARouter.getInstance()
                .build("/main/main")
                .navigation(this)

            if (!isFinishing) {
                finishAfterTransition()
            }
        } else {
            if (!isFinishing) {
                finishAfterTransition()
            }
        }

    }

    /**
     * Initializes the SDK when GlobalData reports it is not yet initialized, and sets
     * AppLaunch.isAppLaunched. The topic is read from the "FeedbackDetailItem" extra, or from the
     * same key inside the "LoginRouteDestPayloads" bundle when the direct extra is missing.
     * Android 13+ uses the typed getSerializable overloads.
     */
    private fun getIntentData(intent: Intent?) {
        if (!GlobalData.get().isAliInit) {
            SDKInit.get().initSDK()
        }
        AppLaunch.isAppLaunched = true

        var item: FeedbackDto? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getSerializableExtra("FeedbackDetailItem", FeedbackDto::class.java)
        } else {
            intent?.getSerializableExtra("FeedbackDetailItem") as? FeedbackDto
        }
        val bundle = intent?.getBundleExtra("LoginRouteDestPayloads")
        if (bundle != null && item == null) {
            item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("FeedbackDetailItem", FeedbackDto::class.java)
            } else {
                bundle.getSerializable("FeedbackDetailItem") as? FeedbackDto
            }
        }

        setFeedback(item)

        feedbackTopicId = item?.id
        // A topic with userReadStatus 0 is reported as read before its content and replies are
        // requested.
        if (item != null && item.userReadStatus == 0) {
            vm.updateReplyReadStatus(feedbackTopicId)
        }
        getFeedbackDetail(feedbackTopicId)
        queryFeedbackReplyList(feedbackTopicId, false)

    }

    private fun setFeedback(feedbackItem: FeedbackDto?) {
        binding.titleTv.text = EmojiUtil.emojiFromStr(feedbackItem?.title ?: "")
        binding.contentTv.text = EmojiUtil.emojiFromStr(feedbackItem?.desc ?: "")

        // The available width is the screen width minus 40dp; it is used to count how many lines
        // the content wraps to.
        val totalWidth = DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 40f)
        val linesOfContent = TextViewLinesUtil.getTextViewLines(binding.contentTv, totalWidth.toInt())
        if (linesOfContent > 3) isLineExceedThree = true

        // Tapping the content opens the full text in a separate dialog.
        binding.contentTv.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            showMultiLinesFragment(binding.contentTv.text.toString())
        }
        // questionType "2" hides the device model and SN rows. Any other value, including a null
        // item, fills them from the DTO, with empty strings as defaults.
        if  (feedbackItem?.questionType == "2") {
            binding.deviceModelBox.visibility = View.GONE
            binding.deviceSnBox.visibility = View.GONE
        } else {
            binding.deviceModel.text = feedbackItem?.deviceNickName ?: ""
            binding.deviceSn.text = feedbackItem?.SN ?: ""
        }
        // created_at is converted from GMT to local time; a missing value is passed on as an empty
        // string.
        binding.createTime.text = GMTDateUtil.get().convertGMTTimeToLocale(feedbackItem?.created_at ?: "")
    }

    /**
     * The loader runs on the main dispatcher in the activity's lifecycleScope, so it is cancelled
     * when the activity is destroyed.
     */
    private fun showAttachments(files: List<String>) {
        lifecycleScope.launch(Dispatchers.Main) {
            FeedbackAttachmentsLoader(files, this@FeedbackDetailActivity).load()
        }
    }

    /**
     * The text is converted with EmojiUtil.emojiToStr before any check. A reply with no text and
     * no attachments is rejected with a snack.
     */
    private fun commitCheck() {
        getSts()
        var content = binding.replyContent.text?.toString() ?: ""
        content = EmojiUtil.emojiToStr(content)
        val addFiles = addAttachmentAdapter.list
        when {
            addFiles.isEmpty()
                    && TextUtils.isEmpty(content) -> {
                showSnack(Res.string(R.string.reply_content_cannot_empty))
                return
            }
            addFiles.isNotEmpty() -> {
                // This check applies only on Android 13+: any video attachment whose
                // getDurationByMediaPlayer value divided by 60 is at least 1 (a value of 60 or
                // more) blocks the send. Images and other types pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    when {
                        addFiles.any {
                            val fileUri = Uri.parse(it.fileUri)
                            val fileType = UriUtil.getFileType(this, fileUri)
                            if (fileType?.startsWith("video") == true) {
                                if (URIFunc.getDurationByMediaPlayer(this, fileUri) / 60 >= 1) {
                                    true
                                } else false
                            } else false
                        } -> {
                            showSnack(Res.string(R.string.only_support_video_less_1_min))
                            return
                        }
                    }
                }
            }
        }

        // Text-only replies skip compression and upload and pass null as the file list.
        if (addFiles.isEmpty()) {
            commitFeedback(feedbackTopicId, content, null)
            return
        }

        val filesPathList = ArrayList<String>()
        // Runs on the main dispatcher, so the dialog and snack calls happen on the UI thread. The
        // compress and upload helpers switch to IO themselves, and this coroutine waits for each
        // one in turn.
        lifecycleScope.launch(Dispatchers.Main) {

            // 1、文件压缩
            workingDialog.show()
            workingDialog.setAlertMsg(R.string.file_compressing)
            // Image attachments are sent from their resolved file path as they are. Only videos go
            // through compressVideoTask, and files that are neither image nor video fail the check below.
            addFiles.forEach {
                val fileUri = Uri.parse(it.fileUri)
                val fileType = UriUtil.getFileType(this@FeedbackDetailActivity, fileUri)

                when {
                    fileType?.startsWith("image") == true -> {
                        val zipFilePath = UriUtil.getPath(this@FeedbackDetailActivity, fileUri)
                        zipFilePath?.also { filesPathList.add(it) }
                    }
                    fileType?.startsWith("video") == true -> {
                        val zipFilePath = compressVideoTask(fileUri)
                        filesPathList.add(zipFilePath)
                    }
                }

            }
            // 未压缩全，返回
            if (filesPathList.isEmpty() || filesPathList.size != addFiles.size) {
                // For example, one image whose path cannot be resolved plus one video gives 1 path
                // for 2 files. The temporary compress directory is then cleared and nothing is
                // uploaded.
                showSnack(Res.string(R.string.file_compressing_failed))
                ZipTools.clearTmpCompressDir(this@FeedbackDetailActivity)
                workingDialog.dismiss()
                return@launch
            }

            // 2、文件上传至阿里OSS
            val uploadedFilesList = ArrayList<String>()
            // Progress values posted to this LiveData go to FeedbackUploadProgress while the
            // activity's lifecycle allows. countFile is shared with it and incremented before each
            // upload, so it reads 1 during the first file.
            val mProgressObserver = MutableLiveData<Float>()
            val countFile = Ref.IntRef()
            val uploadObserver = FeedbackUploadProgress(
                countFile, filesPathList, this@FeedbackDetailActivity
            )
            mProgressObserver.observe(this@FeedbackDetailActivity, uploadObserver)
            // 文件上传路径
            val fileOSSPath = OSSManager.DIR_USER +
                    "${GlobalData.get().user?.userId ?: 0L}/"
            // Uploads run one after another. Each success records the remote path as the directory
            // plus the file name, for example DIR_USER + "42/" + name for user 42; with no user,
            // the id part is 0.
            for (file in filesPathList) {
                countFile.element++
                val fileName = FileUtil.getFilName(file)
                val uploadSuccess = uploadFeedbackFile(
                    fileOSSPath,
                    fileName,
                    file,
                    mProgressObserver
                )
                if (uploadSuccess) {
                    uploadedFilesList.add(fileOSSPath + fileName)
                }
            }

            // 上传失败
            if (uploadedFilesList.size != filesPathList.size) {
                // Any failed upload stops the commit. For example, with 3 files and 2 successes, 2
                // != 3, so no reply is sent.
                showSnack(Res.string(R.string.file_uploading_failed))
                workingDialog.dismiss()
                return@launch
            }

            workingDialog.dismiss()
            // Only the remote OSS paths are sent with the reply, never the local ones.
            commitFeedback(feedbackTopicId, content, uploadedFilesList)

        }

    }

    /**
     * Nothing is sent without a topic id. The callback dismisses the dialog first. On
     * JHSuccessCode the composer is cleared and page 1 is reloaded after 2000 ms. On any other
     * code the files just uploaded are deleted from OSS, and the generic failure snack appears
     * only when interceptJHError returns false.
     */
    private fun commitFeedback(topicId: Long?, content: String, files: List<String>?) {
        if (topicId == null) return
        workingDialog.show()
        workingDialog.setAlertMsg(R.string.commit_feedback)
        vm.appendFeedback(topicId, content, files ?: emptyList()
        ) { code, _ ->
            workingDialog.dismiss()
            when (code) {
                JHSuccessCode -> {
                    showSnack(Res.string(R.string.commit_feedback_success))
                    addAttachmentAdapter.clear()
                    binding.replyContent.setText("")
                    // The delayed reload is posted on refreshLayout, and pageNo is reset inside
                    // the posted block before the query runs.
                    binding.refreshLayout.postDelayed({
                        pageNo = 1
                        queryFeedbackReplyList(topicId, false)
                    }, 2000L)
                }
                else -> {
                    // 删除阿里云文件
                    if (!files.isNullOrEmpty()) {
                        files.forEach {
                            OssManagerApi.getInstance().deleteOssFile(it)
                        }
                    }
                    if (!JHError.interceptJHError(code)) {
                        showSnack(Res.string(R.string.commit_feedback_failed))
                    }
                }
            }
        }
    }

    /**
     * Runs ZipTools.compressVideo on IO and returns its result, which commitCheck adds to the path
     * list.
     */
    private suspend fun compressVideoTask(videoPath: Uri) = withContext(Dispatchers.IO) {
        ZipTools.compressVideo(this@FeedbackDetailActivity, videoPath)
    }

    private suspend fun compressImageTask(imageUri: Uri) = withContext(Dispatchers.IO) {
        ZipTools.compressImage(this@FeedbackDetailActivity, imageUri)
    }

    /**
     * Switches to IO, then suspends in uploadFeedbackFileToOss; the Boolean returned is the value
     * that coroutine resumes with.
     */
    private suspend fun uploadFeedbackFile(
        ossDir: String,
        fileName: String,
        zipFilePath: String,
        progressObserver: MutableLiveData<Float>
    ): Boolean = withContext(Dispatchers.IO) {
        uploadFeedbackFileToOss(ossDir, fileName, zipFilePath, progressObserver)
    }

    /**
     * Turns the callback-based OSS upload into a suspend call. The continuation and the progress
     * LiveData are handed to FeedbackUploadCallback, and the coroutine stays suspended until that
     * callback resumes it.
     */
    private suspend fun uploadFeedbackFileToOss(
        ossDir: String,
        fileName: String,
        zipFilePath: String,
        progressObserver: MutableLiveData<Float>
    ): Boolean = suspendCancellableCoroutine { continuation ->

        OssManagerApi.getInstance().uploadFileToOssUserDir(
            ossDir,
            fileName,
            zipFilePath,
            FeedbackUploadCallback(continuation, progressObserver)
        )

    }

    /**
     * Previews a remote item by the prefix of its fileType. Images open in the preview dialog;
     * videos open in VideoPreviewActivity with their URL under "PreviewVideoURL", whereas local
     * attachments pass a FileInfo instead. Other types are ignored.
     */
    private fun launchPreview(fileItem: RemoteFileItem) {
        val fileType = fileItem.fileType
        when {
            fileType.startsWith("image") -> {
                showPreviewFragment(fileItem.url)
            }
            fileType.startsWith("video") -> {
                val intent = Intent(this, VideoPreviewActivity::class.java)
                intent.putExtra("PreviewVideoURL", fileItem.url)
                startActivity(intent)
            }
        }
    }

    /**
     * The shared dialog is shown only when removeAddedFragment returns true for it. isCancelable
     * is false, so closing is left to the dialog itself or to onBackKeyPressed.
     */
    private fun showPreviewFragment(url: String) {
        if (previewFragment == null) {
            previewFragment = ImgPreviewFragment()
        }
        if (!removeAddedFragment(previewFragment)) return
        previewFragment?.apply {
            isCancelable = false
            setFileURL(url)
            showFragmentDialog(previewFragment)
        }
    }

    /**
     * Same as the URL overload, but takes the URI of a local attachment.
     */
    private fun showPreviewFragment(uri: Uri) {
        if (previewFragment == null) {
            previewFragment = ImgPreviewFragment()
        }
        if (!removeAddedFragment(previewFragment)) return
        previewFragment?.apply {
            isCancelable = false
            setFileUri(uri)
            showFragmentDialog(previewFragment)
        }
    }

    /**
     * Full-text dialog for the topic content. It is created once and reused behind the same
     * removeAddedFragment check.
     */
    private fun showMultiLinesFragment(content: String) {
        if (multiLinesFragment == null) {
            multiLinesFragment = MultiLinesPreviewFragment()
        }
        if (!removeAddedFragment(multiLinesFragment)) return
        multiLinesFragment?.apply {

            isCancelable = false
            setContentStr(content)
            showFragmentDialog(multiLinesFragment)
        }
    }

    /**
     * Reached only from the image button below Android 13 and from the storage grant callback.
     * Without WRITE_EXTERNAL_STORAGE, an explanatory dialog comes first, and agreeing launches the
     * request. With the permission, MediaSelectActivity opens with the remaining slots: 3
     * attachments give SelectMediaMax 1, and 4 show the limit snack.
     */
    private fun checkWritePermission(type: Int) {
        beforeGrantSourceType = type
        val hasGranted = hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        when {
            !hasGranted -> {
                ComDialog.Builder(this)
                    .setMessage(R.string.feedback_request_storage_msg)
                    .setPositiveButton(R.string.agree) {
                        writePermissionLauncher.launch(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                    .setNegativeButton(R.string.disagree) {}
                    .setAutoDismiss(true)
                    .create()
                    .show()
            }
            else -> {
                val max = 4 - addAttachmentAdapter.getItemCount()
                if (max == 0) {
                    showSnack(Res.string(R.string.reach_upload_max_number))
                    return
                }
                val intent = Intent(this, MediaSelectActivity::class.java)
                intent.putExtra("SelectMediaMax", max)
                videoSelectIntent.launch(intent)
            }
        }
    }

    /**
     * Checks the camera first, through an explanatory dialog, then RECORD_AUDIO, which is
     * requested directly with no dialog. The recorder screen opens only when both are held, and
     * its result returns through recordSelectIntent. Each grant callback calls this method again,
     * so one tap can pass through it up to three times.
     */
    private fun checkVideoPermission(targetType: Int) {
        beforeGrantSourceType = targetType
        val hasGranted = hasPermissions(this, Manifest.permission.CAMERA)
        when {
            !hasGranted -> {
                ComDialog.Builder(this)
                    .setMessage(R.string.feedback_request_camera_msg)
                    .setPositiveButton(R.string.agree) {
                        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                    .setNegativeButton(R.string.disagree) {}
                    .setAutoDismiss(true)
                    .create()
                    .show()
            }
            !hasPermissions(this, Manifest.permission.RECORD_AUDIO) -> {
                recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
            else -> {
                val intent = Intent(this, MediaRecorderCamera2Activity::class.java)
                recordSelectIntent.launch(intent)
            }
        }
    }

    /**
     * Type 2 means camera recording; any other value means the storage-based picker.
     */
    private fun openAlbum(i: Int) {
        when (i) {
            2 -> checkVideoPermission(i)
            else -> checkWritePermission(i)
        }
    }

    /**
     * EXTRA_PICK_IMAGES_MAX is set only for values above 1, so with one slot left the picker opens
     * in single-select mode and the result comes back in data.
     */
    private fun openAlbum13(num: Int) {
        val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
        if (num > 1) {
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, num)
        }
        photoOrVideoSelectIntent.launch(intent)
    }

    /**
     * Requests the topic's own attachment list; nothing happens when there is no topic id.
     */
    private fun getFeedbackDetail(topicId: Long?) {
        if (topicId == null) return
        vm.getFeedbackContentById(topicId
        ) {code, data ->
            when (code) {
                // A successful response carries a bare JSON list of strings, which objFromJson
                // refuses. The rich list is cleared before the attachments are shown, while
                // failures and a null list leave it as it is.
                0 -> {
                    val list = GsonUtils.objFromJsonByType<List<String>?>(
                        data, object : TypeToken<List<String>>() {}.type
                    )
                    list?.also {
                        richMsgAdapter.clear()
                        showAttachments(it)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Load-more advances pageNo before the request, so after page 1 it asks for page 2. A refresh
     * resets to page 1 and clears isNoMoreData. The callback receives the load-more flag and this
     * activity.
     */
    private fun queryFeedbackReplyList(topicId: Long?, isLoadMore: Boolean) {
        if (topicId == null) return
        if (isLoadMore) {
            ++pageNo
        } else {
            pageNo = 1
            isNoMoreData = false
        }
        vm.getFeedbackReplyInfo(pageNo, topicId, FeedbackReplyLoadCallback(isLoadMore, this))
    }

    private fun showPopMenu() {
        if (popMenu == null) {
            val view = LayoutInflater.from(this)
                .inflate(com.brilator.ft_common.R.layout.add_feedback_menu_layout, null, false)
            popMenu = AddFeedbackPW(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            ) {
                when (it) {
                    0 -> {
                        val intent = Intent(this, FeedbackActivity::class.java)
                        intent.putExtra("FeedbackPageType", 17)
                        startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(this, FeedbackActivity::class.java)
                        intent.putExtra("FeedbackPageType", 18)
                        startActivity(intent)
                    }
                }
            }
        }
        popMenu?.setOnDismissListener {
            darkWindows(1.0f)
        }
        popMenu?.setBackgroundDrawable(getDrawable(R.drawable.ic_baseline_empty_24))
        popMenu?.isFocusable = true
        popMenu?.isOutsideTouchable = true
        val offset = DensityUtil.dip2px(this, 70f).toInt()
        val content = window.decorView.findViewById<FrameLayout>(android.R.id.content)
        popMenu?.showAtLocation(content, Gravity.TOP or Gravity.END, 0, offset)
        darkWindows(0.5f)
    }

    /**
     * Affects only the preview dialog, and does nothing if that dialog was never created.
     */
    override fun toggle() {
        previewFragment?.tint()
    }

    /**
     * The superclass handler runs first. Back then closes an open preview dialog, or else an open
     * text dialog, and leaves the page only when neither is showing.
     */
    override fun onBackKeyPressed() {
        super.onBackKeyPressed()
        if (previewFragment?.dialog?.isShowing == true) {
            previewFragment?.hideSelf()
            return
        }
        if (multiLinesFragment?.dialog?.isShowing == true) {
            multiLinesFragment?.hideSelf()
            return
        }

        goBackAction()

    }

    /**
     * Releases the keyboard listener before the superclass tears down the activity.
     */
    override fun onDestroy() {
        keyboardListener?.destroy()
        super.onDestroy()
    }

}
