/*
 * Runs the user tab: it shows the avatar and display name, a customer-service badge and a
 * new-version marker, and opens the account, feedback, language, theme, about, NFC and widget
 * screens. The avatar can come from four places: the aliUser LiveData, URL or path strings posted
 * on the bus, or a local fallback that reads MMKV or a per-user PNG file. Each time the tab
 * becomes visible, it refreshes the badge and the version marker, fetches the model list if none
 * is cached, logs a tracking event and sets the name. The view binding exists only between
 * onCreateView and onDestroyView, and every view access goes through binding?. so that callbacks
 * arriving without a view do nothing.
 */
package com.brilator.ft_main.fragment

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import com.brilator.arouter.host_service.HostServiceRef
import com.brilator.ft_common.activity.AppUIMode
import com.brilator.ft_common.adapter.ModelPriorityComparator
import com.brilator.ft_common.app.MainApplication
import com.brilator.ft_common.app.theme_manager.UIModeTool
import com.brilator.ft_common.data.global.BaseUrlManager
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.goToCustomerService
import com.brilator.ft_common.data.global.goToFaqSupport
import com.brilator.ft_common.data.global.isSupportModel
import com.brilator.ft_common.data.model.PairModelWrapItem
import com.brilator.ft_common.data.model.oss.version_control.HomeConfigPullUtil
import com.brilator.ft_common.data.model.oss.version_control.UpgradeInfo
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.SingleChoiceDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.EventTracking
import com.brilator.ft_common.util.kt_util.EventType
import com.brilator.ft_common.util.kt_util.ZipTools
import com.brilator.ft_main.databinding.MainUserFragmentBinding
import com.brilator.ft_main.vm.FeedbackVm
import com.brilator.ft_resources.R
import com.brilator.magic.resource_manager.ImageResManager
import com.brilator.neakasa.channel.FlutterSync
import com.tencent.mmkv.MMKV
import java.io.File
import java.net.URL

class UserFragment : VisibilityFragment() {

    /**
     * Assigned in onCreateView and nulled in onDestroyView; every other use goes through safe
     * calls, so bus or LiveData callbacks that land after the view is gone just skip the UI
     * update.
     */
    private var binding : MainUserFragmentBinding? = null

    /**
     * Set in onViewCreated before any observer or loadLocalAvatar call that uses it; every avatar
     * load in this class applies these same options.
     */
    private lateinit var glideRequestOptions: RequestOptions

    /**
     * Obtained from the activity's ViewModelProvider under this class's name as key, so a
     * recreated view of this fragment gets the same FeedbackVm instance while the activity lives.
     */
    private lateinit var vm: FeedbackVm

    /**
     * When true, the next onResume rechecks the customer-service message state once and then
     * clears the flag.
     */
    private var enterCustomerService = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MainUserFragmentBinding.inflate(inflater, container, false)
        // The explicit key keeps this FeedbackVm separate from any other FeedbackVm stored in the
        // same activity scope.
        vm  = ViewModelProvider(requireActivity()).get(this@UserFragment.javaClass.name, FeedbackVm::class.java)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        requireActivity().invalidateOptionsMenu()

        //判断是否支持nfc
        if (requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)) {
            // The NFC entry is made visible only on devices that report FEATURE_NFC; otherwise it
            // keeps whatever visibility the layout gives it.
            binding?.nfcBox?.visibility = View.VISIBLE
        }

        // Placeholder and error both use the default profile picture, and with memory and disk
        // caching turned off, a new avatar stored at the same URL or path is fetched again instead
        // of reused.
        glideRequestOptions = RequestOptions()
            .error(R.drawable.pic_profile)
            .placeholder(R.drawable.pic_profile)
            .dontAnimate()
            .circleCrop()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
        // A sticky observer also receives the last event posted before this view registered. The
        // check is pushed to the UI thread because it changes an ImageView, and if the fragment
        // has no activity at that moment the event is dropped.
        ElegantBus.getDefault("ZendeskNewMessageArrive").observeSticky(
            viewLifecycleOwner, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    activity?.runOnUiThread {
                        checkZendeskNewMessage()
                    }
                }
            }
        )
        // Reading a feedback reply reruns the badge check, so the icon can switch back to the
        // plain service image.
        ElegantBus.getDefault("FeedbackReplyRead").observe(viewLifecycleOwner, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                queryNewMessage()
            }
        })

        // Both the portrait and the name open the same account-info route, and each ignores a
        // repeated click as judged by isDoubleClick.
        binding?.userPortrait?.setOnClickListener { view ->
            if (isDoubleClick(view)) {
                return@setOnClickListener
            }
            ARouter.getInstance().build("/user/accountInfo").navigation(requireActivity())
        }
        binding?.machineName?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            ARouter.getInstance().build("/user/accountInfo").navigation(requireActivity())
        }

        // This observer and the ones for FeedbackReplyRead and UploadAvatarSuccess follow the
        // view's lifecycle, so each view registers them once and they end with that view.
        ElegantBus.getDefault("AccountUserName")
            .observe(viewLifecycleOwner, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    // Payloads that are not a String are ignored, so the name shown stays as it
                    // is.
                    val name = t as? String
                    name?.let {
                        binding?.machineName?.text = it
                    }

                }
            })

        ElegantBus.getDefault("UploadAvatarSuccess")
            .observe(viewLifecycleOwner, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    val url = t as? String
                    // A non-String payload becomes null, and loadFilePathOrFileUrl then falls back
                    // to the locally stored avatar.
                    loadFilePathOrFileUrl(url)
                }
            })

        ElegantBus.getDefault("QueryAvatarSuccess").observe(viewLifecycleOwner, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                val url = t as? String
                loadFilePathOrFileUrl(url)
            }
        })
        // A user with a non-empty avatar loads that URL, a user with an empty avatar gets the
        // default picture, and a null user falls back to loadLocalAvatar.
        GlobalData.get().aliUser.observe(viewLifecycleOwner) { user ->
            if (user != null) {
                if (!TextUtils.isEmpty(user.avatar)) {
                    binding?.userPortrait?.apply {
                        Glide.with(this@UserFragment).load(user.avatar)
                            .apply(glideRequestOptions)
                            .into(this)
                    }
                    binding?.userPortrait?.clearImageResource()
                }else {
                    binding?.userPortrait?.apply {
                        Glide.with(requireContext()).load(R.drawable.pic_profile)
                            .apply(glideRequestOptions)
                            .into(this)
                    }
                }
            }
            if (user == null) {
                loadLocalAvatar()
            }
        }
        // Loading the local avatar right away means the portrait has an image before the observers
        // above deliver anything; a later LiveData or bus value can still replace it.
        loadLocalAvatar()

        binding?.productService?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            goToFaqSupport(requireContext())
        }

        binding?.customerServiceIcon?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            goToCustomerService(requireContext())
        }

        binding?.feedbackBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            EventTracking.log(EventType.UserTab, mapOf("page_route" to "enter_feedback"))
            ARouter.getInstance().build("/user/feedbackHistory").navigation(requireActivity())
        }

        binding?.languageBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            ARouter.getInstance().build("/user/setLanguage").navigation(requireActivity())
        }

        binding?.nightBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // The stored mode defaults to follow-system. The index follows choiceItems order: Day
            // maps to 0, Night to 1 and FS to 2, and any other stored string gives -1, which is
            // passed as the preselected choice.
            val currentUIModeStr = MMKV.defaultMMKV().decodeString("CurrentUIMode", AppUIMode.FS.mode)
            val currentUIMode = when (currentUIModeStr) {
                AppUIMode.Day.mode -> 0
                AppUIMode.Night.mode -> 1
                AppUIMode.FS.mode -> 2
                else -> -1
            }
            val choiceItems = arrayOf(R.string.theme_light, R.string.theme_dark, R.string.theme_follow_system)
            SingleChoiceDialog.Builder(requireContext())
                .setTitle(R.string.ui_theme)
                .setChoiceListRes(choiceItems, currentUIMode)
                .setOnConfirmListener OnConfirm@{ selectedIndex: Int ->
                    if (selectedIndex == -1) {
                        return@OnConfirm
                    }
                    if (selectedIndex == currentUIMode) {
                        return@OnConfirm
                    }
                    // The FS default is always overwritten by the when below for indexes 0 to 2,
                    // which are the only indexes the three-item list can produce.
                    var modeTargetModeStr = AppUIMode.FS.mode
                    val configuration = resources.configuration
                    val nowConfigurationNightMode = configuration.uiMode
                    // Read before the new mode is stored. Case 2 uses it to set the image theme,
                    // and the refresh flags below use it to judge whether follow-system currently
                    // looks dark.
                    val uiManagerNightMode = UIModeTool.isNightMode(requireContext())
                    when (selectedIndex) {
                        0 -> {
                            modeTargetModeStr = AppUIMode.Day.mode
                            ImageResManager.get().setThemeMode(false)
                        }
                        1 -> {
                            modeTargetModeStr = AppUIMode.Night.mode
                            ImageResManager.get().setThemeMode(true)
                        }
                        2 -> {
                            modeTargetModeStr = AppUIMode.FS.mode
                            ImageResManager.get().setThemeMode(uiManagerNightMode)
                        }
                    }
                    // The image theme is set first, then Flutter is synced, then the choice is
                    // persisted; nothing in this handler reads the stored value back afterwards.
                    FlutterSync.syncMode()
                    MMKV.defaultMMKV().encode("CurrentUIMode", modeTargetModeStr)
                    // Example: stored Night, the system is in day mode, and the user picks
                    // follow-system, so the screen goes from dark to light and this flag is true.
                    // If instead stored Day and the system is in day mode, picking follow-system
                    // sets all three flags false and no event is posted.
                    val needPostSetModeEvent1 =
                        modeTargetModeStr == AppUIMode.FS.mode && currentUIModeStr == AppUIMode.Night.mode && !uiManagerNightMode ||
                                modeTargetModeStr == AppUIMode.FS.mode && currentUIModeStr == AppUIMode.Day.mode && uiManagerNightMode
                    // Switching to Night changes what is shown when coming from Day, or from
                    // follow-system while the system is light; coming from follow-system while the
                    // system is dark changes nothing visible.
                    val needPostSetModeEvent2 = modeTargetModeStr == AppUIMode.Night.mode && (currentUIModeStr == AppUIMode.Day.mode ||
                            (currentUIModeStr == AppUIMode.FS.mode && !uiManagerNightMode))
                    // This mirrors the Night case: switching to Day changes what is shown when
                    // coming from Night, or from follow-system while the system is dark.
                    val needPostSetModeEvent3 = modeTargetModeStr == AppUIMode.Day.mode && (currentUIModeStr == AppUIMode.Night.mode
                            || (currentUIModeStr == AppUIMode.FS.mode && uiManagerNightMode))
                    //实际显示的日夜模式发生变化时通知刷新
                    if (needPostSetModeEvent1 || needPostSetModeEvent2 || needPostSetModeEvent3) {
                        // The payload is an empty string, so receivers can act only on the fact
                        // that the event arrived.
                        ElegantBus.getDefault("AppUIModeUpdate").post("")
                    }
                }
                .setCancelable(true)
                .create()
                .show()

        }

        // who we are
        binding?.aboutUsBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            ARouter.getInstance().build("/user/aboutUs").navigation(requireActivity())
        }
        //nfc
        binding?.nfcBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            ARouter.getInstance().build("/nfc/nfcReader").navigation(requireActivity())
        }

        //小组件
        binding?.widgetBox?.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            ARouter.getInstance().build("/nfc/miniWidget").navigation(requireActivity())
        }


    }

    /**
     * 检查是否存在新版本
     */
    private fun checkHaveNewAppVersion() {
        // Without upgrade info the marker is hidden, so a stale marker from an earlier check does
        // not stay visible.
        if (HomeConfigPullUtil.instance.upgradeInfo.value != null) {
            //检测是否有新版本
            val versionCode = MainApplication.getVersionCode(MainApplication.getInstance())
            val versionCodeLong = versionCode
            val upgradeInfo: UpgradeInfo? = HomeConfigPullUtil.instance.upgradeInfo.value
            if (upgradeInfo != null) {
                try {
                    // Example: an app_version of "120" against an installed versionCode of 118
                    // shows the marker, while 118 or lower hides it. A value that doesn't parse as
                    // a Long throws, and the catch branch below handles it.
                    if (upgradeInfo.app_version.toLong() > versionCodeLong) {
                        binding?.titleNewVersion?.visibility = View.VISIBLE
                    }else {
                        binding?.titleNewVersion?.visibility = View.GONE
                    }
                }catch (e: Exception) {
                    if (versionCodeLong > versionCode) {
                        binding?.titleNewVersion?.visibility = View.VISIBLE
                    }else {
                        binding?.titleNewVersion?.visibility = View.GONE
                    }
                }

            }
        } else {
            binding?.titleNewVersion?.visibility = View.GONE
        }
    }

    /**
     * Chooses the Glide source by prefix: "http" (which also matches https) loads a URL object,
     * "/storage" loads a File, and anything else is passed to Glide as a plain string. A null
     * value skips all of these and loads the local avatar instead.
     */
    private fun loadFilePathOrFileUrl(url: String?) {
        url?.let {
            when {
                url.startsWith("http") -> {
                    binding?.userPortrait?.apply {
                        Glide.with(requireContext()).load(URL(url))
                            .apply(glideRequestOptions)
                            .into(this)
                    }

                }
                url.startsWith("/storage") -> {
                    binding?.userPortrait?.apply {
                        Glide.with(requireContext()).load(File(url))
                            .apply(glideRequestOptions)
                            .into(this)
                    }

                }
                else -> {
                    binding?.userPortrait?.apply {
                        Glide.with(requireContext()).load(url)
                            .apply(glideRequestOptions)
                            .into(this)
                    }

                }
            }
            binding?.userPortrait?.clearImageResource()
        }
        if (url == null) {
            loadLocalAvatar()
        }
    }

    private fun loadLocalAvatar() {
        // Picks between two storage schemes. In the old prod environment the avatar is a string
        // stored in MMKV under the user id; otherwise it is a PNG file named after the user id,
        // for example id 12345 maps to 12345.png under ZipTools.getAvatarRoot.
        if (BaseUrlManager.isNowOldProdEnv()) {
            val mmkv = MMKV.defaultMMKV()
            val key = GlobalData.get().user?.userInfo?.aliUserId ?: ""
            // The id is converted with toString so it can serve as the MMKV key, and a missing
            // entry gives an empty value, which loads the default picture.
            val avatar = mmkv.decodeString(key.toString(), "")
            if (!TextUtils.isEmpty(avatar)) {
                binding?.userPortrait?.apply {
                    Glide.with(requireContext()).load(avatar)
                        .apply(glideRequestOptions)
                        .into(this)
                }
                binding?.userPortrait?.clearImageResource()
            }else {
                binding?.userPortrait?.apply {
                    Glide.with(requireContext()).load(R.drawable.pic_profile)
                        .apply(glideRequestOptions)
                        .into(this)
                }
            }
        }else{
            val userId = GlobalData.get().user?.userInfo?.aliUserId ?: ""
            val file = File(ZipTools.getAvatarRoot(requireContext()), "$userId.png")
            if (file.exists()) {
                binding?.userPortrait?.apply {
                    Glide.with(this@UserFragment).load(file.absolutePath)
                        .apply(glideRequestOptions)
                        .into(this)
                }
                binding?.userPortrait?.clearImageResource()
            }else{
                binding?.userPortrait?.apply {
                    Glide.with(requireContext()).load(R.drawable.pic_profile)
                        .apply(glideRequestOptions)
                        .into(this)
                }
            }
        }

    }


    /**
     * 查询产品大分类model列表
     */
    private fun queryModelList() {
        // Only code 200 with a non-empty body is parsed. The list is then narrowed to models
        // accepted by isSupportModel, ordered by ModelPriorityComparator, and stored in GlobalData
        // as a mutable list; any other response leaves the cached list untouched.
        vm.queryConfigModel { code, json ->
            if (code == 200 && !TextUtils.isEmpty(json)) {
                val list = GsonUtils.objFromJson(json, object : TypeToken<List<PairModelWrapItem?>?>() {}.type) as List<PairModelWrapItem>?
                list?.let {
                    GlobalData.get().pairModelList = list.filter { e ->
                        isSupportModel(e.productKey)
                    }.sortedWith(ModelPriorityComparator()).toMutableList()
                }
            }
        }
    }

    /**
     * On first visibility it runs the same steps as onVisibleExceptFirst. The model list is
     * requested only when the cache is null or empty, so a list that is already filled is never
     * refetched from here.
     */
    override fun onVisibleFirst() {
        super.onVisibleFirst()
        queryNewMessage()
        checkHaveNewAppVersion()
        if (GlobalData.get().pairModelList != null) {
            if (GlobalData.get().pairModelList?.isEmpty() == true) {
                queryModelList()
            }
        } else {
            queryModelList()
        }
        EventTracking.log(EventType.HomePage, mapOf("page_route" to "enter_mine_tab"))
        setName()
    }

    private fun setName() {
        // The shown name is userName, with nickName used when userName is empty; without a user or
        // userInfo the text becomes empty.
        val userIdNum = if (GlobalData.get().user != null && GlobalData.get().user!!.userInfo != null) {
            GlobalData.get().user!!.userInfo!!.aliUserId
        }else {
            ""
        }
        var name: String? = if (GlobalData.get().user != null && GlobalData.get().user!!.userInfo != null) {
            GlobalData.get().user!!.userInfo!!.userName
        }else {
            ""
        }
        if (TextUtils.isEmpty(name)) {
            name = if (GlobalData.get().user != null && GlobalData.get().user!!.userInfo != null) {
                GlobalData.get().user!!.userInfo!!.nickName
            }else {
                ""
            }
        }


        binding?.machineName?.apply { text = name }
        // A login with the JWT is sent each time the tab becomes visible, as long as the token is
        // not empty.
        val jwtToken = GlobalData.get().jwtToken
        if (!TextUtils.isEmpty(jwtToken)) {
            HostServiceRef.getInstance().zenUserLogin(jwtToken)
        }
    }

    /**
     * Repeats the first-visibility steps, so the badge, version marker, model cache and name are
     * refreshed on every later return to the tab.
     */
    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        queryNewMessage()
        checkHaveNewAppVersion()
        if (GlobalData.get().pairModelList != null) {
            if (GlobalData.get().pairModelList?.isEmpty() == true) {
                queryModelList()
            }
        } else {
            queryModelList()
        }
        EventTracking.log(EventType.HomePage, mapOf("page_route" to "enter_mine_tab"))
        setName()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared after the check, so only the first resume after it is set triggers
        // the recheck.
        if (enterCustomerService) {
            checkZendeskNewMessage()
            enterCustomerService = false
        }
    }

    /**
     * 检查是否有新的zendesk消息
     */
    private fun checkZendeskNewMessage() {
        // A missing user or area code maps to -1. Both -1 and area code 86 return early, leaving
        // the icon as it is; every other area code sets the news icon or the plain service icon
        // based on haveZendeskNewMessage.
        val areaCode = GlobalData.get().user?.userInfo?.areaCode ?: -1
        if (areaCode == -1 || areaCode == 86) {
            return
        }
        if (HostServiceRef.getInstance().haveZendeskNewMessage()) {
            binding?.customerServiceIcon?.setImageResource(R.drawable.ic_kefu_news)
        }else {
            binding?.customerServiceIcon?.setImageResource(R.drawable.ic_service)
        }
    }

    /**
     * Area code 86 does nothing here. All other codes, -1 included, go to checkZendeskNewMessage,
     * which then returns early for -1.
     */
    private fun queryNewMessage() {
        val areaCode = GlobalData.get().user?.userInfo?.areaCode ?: -1
        //国内
        if (areaCode == 86) {

        } else {
            checkZendeskNewMessage()
        }
    }


    /**
     * The binding is cleared before super.onDestroyView(), so every safe call made after this
     * point finds no view.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
