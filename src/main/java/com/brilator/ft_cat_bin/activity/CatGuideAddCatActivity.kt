/*
 * Runs a form screen for creating or editing a cat profile: avatar, nickname, birthday, breed,
 * gender and weight. Bottom-sheet dialogs and activity-result launchers update the labels and the
 * backing fields, and they set isContentAlter so that leaving the screen asks for confirmation.
 * The photo flow goes from the camera or album, through a permission request when needed, to
 * CropActivity, and it ends with croppedUri. Saving validates the labels, then on an IO coroutine
 * uploads the cropped avatar to OSS (if there is one) and sends everything through CatVm. The
 * result is posted back to the UI through handler.
 */
package com.brilator.ft_cat_bin.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brilator.ft_cat_bin.activity.dialog_fragment.SetWeightFragment
import com.brilator.ft_cat_bin.activity.file_cache_system.AvatarLoader
import com.brilator.ft_cat_bin.databinding.CatGuideAddNewCatActivityLayoutBinding
import com.brilator.ft_cat_bin.fragment.BrandSelectFragment
import com.brilator.ft_cat_bin.vm.CatVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.file_selector.crop.CropActivity
import com.brilator.ft_common.app.hasPermissions
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.http.TimeManager
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.oss.FileUploadCallback
import com.brilator.ft_common.data.model.oss.OSSManager
import com.brilator.ft_common.fragment.bottom_sheet_dialog.GenderSelectDialog
import com.brilator.ft_common.fragment.bottom_sheet_dialog.MultiChoiceSheet
import com.brilator.ft_common.fragment.bottom_sheet_dialog.SetDeviceNameFragment
import com.brilator.ft_common.fragment.bottom_sheet_dialog.SourceType
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.date_pick.YMDTimePicker
import com.brilator.ft_common.util.UriUtil
import com.brilator.ft_common.util.XLogger
import com.brilator.ft_common.util.kt_util.PermissionTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.lib_crypto.MD5
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Editing is chosen when the CatInfoDto extra holds a Cat; without it the screen creates a new
 * cat. IsSelectCat picks which CatVm call saves the form.
 */
class CatGuideAddCatActivity : BaseActivity() {
    /**
     * Output location given to the camera app; it is deleted again if the capture is cancelled.
     */
    private var tmpPhotoUri : Uri? = null
    /**
     * Result of the crop step; when non-null, saving uploads it as the new avatar before
     * committing.
     */
    private var croppedUri : Uri ?= null

    private lateinit var vm : CatVm
    /**
     * True sends the save through addOrUpdateCat, false through addOrUpdateCatInGuide with the
     * device serial and ownership.
     */
    private var isCatDiagnose = false

    internal lateinit var binding : CatGuideAddNewCatActivityLayoutBinding
    internal var catModel : Cat ?= null
    internal lateinit var workingDialog : CatLoadingDialog

    private var genderFragment : GenderSelectDialog ?= null
    private var ymdPicker : YMDTimePicker ?= null
    private var brandFragment : BrandSelectFragment ?= null
    private var deviceNameSetFragment : SetDeviceNameFragment ?= null
    private var weightSetFragment : SetWeightFragment?= null
    private var addPhotoFragment : MultiChoiceSheet ?= null

    /**
     * Nullable because it copies Cat.gender directly; 1 shows the boy label, 2 shows the girl
     * label, and other values leave the label as it was.
     */
    private var genderIndex : Int ?= 0
    /**
     * One-based index into getBrandArr(), where -1 means no breed chosen; for example, 3 is shown
     * as arr[2].
     */
    private var varietyIndex = -1
    private var weightValue = 0f
    internal var unit = "kg"

    /**
     * Set by every edit callback; the toolbar back button checks it to decide whether to show the
     * unsaved-changes dialog.
     */
    internal var isContentAlter = false
    /**
     * US symbols force a dot separator, and the pattern keeps at most two fraction digits and
     * drops trailing zeros, so 5.0 formats as "5" and 4.5 as "4.5".
     */
    private val decimalFormatter = DecimalFormat("###.##", DecimalFormatSymbols(Locale.US))

    private var deviceSN = ""
    private var deviceIotId =""
    /**
     * Defaults to 1 when the intent has no NewCatBinOwnerShip extra; it is passed unchanged to
     * addOrUpdateCatInGuide.
     */
    private var isOwner = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatGuideAddNewCatActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(CatVm::class.java)
        workingDialog = CatLoadingDialog(this@CatGuideAddCatActivity)
        useCatNewbieStatusBar()
        useCatNewbieNavBar()
        setSupportActionBar(binding.toolbar)

        deviceSN = intent.getStringExtra("NewCatDeviceName") ?: ""
        deviceIotId = intent.getStringExtra("NewCatBinIotId") ?: ""
        isOwner = intent.getIntExtra("NewCatBinOwnerShip", 1)

        isCatDiagnose = intent.getBooleanExtra("IsSelectCat", false)
        binding.toolbar.setNavigationOnClickListener {
            // With unsaved edits, only the dialog's confirm button closes the screen; cancel
            // leaves it open.
            if (!isDoubleClick(it)) {
                if (isContentAlter){
                    ComDialog.Builder(this@CatGuideAddCatActivity)
                        .setMessage(R.string.change_not_save_alert)
                        .setPositiveButton(R.string.confirm) {
                            if (!isFinishing) finishAfterTransition()
                        }
                        .setNegativeButton(R.string.cancel) {

                        }
                        .create()
                        .show()
                }else if (!isFinishing) finishAfterTransition()
            }
        }
        // The typed getSerializableExtra overload exists from API 33; older releases use the
        // untyped call and a safe cast, which yields null for a wrong type.
        catModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("CatInfoDto", Cat::class.java)
        }else intent.getSerializableExtra("CatInfoDto") as?Cat
        if (catModel != null) loadCatInfo(catModel!!)
        // A new cat starts with save disabled; the nickname callback enables it once the weight
        // label is also non-empty.
        if (catModel == null) {
            binding.saveBtn.isEnabled = false
        }
        binding.userBox.setOnClickListener {
            if (!isDoubleClick(binding.userBox)) {
                showPhotoSourceFragment()
            }
        }
        binding.nicknameBox.setOnClickListener {
            if (!isDoubleClick(binding.nicknameBox)) {
                showSetDeviceNameFragment()
            }
        }
        binding.birthdayBox.setOnClickListener {
            if (!isDoubleClick(it)) {
                showYMDFragment()
            }
        }
        binding.brandBox.setOnClickListener {
            if (!isDoubleClick(it)) {
                showBrandFragment()
            }
        }
        binding.genderBox.setOnClickListener {
            if (!isDoubleClick(it)) {
                showGenderFragment()
            }
        }
        binding.weightBox.setOnClickListener {
            if (!isDoubleClick(it)){
                showSetWeightFragment()
            }
        }
        binding.saveBtn.setOnClickListener {
            if (!isDoubleClick(it)) {
                // Disabled at once so that a second tap cannot start a second save; the validation
                // and bitmap-failure paths turn it back on.
                binding.saveBtn.isEnabled = false
                commitCheck()
            }
        }
    }

    private fun loadCatInfo(cat: Cat) {
        // Weak references mean the loader's hold does not by itself keep this activity or the
        // avatar view reachable.
        AvatarLoader.get().setAvatarImg(
            WeakReference(this),
            WeakReference(binding.avatar),
            cat.path, cat.avatar, cat.id, cat.name
        )
        binding.nicknameValue.text = cat.name
        binding.birthdayValue.text = cat.birthday ?: ""
        // These fields, not the labels, are what commitAllInfo sends, so they have to be set
        // alongside the text.
        this.weightValue = cat.weight ?: 0f
        val weightDesc = decimalFormatter.format(weightValue)
        this.unit = cat.unit ?: "kg"
        // Label is number plus unit with no space, for example "4.5kg".
        binding.weightValue.text = String.format(Locale.US ,"%s%s", weightDesc, unit)

        val genderDesc = when(cat.gender){
            1 -> Res.string(R.string.boy)
            2 -> Res.string(R.string.girl)
            else -> ""
        }
        genderIndex = cat.gender
        binding.genderValue.text = genderDesc

        varietyIndex = cat.variety ?: -1
        // A stored variety of 0 counts as no breed, the same as null.
        if (varietyIndex == 0) varietyIndex = -1
        val arr = getBrandArr()

        // Bounds check on the one-based index; an index outside 1..arr.size shows an empty breed.
        if (varietyIndex - 1 >= 0 && varietyIndex - 1 < arr.size) {
            binding.brandValue.text = arr[varietyIndex - 1]
        }else binding.brandValue.text = ""
        // Enabled only if the cat already has a name and a weight; either one missing keeps save
        // off.
        binding.saveBtn.isEnabled = !TextUtils.isEmpty(cat.name) && (cat.weight != null)
    }

    private fun commitCheck(){
        // Validation reads the visible labels rather than the fields, so it depends on the
        // callbacks having written them.
        if (TextUtils.isEmpty(binding.nicknameValue.text.toString())) {
            showSnack(Res.string(R.string.name_cannot_empty))
            binding.saveBtn.isEnabled = true
            return
        }
        if (TextUtils.isEmpty(binding.weightValue.text.toString())) {
            showSnack(Res.string(R.string.weight_cannot_empty))
            binding.saveBtn.isEnabled = true
            return
        }
        // The avatar decode and the wait for the OSS callback run off the main thread; UI updates
        // come back through handler.
        lifecycleScope.launch(Dispatchers.IO) {
            if (croppedUri == null) {
                commitAllInfo(null)
                return@launch
            }
            val filePath = uploadAvatar(croppedUri!!)
            // A null path means the upload path already reported the failure, so nothing is
            // committed.
            filePath ?: return@launch
            commitAllInfo(filePath)
        }
    }

    private fun showGenderFragment(){
        // Dialog is built once and reused; later calls only re-show it and reselect the current
        // value.
        if (genderFragment == null) {
            genderFragment = GenderSelectDialog.newInstance {
                useCatNewbieNavBar()
                isContentAlter = true
                genderIndex = it
                if (genderIndex == 1) {
                    binding.genderValue.text = Res.string(R.string.boy)
                }else if (genderIndex == 2) {
                    binding.genderValue.text = Res.string(R.string.girl)
                }
            }
        }
        // When removeAddedFragment returns false the dialog is not shown again.
        if (!removeAddedFragment(genderFragment)) return
        genderFragment?.isCancelable = true
        showFragmentDialog(genderFragment)
        // Selection is applied after showing, and a null gender is passed as -1.
        genderFragment?.setSelectGender(genderIndex ?: -1)
    }

    private fun showBrandFragment() {
        if (brandFragment == null) {
            brandFragment = BrandSelectFragment.newInstance{
                useCatNewbieNavBar()
                // -1 means nothing was picked, so neither the field nor isContentAlter changes.
                if (it != -1) {
                    isContentAlter = true
                    varietyIndex = it
                    val arr = getBrandArr()
                    // Same one-based lookup as in loadCatInfo; an index out of range updates the
                    // field but leaves the old label.
                    if (varietyIndex >= 1 && varietyIndex - 1 < arr.size) {
                        binding.brandValue.text = arr[varietyIndex - 1]
                    }
                }
            }
        }
        if (!removeAddedFragment(brandFragment)) return
        brandFragment?.isCancelable = true
        showFragmentDialog(brandFragment)
        brandFragment?.setSelectedIndex(varietyIndex)
    }

    private fun showYMDFragment(){
        if (ymdPicker == null) {
            ymdPicker = YMDTimePicker.newInstance(R.string.birthday) { y, m, d ->
                isContentAlter = true
                // Zero-padded so that showYMDFragment can split the label back into numbers; for
                // example 2021, 3, 9 becomes "2021-03-09".
                binding.birthdayValue.text = String.format(Locale.US, "%04d-%02d-%02d", y, m, d)
                useCatNewbieNavBar()
            }
        }
        if (!removeAddedFragment(ymdPicker)) return
        // Not cancelable by tapping outside, unlike the other sheets.
        ymdPicker?.isCancelable = false
        showFragmentDialog(ymdPicker)
        val date = binding.birthdayValue.text.toString()
        if (!TextUtils.isEmpty(date)) {
            // Reverses the label format: "2021-03-09" splits into 2021, 3, 9 for preselection.
            val dateArr = date.split("-")
            if (dateArr.size == 3) ymdPicker?.setSelectYMD(dateArr[0].toInt(), dateArr[1].toInt(), dateArr[2].toInt())
        }else {
            val now = Calendar.getInstance();
            now.time = Date()
            val year = now.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so one is added to match the picker's one-based
            // months, as the formatter above uses them.
            val month = now.get(Calendar.MONTH)+1
            val day = now.get(Calendar.DAY_OF_MONTH)
            ymdPicker?.setSelectYMD(year,month,day)
        }

    }

    private fun commitAllInfo(avatarPath: String ?) {
        // The nickname label is sent as the cat's name under the parameter name deviceName.
        var deviceName: String? = binding.nicknameValue.text.toString()
        // An unchanged name is not sent again
        if (catModel != null && catModel?.name == deviceName) deviceName = null
        // Sent as shown, so a cat without a birthday sends an empty string.
        val birthday = binding.birthdayValue.text.toString()
        handler?.runOnUi {
            workingDialog.setAlertMsgStr(Res.string(R.string.saving))
        }

        // Both branches send the same form fields; the guide branch also sends the device serial
        // and ownership, and the other branch sends "catDetail" instead.
        if (isCatDiagnose) {
            vm.addOrUpdateCat(
                deviceName, weightValue, avatarPath, birthday,
                varietyIndex, genderIndex, unit, catModel?.id, "catDetail") { code, msg ->
                if (code == JHSuccessCode) {
                    handler?.runOnUi(GuideCommitAllInfoDone(this@CatGuideAddCatActivity))
                } else {
                    handler?.runOnUi(GuideCommitAllInfoFailed(this@CatGuideAddCatActivity, code))
                    // A newly uploaded avatar is removed from OSS when the save fails, so an
                    // unused object is not left behind.
                    if (!avatarPath.isNullOrEmpty()) OssManagerApi.getInstance().deleteOssFile(avatarPath)
                }
            }
        }else {
            vm.addOrUpdateCatInGuide(deviceName, weightValue, avatarPath,
                birthday, varietyIndex, genderIndex, catModel?.id,
                deviceSN, isOwner, unit) { code, msg ->
                if (code == JHSuccessCode) {
                    handler?.runOnUi(GuideCommitAllInfoDone(this@CatGuideAddCatActivity))
                }else {
                    handler?.runOnUi(GuideCommitAllInfoFailed(this@CatGuideAddCatActivity, code))
                    if (!avatarPath.isNullOrEmpty()) OssManagerApi.getInstance().deleteOssFile(avatarPath)
                }
            }
        }
    }



    /**
     * Wraps the OSS callback API into a suspend call; each path resumes exactly once, with the
     * object name on success or null on any failure.
     */
    private suspend fun uploadAvatar(uri: Uri): String? = suspendCoroutine { ctn ->
        val bitmap = try {
            // Decoded at 128x128; if this fails or returns null, the upload stops before anything
            // is sent.
            UriUtil.getBitmapByUri(this@CatGuideAddCatActivity, uri, 128, 128)
        } catch (e: Exception) {
            XLogger.get().write(
                "UPLOAD_AVATAR",
                "get avatar bitmap failed:" + e.localizedMessage
            )
            null
        }
        // Early failures re-enable save here, because commitCheck returns without doing so when
        // the path is null.
        if (bitmap == null) {
            handler?.runOnUi {
                binding.saveBtn.isEnabled = true
                showSnack(Res.string(R.string.access_photo_failed))
            }
            ctn.resume(null)
            return@suspendCoroutine
        }
        val byteArray: ByteArray? = try {
            // The upload below goes ahead only if this conversion also succeeds.
            UriUtil.convert(bitmap)
        } catch (e: Exception) {
            XLogger.get().write(
                "UPLOAD_AVATAR",
                "convert bitmap to byteArray failed:" + e.localizedMessage
            )
            null
        }
        if (byteArray == null) {
            handler?.runOnUi {
                binding.saveBtn.isEnabled = true
                showSnack(Res.string(R.string.access_photo_failed))
            }
            ctn.resume(null)
            return@suspendCoroutine
        }

        handler?.runOnUi {
            workingDialog.setAlertMsg(R.string.uploading_avatar)
            workingDialog.show()
        }
        // Key is DIR_USER, user id or "undefined", "/catBox/", device name or "SN", then an MD5 of
        // the server time with ".png"; this string is both the resume value and what a failed save
        // deletes.
        val objName = OSSManager.DIR_USER +
                (GlobalData.get().user?.userInfo?.aliUserId ?: "undefined") +
                "/catBox/" + (curDevice()?.deviceName?:"SN") + "/" +
                MD5.md5(TimeManager.get().serverTime.toString()) + ".png"
        // The cropped image's uri is uploaded directly; progress and batch callbacks are not used.
        OssManagerApi.getInstance().uploadFileToOss(objName, uri, object : FileUploadCallback {
            override fun success() {
                handler?.runOnUi(UploadAvatarSuccess(this@CatGuideAddCatActivity))
                ctn.resume(objName)
            }

            override fun onFailure(errorCode: String, msg: String) {
                handler?.runOnUi(UploadAvatarFailure(this@CatGuideAddCatActivity))
                ctn.resume(null)
            }

            override fun onProgress(currentSize: Long, totalSize: Long) {}
            override fun onUploadFile(oldPath: MutableList<String>?, newPath: MutableList<String>?) {}
            override fun uploadFinish(artUrl: MutableList<String>?, bigUrl: MutableList<String>?) {}
        })
    }



    /**
     * Launchers are created as property initializers, so they are registered before the activity
     * starts, as the Activity Result API requires.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            openCamera()
        }else {
            // After a denial, the hint toast appears only when
            // PermissionTool.checkPermissionForbid reports true.
            if (PermissionTool.checkPermissionForbid(this@CatGuideAddCatActivity, Manifest.permission.CAMERA)) {
                showToast(Res.string(R.string.please_grant_camera_permission), 0)
            }
        }
    }

    private val writePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            openAlbum()
        }else {
            if (PermissionTool.checkPermissionForbid(this@CatGuideAddCatActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showToast(Res.string(R.string.please_grant_write_external_storage_permission), 0)
            }
        }
    }

    private val mediaPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val readImage = result[Manifest.permission.READ_MEDIA_IMAGES] ?: false
        val readVideo = result[Manifest.permission.READ_MEDIA_VIDEO] ?: false
        // The album opens only when both media permissions are granted; one grant alone counts as
        // a denial.
        if (readImage && readVideo) {
            openAlbum()
        }else {
            if (
                PermissionTool.checkPermissionForbid(this@CatGuideAddCatActivity, Manifest.permission.READ_MEDIA_IMAGES) ||
                PermissionTool.checkPermissionForbid(this@CatGuideAddCatActivity, Manifest.permission.READ_MEDIA_VIDEO)) {
                showToast(Res.string(R.string.please_grant_read_media_permission), 0)
            }
        }
    }

    private fun showPhotoSourceFragment(){
        if (addPhotoFragment == null){
            addPhotoFragment = MultiChoiceSheet.newInstance {pos, _ ->
                useCatNewbieNavBar()
                // Position 0 is the camera, position 1 is the album; any other position does
                // nothing.
                if (pos == 0) {
                    if (!hasPermissions(this@CatGuideAddCatActivity,this,  Manifest.permission.CAMERA)) {
                        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                    }else openCamera()
                }
                if (pos == 1) checkAlbumPermission()
            }
        }
        // Source type is set on every call, before the removeAddedFragment check.
        addPhotoFragment?.setSourceType(SourceType.PhotoSource)
        if (!removeAddedFragment(addPhotoFragment)) return
        addPhotoFragment?.isCancelable = true
        showFragmentDialog(addPhotoFragment)
    }

    private fun checkAlbumPermission() {
        // From API 33 the album needs READ_MEDIA_IMAGES and READ_MEDIA_VIDEO; below that it asks
        // for WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) checkMediaPermission()
        else checkWritePermission()
    }

    private fun checkWritePermission(){
        if (!hasPermissions(this@CatGuideAddCatActivity,this,  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            writePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }else openAlbum()
    }

    private fun checkMediaPermission() {
        if (hasPermissions(this@CatGuideAddCatActivity, this, Manifest.permission.READ_MEDIA_IMAGES) &&
                hasPermissions(this@CatGuideAddCatActivity, this, Manifest.permission.READ_MEDIA_VIDEO)) {
            openAlbum()
        }else {
            mediaPermissionLauncher.launch(arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO))
        }
    }

    private fun openAlbum(){
        // From API 29 the document picker, limited to openable images, is used; older releases
        // pick from the MediaStore images collection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            openAlbumLauncher.launch(intent)
        }else {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            openAlbumLauncher.launch(intent)
        }
    }

    private fun openCamera(){
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A fresh temp uri is made on every capture, and the camera writes the full image there
        // instead of returning it in the result intent.
        tmpPhotoUri = UriUtil.createTmpUri(this@CatGuideAddCatActivity)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpPhotoUri)
        openCameraLauncher.launch(intent)
    }

    private fun goToCrop(mUri : Uri) {
        val intent = Intent(this@CatGuideAddCatActivity, CropActivity::class.java)
        // The chosen image is passed as the intent data; picCropIntent receives the cropped uri.
        intent.data = mUri
        picCropIntent.launch(intent)
    }

    private val openCatBrandLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == RESULT_OK) {
            // Same handling as the breed dialog callback: -1 is ignored and the label changes only
            // for an index in range.
            val index = it?.data?.getIntExtra("CatBrandSelectIndex", -1) ?: -1
            if (index != -1) {
                isContentAlter = true
                varietyIndex = index
                val arr = getBrandArr()
                if (varietyIndex >= 1 && varietyIndex - 1 < arr.size) {
                    binding.brandValue.text = arr[varietyIndex - 1]
                }
            }
        }
    }

    private val openAlbumLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == RESULT_OK) {
            val uri = it?.data?.data
            if (uri != null) goToCrop(uri)
            // A successful result without a uri is treated as a cancelled choice.
            if (uri == null) showSnack(Res.string(R.string.cancel_choose_photo))
        }
    }

    private val openCameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == RESULT_OK) {
            if (tmpPhotoUri != null) goToCrop(tmpPhotoUri!!)
            if (tmpPhotoUri == null) showSnack(Res.string(R.string.cancel_choose_photo))
        }
        else {
            // On cancel or failure the temp file is deleted, but only from API 30 where
            // delete(Uri, Bundle) exists, and the uri is cleared in all cases.
            if (tmpPhotoUri != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    this@CatGuideAddCatActivity.contentResolver.delete(tmpPhotoUri!!, null)
                }
                tmpPhotoUri = null
            }
        }
    }

    private val picCropIntent =  registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {result ->
        if (result.data != null && result.resultCode == RESULT_OK) {
            // Only a successful crop sets croppedUri; any other result clears it, so a previous
            // crop is not uploaded by mistake.
            croppedUri = result?.data?.data
            // Posted through handler rather than applied directly in this callback.
            handler?.runOnUi(PicCropIntentCallback(croppedUri, this@CatGuideAddCatActivity))

        } else {
            croppedUri = null
            val uri = result?.data?.data
            // A uri returned with a failed crop is deleted, on API 30 and above only.
            if (uri != null) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    contentResolver.delete(uri, null)
                }
            }

        }
    }

    private fun showSetDeviceNameFragment() {
        if (deviceNameSetFragment == null) {
            deviceNameSetFragment = SetDeviceNameFragment.newInstance(1, false) {
                useCatNewbieNavBar()
                // An empty name leaves the sheet open with a toast and changes nothing.
                if (TextUtils.isEmpty(it)) {
                    showToast(Res.string(R.string.nickname_cannot_be_empty))
                    return@newInstance
                }
                val list = GlobalData.get().catList
                var isSame = false
                // Duplicate check against GlobalData's cat list that skips the cat being edited;
                // for example, editing cat 7 named "Mimi" may keep "Mimi", but a new cat may not
                // use it.
                for (c in list) {
                    if (catModel != null) {
                        if (c.id == catModel!!.id) continue
                        else {
                            if (it == c.name) {
                                isSame = true
                                break
                            }
                        }
                    } else {
                        if (it == c.name) {
                            isSame = true
                            break
                        }
                    }
                }
                if (isSame) {
                    showToast(Res.string(R.string.name_cannot_repeat))
                    return@newInstance
                }
                isContentAlter = true
                binding.nicknameValue.text = it
                // Save needs both a name and a non-empty weight label.
                binding.saveBtn.isEnabled = !TextUtils.isEmpty(binding.weightValue.text.toString())
                deviceNameSetFragment?.hideSelf()
            }
        }
        if (!removeAddedFragment(deviceNameSetFragment)) return
        deviceNameSetFragment?.isCancelable = true
        showFragmentDialog(deviceNameSetFragment)
        deviceNameSetFragment?.setTitle(Res.string(R.string.set_nickname))
        // Limits the nickname to 20 characters and pre-fills the current label.
        deviceNameSetFragment?.setLengthLimit(20)
        deviceNameSetFragment?.setOldDeviceName(binding.nicknameValue.text.toString())

    }

    private fun showSetWeightFragment() {
        if (weightSetFragment == null) {
            weightSetFragment = SetWeightFragment.newInstance(
                true,
                { w, u ->
                    useCatNewbieNavBar()
                    isContentAlter = true
                    // Formatted before the unit default is applied; the label itself is updated by
                    // the posted runnable, using weightStr.
                    val weightStr = decimalFormatter.format(w)
                    unit = u ?: "kg"
                    // The field keeps the unrounded value, while the label shows at most two
                    // decimals.
                    weightValue = w  ?: 0f
                    handler?.runOnUi(ShowSetWeightFragmentCallback(this@CatGuideAddCatActivity, weightStr))
                }
            ) { }
        }
        if (!removeAddedFragment(weightSetFragment)) return
        weightSetFragment?.isCancelable = true
        showFragmentDialog(weightSetFragment)
        // Re-opens the sheet with the current value and unit, which default to 0 and "kg".
        weightSetFragment?.setWeight(weightValue, unit)
    }

    private fun isDoubleOrFloat(str : String): Boolean {
        // Accepts an optional sign followed by any run of digits and dots, so "", "-.5" and
        // "1.2.3" all match.
        val pattern: Pattern = Pattern.compile("^[-+]?[.\\d]*$")
        return pattern.matcher(str).matches()
    }


}
