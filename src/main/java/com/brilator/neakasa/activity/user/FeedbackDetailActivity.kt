/*
 * Shows one feedback topic, its attachments and its reply thread, and lets the user post a reply
 * with text and up to four images or videos. onCreate reads the topic from a FeedbackDto extra. It
 * then fills the header, marks the topic read when needed, wires the adapters and loads the topic
 * attachments and the first page of replies. Picking media goes through openAlbum, which leads to
 * a permission check and then to a picker or recorder screen; the chosen files land in the
 * attachment adapter. On send, commitCheck resolves image paths, compresses videos and uploads
 * every file to OSS one after another inside a coroutine, and only then calls commitFeedback,
 * which on success clears the draft and reloads page one.
 */
package com.brilator.neakasa.activity.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.brilator.common_lib.util.DensityUtil
import com.brilator.common_lib.util.FileUtil
import com.brilator.common_lib.util.UriUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.home.dormant_report.MediaRecorderCamera2Activity
import com.brilator.neakasa.activity.vm.FeedbackDto
import com.brilator.neakasa.activity.vm.FeedbackVm
import com.brilator.neakasa.adapter.FeedbackAddAttachmentAdapter
import com.brilator.neakasa.adapter.FeedbackReplyAdapter
import com.brilator.neakasa.adapter.FeedbackRichMsgAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.app.hasPermissions
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.data.http.OssManagerApi
import com.brilator.neakasa.data.http.showToast
import com.brilator.neakasa.data.model.oss.OSSManager
import com.brilator.neakasa.databinding.FeedbackDetailLayoutBinding
import com.brilator.neakasa.ui.bottom_sheet_dialog.ImgPreviewFragment
import com.brilator.neakasa.ui.bottom_sheet_dialog.MultiLinesPreviewFragment
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.ui.customize.popup.AddFeedbackPW
import com.brilator.neakasa.ui.video_player.VideoPreviewActivity
import com.brilator.neakasa.util.GMTDateUtil
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.KeyBoardListenerHelper
import com.brilator.neakasa.util.PermissionTool
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.neakasa.util.TextViewLinesUtil
import com.brilator.neakasa.util.ZipTools
import com.brilator.neakasa.util.animator_lib.SlideInRightAnimator
import com.brilator.neakasa.util.file_selector.FileInfo
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.utils.DensityTool
import com.linkedin.android.litr.TransformationListener
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Compression and upload run on Dispatchers.IO through the suspend helpers and resume in the
 * main-thread coroutine started by commitCheck, so the dialog and snackbar updates between steps
 * stay on the main thread.
 */
class FeedbackDetailActivity : BaseActivity() {
    private lateinit var vm: FeedbackVm

    /**
     * richMsgAdapter lists the topic's own attachments horizontally and topicRichAdapter lists the
     * replies; both send taps to launchPreview.
     */
    lateinit var richMsgAdapter: FeedbackRichMsgAdapter
    lateinit var topicRichAdapter: FeedbackReplyAdapter
    /**
     * Holds the draft's local attachments; its list is what commitCheck uploads, and its itemCount
     * enforces the limit of four.
     */
    private lateinit var addAttachmentAdapter: FeedbackAddAttachmentAdapter

    lateinit var binding: FeedbackDetailLayoutBinding
    private var isLineExceedThree = false
    /**
     * Id of the topic on screen, taken from the extra in onCreate and used for the read status,
     * the detail request and new replies.
     */
    private var feedbackTopicId: Long = 0
    lateinit var workingDialog: WorkingDialog
    private var keyboardListener: KeyBoardListenerHelper? = null
    /**
     * Remembers the requested media type while a permission dialog is open: 1 comes from the image
     * button and 2 from the video button. The grant callbacks pass it back into openAlbum or
     * checkVideoPermission.
     */
    private var beforeGrantSourceType: Int = 0
    /**
     * Page of replies last requested; reset to 1 on refresh and raised by one for each load-more.
     */
    private var pageNo = 1
    /**
     * Internal rather than private, so other code in the module can read and set it; each refresh
     * resets it to false.
     */
    internal var isNoMoreData = false
    internal val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Both dialog fragments are created on first use and then reused, so each exists at most once
     * per activity; onThemeChange and onBackPressed act on the image one.
     */
    private var previewFragment: ImgPreviewFragment? = null
    private var multiLinesFragment: MultiLinesPreviewFragment? = null
    /**
     * Built on the first tap of the add item and kept for later shows.
     */
    private var popMenu: AddFeedbackPW? = null

    /**
     * On grant, openAlbum runs again with the saved type; for type 1 that reaches
     * checkWritePermission, which now finds the permission and opens the picker. On refusal a
     * toast appears only when PermissionTool.checkPermissionForbid returns true for the
     * permission.
     */
    private val writePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isAllowed ->
        if (isAllowed) {
            openAlbum(beforeGrantSourceType)
        } else {
            if (PermissionTool.checkPermissionForbid(
                    this@FeedbackDetailActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                showToast(Res.string(R.string.please_grant_write_external_storage_permission), Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * A CAMERA grant re-enters checkVideoPermission, which then asks for RECORD_AUDIO if it is
     * still missing, so the two requests run one after the other before the recorder opens.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isAllowed ->
            if (isAllowed) {
                checkVideoPermission(beforeGrantSourceType)
            } else {
                if (PermissionTool.checkPermissionForbid(
                        this@FeedbackDetailActivity,
                        Manifest.permission.CAMERA
                    )
                ) {
                    showToast(Res.string(R.string.please_grant_camera_permission), Toast.LENGTH_SHORT)
                }
            }
        }

    /**
     * A RECORD_AUDIO grant also re-enters checkVideoPermission; with both permissions held it
     * launches the recorder. A refusal toast follows the same rule as for the camera.
     */
    private val recordPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isAllowed ->
            if (isAllowed) {
                checkVideoPermission(beforeGrantSourceType)
            } else {
                if (PermissionTool.checkPermissionForbid(
                        this@FeedbackDetailActivity,
                        Manifest.permission.RECORD_AUDIO
                    )
                ) {
                    showToast(Res.string(R.string.please_grant_record_audio_permission), Toast.LENGTH_SHORT)
                }
            }
        }
    //current user upload videos or images
    private val videoSelectIntent =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A result with no data intent is dropped before the result code is even checked, so a
            // cancelled pick changes nothing.
            if (it.data == null)
                return@registerForActivityResult
            if (it.resultCode == Activity.RESULT_OK) {
                // The picker returns a list of FileInfo under "FileInfo"; a value of any other
                // type fails the as? cast and is ignored.
                val dataInfo = it.data?.getSerializableExtra("FileInfo")
                if (dataInfo != null) {
                    (dataInfo as? List<FileInfo>)?.apply {
                        addAttachmentAdapter.addPhotos(this)
                    }
                }
            }
        }

    /**
     * Result of the recorder screen: a single FileInfo under the same "FileInfo" key, appended as
     * one attachment.
     */
    private val recordSelectIntent =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.data == null)
                return@registerForActivityResult
            if (it.resultCode == Activity.RESULT_OK) {
                val dataInfo = it.data?.getSerializableExtra("FileInfo")
                if (dataInfo != null) {
                    (dataInfo as? FileInfo)?.apply {
                        addAttachmentAdapter.addPhoto(this)
                    }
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
        binding.toolbar.setNavigationOnClickListener { finish() }
        keyboardListener = KeyBoardListenerHelper(this)
        // Switches the window mode through StatusBarTool each time the keyboard shows or hides;
        // heightDifference is not used.
        keyboardListener?.setOnKeyBoardChangeListener { isShowKeyboard, heightDifference ->
            if(isShowKeyboard){
                StatusBarTool.setKeyboard(window)
            }else {
                StatusBarTool.fullScreen(window, this, true, true)
            }
        }
        // Precondition: the starting intent carries a FeedbackDto under "FeedbackDetailItem"; the
        // non-null cast throws if the extra is missing or of another type.
        val feedbackItem = intent.getSerializableExtra("FeedbackDetailItem") as FeedbackDto
        setFeedback(feedbackItem)
        feedbackTopicId = feedbackItem.id

        // Only a userReadStatus of 0 triggers the ViewModel call that updates the read status for
        // this topic.
        if (feedbackItem.userReadStatus == 0) vm.updateReplyReadStatus(feedbackTopicId)

        richMsgAdapter = FeedbackRichMsgAdapter {
            launchPreview(it)
        }
        binding.feedbackAttachments.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.feedbackAttachments.adapter = richMsgAdapter

        // Gets the new attachment count after each change. At zero it hides the strip and checks
        // the send button only if the reply box has text; at one or more it shows the strip and
        // checks the button.
        addAttachmentAdapter = FeedbackAddAttachmentAdapter(true, { attachmentsCount ->
            binding.sendBtn.isChecked = false
            if (attachmentsCount <= 0) {
                binding.currentAttachments.visibility = View.GONE
                if (binding.replyContent.text.isNotEmpty())
                    binding.sendBtn.isChecked = true
            } else {
                binding.currentAttachments.visibility = View.VISIBLE
                binding.sendBtn.isChecked = true
            }
        }, { item: FileInfo ->
            val uri = Uri.parse(item.fileUri)
            // Previews a tapped local file by its resolved type: images open in the preview
            // dialog, videos in VideoPreviewActivity, and files of other types do nothing.
            val type = UriUtil.getFileType(this@FeedbackDetailActivity, uri)
            if (type?.startsWith("image") == true) {
                showPreviewFragment(uri)
            } else if (type?.startsWith("video") == true) {
                val intent = Intent(this@FeedbackDetailActivity, VideoPreviewActivity::class.java)
                intent.putExtra("FileInfo", item)
                startActivity(intent)
            }
        })
        binding.currentAttachments.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.currentAttachments.adapter = addAttachmentAdapter

        binding.titleCom.text = String.format(Locale.getDefault(), "%s: ", Res.string(R.string.title_com))
        binding.contentCom.text =
            String.format(Locale.getDefault(), "%s: ", Res.string(R.string.content_com))

        topicRichAdapter = FeedbackReplyAdapter {
            launchPreview(it)
        }

        // Replies slide in from the right over 200 ms with an overshoot; change animations are
        // off, so updating an existing row does not replay the slide.
        val animator = SlideInRightAnimator()
        animator.addDuration = 200
        animator.supportsChangeAnimations = false
        animator.interpolator = OvershootInterpolator()
        binding.feedbackList.itemAnimator = animator
        binding.feedbackList.layoutManager = LinearLayoutManager(this)
        binding.feedbackList.adapter = topicRichAdapter

        // Both pickers stop at four attachments: with itemCount at 4 a snackbar shows and no
        // picker opens. isDoubleClick drops a second rapid tap.
        binding.selectImage.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (addAttachmentAdapter.itemCount >= 4) {
                showSnack(Res.string(R.string.reach_upload_max_number))
                return@setOnClickListener
            }
            openAlbum(1)
        }
        binding.selectVideo.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (addAttachmentAdapter.itemCount >= 4) {
                showSnack(Res.string(R.string.reach_upload_max_number))
                return@setOnClickListener
            }
            openAlbum(2)
        }
        // Starts unchecked; the text watcher and the attachment callback keep it checked whenever
        // there is something to send. For example, empty text with one attachment still leaves it
        // checked.
        binding.sendBtn.isChecked = false
        binding.replyContent.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Resetting to false and then setting true yields checked exactly when the text is
            // non-empty or itemCount is above 0.
            override fun afterTextChanged(s: Editable?) {
                binding.sendBtn.isChecked = false
                if ((s?.length ?: 0) > 0) {
                    binding.sendBtn.isChecked = true
                } else {
                    if (addAttachmentAdapter.itemCount > 0)
                        binding.sendBtn.isChecked = true
                }
            }
        })
        // The click handler does not read isChecked; commitCheck performs its own empty check.
        binding.sendBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            commitCheck()
        }

        // Refresh reloads from page one, and load-more asks for the next page.
        binding.refreshLayout.setTriggerLoadMoreNum(19)
        binding.refreshLayout.setOnRefreshListener {
            pageNo = 1
            queryFeedbackReplyList(feedbackItem.id, false)
        }
        binding.refreshLayout.setOnLoadListener {
            queryFeedbackReplyList(feedbackItem.id, true)
        }
        binding.refreshLayout.setPlaceholderResource(R.drawable.trans_bg)
        // Both requests start only after every adapter and listener above is in place.
        getFeedbackDetail(feedbackTopicId)
        queryFeedbackReplyList(feedbackItem.id, false)
    }

    private fun setFeedback(feedbackItem: FeedbackDto) {
        binding.titleTv.text = feedbackItem.title ?: ""
        binding.contentTv.text = feedbackItem.desc ?: ""

        // Width available to the description: screen width minus 40 dp. For example, 1080 px at
        // density 3 gives 1080 − 120 = 960 px, and the wrapped lines are counted at that width.
        val maxLineWidth = (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 40f)).toInt()
        if (TextViewLinesUtil.getTextViewLines(binding.contentTv, maxLineWidth) > 3) {
            isLineExceedThree = true
        }
        // Tapping the description opens the full text in the multi-line preview dialog.
        binding.contentTv.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            showMultiLinesFragment(binding.contentTv.text.toString())
        }
        // A questionType of "2" hides the device model and serial rows; any other value fills
        // them, with null shown as an empty string.
        if (feedbackItem.questionType == "2") {
            binding.deviceModelBox.visibility = View.GONE
            binding.deviceSnBox.visibility = View.GONE
        } else {
            binding.deviceModel.text = feedbackItem.deviceNickName ?: ""
            binding.deviceSn.text = feedbackItem.getSN() ?: ""
        }
        // created_at is converted from GMT to local time for display.
        binding.createTime.text =
            GMTDateUtil.get().convertGMTTimeToLocale(feedbackItem.getCreated_at())
    }

    /**
     * Hands the attachment names from the detail request to showAttachmentsTask in a main-thread
     * coroutine tied to the activity lifecycle, so the coroutine is cancelled when the activity is
     * destroyed.
     */
    private fun showAttachments(files: List<String>) {
        lifecycleScope.launch(Dispatchers.Main) {
            showAttachmentsTask(files, this@FeedbackDetailActivity)
        }
    }

    /**
     * Validates the draft, then either posts text only or runs the compress-and-upload pipeline
     * first. For example, text "hi" with no attachments calls commitFeedback at once with null,
     * while empty text with no attachments shows the empty-reply snackbar and returns.
     */
    private fun commitCheck() {
        val content = binding.replyContent.text?.toString() ?: ""
        val sourceFiles = addAttachmentAdapter.list

        if (sourceFiles.isEmpty() && TextUtils.isEmpty(content)) {
            showSnack(Res.string(R.string.reply_content_cannot_empty))
            return
        }

        if (sourceFiles.isNotEmpty()) {
            val filesPathList = ArrayList<String>()
            lifecycleScope.launch(Dispatchers.Main) {
                workingDialog.show()
                workingDialog.setAlertMsg(Res.string(R.string.file_compressing))

                // Images are sent from their resolved file path without compression; videos are
                // compressed on the IO dispatcher and the returned path is used. The listener
                // receives the attachment's index.
                for ((index, item) in sourceFiles.withIndex()) {
                    val u = Uri.parse(item.fileUri)
                    val type = UriUtil.getFileType(this@FeedbackDetailActivity, u)
                    if (type?.startsWith("image") == true) {
                        val uscFilePath =
                            UriUtil.getPath(this@FeedbackDetailActivity, u)
                        filesPathList.add(uscFilePath)
                    } else if (type?.startsWith("video") == true) {
                        val listener = VideoCompressListener(this@FeedbackDetailActivity, index)
                        val compressPath = compressVideoTask(u, listener)
                        filesPathList.add(compressPath)
                    }
                }
                // A file whose type starts with neither "image" nor "video" adds no path, which
                // leaves this list shorter than the attachments. In that case
                // ZipTools.clearTmpCompressDir runs and nothing is uploaded.
                if (sourceFiles.size > filesPathList.size) {
                    showSnack(Res.string(R.string.file_compressing_failed))
                    ZipTools.clearTmpCompressDir(this@FeedbackDetailActivity)
                    workingDialog.dismiss()
                    return@launch
                }

                if (filesPathList.isEmpty()) return@launch
                val userCurrent = GlobalData.get().user
                // Files go under OSSManager.DIR_USER, then the user id, then a slash; with no
                // current user the id part is 0.
                val ossDir = OSSManager.DIR_USER + (userCurrent?.userId ?: 0) + "/"

                var uploadCount = 0
                // This LiveData is handed to each upload and observed on the main thread, so
                // progress values reported during an upload update the dialog text.
                val fileUploadProgress = MutableLiveData<Float>()
                fileUploadProgress.observe(this@FeedbackDetailActivity) {
                    // The files already uploaded count in full. For example, with 4 files, a
                    // reported 80 while the second file uploads shows (100 + 80) / 4 = 45.
                    val thisTimeSize = ((uploadCount - 1) * 100f + it) / filesPathList.size
                    workingDialog.setAlertMsg(
                        String.format(Locale.getDefault(), Res.string(R.string.file_uploading), thisTimeSize)
                    )
                }
                val uploadFileList = arrayListOf<String>()
                // Uploads run one at a time, and each suspended call returns before the next file
                // starts.
                for (filePath in filesPathList) {
                    // The counter is raised before the upload starts, so it counts the current file.
                    uploadCount++
                    //get the fileName to upload
                    val fileName = FileUtil.getFilName(filePath)
                    //upload the file and check result
                    val isUploadFinished =
                        uploadFeedbackFile(ossDir, fileName, filePath, fileUploadProgress)
                    if (isUploadFinished) {
                        uploadFileList.add(ossDir + fileName)
                    }
                }
                // All or nothing: if any upload reports false, for example 2 of 3 succeed, the
                // reply is not posted and the uploaded paths are discarded.
                if (uploadFileList.size != filesPathList.size) {
                    showSnack(Res.string(R.string.file_uploading_failed))
                    workingDialog.dismiss()
                    return@launch
                }
                workingDialog.dismiss()

                // The reply references each file by its OSS object path, ossDir plus the file
                // name.
                commitFeedback(feedbackTopicId, content, uploadFileList)
            }
        } else {
            commitFeedback(feedbackTopicId, content, null)
        }
        // Rebuilds the toolbar menu through onPrepareOptionsMenu. It runs right after the
        // coroutine is launched, not after the coroutine finishes.
        invalidateOptionsMenu()
    }

    /**
     * Posts the reply with a list of OSS paths, which is empty when fileList is null; the working
     * dialog stays up until the ViewModel callback arrives.
     */
    private fun commitFeedback(topicId: Long, content: String, fileList: List<String>?) {
        workingDialog.show()
        workingDialog.setAlertMsg(Res.string(R.string.commit_feedback))
        vm.appendFeedback(topicId, content, fileList ?: listOf()) { code, _ ->
            workingDialog.dismiss()
            // Code 0 means success: the draft attachments and text are cleared, and page one of
            // the replies is reloaded after 2000 ms.
            if (code == 0) {
                showSnack(Res.string(R.string.commit_feedback_success))
                addAttachmentAdapter.clear()
                binding.replyContent.setText("")
                binding.refreshLayout.postDelayed({
                    pageNo = 1
                    queryFeedbackReplyList(topicId, false)
                }, 2000)
            } else {
                // Other codes go first to JHError.interceptJHError; when it returns true, no
                // failure snackbar is shown.
                if (JHError.interceptJHError(code)) return@appendFeedback
                showSnack(Res.string(R.string.commit_feedback_failed))
            }
        }
    }

    /**
     * Runs ZipTools.compressVideo on Dispatchers.IO and returns the path it produces to the
     * calling coroutine.
     */
    private suspend fun compressVideoTask(
        videoPath: Uri,
        listener: TransformationListener
    ): String {
        return withContext(Dispatchers.IO) {
            ZipTools.compressVideo(
                this@FeedbackDetailActivity,
                videoPath,
                listener
            )
        }
    }

    private suspend fun compressImageTask(imageUri: Uri): String {
        return withContext(Dispatchers.IO) {
            ZipTools.compressImage(this@FeedbackDetailActivity, imageUri)
        }
    }

    /**
     * Moves the upload onto Dispatchers.IO and returns whether it finished.
     */
    private suspend fun uploadFeedbackFile(
        ossDir: String,
        fileName: String,
        zipFilePath: String,
        progressObserver: MutableLiveData<Float>
    ): Boolean {
        return withContext(Dispatchers.IO) {
            uploadFeedbackFileToOss(ossDir, fileName, zipFilePath, progressObserver)
        }
    }

    /**
     * Turns the callback-style OSS upload into a suspend call. The continuation and the progress
     * LiveData go to UploadFeedbackCallback, and this call stays suspended until that continuation
     * is resumed with the result.
     */
    private suspend fun uploadFeedbackFileToOss(
        ossDir: String,
        fileName: String,
        zipFilePath: String,
        progressObserver: MutableLiveData<Float>
    ): Boolean =
        suspendCancellableCoroutine {
            val http = OssManagerApi.getInstance()
            http.uploadFileToOssUserDir(
                ossDir,
                fileName,
                zipFilePath,
                UploadFeedbackCallback(it, progressObserver)
            )
        }

    /**
     * Previews a remote attachment by its type prefix: "image" opens the image dialog with the
     * URL, and "video" starts VideoPreviewActivity with the URL under "PreviewVideoURL". Other
     * types do nothing.
     */
    private fun launchPreview(fileItem: RemoteFileItem) {
        val type = fileItem.fileType
        if (type.startsWith("image")) {
            showPreviewFragment(fileItem.url)
        } else if (type.startsWith("video")) {
            val intent = Intent(this, VideoPreviewActivity::class.java)
            intent.putExtra("PreviewVideoURL", fileItem.url)
            startActivity(intent)
        }
    }

    /**
     * Reuses the single ImgPreviewFragment. It goes on only when removeAddedFragment returns true,
     * then makes the dialog non-cancelable and loads the URL.
     */
    private fun showPreviewFragment(url: String) {
        val addFrag = previewFragment ?: ImgPreviewFragment().apply {
            previewFragment = this
        }
        val isNotAdded = removeAddedFragment(addFrag)
        if (!isNotAdded) return
        addFrag.isCancelable = false
        addFrag.setFileURL(url)
        showFragmentDialog(addFrag)
    }

    /**
     * Same flow as the URL overload, but feeds a local Uri taken from the draft attachments.
     */
    private fun showPreviewFragment(uri: Uri) {
        val addFrag = previewFragment ?: ImgPreviewFragment().apply {
            previewFragment = this
        }
        val isNotAdded = removeAddedFragment(addFrag)
        if (!isNotAdded) return
        addFrag.isCancelable = false
        addFrag.setFileUri(uri)
        showFragmentDialog(addFrag)
    }

    /**
     * Same reuse pattern, applied to the full description text.
     */
    private fun showMultiLinesFragment(content: String) {
        val addFrag = multiLinesFragment ?: MultiLinesPreviewFragment().apply {
            multiLinesFragment = this
        }
        val isNotAdded = removeAddedFragment(addFrag)
        if (!isNotAdded) return
        addFrag.isCancelable = false
        addFrag.setContentStr(content)
        showFragmentDialog(addFrag)
    }

    /**
     * With the storage permission held, the picker's limit is what remains of four; for example, 1
     * attachment lets 3 more be chosen. A remaining count of 0 shows the limit snackbar instead.
     * Without the permission only the request starts, and its grant callback comes back here
     * through openAlbum.
     */
    private fun checkWritePermission(beforeGrantSourceType: Int) {
        this.beforeGrantSourceType = beforeGrantSourceType
        if (!hasPermissions(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            writePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            val canSelectNumber =
                4 - addAttachmentAdapter.itemCount
            if (canSelectNumber == 0) {
                showSnack(Res.string(R.string.reach_upload_max_number))
                return
            }
            val intent = Intent(this, MediaSelectActivity::class.java)
            intent.putExtra("SelectMediaMax", canSelectNumber)
            videoSelectIntent.launch(intent)
        }
    }

    /**
     * Requests CAMERA, then RECORD_AUDIO, one per call. Only with both granted does the recorder
     * start, and its result arrives in recordSelectIntent.
     */
    private fun checkVideoPermission(targetType: Int) {
        beforeGrantSourceType = targetType
        if (!hasPermissions(this, this, Manifest.permission.CAMERA)) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        } else if (!hasPermissions(this, this, Manifest.permission.RECORD_AUDIO)) {
            recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        } else {
            val mediaIntent = Intent(this, MediaRecorderCamera2Activity::class.java)
            recordSelectIntent.launch(mediaIntent)
        }
    }

    /**
     * Type 2 goes to video recording; any other value goes to the storage check and media picker.
     */
    private fun openAlbum(i: Int) {
        if (i == 2) {
            checkVideoPermission(i)
        } else {
            checkWritePermission(i)
        }
    }

    /**
     * On code 0, msg is parsed as a JSON array of strings and shown as the topic's attachments. A
     * null parse result or a non-zero code leaves the strip unchanged.
     */
    private fun getFeedbackDetail(topicId: Long) {
        vm.getFeedbackContentById(topicId) { code, msg ->
            if (code == 0) {
                val fbArray =
                    GsonUtils.objByType<List<String>>(msg, object : TypeToken<List<String>>() {}.type)
                        ?: return@getFeedbackContentById
                showAttachments(fbArray)
            }
        }
    }

    /**
     * Load-more raises pageNo before the request, for example from 1 to 2; a refresh sets it to 1
     * and clears isNoMoreData. FeedbackReplyCallback receives isLoadMore and this activity.
     */
    private fun queryFeedbackReplyList(
        topicId: Long,
        isLoadMore: Boolean
    ) {
        if (isLoadMore) pageNo++
        else {
            pageNo = 1
            isNoMoreData = false
        }
        vm.getFeedbackReplyInfo(
            pageNo,
            topicId,
            FeedbackReplyCallback(isLoadMore, this)
        )
    }

    /**
     * Clears and rebuilds the menu each time it is prepared, so the single add item never
     * duplicates; its title is empty and it always shows as an icon.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        menu?.add(0, R.id.add, 0, "")
            ?.setIcon(R.drawable.ic_add_black)
            ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The add item opens the popup, and the event still goes to super afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.add) {
            showPopMenu()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Choice 0 opens FeedbackActivity with page type 17; choice 1 opens it with 18.
     */
    private fun showPopMenu() {
        if(popMenu == null) {
            val popView = LayoutInflater.from(this).inflate(
                R.layout.add_feedback_menu_layout, null)
            popMenu = AddFeedbackPW(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (it == 0) {
                    val intent = Intent(this, FeedbackActivity::class.java)
                    intent.putExtra("FeedbackPageType", 17)
                    startActivity(intent)
                } else if (it == 1) {
                    val intent = Intent(this, FeedbackActivity::class.java)
                    intent.putExtra("FeedbackPageType", 18)
                    startActivity(intent)
                }
            }
        }
        // Each show re-registers the dismiss listener that restores full window alpha; the window
        // dims to half while the popup is open.
        popMenu?.setOnDismissListener {
            darkWindows(1f)
        }
        popMenu?.setBackgroundDrawable(getDrawable(R.drawable.ic_baseline_empty_24))
        popMenu?.isFocusable = true
        popMenu?.isOutsideTouchable = true
        // Anchored to the content root at the top end corner, 70 dp down from the top.
        val pxPoint = DensityTool.dip2px(this, 70f).toFloat()
        val topView = window.decorView.findViewById<FrameLayout>(android.R.id.content)
        popMenu?.showAtLocation(topView, Gravity.END or Gravity.TOP, 0, pxPoint.toInt())
        darkWindows(0.5f)
    }

    /**
     * Changes the alpha of the whole activity window; the attributes must be reassigned for the
     * change to apply.
     */
    private fun darkWindows(alpha: Float){
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
    }

    /**
     * Retints the preview dialog and the popup if they have been created.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        previewFragment?.tint()
        popMenu?.tint()
    }

    /**
     * super runs first, and then the preview dialog is told to hide itself.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        previewFragment?.hideSelf()
    }

    /**
     * Releases the keyboard listener before the base class tears down.
     */
    override fun onDestroy() {
        keyboardListener?.destroy()
        super.onDestroy()
    }
}
