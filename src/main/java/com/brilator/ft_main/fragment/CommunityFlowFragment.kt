/*
 * Shows a two-column staggered feed of FlowItem entries under an auto-playing banner, fetching
 * pages through an activity-scoped MessageFragmentVm. The first time the fragment becomes visible,
 * and on every pull-to-refresh, loadData(false) runs: it resets page to 1 and replaces the list. A
 * load-more gesture runs loadData(true), which advances page and appends instead. The response
 * callback stops whichever spinner was started, then sends banner_list to setAdImage and
 * content_list to groupMessageList. The fields page, isNoMoreData, adapter and binding hold state
 * across these calls, and binding is nulled in onDestroyView, so later binding calls through safe
 * calls do nothing.
 */
package com.brilator.ft_main.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.kt_util.UrlUtil
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_main.adapter.CommunityFlowAdapter
import com.brilator.ft_main.databinding.CommunityFlowLayoutBinding
import com.brilator.ft_main.vm.FlowItem
import com.brilator.ft_main.vm.MessageFragmentVm
import com.brilator.ft_resources.R
import com.youth.banner.loader.GlideImageLoader

class CommunityFlowFragment : VisibilityFragment() {
    private lateinit var vm: MessageFragmentVm
    private var adapter: CommunityFlowAdapter? = null
    var binding: CommunityFlowLayoutBinding? = null
    var isNoMoreData = false
    private var page = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CommunityFlowLayoutBinding.inflate(inflater, container, false)
        // The ViewModel belongs to the hosting activity and is keyed by this class's name, so it
        // outlives view recreation and is shared with anything else in that activity that asks for
        // the same key.
        vm = ViewModelProvider(requireActivity()).get(
            javaClass.name, MessageFragmentVm::class.java
        )
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clicking a feed item opens the "/common/webPage" route with the item's link_url and
        // title; the second, empty lambda gives the adapter's other callback nothing to do.
        adapter = CommunityFlowAdapter({ itemData, _ ->
            val link_url = itemData.link_url
            ARouter.getInstance()
                .build("/common/webPage")
                .withString("url", link_url)
                .withString("title", itemData.title)
                .navigation(context)
        }) {}

        binding?.deviceMsgList?.layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
        binding?.deviceMsgList?.adapter = adapter
        binding?.refreshLayout?.setColorSchemeColors(ThemeHelper.getPrimaryColor())
        binding?.refreshLayout?.setPlaceholderResource(R.drawable.empty_msg_placeholder)
        binding?.refreshLayout?.setOnRefreshListener {
            // A refresh starts again from page 1, so the end-of-data flag must be cleared or
            // load-more would stay blocked.
            isNoMoreData = false
            loadData(false)
        }
        binding?.refreshLayout?.setOnLoadListener {
            // Once an empty page has been seen, load-more only stops its spinner and shows a
            // snack; no request is sent until the next refresh.
            if (isNoMoreData) {
                binding?.refreshLayout?.setLoading(false)
                showSnack(Res.string(R.string.no_more_data), 80)
                return@setOnLoadListener
            }
            loadData(true)
        }
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()
        loadData(false)
    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
    }

    private fun loadData(isLoading: Boolean) {
        // page moves before the request is sent, so the callback always sees the page that was
        // asked for.
        if (isLoading) {
            ++page
            binding?.refreshLayout?.setLoading(true)
        } else {
            page = 1
            binding?.refreshLayout?.isRefreshing = true
        }
        vm.getFlowList(page, null) { code, data ->
            if (isLoading) {
                binding?.refreshLayout?.setLoading(false)
            } else {
                binding?.refreshLayout?.isRefreshing = false
            }
            if (code == JHSuccessCode) {
                // The banner is replaced only when banner_list is non-null; a null list leaves the
                // current banner as it is.
                data?.banner_list?.apply {
                    setAdImage(this)
                }
                val contentList = data?.content_list
                if (!contentList.isNullOrEmpty()) {
                    groupMessageList(contentList, isLoading)
                } else {
                    // An empty page on load-more marks the end of the data, while an empty refresh
                    // clears the list so the placeholder can show.
                    if (isLoading) {
                        isNoMoreData = true
                        showSnack(Res.string(R.string.no_more_data), 80)
                    }else{
                        adapter?.cleanList()
                        binding?.refreshLayout?.checkEmptyList()
                        showSnack(Res.string(R.string.no_data), 80)
                    }
                }

            } else {
                if (isLoading) {
                    // A failed load-more rolls page back, so the next attempt asks for the same
                    // page again: page 3 goes up to 4, the request fails, and page returns to 3.
                    --page
                }
                JHError.interceptJHError(code)
            }

        }

    }

    fun setAdImage(homeList: List<FlowItem>) {
        // An empty banner list removes and releases the banner views and hides the banner.
        if (homeList.isEmpty()) {
            binding?.adBanner?.removeAllViews()
            binding?.adBanner?.releaseBanner()
            binding?.adBanner?.visibility = View.GONE
            return
        }
        // Images are mapped in list order, so a banner click index points to the same homeList
        // entry; getOrNull returns null for an index outside the list.
        val images = homeList.map { it.cover_image }
        if (images.isEmpty()) {
            binding?.adBanner?.removeAllViews()
            binding?.adBanner?.releaseBanner()
            binding?.adBanner?.visibility = View.GONE
            return
        }
        binding?.adBanner
            ?.setImages(images)
            ?.setImageLoader(GlideImageLoader())
            ?.setOnBannerListener { index ->
                val bannerInfo: FlowItem? = homeList.getOrNull(index)
                if (bannerInfo != null) {
                    val link_url = bannerInfo.link_url
                    //显示内部webView
                    when ("inner_webview") {
                        "inner_webview" -> {
                            // A link that UrlUtil rejects ends the click without navigating.
                            if (!UrlUtil.isValid(link_url)) return@setOnBannerListener
                            ARouter.getInstance()
                                .build("/common/webPage")
                                .withString("url", link_url)
                                .withString("title", bannerInfo.title)
                                .navigation(context)
                        }
                        "outer_webview" -> {
                            //外部浏览器
                            if (!UrlUtil.isValid(link_url)) return@setOnBannerListener
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            val uri = Uri.parse(bannerInfo.link_url)
                            intent.data = uri
                            startActivity(intent)
                        }
                    }
                }

            }
            ?.isAutoPlay(true)
            ?.start()
        binding?.adBanner?.visibility = View.VISIBLE
    }

    /**
     * On refresh the adapter is cleared and refilled; on load-more the page is appended. Either
     * way, checkEmptyList then updates the placeholder to match the adapter.
     */
    fun groupMessageList(messageList: List<FlowItem>, isAppend: Boolean) {
        if (isAppend) {
            adapter?.appendList(messageList)
        } else {
            adapter?.cleanList()
            adapter?.refreshList(messageList)
        }
        binding?.refreshLayout?.checkEmptyList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped here because the view is gone while the fragment may still be
        // alive.
        binding = null
    }

}
