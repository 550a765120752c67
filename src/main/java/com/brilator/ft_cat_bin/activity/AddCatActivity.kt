/*
 * Lets the user add a new cat or edit one passed in as a serialized Cat, using bottom-sheet
 * dialogs and launched activities for name, birthday, breed, gender, weight and avatar. Each
 * dialog or result callback writes into the activity's fields (genderIndex, varietyIndex,
 * weightValue, unit, croppedUri) and the bound text views, and sets isContentAlter so that leaving
 * asks whether to save. The avatar path runs from a permission check to the camera or picker, then
 * through CropActivity into croppedUri. Saving goes commitCheck, then uploadAvatar on an IO
 * coroutine when a crop exists, then commitAllInfo, which calls CatVm and closes the screen on
 * success. getBrandArr supplies the breed labels, where a stored variety v is shown as element
 * v-1.
 */
package com.brilator.ft_cat_bin.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.brilator.ft_cat_bin.activity.dialog_fragment.SetWeightFragment
import com.brilator.ft_cat_bin.activity.file_cache_system.AvatarLoader
import com.brilator.ft_cat_bin.databinding.AddCatActivityLayoutBinding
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
import com.brilator.magic.resource_manager.ResourceWrapper
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddCatActivity : BaseActivity() {
    /**
     * Dialog fragments are built on first use and then reused; each show method returns early when
     * removeAddedFragment returns false, otherwise it shows the cached instance again and preloads
     * it with the current values.
     */
    private var addPhotoFragment: MultiChoiceSheet? = null
    lateinit var binding: AddCatActivityLayoutBinding
    lateinit var workingDialog: CatLoadingDialog
    private var brandFragment: BrandSelectFragment? = null
    private var genderFragment: GenderSelectDialog? = null
    private var deviceNameSetFragment: SetDeviceNameFragment? = null
    var weightSetFragment: SetWeightFragment? = null
    var catModel: Cat? = null
    private lateinit var vm: CatVm
    private var ymdPicker: YMDTimePicker? = null

    /**
     * 1 is shown as boy and 2 as girl; 0 (the add-mode default) and other values show no label. It
     * becomes null when the edited Cat has no gender, and is then passed to the dialog as -1.
     */
    private var genderIndex: Int? = 0
    /**
     * 1-based breed code into getBrandArr, with -1 meaning none; a stored 0 is also turned into -1
     * by loadCatInfo.
     */
    private var varietyIndex = -1

    /**
     * weightValue is the number sent on save, and unit is appended to the displayed text, so 4.5
     * with "kg" shows as "4.5kg".
     */
    private var weightValue: Float = 0f
    var unit = "kg"
    /**
     * Allows at most two fraction digits and drops trailing zeros, and US symbols force '.' as the
     * separator: 4.567 becomes "4.57" and 4.0 becomes "4".
     */
    private val decimalFormatter = DecimalFormat("###.##", DecimalFormatSymbols(Locale.US))
    /**
     * Non-null only after a successful crop; a non-null value makes commitCheck upload it before
     * saving.
     */
    var croppedUri: Uri? = null
    /**
     * Output location handed to the camera app; it is deleted on API 30+ when the capture is
     * cancelled.
     */
    private var tmpPhotoUri: Uri? = null
    /**
     * Set by every edit callback; the toolbar back button asks to save only when this is true.
     */
    var isContentAlter = false

    /**
     * On grant, the camera opens directly; on denial, a toast appears only when
     * PermissionTool.checkPermissionForbid returns true for CAMERA.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) openCamera()
            else if (PermissionTool.checkPermissionForbid(
                    this,
                    android.Manifest.permission.CAMERA
                )
            ) {
                showToast(
                    Res.string(R.string.please_grant_camera_permission),
                    Toast.LENGTH_SHORT
                )
            }
        }

    /**
     * Album access on devices below Android 13: same grant and toast logic as the camera launcher,
     * but for WRITE_EXTERNAL_STORAGE.
     */
    private val writePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) openAlbum()
            else if (PermissionTool.checkPermissionForbid(
                    this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                showToast(
                    Res.string(R.string.please_grant_write_external_storage_permission),
                    Toast.LENGTH_SHORT
                )
            }
        }

    /**
     * Android 13+ path: the album opens only when both image and video reads are granted, and the
     * toast shows if either one reports forbid.
     */
    private val mediaPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions[android.Manifest.permission.READ_MEDIA_IMAGES] == true
                && permissions[android.Manifest.permission.READ_MEDIA_VIDEO] == true
            ) openAlbum()
            else if (PermissionTool.checkPermissionForbid(
                    this,
                    android.Manifest.permission.READ_MEDIA_IMAGES
                )
                || PermissionTool.checkPermissionForbid(
                    this,
                    android.Manifest.permission.READ_MEDIA_VIDEO
                )
            ) {
                showToast(
                    Res.string(R.string.please_grant_read_media_permission),
                    Toast.LENGTH_SHORT
                )
            }
        }

    private val openCatBrandLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val intent = result.data
            // A missing extra or -1 leaves the breed unchanged. Any other value is stored in
            // varietyIndex, but a label is set only for 1..size, for example 3 shows brandArr[2].
            val catBrandIndex = intent?.getIntExtra(
                "CatBrandSelectIndex",
                -1
            ) ?: -1
            if (catBrandIndex != -1) {
                isContentAlter = true
                varietyIndex = catBrandIndex
                val brandArr = getBrandArr()
                if (varietyIndex >= 1 && varietyIndex - 1 < brandArr.size) {
                    binding!!.brandValue.setText(brandArr[varietyIndex - 1])
                }
            }
        }
    }

    private val openAlbumLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            // The picked content Uri goes straight to cropping. An OK result without data shows a
            // cancel notice, and a non-OK result does nothing.
            val selectedImage = result.data?.data
            if (selectedImage != null) goToCrop(selectedImage)
            if (selectedImage == null) showSnack(Res.string(R.string.cancel_choose_photo))
        }
    }

    private val openCameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            // The camera writes to tmpPhotoUri instead of returning data, so that Uri is the one
            // cropped.
            if (tmpPhotoUri != null) goToCrop(tmpPhotoUri!!)
            if (tmpPhotoUri == null) showSnack(Res.string(R.string.cancel_choose_photo))
        } else if (tmpPhotoUri != null) {
            // ContentResolver.delete(Uri, Bundle) exists only from API 30, so on older versions
            // the empty placeholder is left and only the reference is cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                contentResolver.delete(tmpPhotoUri!!, null)
            }
            tmpPhotoUri = null
        }
    }

    private val picCropIntent = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        var picUri: Uri? = null
        // On success the returned Uri becomes the avatar and marks the form as changed; the UI
        // update is posted through handler.
        if ((result.data != null)
            && result.resultCode == RESULT_OK
        ) {
            picUri = result.data!!.data
            val croppedResult = picUri
            handler?.runOnUi {
                croppedUri = croppedResult
                isContentAlter = true
                binding.avatar.setImageURI(croppedResult)
            }
        } else {
            // A cancelled or failed crop discards any earlier crop, so save does not upload an
            // image that is no longer shown. Any Uri returned anyway is deleted on API 30+.
            croppedUri = null
            if (result.data != null) picUri = result.data!!.data
            if (picUri != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    contentResolver.delete(picUri, null)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before anything below touches views, and vm and workingDialog
        // must exist before any listener can fire.
        binding = AddCatActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        vm = ViewModelProvider(this)[CatVm::class.java]
        workingDialog = CatLoadingDialog(this)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { v: View? ->
            if (isDoubleClick(v!!)) return@setNavigationOnClickListener
            // With unsaved edits, the dialog offers save (the normal commitCheck path) or discard.
            // The isFinishing check avoids finishing an activity that is already closing.
            if (isContentAlter) {
                ComDialog.Builder(this)
                    .setMessage(R.string.edit_not_save_title)
                    .setPositiveButton(R.string.save) { commitCheck() }
                    .setNegativeButton(R.string.do_not_save) {
                        if (!isFinishing) finishAfterTransition()
                    }
                    .create()
                    .show()
            } else {
                if (!isFinishing) finishAfterTransition()
            }
        }
        // The typed getSerializableExtra overload exists from API 33. On older versions any extra
        // that is not a Cat yields null, which means add mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            catModel = intent.getSerializableExtra(
                "CatInfoDto",
                Cat::class.java
            )
        } else {
            val serializableExtra =
                intent.getSerializableExtra("CatInfoDto")
            catModel = if (serializableExtra is Cat) serializableExtra
            else null
        }
        catModel?.let { loadCatInfo(it) }
        if (catModel == null) {
            // In add mode save stays disabled until both name and weight are set; each of those
            // callbacks enables it only if the other field is already filled.
            binding!!.toolbar.setTitleRes(R.string.add)
            binding.saveBtn.setEnabled(false)
        } else {
            binding!!.toolbar.setTitleRes(R.string.edit)
        }
        // Every row uses isDoubleClick so that quick repeated taps do not open the same dialog
        // twice.
        binding.userBox.setOnClickListener { v: View? ->
            if (isDoubleClick(binding.userBox)) return@setOnClickListener
            showPhotoSourceFragment()
        }
        binding.nicknameBox.setOnClickListener { v: View? ->
            if (isDoubleClick(binding.nicknameBox)) return@setOnClickListener
            showSetDeviceNameFragment()
        }
        binding.birthdayBox.setOnClickListener { v: View? ->
            if (isDoubleClick(v!!)) return@setOnClickListener
            showYMDFragment()
        }
        binding.brandBox.setOnClickListener { v: View? ->
            if (isDoubleClick(v!!)) return@setOnClickListener
            showBrandFragment()
        }
        binding.genderBox.setOnClickListener { v: View? ->
            if (isDoubleClick(v!!)) return@setOnClickListener
            showGenderFragment()
        }
        binding.weightBox.setOnClickListener { v: View? ->
            if (isDoubleClick(v!!)) return@setOnClickListener
            showSetWeightFragment()
        }
        binding.saveBtn.setOnClickListener { v: View? ->
            if (isDoubleClick(v!!)) return@setOnClickListener
            // Disabled at once to block repeat submits; commitCheck and uploadAvatar enable it
            // again on their failure paths.
            binding.saveBtn.setEnabled(false)
            commitCheck()
        }
    }

    private fun loadCatInfo(catModel: Cat) {
        // Hands weak references to AvatarLoader, so loading does not keep the activity or image
        // view alive.
        AvatarLoader.get().setAvatarImg(
            WeakReference(this),
            WeakReference(binding!!.avatar),
            catModel.path,
            catModel.avatar,
            catModel.id,
            catModel.name
        )
        binding.nicknameValue.setText(catModel.name)
        binding.birthdayValue.setText(if (catModel.birthday != null) catModel.birthday else "")
        val weight = catModel.weight
        // A missing weight is shown as "0" with the unit, for example "0kg" when the unit is also
        // null.
        val weightStr = decimalFormatter.format(weight ?: 0)
        unit = catModel.unit ?: "kg"
        binding.weightValue.setText(String.format(Locale.US, "%s%s", weightStr, unit))
        var genderStr = ""
        // Only 1 and 2 get a label, but genderIndex keeps the raw value so it is sent back
        // unchanged.
        if (catModel.gender == 1) {
            genderStr = Res.string(R.string.boy)
        } else if (catModel.gender == 2) {
            genderStr = Res.string(R.string.girl)
        }
        genderIndex = catModel.gender
        binding.genderValue.setText(genderStr)
        weightValue = weight ?: 0f
        varietyIndex = catModel.variety ?: -1
        // Stored 0 and a missing variety both mean no breed, so an empty label is shown and -1 is
        // sent on save.
        if (varietyIndex == 0) varietyIndex = -1
        if (varietyIndex != -1) {
            val brandArr = getBrandArr()
            if (varietyIndex - 1 < brandArr.size) {
                binding.brandValue.setText(brandArr[varietyIndex - 1])
            }
        } else {
            binding.brandValue.setText("")
        }
        // In edit mode save starts enabled only when the stored cat already has both a name and a
        // weight.
        binding.saveBtn.setEnabled(!TextUtils.isEmpty(catModel.name) && catModel.weight != null)
    }

    private fun commitCheck() {
        // Checks the displayed text, not the fields, because the text is set only when a dialog
        // accepts a value.
        if (TextUtils.isEmpty(binding.nicknameValue.getText().toString())) {
            showSnack(Res.string(R.string.name_cannot_empty))
            binding.saveBtn.setEnabled(true)
            return
        }
        if (TextUtils.isEmpty(binding.weightValue.getText().toString())) {
            showSnack(Res.string(R.string.weight_cannot_empty))
            binding.saveBtn.setEnabled(true)
            return
        }
        // Runs off the main thread because the upload suspends on network callbacks. Without a new
        // crop, the save proceeds with a null avatar.
        lifecycleScope.launch(Dispatchers.IO) {
            if (croppedUri == null) {
                commitAllInfo(null)
                return@launch
            }
            val avatarPath: String? = uploadAvatar(croppedUri!!)
            // A null path means uploadAvatar already failed and has re-enabled the save button, so
            // nothing is saved.
            if (avatarPath == null) return@launch
            commitAllInfo(avatarPath)
        }
    }

    private fun showGenderFragment() {
        if (genderFragment == null) {
            genderFragment = GenderSelectDialog.newInstance { gender ->
                isContentAlter = true
                genderIndex = gender
                // Values other than 1 or 2 update genderIndex but leave the old label.
                if (genderIndex == 1) binding.genderValue.setText(Res.string(R.string.boy))
                else if (genderIndex == 2) binding.genderValue.setText(Res.string(R.string.girl))
            }
        }
        if (!removeAddedFragment(genderFragment)) return
        genderFragment?.isCancelable = true
        showFragmentDialog(genderFragment)
        // Preselection is applied after showing, and a null gender is passed as -1.
        genderFragment?.setSelectGender(if (genderIndex != null) genderIndex!! else -1)
    }

    private fun showBrandFragment() {
        if (brandFragment == null) {
            // Same handling as openCatBrandLauncher: -1 is ignored, and only codes 1..size update
            // the label.
            brandFragment = BrandSelectFragment.newInstance { catBrandIndex ->
                if (catBrandIndex != -1) {
                    isContentAlter = true
                    varietyIndex = catBrandIndex
                    val brandArr = getBrandArr()
                    if (varietyIndex >= 1 && varietyIndex - 1 < brandArr.size) {
                        binding.brandValue.setText(brandArr[varietyIndex - 1])
                    }
                }
            }
        }
        if (!removeAddedFragment(brandFragment)) return
        brandFragment?.isCancelable = true
        showFragmentDialog(brandFragment)
        brandFragment?.setSelectedIndex(varietyIndex)
    }

    private fun showYMDFragment() {
        if (ymdPicker == null) {
            ymdPicker = YMDTimePicker.newInstance(R.string.birthday) { year, month, day ->
                isContentAlter = true
                // Zero-padded ISO-style text, for example 2021, 3, 7 gives "2021-03-07";
                // showYMDFragment parses this same layout back.
                val birthday = String.format(Locale.US, "%04d-%02d-%02d", year, month, day)
                binding.birthdayValue.setText(birthday)
            }
        }
        if (!removeAddedFragment(ymdPicker)) return
        // Not cancelable, so the picker closes only through its own buttons.
        ymdPicker?.isCancelable = false
        showFragmentDialog(ymdPicker)
        val birthdayStr = binding.birthdayValue.getText().toString()
        if (!TextUtils.isEmpty(birthdayStr)) {
            // Text that does not split into exactly three parts leaves the picker's own default
            // selection.
            val splitArr = birthdayStr.split("-")
            if (splitArr.size == 3) ymdPicker?.setSelectYMD(
                splitArr[0].toInt(),
                splitArr[1].toInt(),
                splitArr[2].toInt()
            )
        } else {
            val calendar = Calendar.getInstance()
            calendar.setTime(Date())
            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so 1 is added to match the 1-12 months the picker gets
            // from parsed text.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            ymdPicker?.setSelectYMD(year, month, day)
        }
    }

    private fun commitAllInfo(avatar: String?) {
        val newName = binding.nicknameValue.getText().toString()
        // In edit mode the name is sent as null when unchanged, so only a new name is sent; in add
        // mode it is always sent.
        val catName = if ((catModel != null) && catModel!!.name == newName) null
        else newName
        val birth = binding.birthdayValue.getText().toString()
        // setAlertMsgStr only changes the text; the loading dialog itself is shown in
        // uploadAvatar.
        handler?.runOnUi { workingDialog.setAlertMsgStr(Res.string(R.string.saving)) }
        // The id is null in add mode, which makes the same call create a cat instead of updating
        // one.
        vm.addOrUpdateCat(
            catName,
            weightValue, avatar, birth, varietyIndex,
            genderIndex, unit, if (catModel != null) catModel!!.id else null,
            "catDetail"
        ) { errorCode: Int, errMsg: String? ->
            if (errorCode == JHSuccessCode)
                handler?.runOnUi {
                    // RESULT_OK tells the launching screen that a cat was added or updated;
                    // CommitAllInfoDone tells the open screens and closes this one.
                    setResult(RESULT_OK)
                    CommitAllInfoDone(this).invoke()
                }
            else {
                // CommitAllInfoFailed receives the error code and runs on the UI thread.
                handler?.runOnUi(CommitAllInfoFailed(this, errorCode))
                // Remove the already uploaded avatar when saving fails
                if (!TextUtils.isEmpty(avatar))
                    OssManagerApi.getInstance().deleteOssFile(avatar)
            }
        }
    }

    /**
     * Bridges the callback-based upload into a suspend call; every path resumes the continuation
     * with null on failure or with the object key on success.
     */
    private suspend fun uploadAvatar(uri: Uri): String? = suspendCoroutine { cont ->
        var bitmap: Bitmap?
        try {
            // Decodes the image at the 128 by 128 size passed here; a thrown exception is logged
            // and treated like a null bitmap.
            bitmap = UriUtil.getBitmapByUri(
                this,
                uri, 128, 128
            )
        } catch (e: Exception) {
            bitmap = null
            XLogger.get().write("UPLOAD_AVATAR", "get avatar bitmap failed:" + e.localizedMessage)
        }
        // A decode failure re-enables save and shows an error, then resumes with null so
        // commitCheck stops.
        if (bitmap == null) {
            handler?.runOnUi {
                binding.saveBtn.setEnabled(true)
                showSnack(Res.string(R.string.access_photo_failed))
            }
            cont.resume(null)
            return@suspendCoroutine
        }
        var byteArray: ByteArray?
        try {
            byteArray = UriUtil.convert(bitmap)
        } catch (e: Exception) {
            XLogger.get().write(
                "UPLOAD_AVATAR",
                "convert bitmap to byteArray failed:" + e.localizedMessage
            )
            byteArray = null
        }
        if (byteArray == null) {
            handler?.runOnUi {
                binding.saveBtn.setEnabled(true)
                showSnack(Res.string(R.string.access_photo_failed))
            }
            cont.resume(null)
            return@suspendCoroutine
        }
        handler?.runOnUi {
            workingDialog.setAlertMsg(R.string.uploading_avatar)
            workingDialog.show()
        }
        // The key is DIR_USER, the user id or "undefined", "/catBox/", the device name or "SN",
        // then "/" and an MD5 of the server time plus ".png". For user u1 on device D7 that gives
        // DIR_USER + "u1/catBox/D7/<md5>.png".
        val ossDir = OSSManager.DIR_USER
        val `object`: Any = GlobalData.get().user?.userInfo?.aliUserId ?: "undefined"
        val objectKey = MD5.md5(TimeManager.get().serverTime.toString()) + ".png"
        val sn = curDevice()?.deviceName ?: "SN"
        val key = ossDir + `object` + "/" + "catBox" + "/" + sn + "/" + objectKey
        OssManagerApi.getInstance().uploadDataToOss(key, byteArray, object : FileUploadCallback {
            override fun onFailure(errorCode: String?, msg: String?) {
                handler?.runOnUi {
                    workingDialog.dismiss()
                    binding.saveBtn.setEnabled(true)
                }
                cont.resume(null)
            }

            // Only onFailure and success resume the coroutine; progress and list callbacks are
            // ignored.
            override fun onProgress(currentSize: Long, totalSize: Long) {}
            override fun onUploadFile(objectKeys: MutableList<String>, urls: MutableList<String>) {
            }

            // The dialog stays open here; commitAllInfo changes its message to saving.
            override fun success() {
                cont.resume(key)
            }

            override fun uploadFinish(objectKeys: MutableList<String>, urls: MutableList<String>) {}
        })
    }

    private fun showPhotoSourceFragment() {
        if (addPhotoFragment == null) {
            addPhotoFragment =
                MultiChoiceSheet.newInstance { position: Int?, _: Int? ->
                    if (position == 0) {
                        if (!hasPermissions(this, this, android.Manifest.permission.CAMERA))
                            cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
                        else openCamera()
                    }
                    if (position == 1) checkAlbumPermission()
                }
        }
        // The source type is set each time before showing, even on a reused sheet.
        addPhotoFragment?.setSourceType(SourceType.PhotoSource)
        if (!removeAddedFragment(addPhotoFragment)) return
        addPhotoFragment?.isCancelable = true
        showFragmentDialog(addPhotoFragment)
    }

    private fun checkAlbumPermission() {
        // Android 13 replaced broad storage access with per-media read permissions, so the check
        // depends on the version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) checkMediaPermission()
        else checkWritePermission()
    }

    private fun checkWritePermission() {
        if (!hasPermissions(
                this,
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) writePermissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        else openAlbum()
    }

    private fun checkMediaPermission() {
        if (!(hasPermissions(this, this, android.Manifest.permission.READ_MEDIA_IMAGES)
                    && hasPermissions(this, this, android.Manifest.permission.READ_MEDIA_VIDEO)))
            mediaPermissionLauncher.launch(
                arrayOf(
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO
                )
            )
        else openAlbum()
    }

    private fun openAlbum() {
        val intent: Intent
        // From Q the document picker is limited to images; older versions use ACTION_PICK over
        // MediaStore images. Both results go to openAlbumLauncher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            openAlbumLauncher.launch(intent)
        } else {
            intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            openAlbumLauncher.launch(intent)
        }
    }

    private fun openCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Created before launch so that openCameraLauncher knows where the photo was written; each
        // open replaces the previous Uri.
        tmpPhotoUri = UriUtil.createTmpUri(this)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpPhotoUri)
        openCameraLauncher.launch(cameraIntent)
    }

    private fun goToCrop(mUri: Uri) {
        val cropIntent = Intent(this, CropActivity::class.java)
        // CropActivity reads its source image from the intent data, and its result is handled by
        // picCropIntent.
        cropIntent.setData(mUri)
        picCropIntent.launch(cropIntent)
    }

    private fun showSetDeviceNameFragment() {
        if (deviceNameSetFragment == null) {
            // Rejects an empty name and any name equal to another cat in GlobalData.catList; the
            // comparison is exact and case-sensitive, and in edit mode the cat being edited is
            // skipped by id.
            deviceNameSetFragment = SetDeviceNameFragment.newInstance(1, false) { nickname ->
                if (TextUtils.isEmpty(nickname)) {
                    showToast(Res.string(R.string.nickname_cannot_be_empty))
                    return@newInstance
                }
                var nameIsRepeat = false
                val cats = GlobalData.get().catList
                for (cat in cats) {
                    //编辑
                    if ((catModel != null) && cat.id != catModel!!.id && nickname == cat.name) {
                        nameIsRepeat = true
                        break
                    }
                    //新增
                    if (catModel == null && nickname == cat.name) {
                        nameIsRepeat = true
                        break
                    }
                }
                if (nameIsRepeat) {
                    showToast(Res.string(R.string.name_cannot_repeat))
                    return@newInstance
                }
                isContentAlter = true
                binding.nicknameValue.setText(nickname)
                // Accepting a name enables save only when a weight is also shown, then closes the
                // dialog itself.
                binding.saveBtn.setEnabled(!TextUtils.isEmpty(binding.weightValue.getText().toString()))
                deviceNameSetFragment?.hideSelf()
            }
        }
        if (!removeAddedFragment(deviceNameSetFragment)) return
        deviceNameSetFragment?.isCancelable = true
        showFragmentDialog(deviceNameSetFragment)
        deviceNameSetFragment?.setTitle(Res.string(R.string.set_nickname))
        // Allows at most 20 characters and prefills the name currently shown.
        deviceNameSetFragment?.setLengthLimit(20)
        deviceNameSetFragment?.setOldDeviceName(binding.nicknameValue.getText().toString())
    }

    private fun showSetWeightFragment() {
        if (weightSetFragment == null) {
            weightSetFragment = SetWeightFragment.newInstance(
                false,
                { weight, type ->
                    //猫个体更新回调
                    isContentAlter = true
                    // This local holds the formatted text and shadows the field, so the numeric
                    // field is reached through this@AddCatActivity. For example, 4.25 with "lb"
                    // shows "4.25lb", and a null weight becomes 0f.
                    val weightValue = decimalFormatter.format(weight)
                    unit = type ?: "kg"
                    this@AddCatActivity.weightValue = weight ?: 0f
                    handler?.runOnUi {
                        binding.weightValue.setText(String.format(Locale.US, "%s%s", weightValue, unit))
                        binding.saveBtn.setEnabled(!TextUtils.isEmpty(binding.nicknameValue.getText().toString()))
                    }
                }) { mode: Int? ->
                //小猫模式设置
                if (isCatBinOnline()) {
                    vm.setYoungCatMode(
                        mode == 1
                    ) { _, _ ->
                        handler?.runOnUi { weightSetFragment?.updateCatMode() }
                    }
                } else weightSetFragment?.updateCatMode()
            }
        }
        if (!removeAddedFragment(weightSetFragment)) return
        weightSetFragment?.isCancelable = true
        showFragmentDialog(weightSetFragment)
        // Preloads the dialog with the current numeric weight and unit.
        weightSetFragment?.setWeight(weightValue, unit)
    }

    private fun isDoubleOrFloat(str: String): Boolean {
        // Matches an optional leading sign followed by any run of digits and dots, so "", "-" and
        // "1.2.3" also match.
        val pattern = Pattern.compile("^[-+]?[.\\d]*$")
        return pattern.matcher(str).matches()
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // Only the photo source sheet is re-tinted, and only once it has been created.
        if (addPhotoFragment != null) {
            addPhotoFragment!!.tint()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is rebuilt on each prepare; the delete icon appears only in edit mode and
        // always as a toolbar action.
        menu!!.clear()
        if (catModel != null) {
            val deleteDrawable =
                ResourceWrapper.get().getDrawable(R.drawable.ic_delete)
            val item = menu.add(0, R.id.delete, 0, "")
            item.setIcon(deleteDrawable).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == R.id.delete) {
            if (catModel == null) return true
            // Auto-dismiss is off, so each button dismisses the dialog itself. A successful delete
            // finishes the activity without setting a result.
            ComDialog.Builder(this)
                .setMessage(R.string.cat_delete_confirm)
                .setPositiveButton(R.string.confirm) { dialog ->
                    dialog.dismiss()
                    vm.deleteCat(catModel!!.id) { errorCode, _ ->
                        if (errorCode == JHSuccessCode) handler?.runOnUi { finish() }
                    }
                }
                .setNegativeButton(R.string.cancel) { dialog -> dialog.dismiss() }
                .setNoHighlightAccent(true)
                .setAutoDismiss(false)
                .create()
                .show()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

/**
 * The array order defines the breed codes: stored variety v is element v-1, so 1 is ragdoll and 26
 * is other cats. The labels are resolved through Res on every call.
 */
fun getBrandArr(): Array<String> {
    return arrayOf(
        Res.string(R.string.ragdoll),//布偶猫
        Res.string(R.string.persian),//波斯猫
        Res.string(R.string.devon_rex),//德文猫
        Res.string(R.string.chinchilla),//龙猫/丹猫
        Res.string(R.string.american_shorthair),//美短
        Res.string(R.string.maine_coon),//缅因猫
        Res.string(R.string.sphynx),//斯芬克斯
        Res.string(R.string.scottish_fold),//苏格兰折耳猫
        Res.string(R.string.siamese),//暹罗猫（暹罗）
        Res.string(R.string.british_shorthair),//英短
        Res.string(R.string.dragon_li),//中华狸花猫（狸花）
        Res.string(R.string.siberian),//西伯利亚猫
        Res.string(R.string.norwegian_forest_cat),//挪威森林猫
        Res.string(R.string.birman),//缅甸猫
        Res.string(R.string.exotic_shorthair),//异国短毛猫
        Res.string(R.string.chinese_cat),//中华田园猫
        Res.string(R.string.british_longhair_cat),//英国长毛猫
        Res.string(R.string.bangladesh_ocelet),//孟加拉豹猫
        Res.string(R.string.selkirk_rex_cat),//塞尔凯特长卷毛猫
        Res.string(R.string.bombay_cat),//孟买猫
        Res.string(R.string.korean_shorthair),//韩国短毛猫
        Res.string(R.string.toyger_cat),//玩具虎猫
        Res.string(R.string.british_short_golden_sliver),//英短黄渐层
        Res.string(R.string.british_short_sliver_tabby),//英短银渐层
        Res.string(R.string.ginger_cat),//橘猫
        Res.string(R.string.other_cats)//其他
    )
}
