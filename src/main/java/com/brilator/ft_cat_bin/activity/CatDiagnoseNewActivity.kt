/*
 * Lets the user pick one of their cats and start a chat-based diagnosis for it. getCatList fetches
 * the cat list from the server, stores it in GlobalData and fills the adapter, and the experience
 * button is enabled only while the adapter reports a selection. On click, checkCatInfoIntegrity
 * requires gender, variety and birthday before CatChatActivity opens. If they are missing, the
 * user is sent to AddCatActivity through resultLauncher, and the returned cat is checked again.
 * Bus events for added or updated cats trigger a fresh fetch, which also re-points catModel at the
 * refreshed copy.
 */
package com.brilator.ft_cat_bin.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.google.gson.reflect.TypeToken
import com.brilator.ft_cat_bin.adapter.CatDiagnoseListAdapter
import com.brilator.ft_cat_bin.databinding.CatDiagnoseNewActivityBinding
import com.brilator.ft_cat_bin.vm.CatVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.data.user.UserBean
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.ft_resources.R
import com.brilator.magic.resource_manager.ImageResManager
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatDiagnoseNewActivity : BaseActivity() {
    private var vm: CatVm? = null
    var adapter: CatDiagnoseListAdapter? = null
    lateinit var binding: CatDiagnoseNewActivityBinding
    /**
     * Cat chosen when the button was last pressed, or returned from AddCatActivity; getCatList
     * swaps it for the server's copy with the same id and reselects it in the adapter.
     */
    var catModel: Cat? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatDiagnoseNewActivityBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(
            CatVm::class.java
        )
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { view ->
            if (isDoubleClick(view)) {
                return@setNavigationOnClickListener
            }
            if (!isFinishing()) {
                finishAfterTransition()
            }
        }
        val lang: String = LangUtils.getCurrentLanShort()
        // Only the short codes "zh" and "zh_tw" get the Chinese banner; every other language gets
        // the English one.
        if (TextUtils.equals(lang, "zh") || TextUtils.equals(lang, "zh_tw")) {
            binding.banner.setImageResource(R.drawable.pic_ai_chinese)
        } else {
            binding.banner.setImageResource(R.drawable.pic_ai_english)
        }
        val dayDialogLimitText: String = Res.string(R.string.day_dialog_limit)
        val count1: SpannableStringBuilder = GlobalFunc.concatAttrStr(
            this, " • ", false, 14f,
            ImageResManager.get().resWrapper.getColor(R.color.text_accent),
            dayDialogLimitText, false, 14f, ImageResManager.get().resWrapper.getColor(R.color.text_primary)
        )
        binding.warning1.setText(count1)
        // Stays disabled until the adapter callback below reports a selection.
        binding.experienceBtn.setEnabled(false)
        binding.experienceBtn.setOnClickListener { view ->
            if (isDoubleClick(view)) {
                return@setOnClickListener
            }
            // Reads the selection at click time instead of tracking it, so catModel always matches
            // what the list shows as selected when the button is tapped.
            catModel = adapter?.selectedCat
            if (catModel != null) {
                // When this returns false it has already shown its own dialog offering to complete
                // the cat's info, so no else branch is needed.
                if (checkCatInfoIntegrity()) {
                    ComDialog.Builder(this@CatDiagnoseNewActivity).setMessage(R.string.diagnose_warm_tips).setPositiveButton(
                        R.string.i_have_noticed
                    ) { dialog ->
                        val intent = Intent(
                            this@CatDiagnoseNewActivity, CatChatActivity::class.java
                        )
                        // The cat travels as a Serializable extra under "CatInfoDto", the same key
                        // AddCatActivity receives and returns it under.
                        intent.putExtra("CatInfoDto", catModel as Serializable?)
                        startActivity(intent)
                    }.setNegativeButton(
                        R.string.consider_it_twice, null
                    ).setAutoDismiss(true).setTouchOutsideDismiss().create().show()
                }
            } else {
                showSnack(Res.string(R.string.please_select_cats))
            }
        }
        binding.addCatHolder.setOnClickListener { view ->
            if (isDoubleClick(view)) {
                return@setOnClickListener
            }
            go(AddCatActivity::class.java)
        }
        binding.experienceBtn.setEnabled(false)
        // The adapter calls back with the selected index, and -1 means nothing is selected; for
        // example, index 2 enables the button and -1 disables it.
        adapter = CatDiagnoseListAdapter { index: Int ->
            binding.experienceBtn.setEnabled(
                index != -1
            )
        }
        binding.catList.setLayoutManager(LinearLayoutManager(this))
        binding.catList.setAdapter(adapter)
        // Observed with this activity as lifecycle owner; any non-null payload, whatever its
        // content, just triggers a full refetch.
        ElegantBus.getDefault("CatInfoAdded").observe(this, object : ObserverWrapper<Any?>(){
            override fun onChanged(t: Any?) {
                if (t!=null) {
                    getCatList()
                }
            }
        })
        ElegantBus.getDefault("CatInfoUpdate").observe(this, object : ObserverWrapper<Any?>(){
            override fun onChanged(t: Any?) {
                if (t!=null) {
                    getCatList()
                }
            }
        })
        getCatList()
    }

    private fun getCatList() {
        // Missing values fall back rather than abort: no device sends an empty name, no user sends
        // user_id -1, and bind_status is 1 only when the device is owned (owned == 1), otherwise
        // 2, including when there is no device.
        val deviceName: String = curDevice()?.deviceName ?:""
        val user: UserBean? = GlobalData.get().user
        val userId: Int = user?.userInfo?.aliUserId ?: -1
        val bindStatus: Int = if (curDevice()?.owned == 1) 1 else 2
        lifecycleScope.launch(Dispatchers.Main) {
            val requestParam = mutableMapOf("device_name" to deviceName,
                "user_id" to userId,
                "bind_status" to bindStatus)
            // The blocking request runs on the IO dispatcher, and the coroutine resumes on Main so
            // the adapter and views are touched on the UI thread.
            val result: String = withContext(Dispatchers.IO) {
                HttpRequest.get().sentGetV2(
                    JHApi.get().catList, requestParam, true)
            }
            // An empty body counts as a failed request and only shows the failure snack.
            if (!TextUtils.isEmpty(result)) {
                val catListResult: GoLangResult<List<Cat>> =
                    GsonUtils.objFromJson(
                        result,
                        object : TypeToken<GoLangResult<List<Cat>>>() {}.type
                    )
                val data: List<Cat>? = catListResult.data
                if (data != null) {
                    // The shared GlobalData list is replaced wholesale, not merged, so cats
                    // deleted on the server disappear from it too.
                    GlobalData.get().catList.clear()
                    GlobalData.get().catList.addAll(data)
                    // Refreshes catModel by id so later integrity checks see edited fields; e.g.
                    // if catModel has id 7 and the new list holds a cat 7 with a birthday now set,
                    // catModel becomes that new object.
                    if (catModel != null) {
                        for (cat in data) {
                            if (cat.id == catModel!!.id) {
                                catModel = cat
                            }
                        }
                    }
                    // Cats are added before the selection is restored, because setSelectedIndex
                    // looks the cat up among the adapter's items.
                    adapter?.addCats(data)
                    if (catModel != null) {
                        adapter?.setSelectedIndex(catModel!!)
                    }
                } else if (!JHError.interceptJHError(catListResult.code)) {
                    showSnack(Res.string(R.string.request_cat_list_failed))
                }
            } else {
                showSnack(Res.string(R.string.request_cat_list_failed))
            }
            // Runs after success and failure alike; the "add cat" placeholder shows only when the
            // adapter holds no items, a null adapter counting as zero. Nothing is updated when
            // handler is null.
            handler?.run {
                runOnUi {
                    binding.addCatHolder.visibility =
                        if ((adapter?.getItemCount() ?: 0) > 0) View.GONE else View.VISIBLE
                }
            }
        }
    }

    private fun checkCatInfoIntegrity(): Boolean {
        val gender: Int = catModel?.gender?:0
        val variety: Int  = catModel?.variety?:0
        val birthday: String? = catModel?.birthday
        // All three must hold: gender non-zero, variety above zero, birthday non-empty. A null
        // catModel falls back to gender 0 and fails; gender 1 with variety 0 also fails.
        val ready: Boolean = (gender != 0 && variety > 0) && !TextUtils.isEmpty(birthday)
        if (!ready) {
            ComDialog.Builder(this@CatDiagnoseNewActivity).setMessage(R.string.cat_info_not_enough)
                .setPositiveButton(
                    R.string.complete_info
                ) { dialog ->
                    val intent = Intent(this@CatDiagnoseNewActivity, AddCatActivity::class.java)
                    intent.putExtra("CatInfoDto", catModel as Serializable?)
                    // Opened for a result so the edited cat comes back to resultLauncher and can
                    // go straight on to the chat.
                    resultLauncher.launch(intent)
                }.setNegativeButton(
                    R.string.cancel
                ) { dialog -> }.setAutoDismiss(true).setTouchOutsideDismiss().create().show()
        }
        return ready
    }

    /**
     * Registered as a property initializer, so it exists before the activity reaches STARTED, as
     * registerForActivityResult requires.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback { result: ActivityResult ->
                if (result.getResultCode() == RESULT_OK) {
                    val data: Intent? = result.getData()
                    if (data != null) {
                        // The returned extra replaces catModel; as? yields null when the extra is
                        // absent or not a Cat.
                        val cat: Cat? = data.getSerializableExtra("CatInfoDto") as? Cat
                        catModel = cat
                        // The check runs again on the edited cat, so if info is still missing the
                        // completion dialog reappears instead of the chat opening.
                        if (checkCatInfoIntegrity() && cat != null) {
                            val intent = Intent(
                                this@CatDiagnoseNewActivity,
                                CatChatActivity::class.java
                            )
                            intent.putExtra("CatInfoDto", cat as Serializable)
                            startActivity(intent)
                        }
                    }
                }
            })
}
