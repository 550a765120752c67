/*
 * Shows and edits the signed-in user's account: avatar, nickname, masked email or phone, WeChat
 * and Google bindings, password, account removal and logout. onCreate fills the views from the
 * user cached in GlobalData, wires the click handlers and subscribes to ElegantBus channels and
 * the aliUser LiveData, which then refresh the avatar, nickname and bindings. A new avatar passes
 * through a chain of result launchers: photo-source sheet, permission request, camera or album,
 * CropActivity, then uploadAvatar. Results from view-model callbacks are posted to the UI through
 * handler.runOnUi, and updateUserThirdId writes binding changes back into the shared GlobalData
 * user.
 */
package com.brilator.ft_user.activity

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.aliyun.iot.aep.sdk.framework.AApplication
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.file_selector.crop.CropActivity
import com.brilator.ft_common.app.AuthChecker
import com.brilator.ft_common.app.hasPermissions
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.data.model.UserAccountInfoVm
import com.brilator.ft_common.data.user.UserBean
import com.brilator.ft_common.fragment.bottom_sheet_dialog.MultiChoiceSheet
import com.brilator.ft_common.fragment.bottom_sheet_dialog.SetDeviceNameFragment
import com.brilator.ft_common.fragment.bottom_sheet_dialog.SourceType
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.FileBitmapUtil
import com.brilator.ft_common.util.FileUtil
import com.brilator.ft_common.util.UriUtil
import com.brilator.ft_common.util.google_login.GoogleAuthTool
import com.brilator.ft_common.util.kt_util.PermissionTool
import com.brilator.ft_common.util.kt_util.ZipTools
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.databinding.UserAccountInfoBinding
import com.brilator.neakasa.wxapi.WXShareTool
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import java.io.File
import java.net.URL
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class AccountInfo : BaseActivity() {
    /**
     * Needs at least one character before the @, one between the @ and a dot, and one after the
     * dot; setUserInfo compiles it on each call to choose email masking over phone masking.
     */
    private val emailRegex = "(.+?)@(.+?)\\.(.+)"

    /**
     * Built in onCreate before the first avatar load and before any bus or LiveData callback can
     * use it.
     */
    private lateinit var glideRequestOptions: RequestOptions

    internal lateinit var binding: UserAccountInfoBinding
    internal lateinit var vm: UserAccountInfoVm
    internal lateinit var workingDialog: WorkingDialog
    /**
     * Created on first use and reused on later taps.
     */
    private var addPhotoFragment: MultiChoiceSheet? = null
    internal var deviceNameSetFragment: SetDeviceNameFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UserAccountInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Scoped to this activity, so the view model outlives configuration changes.
        vm = ViewModelProvider(this)[UserAccountInfoVm::class.java]
        workingDialog = WorkingDialog(this)
        useWhiteStatusBar()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // With no cached user the text views keep their layout defaults.
        GlobalData.get().user?.let {
            setUserInfo(it)
        }

        binding.apply {
            userBox.setOnClickListener {
                if (isDoubleClick(userBox)) return@setOnClickListener
                showPhotoSourceFragment()
            }
        }

        // Skipping both the memory and disk caches makes a new avatar saved under the same path or
        // URL show up instead of an older copy.
        glideRequestOptions = RequestOptions()
            .error(R.drawable.pic_profile)
            .placeholder(R.drawable.pic_profile)
            .circleCrop()
            .dontAnimate()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)

        // Both avatar channels carry a path or URL string; any other payload becomes null and
        // falls back to the local avatar.
        ElegantBus.getDefault("UploadAvatarSuccess").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                loadFilePathOrFileUrl(t as? String)
            }
        })
        ElegantBus.getDefault("QueryAvatarSuccess").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                loadFilePathOrFileUrl(t as? String)
            }
        })

        // A user with an avatar loads it, a user without one shows the default picture, and a null
        // user falls back to the locally stored avatar.
        GlobalData.get().aliUser.observe(this) {
            if (it != null) {
                if (!TextUtils.isEmpty(it.avatar)) {
                    Glide.with(this).load(it.avatar).apply(glideRequestOptions).into(binding.userPortrait)
                } else {
                    Glide.with(this).load(R.drawable.pic_profile).apply(glideRequestOptions).into(binding.userPortrait)
                }
            }
            if (it == null) {
                loadLocalAvatar()
            }
        }
        // LiveData delivers its current value once the activity starts, so a set aliUser later
        // replaces this first load.
        loadLocalAvatar()

        binding.apply {
            nicknameBox.setOnClickListener {
                if (isDoubleClick(nicknameBox)) return@setOnClickListener
                showSetDeviceNameFragment()
            }
        }
        // A nickname string updates both the cached user and the label; other payloads are
        // ignored.
        ElegantBus.getDefault("AccountUserName").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                (t as? String)?.let {
                    showSnack(Res.string(R.string.modify_nickname_success))
                    GlobalData.get().user?.userInfo?.nickName = it
                    binding.nicknameValue.text = it
                }
            }
        })
        // WeChat is type 1 and Google type 2. A tap unbinds a bound account and starts the bind
        // of an unbound one.
        UpdateWechatStatus(GlobalData.get().user?.userInfo?.wechatUnionId, this).invoke()
        UpdateGoogleStatus(GlobalData.get().user?.userInfo?.googleUserId, this).invoke()
        // The code from the WeChat OAuth flow started by the WeChat box is used to bind that
        // account to the current user id.
        ElegantBus.getDefault("WechatAuthCode").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                (t as? String)?.let { vm.bindWechat(userId(), it, WechatBindCallback(this@AccountInfo)) }
            }
        })
        binding.wechatBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            val unionId = GlobalData.get().user?.userInfo?.wechatUnionId
            if (TextUtils.isEmpty(unionId)) {
                WXShareTool.get().wechatOAuth2(this)
            } else {
                // The non-empty check above also rules out null, so the non-null assertion holds
                // here.
                vm.unbindThird(userId(), 1, unionId!!, UnbindResponseHandler(this))
            }
        }
        // On a device where GoogleAuthTool reports no Google support, a tap on an unbound account
        // does nothing.
        binding.googleBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            val googleId = GlobalData.get().user?.userInfo?.googleUserId
            if (!TextUtils.isEmpty(googleId)) {
                vm.unbindThird(userId(), 2, googleId!!, GoogleUnbindResponseHandler(this))
            } else if (GoogleAuthTool.isSupportGoogle(this)) {
                // A null credential is dropped; a real one goes to SignInResultHandler.
                GoogleAuthTool.getCredentialSignIn(this) { it?.let(SignInResultHandler(this)) }
            }
        }

        binding.apply {
            emailPhoneBox.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
            }
            // A password login, or a password set by a verify code, keeps its password here; an
            // account signed in by code, WeChat or Google has none to change, so it sets one by a
            // verify code.
            modifyPassBox.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                // A missing key decodes to null, which TextUtils.isEmpty treats as no password.
                val noPassword = TextUtils.isEmpty(MMKV.defaultMMKV().decodeString("UserPasswordText"))
                startActivity(Intent(this@AccountInfo, if (noPassword) SetPassGetCodeActivity::class.java else EditPasswordActivity::class.java))
            }
            unregisterBox.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                startActivity(Intent(this@AccountInfo, UnregisterAlertActivity::class.java))
            }
            logout.setOnClickListener {
                if (isDoubleClick(it)) return@setOnClickListener
                // On confirm the stored session is cleared first, then the sign-off is reported to
                // analytics and the login route is opened; cancel only closes the dialog.
                ComDialog.Builder(this@AccountInfo).setMessage(R.string.confirm_logout_message)
                    .setPositiveButton(R.string.confirm) { _ ->
                        //清除阿里后台信息
                        AuthChecker.logoutClean()
                        showSnack(Res.string(R.string.logout_success))
                        MobclickAgent.onProfileSignOff()
                        ARouter.getInstance().build("/login/login").navigation(this@AccountInfo)
                    }.setNegativeButton(R.string.cancel, null).create().show()
            }
        }

    }

    private fun loadFilePathOrFileUrl(filePathOrFileUrl: String?) {
        if (filePathOrFileUrl != null) {
            if (filePathOrFileUrl.startsWith("http")) {
                Glide.with(this).load(URL(filePathOrFileUrl)).apply(glideRequestOptions).into(binding.userPortrait)
            } else if (filePathOrFileUrl.startsWith("/storage")) {
                Glide.with(this).load(File(filePathOrFileUrl)).apply(glideRequestOptions).into(binding.userPortrait)
            } else {
                Glide.with(this).load(filePathOrFileUrl).apply(glideRequestOptions).into(binding.userPortrait)
            }
        }
        //没有头像
        if (filePathOrFileUrl == null) {
            loadLocalAvatar()
        }
    }

    /**
     * Where the avatar comes from depends on the environment. Outside the old production
     * environment it is a file named after aliUserId under the avatar root, so user 42 reads
     * "42.png". In the old one, MMKV stores an avatar location under the aliUserId text. When
     * either lookup finds nothing, the default picture is shown.
     */
    private fun loadLocalAvatar() {
        if (!BaseUrlManager.isNowOldProdEnv()) {
            val avatarFile = File(
                ZipTools.getAvatarRoot(this),
                "${GlobalData.get().user?.userInfo?.aliUserId ?: ""}.png"
            )
            if (avatarFile.exists()) {
                Glide.with(this).load(avatarFile.absolutePath).apply(glideRequestOptions).into(binding.userPortrait)
            } else {
                Glide.with(this).load(R.drawable.pic_profile).apply(glideRequestOptions).into(binding.userPortrait)
            }
        } else {
            val mmkv = MMKV.defaultMMKV()
            val userIdCache = mmkv.decodeString(GlobalData.get().user?.userInfo?.aliUserId?.toString().orEmpty(), "")
            if (!TextUtils.isEmpty(userIdCache)) {
                Glide.with(this).load(userIdCache).apply(glideRequestOptions).into(binding.userPortrait)
            } else {
                Glide.with(this).load(R.drawable.pic_profile).apply(glideRequestOptions).into(binding.userPortrait)
            }
        }
    }

    /**
     * The nickname label uses userName when present and nickName otherwise. The contact line tries
     * phone, then email, then nickName, and masks the chosen value.
     */
    private fun setUserInfo(user: UserBean) {

        binding.apply {
            if (TextUtils.isEmpty(user.userInfo.userName)) {
                nicknameValue.text = user.userInfo.nickName
            } else {
                nicknameValue.text = user.userInfo.userName
            }
            val email = if (TextUtils.isEmpty(user.userInfo.phone)) {
                if (!TextUtils.isEmpty(user.userInfo.email)) {
                    user.userInfo.email
                } else {
                    user.userInfo.nickName
                }
            } else {
                user.userInfo.phone
            }.let {
                if (emailRegex.toRegex().matches(it)) {
                    if (it.indexOf("@") >= 4) it.replace(
                        "^(.{3}).+?(@(.+?)\\.(.+))$".toRegex(), "$1***$2"
                    ) else it
                } else {
                    // The first run of 3 + 4 + at least 4 digits loses its middle four:
                    // "13812345678" becomes "138****5678". Shorter strings are unchanged.
                    it.replace("(\\d{3})\\d{4}(\\d{4,})".toRegex(), "$1****$2")
                }
            }
            emailValue.text = email
        }
    }

    /**
     * A URI that cannot be decoded stops the upload before the progress dialog appears.
     */
    private fun uploadAvatar(uri: Uri) {
        val bm = FileBitmapUtil.getBitmapFormUri(this, uri)
        if (bm == null) {
            showSnack(Res.string(R.string.access_photo_failed))
            return
        }
        workingDialog.setAlertMsgStr(Res.string(R.string.uploading_avatar))
        workingDialog.show()
        val dir = ZipTools.getAvatarUploadCacheRoot(this)
        //删除没用的文件
        FileUtil.clearDir(dir)
        val filePath = FileBitmapUtil.saveBitmapToFile(bm, dir)
        // The callback's result is posted through handler to run on the UI, together with the
        // saved file path.
        vm.uploadAvatar(filePath) { code, msg ->
            handler?.runOnUi(UploadAvatarCompletion(this, code, msg, filePath))
        }
    }

    /**
     * Item 0 opens the camera and item 1 the album. Each first checks its permission; if it is
     * missing, the request launcher opens that source once the permission is granted.
     */
    private fun showPhotoSourceFragment() {
        if (addPhotoFragment == null) {
            addPhotoFragment = MultiChoiceSheet.newInstance { position, _ ->
                if (position == 0) {
                    if (!hasPermissions(this, this, Manifest.permission.CAMERA)) {
                        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                        return@newInstance
                    }
                    openCamera()
                }
                if (position == 1) {
                    if (!hasPermissions(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        writePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        return@newInstance
                    }
                    openAlbum()
                }
            }
        }
        addPhotoFragment?.setSourceType(SourceType.PhotoSource)
        // The sheet is shown only when removeAddedFragment returns true.
        if (removeAddedFragment(addPhotoFragment).not()) return
        addPhotoFragment?.isCancelable = true
        showFragmentDialog(addPhotoFragment)
    }

    /**
     * 相机权限
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        // These launchers are property initializers, so they register while the activity is built,
        // as the Activity Result API requires before the activity is started.
        if (it) {
            openCamera()
            return@registerForActivityResult
        }
        // A denial shows the hint only when checkPermissionForbid reports true; otherwise it
        // passes silently.
        if (PermissionTool.checkPermissionForbid(this, Manifest.permission.CAMERA)) {
            showToast(Res.string(R.string.please_grant_camera_permission), Toast.LENGTH_SHORT)
        }
    }

    /**
     * 存储权限
     */
    private val writePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        if (it) {
            openAlbum()
            return@registerForActivityResult
        }
        if (PermissionTool.checkPermissionForbid(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showToast(Res.string(R.string.please_grant_write_external_storage_permission), Toast.LENGTH_SHORT)
        }
    }

    private fun openAlbum() {
        // From Android Q onward the document picker is limited to openable images; older versions
        // pick from the MediaStore image collection. Both results go to openAlbumLauncher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            openAlbumLauncher.launch(intent)
        } else {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            openAlbumLauncher.launch(intent)
        }
    }

    private val openAlbumLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // An OK result without a URI counts as a cancelled choice; a non-OK result does nothing.
        if (it.resultCode == RESULT_OK) {
            val uri = it.data?.data
            uri?.apply {
                goToCrop(this)
            }
            if (uri == null) showSnack(Res.string(R.string.cancel_choose_photo))
        }
    }

    /**
     * Keeps the camera's output location between openCamera and the camera result, because the
     * capture intent writes to EXTRA_OUTPUT rather than returning the picture.
     */
    private var tmpPhotoUri: Uri? = null
    private fun openCamera() {
        val imageCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        tmpPhotoUri = UriUtil.createTmpUri(this)
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpPhotoUri)
        openCameraLauncher.launch(imageCaptureIntent)
    }

    private val openCameraLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // On success the temporary URI goes to cropping. Otherwise, on Android R and later,
            // its entry is deleted, and the field is cleared either way.
            if (it.resultCode == RESULT_OK) {
                if (tmpPhotoUri != null) goToCrop(tmpPhotoUri!!)
                if (tmpPhotoUri == null) showSnack(Res.string(R.string.cancel_choose_photo))
            } else {
                if (tmpPhotoUri != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        contentResolver.delete(tmpPhotoUri!!, null)
                    }
                    tmpPhotoUri = null
                }
            }
        }

    /**
     * The image to crop is passed as the intent data.
     */
    private fun goToCrop(uri: Uri) {
        val intent = Intent(this, CropActivity::class.java)
        intent.data = uri
        picCropIntent.launch(intent)
    }

    /**
     * CropActivity returns the cropped image URI as result data. On success that URI is uploaded;
     * on failure or cancel any returned URI is deleted on Android R and later.
     */
    private val picCropIntent =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val result = it.data
            if (result == null || it.resultCode != RESULT_OK) {
                result?.data?.apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        contentResolver.delete(this, null)
                    }
                }
            } else {
                result.data?.apply {
                    uploadAvatar(this)
                }
            }
        }

    /**
     * Reuses the name-entry sheet with mode 1 for the nickname. Empty input only shows a toast;
     * otherwise the Ali nickname change starts.
     */
    private fun showSetDeviceNameFragment() {
        if (deviceNameSetFragment == null) {
            deviceNameSetFragment = SetDeviceNameFragment.newInstance(1) { content ->
                if (TextUtils.isEmpty(content)) {
                    showToast(Res.string(R.string.nickname_cannot_be_empty))
                } else {
                    modifyAliNickname(content)
                }
            }
        }
        if (removeAddedFragment(deviceNameSetFragment).not()) return
        deviceNameSetFragment?.isCancelable = true
        showFragmentDialog(deviceNameSetFragment)
        // Title and current nickname are set after the show call, on the same reused instance.
        deviceNameSetFragment?.setTitle(Res.string(R.string.set_nickname))
        deviceNameSetFragment?.setOldDeviceName(binding.nicknameValue.text?.toString() ?: "")
    }

    private fun modifyAliNickname(nickName: String) {
        // The IoT identity of the current session comes from the credential manager.
        val identityId = IoTCredentialManageImpl.getInstance(AApplication.getInstance() as Application?).ioTIdentity
        //1.0.7
        lifecycleScope.launch { ModifyAliNicknameAction(identityId, nickName, this@AccountInfo).invoke() }
    }

    internal fun modifyJhUserNickname(nickName: String) {
        // Also runs in lifecycleScope and is cancelled with the activity.
        lifecycleScope.launch { ModifyJhUserNicknameAction(nickName, this@AccountInfo).invoke() }
    }

    /**
     * Returns -1 when no user is cached.
     */
    private fun userId(): Int = GlobalData.get().user?.userInfo?.aliUserId ?: -1

    /**
     * Stores the bound (or, with null, cleared) third-party id and shows it: type 1 WeChat, 2 Google.
     */
    internal fun updateUserThirdId(type: Int, thirdId: String?) {
        // A null id is stored as an empty string; any type other than 1 is treated as Google. The
        // view update is posted through handler to run on the UI thread.
        val userInfo = GlobalData.get().user?.userInfo
        if (type == 1) {
            userInfo?.wechatUnionId = thirdId ?: ""
            handler?.runOnUi(UpdateWechatStatus(thirdId, this))
        } else {
            userInfo?.googleUserId = thirdId ?: ""
            handler?.runOnUi(UpdateGoogleStatus(thirdId, this))
        }
    }

    /**
     * Binds the Google id and its ID token to the current user. An empty response runs the
     * fallback action. A missing "code" reads as -1, and a JHSuccessCode result also stores
     * credential.id as the Google id. Any other code goes to SignInBindResultAction, and
     * unparsable JSON runs the failure action.
     */
    internal fun handleSignInResult(credential: GoogleIdTokenCredential) {
        vm.bindGoogle(userId(), credential.id, credential.idToken) { result ->
            if (TextUtils.isEmpty(result)) {
                handler?.runOnUi(BindAccountFailedFallbackAction(this))
                return@bindGoogle
            }
            try {
                val code = JSONObject(result).optInt("code", -1)
                if (code == JHSuccessCode) {
                    handler?.runOnUi(BindAccountSuccessAction(this))
                    updateUserThirdId(2, credential.id)
                } else {
                    handler?.runOnUi(SignInBindResultAction(code, this))
                }
            } catch (e: JSONException) {
                handler?.runOnUi(BindAccountFailedAction(this))
            }
        }
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // Re-tints the photo sheet only if it has already been created.
        addPhotoFragment?.tint()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
