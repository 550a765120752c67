/*
 * Renders the user tab: a profile header with name and round avatar, a horizontal list of product
 * models that link to FAQ pages, a new-message badge, and rows that open account, feedback,
 * language and about screens. Data arrives from GlobalData, from FeedbackVm callbacks and from
 * named ElegantBus channels, and every handler writes into the same view binding, which is null
 * after onDestroyView. The avatar comes from a remote URL, a local file or a stored URL, with the
 * bundled profile drawable as the fallback. The model list is fetched when GlobalData holds none
 * or an empty one, then filtered, stored back into GlobalData and pushed into the adapter.
 */
package com.brilator.neakasa.fragment.home

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.home.MainActivity
import com.brilator.neakasa.activity.user.AboutUs
import com.brilator.neakasa.activity.user.AccountInfo
import com.brilator.neakasa.activity.user.FeedbackActivity
import com.brilator.neakasa.activity.user.FeedbackHistoryActivity
import com.brilator.neakasa.activity.user.ModelFaqActivity
import com.brilator.neakasa.activity.user.SetLanguageActivity
import com.brilator.neakasa.activity.vm.FeedbackVm
import com.brilator.neakasa.adapter.ModelAdapter
import com.brilator.neakasa.app.checkGlobalVarValue
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.goToFaqPage
import com.brilator.neakasa.data.global.isSupportModel
import com.brilator.neakasa.data.http.JHApi
import com.brilator.neakasa.data.result.DevicePairModel
import com.brilator.neakasa.databinding.UserFragmentBinding
import com.brilator.neakasa.fragment.base.VisibilityFragment
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.ZipTools
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.bus.ObserverWrapper
import com.tencent.mmkv.MMKV
import java.io.File
import java.net.URL

class UserFragment : VisibilityFragment() {


    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws while this is
     * null, so callbacks that can arrive late read _binding with safe calls instead.
     */
    private var _binding: UserFragmentBinding? = null
    private val binding get() = _binding!!
    /**
     * Comes from the activity's ViewModelProvider under this class's name as key, so the instance
     * lasts as long as the activity and survives a rebuilt view.
     */
    private lateinit var vm: FeedbackVm
    private var modelAdapter: ModelAdapter? = null
    /**
     * Built in onViewCreated before any avatar load and applied to all of them; memory and disk
     * caching are off, so a new image at the same path or URL is loaded again instead of served
     * from cache.
     */
    private lateinit var glideRequestOptions: RequestOptions
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        _binding = UserFragmentBinding.inflate(inflater, container, false)
        vm = ViewModelProvider(requireActivity()).get(javaClass.name, FeedbackVm::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        requireActivity().invalidateOptionsMenu()
        binding.faqBox.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            startActivity(Intent(requireActivity(), ModelFaqActivity::class.java))
        }

        binding.productList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Tapping a model opens the FAQ page for that model's productKey.
        modelAdapter = ModelAdapter {
            goToFaqPage(requireContext(), it.productKey)
        }
        binding.productList.adapter = modelAdapter

        glideRequestOptions = RequestOptions()
            .error(R.drawable.pic_profile)
            .placeholder(R.drawable.pic_profile)
            .dontAnimate()
            .circleCrop()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)


        // When a feedback reply is marked read elsewhere, the badge state is queried again.
        ElegantBus.getDefault("FeedbackReplyRead").observe(viewLifecycleOwner, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                queryNewMessage()
            }
        })

        binding.userPortrait.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            (requireActivity() as MainActivity).go(AccountInfo::class.java)
        }

        binding.nameBox.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            (requireActivity() as MainActivity).go(AccountInfo::class.java)
        }

        // Shows userName when it is non-empty, otherwise nickName; for example an empty userName
        // and a nickName of Ann shows Ann. Nothing is written when there is no user.
        GlobalData.get().user?.let {
            it
                .userInfo.userName.let { str ->
                    if (!TextUtils.isEmpty(it.userInfo.userName)) {
                        binding.machineName.text = str
                    } else {
                        binding.machineName.text = it.userInfo.nickName
                    }

                    changeUserNameConstraint()
                }
        }

        // Observed with the fragment as owner, which can outlive the view, so the binding is read
        // with safe calls; payloads that are not a String are ignored.
        ElegantBus.getDefault("AccountUserName").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                (t as? String)?.let {
                    _binding?.machineName?.run {
                        this.text = it
                        changeUserNameConstraint()
                    }
                }
            }
        })

        // The payload is ignored; the list is read from GlobalData, which queryModelList fills.
        ElegantBus.getDefault("ProductList").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                GlobalData.get().pairModelList?.let {
                    modelAdapter?.addDevices(it)
                }
            }
        })

        // A null or non-String payload becomes null, and loadFilePathOrFileUrl then falls back to
        // loadLocalAvatar.
        ElegantBus.getDefault("UploadAvatarSuccess").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                val path = t as? String
                loadFilePathOrFileUrl(path)
            }
        })
        ElegantBus.getDefault("QueryAvatarSuccess").observe(viewLifecycleOwner, object : ObserverWrapper<Any>() {
            override fun onChanged(param: Any?) {
                val url = param as? String
                loadFilePathOrFileUrl(url)
            }
        })
        // A non-empty avatar is loaded, an empty one shows the profile drawable, and a null user
        // value falls back to loadLocalAvatar.
        GlobalData.get().aliUser.observe(viewLifecycleOwner) {
            it?.let { aliUserDto ->
                if (!TextUtils.isEmpty(aliUserDto.avatar)) {
                    Glide.with(this).load(aliUserDto.avatar)
                        .apply(glideRequestOptions)
                        .into(binding.userPortrait)
                } else {
                    Glide.with(requireContext()).load(R.drawable.pic_profile)
                        .apply(glideRequestOptions)
                        .into(binding.userPortrait)
                }
            } ?: loadLocalAvatar()

        }
        // Runs at once, so the header has an image before any avatar event or LiveData value
        // arrives.
        loadLocalAvatar()
        binding.helperCenter.setOnClickListener {
            if (isDoubleClick(binding.helperCenter)) {
                return@setOnClickListener
            }
            (requireActivity() as MainActivity).go(FeedbackHistoryActivity::class.java)
        }
        // Opens the same feedback history screen as helperCenter.
        binding.ivr1.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            (requireActivity() as MainActivity).go(FeedbackHistoryActivity::class.java)
        }
        binding.feedbackBox.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            EventTracking.log(EventType.UserTab, mapOf("page_route" to "enter_feedback"))
            (requireActivity() as MainActivity).go(FeedbackActivity::class.java)
        }
        binding.advisorBox.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            EventTracking.log(EventType.UserTab, mapOf("page_route" to "enter_product_advice"))
            // Unlike the other rows, this starts FeedbackActivity directly so it can pass the
            // FeedbackPageType extra of 18.
            val intent = Intent(requireContext(), FeedbackActivity::class.java)
            intent.putExtra("FeedbackPageType", 18)
            requireActivity().startActivity(intent)
        }
        binding.languageBox.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            (requireActivity() as MainActivity).go(SetLanguageActivity::class.java)
        }
        binding.aboutUsBox.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            (requireActivity() as MainActivity).go(AboutUs::class.java)
        }
    }

    // Multi-line names stretch across the constraints, single-line names wrap their content
    private fun changeUserNameConstraint() {
        // The 200 ms delay lets the TextView lay out the new text first, since lineCount is 0
        // before layout; _binding is read again inside because the view may be destroyed during
        // the delay.
        _binding?.machineName?.postDelayed({
            val b = _binding ?: return@postDelayed
            val lineCount = b.machineName.lineCount
            val params = b.machineName.layoutParams as? ConstraintLayout.LayoutParams

            params?.run {
                width = if (lineCount > 1) {
                    0
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // Assigning the params back makes the new width take effect on the next layout
                // pass.
                b.machineName.layoutParams = this
            }
        }, 200L)
    }

    /**
     * Chooses how Glide loads the value by prefix: a value starting with https also matches the
     * http branch and is loaded as a URL, a path under /storage is loaded as a File, and anything
     * else goes to Glide as a plain string.
     */
    private fun loadFilePathOrFileUrl(url: String?) {
        url?.let { pathOrUrl ->
            when {
                pathOrUrl.startsWith("http") -> {
                    Glide.with(requireContext()).load(URL(pathOrUrl))
                        .apply(glideRequestOptions)
                        .into(binding.userPortrait)
                }
                pathOrUrl.startsWith("/storage") -> {
                    Glide.with(requireContext()).load(File(pathOrUrl))
                        .apply(glideRequestOptions)
                        .into(binding.userPortrait)
                }
                else -> {
                    Glide.with(requireContext()).load(pathOrUrl)
                        .apply(glideRequestOptions)
                        .into(binding.userPortrait)
                }
            }

        }

        // Only a null value falls back; any non-null string, even an empty one, went through the
        // branches above.
        if (url == null) {
            loadLocalAvatar()
        }
    }

    /**
     * In a test environment, or when baseUrl differs from oldProdBaseUrl, the avatar is the file
     * named after aliUserId with a .png suffix under ZipTools' avatar root. Otherwise it is a URL
     * stored in the default MMKV store under the aliUserId string. Either way the profile drawable
     * is shown when nothing is found.
     */
    private fun loadLocalAvatar() {
        val baseUrl = JHApi.get().baseUrl
        val oldProdBaseUrl = JHApi.get().oldProdBaseUrl
        val testEnv = JHApi.get().isTestEnv
        if (testEnv || baseUrl != oldProdBaseUrl) {
            val aliUserId = GlobalData.get().user?.userInfo?.aliUserId ?: ""
            val avatar = ZipTools.getAvatarRoot(requireContext())
            val file = File(avatar, "${aliUserId}.png")
            if (file.exists()) {
                Glide.with(this).load(file.absolutePath)
                    .apply(glideRequestOptions)
                    .into(binding.userPortrait)
            } else {
                Glide.with(requireContext()).load(R.drawable.pic_profile)
                    .apply(glideRequestOptions)
                    .into(binding.userPortrait)
            }
        } else {
            val mmkv = MMKV.defaultMMKV()
            val urlByUid =
                mmkv.decodeString(GlobalData.get().user?.userInfo?.aliUserId?.toString()
                    ?: "", "")
            // decodeString falls back to an empty string, so a missing entry and an empty one both
            // end in the drawable.
            if (!TextUtils.isEmpty(urlByUid)) {
                Glide.with(requireContext()).load(urlByUid)
                    .apply(glideRequestOptions)
                    .into(binding.userPortrait)
            } else {
                Glide.with(requireContext()).load(R.drawable.pic_profile)
                    .apply(glideRequestOptions)
                    .into(binding.userPortrait)
            }
        }
    }


    /**
     * A response code other than 200, or an empty body, is dropped without changing any state. The
     * body is parsed with a TypeToken so Gson keeps the DevicePairModel element type, and a null
     * parse result also leaves GlobalData and the adapter unchanged.
     */
    private fun queryModelList() {

        vm.queryConfigModel { code, result ->
            if (code != 200) {
                return@queryConfigModel
            }

            if (TextUtils.isEmpty(result)) {
                return@queryConfigModel
            }

            val listType =
                object : TypeToken<List<DevicePairModel>>() {}.type
            val listBase = GsonUtils.objByType<List<DevicePairModel>?>(result, listType)

            if (listBase != null) {
                // Only models whose productKey passes isSupportModel are kept; for example 5
                // parsed models with 2 unsupported leaves 3 stored and shown. Storing them lets
                // later visibility checks and ProductList events reuse the list without another
                // request.
                val data = listBase.filter { it.productKey.isSupportModel() }
                GlobalData.get().pairModelList = data
                modelAdapter?.addDevices(data)
            }
        }
    }


    /**
     * Refreshes the badge, runs checkGlobalVarValue, then picks the list source: a null or empty
     * GlobalData list triggers a fetch, a non-empty list fills an empty adapter, and a filled
     * adapter is left as it is, so items are not added twice.
     */
    override fun onVisibleFirst() {
        super.onVisibleFirst()
        queryNewMessage()
        checkGlobalVarValue()

        val pairModelList = GlobalData.get().pairModelList
        if (pairModelList != null) {
            if (pairModelList.isEmpty()) {
                queryModelList()
            } else if (modelAdapter?.itemCount == 0) {
                modelAdapter?.addDevices(pairModelList)
            }
        } else {
            queryModelList()
        }
        EventTracking.log(EventType.HomePage, mapOf("page_route" to "enter_mine_tab"))
    }

    /**
     * Same steps as onVisibleFirst; a change to one should be made to both.
     */
    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        queryNewMessage()
        checkGlobalVarValue()
        val pairModelList = GlobalData.get().pairModelList
        if (pairModelList != null) {
            if (pairModelList.isEmpty()) {
                queryModelList()
            } else if (modelAdapter?.itemCount == 0) {
                modelAdapter?.addDevices(pairModelList)
            }
        } else {
            queryModelList()
        }
        EventTracking.log(EventType.HomePage, mapOf("page_route" to "enter_mine_tab"))
    }

    /**
     * The flag is stored in GlobalData as well as shown, and the badge is reached with safe calls
     * because the callback may arrive after the view is gone.
     */
    private fun queryNewMessage() {
        vm.queryHaveNewMessage { haveNewMessage ->
            GlobalData.get().haveNewMessage = haveNewMessage
            if (haveNewMessage) {
                _binding?.newMessageIcon?.visibility = View.VISIBLE
            } else {
                _binding?.newMessageIcon?.visibility = View.GONE
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view tree; the binding getter throws from here until the next onCreateView.
        _binding = null
    }

    /**
     * Holds one page of DevicePairModel entries together with the total, page number and page
     * size.
     */
    data class PairModelListWrap(
        var total: Int,
        var data: List<DevicePairModel>?,
        val pageNo: Int,
        var pageSize: Int
    )
}
