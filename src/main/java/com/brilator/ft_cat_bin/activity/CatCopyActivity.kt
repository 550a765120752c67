/*
 * Lets the user look up the cats of another device by serial number and copy selected ones onto
 * the current device. At start, getSelfCatList loads the current device's cats into selfCats.
 * Search runs getCatList, which fills the adapter and toggles the result and empty views. Copy
 * runs copyCats, which takes the selected cats one at a time: isExist maps a name to an own cat
 * id, and addSingleCat suspends until the view model's callback fires, uploading the avatar first
 * through uploadAvatar when a local image exists. sucCount, shared by these methods, counts
 * successes for the final message.
 */
package com.brilator.ft_cat_bin.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.ft_common.data.http.JHSuccessCode
import com.google.gson.reflect.TypeToken
import com.brilator.ft_cat_bin.activity.file_cache_system.AvatarLoader
import com.brilator.ft_cat_bin.adapter.CatCopyListListAdapter
import com.brilator.ft_cat_bin.databinding.CopyCatActivityBinding
import com.brilator.ft_cat_bin.vm.CatVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.OssManagerApi
import com.brilator.ft_common.data.http.TimeManager
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.data.model.oss.FileUploadCallback
import com.brilator.ft_common.data.model.oss.OSSManager
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.util.FileBitmapUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.KeyboardUtils
import com.brilator.ft_common.util.UriUtil
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.ft_resources.R
import com.brilator.lib_crypto.MD5
import android.text.TextUtils
import cody.bus.ElegantBus
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatCopyActivity : BaseActivity() {
    /**
     * Cats already on the current device; isExist searches it by name to choose the id a copied
     * cat reuses.
     */
    val selfCats = mutableListOf<Cat>()
    lateinit var binding: CopyCatActivityBinding
    private lateinit var vm: CatVm
    private var workingDialog: CatLoadingDialog? = null
    var adapter: CatCopyListListAdapter? = null
    /**
     * Successes in the current copy run; reset in copyCats and incremented from the add-or-update
     * callbacks.
     */
    var sucCount: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CopyCatActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(CatVm::class.java)
        workingDialog = CatLoadingDialog(this)
        useCatNewbieStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            // A tap that isDoubleClick reports as repeated is dropped, so the screen closes once.
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) {
                finishAfterTransition()
            }
        }

        adapter = CatCopyListListAdapter()
        binding.catList.layoutManager = LinearLayoutManager(this)
        binding.catList.adapter = adapter
        binding.searchBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // Stays disabled until getCatList has handled its response, so a second search cannot
            // start meanwhile.
            it.isEnabled = false
            getCatList(binding.snInputBox.editableText.toString())
            KeyboardUtils.hideSoftInput(this)
        }
        binding.copyCatBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // Re-enabled after the whole copy run, or at once when nothing is selected.
            it.isEnabled = false
            copyCats()
        }
        // Loaded up front so isExist has the own-cat list before the first copy.
        getSelfCatList()
    }

    fun getSelfCatList() {
        // With no logged-in user the id falls back to -1 and the device name to an empty string,
        // and the request is still sent.
        var uid = GlobalData.get().user?.userInfo?.aliUserId ?: -1
        var isMe = curDevice()?.owned == 1
        var sn = curDevice()?.deviceName ?: ""
        lifecycleScope.launch(Dispatchers.Main) {
            val params = mutableMapOf<String, Any>()
            params["device_name"] = sn

            params["user_id"] = uid
            // bind_status is 1 when the user owns the current device and 2 otherwise.
            params["bind_status"] = if(isMe) 1 else 2
            var response = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGetV2(
                    JHApi.get().getCatList(),
                    params,
                    true
                )
            }
            if (!TextUtils.isEmpty(response)) {
                var catList: GoLangResult<List<Cat>> =
                    GsonUtils.objFromJson(response, object :
                        TypeToken<GoLangResult<List<Cat>>>() {}.type)
                // Appends without clearing, so the refresh after a copy adds the list again;
                // isExist returns the first name match.
                catList.data?.let { l->
                    selfCats.addAll(l)
                }

            }

        }
    }

    private fun getCatList(deviceSN: String) {
        var uid = GlobalData.get().user?.userInfo?.aliUserId ?: -1
        var isMe = curDevice()?.owned == 1
        lifecycleScope.launch(Dispatchers.Main) {

            val params = mutableMapOf<String, Any>()
            params["device_name"] = deviceSN

            params["user_id"] = uid
            params["bind_status"] = if(isMe) 1 else 2
            var response = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGetV2(
                    JHApi.get().getCatList(),
                    params,
                    true
                )
            }
            if (!TextUtils.isEmpty(response)) {
                var catList: GoLangResult<List<Cat>>? =
                    GsonUtils.objFromJson(response, object :
                        TypeToken<GoLangResult<List<Cat>>>() {}.type)
                // When data is null, the code goes to JHError.interceptJHError first, and the
                // generic failure snack shows only if that call returns false.
                if (catList?.data != null) {
                    adapter?.addCats(catList.data)
                } else if (!JHError.interceptJHError(catList?.code ?: -1)) {
                    showSnack(Res.string(R.string.request_cat_list_failed))
                }
            } else {
                showSnack(Res.string(R.string.request_cat_list_failed))
            }
            handler?.runOnUi {
                binding.searchBtn.isEnabled = true
                // The result box shows when the adapter holds at least one cat; otherwise the
                // empty placeholder shows.
                if ((adapter?.itemCount ?: 0) > 0) {
                    binding.resultBox.visibility = View.VISIBLE
                    binding.emptyHolder.visibility = View.GONE
                } else {
                    binding.resultBox.visibility = View.GONE
                    binding.emptyHolder.visibility = View.VISIBLE
                }
            }

        }

    }

    private fun copyCats() {

        adapter?.getSelectedCats()?.let {
            if (it.isNotEmpty()) {
                var totalCount = it.size
                sucCount = 0
                // Runs off the main thread, and the loop is sequential because each addSingleCat
                // call returns only after its callback resumes it.
                lifecycleScope.launch(Dispatchers.IO) {
                        for (cat in it) {
                            val catId = isExist(cat.name)
                            addSingleCat(cat, catId)
                        }
                    handler?.runOnUi {
                        binding.copyCatBtn.isEnabled = true
                        // With three cats selected and two add calls returning JHSuccessCode, the
                        // message is formatted with 2; with zero successes the add-failed message
                        // shows instead.
                        if (sucCount>0) {
                            showSnack(
                                String.format(
                                    Res.string(
                                        R.string.add_x_cats_succeed
                                    ), sucCount
                                )
                            )
                            // Notifies listeners on the CatInfoAdded channel, then reloads
                            // selfCats so later copies can match the newly added names.
                            ElegantBus.getDefault("CatInfoAdded").post("")
                            getSelfCatList()
                        } else {
                            showSnack(Res.string(R.string.add_failed))
                        }
                    }
                }


                return
            }

        }

        // Reached when the adapter is null or nothing is selected; after a run is launched, the
        // return above skips this.
        binding.copyCatBtn.isEnabled = true
        showSnack(Res.string(R.string.please_select_a_cat_first))
    }

    /**
     * Resumes with the running sucCount, which copyCats ignores. Each path must resume exactly
     * once, since suspendCoroutine throws on a second resume. catId is the matching own cat's id
     * from isExist, or null when no name matched.
     */
    suspend fun addSingleCat(cat: Cat, catId: Int?) = suspendCoroutine {
        val imgFile =
            AvatarLoader.get().getAvatarImg(this, cat.path, cat.id, cat.name)
        // With no local avatar file, the cat's existing avatar value is passed on unchanged.
        if (imgFile == null) {
            vm.addOrUpdateCat(
                cat.name,
                cat.weight,
                cat.avatar,
                cat.birthday,
                cat.variety,
                cat.gender,
                cat.unit,
                catId,
                "catDetail"
            ) { code, data ->
                if (code == JHSuccessCode) sucCount += 1
                it.resume(sucCount)
            }
        } else {
            val uploadBocCat: (String?) -> Unit = { path ->
                vm.addOrUpdateCat(
                    cat.name,
                    cat.weight,
                    path,
                    cat.birthday,
                    cat.variety,
                    cat.gender,
                    cat.unit,
                    catId,
                    "catDetail"
                ) { code, data ->
                    if (code == JHSuccessCode) {
                        sucCount += 1
                    }
                    it.resume(sucCount)
                }
            }
            // The upload always ends in uploadBocCat, with the object key on success or null on
            // any failure, so the cat is still saved without a new avatar.
            uploadAvatar(imgFile, uploadBocCat)
        }
    }


    //重名的猫会覆盖原来的
    fun isExist(catName: String): Int? {
        // Linear scan using exact, case-sensitive name equality; the first match wins.
        selfCats.forEach { cat ->
            if (cat.name == catName) return cat.id
        }
        return null
    }

    /**
     * Calls cb once: with null if decoding or conversion fails, with the key after upload success,
     * or with null after upload failure.
     */
    private fun uploadAvatar(file: File?, cb: (String?) -> Unit) {
        var tmpBmp = try {
            // A thrown exception and a null bitmap both end in cb(null) without uploading.
            FileBitmapUtil.getBitmapFromFile(file, 128, 128)
        } catch (e: Exception) {
            null
        } ?: return cb(null)
        var bmpB =
            try {
                UriUtil.convert(tmpBmp)
            } catch (e: Exception) {
                null
            } ?: return cb(null)
        // The key is DIR_USER, then the user id or undefined, /catBox/, the device name or SN, and
        // an MD5 of the server time plus .png. For user 42 and device ABC this gives DIR_USER +
        // 42/catBox/ABC/<md5>.png.
        val path =
            OSSManager.DIR_USER + (GlobalData.get().user?.userInfo?.aliUserId
                ?: "undefined") + "/catBox" + "/" + (curDevice()?.deviceName
                ?: "SN") +
                    "/" + MD5.md5(
                TimeManager.get().getServerTime().toString()
            ) + ".png"
        OssManagerApi.getInstance().uploadDataToOss(
            path,
            bmpB,
            object : FileUploadCallback {
                // The progress and list callbacks are empty, so only success and onFailure reach
                // cb.
                override fun uploadFinish(objectKeys: MutableList<String>?, urls: MutableList<String>?) {
                }

                override fun success() {
                    System.out.print("upload success")
                    cb(path)
                }

                override fun onProgress(currentSize: Long, totalSize: Long) {
                }

                override fun onFailure(errorCode: String?, msg: String?) {
                    System.out.print("upload failed")
                    cb(null)
                }

                override fun onUploadFile(objectKeys: MutableList<String>?, urls: MutableList<String>?) {
                }

            }
        )
    }

    /**
     * Only delegates to the base class.
     */
    override fun onThemeChange() {
        super.onThemeChange()
    }
}
