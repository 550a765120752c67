/*
 * Shows a paged list of device-share messages grouped under date headers, and lets the user accept
 * or refuse the ones still pending. The first visibility, pull-to-refresh and load-more all go
 * through loadData, which asks the activity-scoped view model for a page, parses the JSON, drops
 * entries without a receiver alias and hands the sorted page to the adapter. The header decoration
 * asks the group listener for each row's label, built from that row's gmt time. Accept or refuse
 * opens a confirmation dialog, then calls agreeShare, updates the row and posts on the event bus.
 * The page counter and no-more-data flag are shared by the refresh and load-more handlers.
 */
package com.brilator.neakasa.fragment.home

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.common_lib.util.DensityUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.model.ShareMessageDTO
import com.brilator.neakasa.data.model.ShareMessageWrap
import com.brilator.neakasa.databinding.ShareMessageLayoutBinding
import com.brilator.neakasa.fragment.adapter.ShareMsgAdapter
import com.brilator.neakasa.fragment.base.VisibilityFragment
import com.brilator.neakasa.fragment.vm.MessageFragmentVm
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.ui.stick_header.TintStickyDecoration
import com.brilator.neakasa.ui.stick_header.listener.GroupListener
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.bus.ObserverWrapper
import com.brilator.neakasa.util.multi_language.Res
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ShareMessageFragment : VisibilityFragment() {
    private var itemDecoration: TintStickyDecoration? = null
    /**
     * Builds a row's header label by formatting its gmt millis as yyyyMMdd, then cutting that text
     * at offsets 0–4, 4–6 and 6–8 and printing the parts as year-month-day. A month parsed as 3 is
     * printed as 03 by %02d. It reads formatter, so it can only run after onViewCreated has
     * assigned it.
     */
    private val listener = GroupListener { position ->
        val gmo = groupAdapter.getItemGmt(position)
        val time = formatter.format(Date(gmo.toLong()))
        String.format(
            "%d-%02d-%02d",
            time.substring(0, 4).toInt(),
            time.substring(4, 6).toInt(),
            time.substring(6, 8).toInt()
        )
    }
    private lateinit var formatter: SimpleDateFormat
    private lateinit var vm: MessageFragmentVm
    internal lateinit var groupAdapter: ShareMsgAdapter
    /**
     * Whether share messages should be shown. It is loaded from MMKV in onViewCreated and then
     * kept current by the ShareMessageOn bus channel.
     */
    private var isReceiveShareMessage = true

    private var _binding: ShareMessageLayoutBinding? = null
    /**
     * Throws unless called between onCreateView and onDestroyView, because _binding is null
     * outside that window.
     */
    internal val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        _binding = ShareMessageLayoutBinding.inflate(inflater, container, false)
        // The ViewModel is keyed by this class name in the activity's store, so every instance of
        // this fragment in the same activity shares one MessageFragmentVm.
        vm = ViewModelProvider(requireActivity()).get(this.javaClass.name, MessageFragmentVm::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isReceiveShareMessage = MMKV.defaultMMKV().decodeBool("ShareMessageOn", true)
        ElegantBus.getDefault("ShareMessageOn")
            .observe(viewLifecycleOwner, object : ObserverWrapper<Any>(){
                override fun onChanged(value: Any?) {
                    // Any payload that is not a Boolean, including null, counts as true.
                    isReceiveShareMessage = value as? Boolean ?: true
                }
            })
        // isAgree: 0 = refuse, 1 = accept; only pending (-1) items can be handled
        groupAdapter = ShareMsgAdapter{ position, isAgree ->
            val item = groupAdapter.getItemData(position)?:return@ShareMsgAdapter
            if (item.status!=-1){
                return@ShareMsgAdapter
            }
            if (isAgree==0){
                val dialog = ComDialog.Builder(requireContext())
                    .setTitle(Res.string(R.string.device_share))
                    .setMessage(Res.string(R.string.refuse_device_share_alert))
                    .setPositiveButton(Res.string(R.string.refuse)){ _->
                        vm.agreeShare(item, isAgree){code, _->
                            if (code==200){
                                // After a successful refusal the adapter is told 1 for this item,
                                // and the DeviceListChange channel is notified. A failure shows a
                                // snack only when interceptAliError did not already handle the
                                // code.
                                groupAdapter.updateItem(1, item)
                                showSnack(Res.string(R.string.refuse_share_success), Gravity.BOTTOM)
                                ElegantBus.getDefault("DeviceListChange").post("")
                            }else{
                                if (!AliError.interceptAliError(code)) {
                                    showSnack(Res.string(R.string.refuse_share_failed), Gravity.BOTTOM)
                                }
                            }
                        }
                    }
                    .setNegativeButton(Res.string(R.string.cancel)){}
                    .create()
                dialog.show()
            }else if (isAgree==1){
                val dialog = ComDialog.Builder(requireContext())
                    .setTitle(Res.string(R.string.device_share))
                    .setMessage(Res.string(R.string.accept_device_share_alert))
                    .setPositiveButton(Res.string(R.string.agree)){ _->
                        vm.agreeShare(item, isAgree){code, _->
                            if (code==200){
                                // After a successful accept the adapter is told 0 for this item.
                                // The rest follows the refusal path: it notifies DeviceListChange,
                                // and on failure it shows a snack only if the error was not
                                // intercepted.
                                groupAdapter.updateItem(0, item)
                                showSnack(Res.string(R.string.agree_share_success), Gravity.BOTTOM)
                                ElegantBus.getDefault("DeviceListChange").post("")
                            }else{
                                if (!AliError.interceptAliError(code)) {
                                    showSnack(Res.string(R.string.agree_share_failed), Gravity.BOTTOM)
                                }
                            }
                        }
                    }
                    .setNegativeButton(Res.string(R.string.cancel)){}
                    .create()
                dialog.show()
            }
        }
        binding.deviceMsgList.layoutManager = LinearLayoutManager(requireContext())
        binding.deviceMsgList.adapter = groupAdapter
        // This must be set before setDecoration, because the decoration's listener formats dates
        // with it.
        formatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        setDecoration()
        binding.refreshLayout.setOnRefreshListener {
            // A refresh restarts at page 1 and re-enables load-more, so a previous end-of-list
            // state does not block paging.
            page=1
            isNoMoreData=false
            loadData(false)
        }
        binding.refreshLayout.setOnLoadListener {
            if (isNoMoreData){
                binding.refreshLayout.setLoading(false)
                showSnack(Res.string(R.string.no_more_data), Gravity.BOTTOM)
            }else{
                loadData(true)
            }
        }
    }

    private fun setDecoration(){
        // Any earlier decoration is removed first, so repeated calls do not stack headers on the
        // list.
        itemDecoration?.let { binding.deviceMsgList.removeItemDecoration(it) }
        itemDecoration = TintStickyDecoration.Builder.init(listener)
            .setContext(context)
            .setGroupBackground(R.color.light_gray_bg)
            .setGroupTextColor(R.color.light_text_secondary)
            .setGroupHeight(DensityUtil.dip2px(requireContext(), 40f).toInt())
            .setGroupTextSize(DensityUtil.sp2px(requireContext(), 14f).toInt())
            .setTextSideMargin(DensityUtil.dip2px(requireContext(), 20f).toInt())
            .setSticky(false)
            .build()
        binding.deviceMsgList.addItemDecoration(itemDecoration!!)
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()
        loadData(false)
    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        // When sharing messages are switched off, the list is emptied on each later visibility.
        // Nothing is reloaded here.
        if (!isReceiveShareMessage){
            groupAdapter.clearList()
        }
    }

    /**
     * This is the page last requested. Load-more increments it before asking, and rolls it back on
     * failure, so a retry asks for the same page. For example, page 2 becomes 3 for the request,
     * then returns to 2 if the request fails.
     */
    private var page = 1
    internal var isNoMoreData = false
    private fun loadData(isAppend: Boolean){
        val filterIds =
            GlobalData.get().deviceList.value?.map {
                it.iotId
            } ?: listOf()
        if (isAppend){
            page++
            binding.refreshLayout.setLoading(true)
        }else{
            binding.refreshLayout.setRefreshing(true)
        }
        // The spinner that was started above is stopped first, whatever the outcome.
        vm.getSharedList(page) { code, body ->
            if (isAppend){
                binding.refreshLayout.setLoading(false)
            }else{
                binding.refreshLayout.setRefreshing(false)
            }
            if (code==200){
                val shareMessageWrap = GsonUtils.objFromJson(body, ShareMessageWrap::class.java)
                if (!shareMessageWrap?.data.isNullOrEmpty()) {
                    // A non-empty page is filtered to entries with a receiverAlias. The result can
                    // be empty, and on refresh that still replaces the list.
                    val messageList = shareMessageWrap?.data?.filter { it.receiverAlias != null }
                    groupMessageList(messageList?: listOf(), isAppend)
                }else{
                    // An empty data array means the end of the list: on append it sets
                    // isNoMoreData, so further load-more requests are refused locally.
                    if (shareMessageWrap?.data != null && shareMessageWrap.data.isEmpty()) {
                        if (isAppend){
                            isNoMoreData = true
                            showSnack(Res.string(R.string.no_more_data), Gravity.BOTTOM)
                        }else{
                            showSnack(Res.string(R.string.no_data), Gravity.BOTTOM)
                        }
                    }else{
                        // A null data field or unparsable JSON counts as a failure, so the page
                        // increment is undone.
                        if (isAppend){
                            page--
                        }
                        showSnack(Res.string(R.string.get_share_msg_failed), Gravity.BOTTOM)
                    }
                }
            }else{
                if (isAppend){
                    page--
                }
                if (!AliError.interceptAliError(code)) {
                    showSnack(Res.string(R.string.get_share_msg_failed), Gravity.BOTTOM)
                }
            }
        }
    }

    internal fun groupMessageList(pageList: List<ShareMessageDTO>, isAppend: Boolean) {
        // Newest change first, as the pages come; later pages are appended below.
        val messageList = pageList.sortedWith { o1, o2 -> o2.gmtModified.compareTo(o1.gmtModified) }
        // A refresh empties the adapter before filling it. An append keeps the rows already shown.
        if (isAppend){
            groupAdapter.appendList(messageList)
        }else{
            groupAdapter.cleanList()
            groupAdapter.refreshList(messageList)
        }
        binding.refreshLayout.checkEmptyList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released when the view is destroyed, while the fragment itself may still
        // exist.
        _binding = null
    }
}
