/*
 * Lists device-share messages page by page in a pull-to-refresh list and lets the user accept or
 * refuse pending ones. The first visibility or a pull-to-refresh fetches page 1. A load-more
 * fetches the next page. Each reply from MessageFragmentVm is parsed, filtered and passed to
 * groupMessageList, which either replaces or appends the adapter's rows. The refresh and load
 * listeners share page and isNoMoreData, so a refresh resets both before fetching.
 */
package com.brilator.ft_main.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import cody.bus.ElegantBus

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.model.ShareMessageDTO
import com.brilator.ft_common.data.model.ShareMessageWrap
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_main.adapter.ShareMsgAdapter
import com.brilator.ft_main.databinding.MainShareMessageLayoutBinding
import com.brilator.ft_main.vm.MessageFragmentVm
import com.brilator.ft_resources.R

class ShareMessageFragment : VisibilityFragment() {
    var binding: MainShareMessageLayoutBinding? = null
    private var page = 1
    var groupAdapter: ShareMsgAdapter? = null
    private lateinit var vm: MessageFragmentVm
    var isNoMoreData = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MainShareMessageLayoutBinding.inflate(inflater, container, false)
        // The ViewModel is scoped to the activity and keyed by this class name, so it outlives
        // this view and any instance of this fragment in the same activity gets the same one.
        vm = ViewModelProvider(requireActivity()).get(javaClass.name, MessageFragmentVm::class.java)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        groupAdapter = ShareMsgAdapter { pos, type ->
            val dto = groupAdapter?.getItemData(pos)
            // Only items with status -1 react to taps. A missing item or any other status returns
            // at once, so settled shares cannot be answered twice.
            if (dto == null || dto.status != -1) {
                return@ShareMsgAdapter
            }
            // The type value chooses the action: 0 refuses and 1 accepts. Any other type falls
            // through both branches and does nothing.
            if (type == 0) {
                // refuse the share
                ComDialog.Builder(requireContext())
                    .setTitle(R.string.device_share)
                    .setMessage(R.string.refuse_device_share_alert)
                    .setPositiveButton(R.string.refuse) {
                        vm.agreeShare(dto, type) { code, msg ->
                            if (code == 200) {
                                // Passes 1 after a refusal (and 0 after an acceptance below) so
                                // the row no longer has status -1 and stops reacting to taps.
                                groupAdapter?.updateItem(1, dto)
                                showSnack(Res.string(R.string.refuse_share_success), Gravity.BOTTOM)
                            } else {
                                // When interceptAliError returns true for the code, the generic
                                // failure snack is skipped.
                                if (!AliError.interceptAliError(code)) {
                                    showSnack(Res.string(R.string.refuse_share_failed), Gravity.BOTTOM)
                                }
                            }
                        }
                    }
                    .setNegativeButton(R.string.cancel) {}
                    .create()
                    .show()
            } else if (type == 1) {
                // accept the share
                ComDialog.Builder(requireContext())
                    .setTitle(R.string.device_share)
                    .setMessage(R.string.accept_device_share_alert)
                    .setPositiveButton(R.string.agree) {
                        vm.agreeShare(dto, type) { code, msg ->
                            if (code == 200) {
                                groupAdapter?.updateItem(0, dto)
                                showSnack(Res.string(R.string.agree_share_success), Gravity.BOTTOM)
                                // Only an acceptance posts an empty payload on the
                                // DeviceListChange channel; a refusal posts nothing.
                                ElegantBus.getDefault("DeviceListChange").post("")
                            } else {
                                if (!AliError.interceptAliError(code)) {
                                    showSnack(Res.string(R.string.agree_share_failed), Gravity.BOTTOM)
                                }
                            }
                        }
                    }
                    .setNegativeButton(R.string.cancel) {}
                    .create()
                    .show()
            }
        }

        binding?.shareMsgList?.layoutManager = LinearLayoutManager(requireContext())
        binding?.shareMsgList?.adapter = groupAdapter

        binding?.refreshLayout?.setColorSchemeColors(ThemeHelper.getPrimaryColor())
        binding?.refreshLayout?.setPlaceholderResource(R.drawable.empty_msg_placeholder)
        // Resets page to 1 and clears the end-of-list flag before fetching, so a later load-more
        // starts again from page 2.
        binding?.refreshLayout?.setOnRefreshListener {
            page = 1
            isNoMoreData = false
            loadData(false)
        }
        binding?.refreshLayout?.setOnLoadListener {
            // Once an empty page has been seen, load-more stops its spinner and shows a notice
            // without calling the server.
            if (isNoMoreData) {
                binding?.refreshLayout?.setLoading(false)
                showSnack(Res.string(R.string.no_more_data), Gravity.BOTTOM)
            } else {
                loadData(true)
            }
        }
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()
        loadData(false)
    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
    }

    private fun loadData(isAppend: Boolean) {
        val existIdList = arrayListOf<String>()
        GlobalData.get().deviceList?.forEach {
            existIdList.add(it.iotId)
        }
        if (isAppend) {
            // The page number advances before the request. The failure branches undo it, so the
            // same page is asked for again next time. For example, load-more moves page from 2 to
            // 3, an error moves it back to 2, and the next load-more requests 3 again.
            page++
            binding?.refreshLayout?.setLoading(true)
        } else {
            binding?.refreshLayout?.setRefreshing(true)
        }
        vm.getSharedList(page) { code, msg ->
            if (isAppend) {
                // The indicator that loadData started is stopped first, whatever the reply turns
                // out to be.
                binding?.refreshLayout?.setLoading(false)
            } else {
                binding?.refreshLayout?.setRefreshing(false)
            }
            if (code == 200) {
                val wrap = GsonUtils.objFromJson(msg, ShareMessageWrap::class.java)
                // A non-empty page is shown after dropping entries whose receiverAlias is null. If
                // every entry is dropped, an empty list still goes on to groupMessageList.
                if (wrap?.data.isNullOrEmpty().not()) {
                    val list = wrap?.data?.filter { it.receiverAlias != null }
                    groupMessageList(list, isAppend)
                } else {
                    // A parsed but empty data list means the end was reached on append, or that
                    // nothing exists on refresh. A null wrap or null data is treated like a failed
                    // request.
                    if (wrap?.data != null) {
                        if (isAppend) {
                            isNoMoreData = true
                            showSnack(Res.string(R.string.no_more_data), Gravity.BOTTOM)
                        } else {
                            showSnack(Res.string(R.string.no_data), Gravity.BOTTOM)
                        }
                    } else {
                        if (isAppend) {
                            page--
                        }
                        showSnack(Res.string(R.string.get_share_msg_failed), Gravity.BOTTOM)
                    }
                }
            } else {
                if (isAppend) {
                    page--
                }
                if (!AliError.interceptAliError(code)) {
                    showSnack(Res.string(R.string.get_share_msg_failed), Gravity.BOTTOM)
                }
            }
        }
    }

    /**
     * Every call from loadData passes a list already filtered by receiverAlias.
     */
    fun groupMessageList(messageList: List<ShareMessageDTO>?, isAppend: Boolean) {
        // Newest change first, as the pages come; later pages are appended below.
        val sortedList = messageList?.sortedWith { l: ShareMessageDTO, r: ShareMessageDTO ->
            return@sortedWith r.gmtModified.compareTo(l.gmtModified)
        }
        when {
            isAppend -> {
                groupAdapter?.appendList(sortedList)
            }
            else -> {
                // A refresh clears the old rows before filling, so earlier pages do not stay below
                // page 1.
                groupAdapter?.cleanList()
                groupAdapter?.refreshList(sortedList)
            }
        }
        // Runs after either branch so the refresh layout checks the list again once its contents
        // have changed.
        binding?.refreshLayout?.checkEmptyList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reply callbacks that arrive after this reach binding only through safe calls, so they
        // skip the view updates.
        binding = null
    }
}
