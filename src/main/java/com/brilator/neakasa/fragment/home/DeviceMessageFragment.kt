/*
 * Shows a paged list of push messages for the devices in GlobalData's device list, grouped under
 * date headers, with pull-to-refresh, load-more and swipe-to-delete. Loading goes through an
 * activity-scoped MessageFragmentVm: loadData sends the device iotIds with a paging token. Its
 * callback parses the JSON reply into MessageDTO, updates the token and the no-more-data flag, and
 * hands each page to groupMessageList, which replaces or appends adapter rows. Date headers come
 * from a TintStickyDecoration whose GroupListener formats each row's timestamp, so it is rebuilt
 * after rows are removed. Every async callback first checks that the binding still exists.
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
import com.brilator.neakasa.data.model.MessageDTO
import com.brilator.neakasa.data.model.PushMessageDTO
import com.brilator.neakasa.databinding.DeviceMessageLayoutBinding
import com.brilator.neakasa.fragment.adapter.DeviceMsgAdapter
import com.brilator.neakasa.fragment.base.VisibilityFragment
import com.brilator.neakasa.fragment.vm.MessageFragmentVm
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

class DeviceMessageFragment : VisibilityFragment() {
    private var _binding : DeviceMessageLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; async callbacks test _binding instead, so
     * a reply that arrives after the view is gone is dropped.
     */
    internal val binding : DeviceMessageLayoutBinding get() = _binding!!
    lateinit var adapter : DeviceMsgAdapter

    private var maxResults = 20
    var nextToken = 0
    private lateinit var vm : MessageFragmentVm
    private lateinit var formatter : SimpleDateFormat
    var isNoMoreData = false
    private var isReceiveDeviceMessage = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DeviceMessageLayoutBinding.inflate(inflater, container, false)
        // Scoped to the activity and keyed by this class name, so the view model outlives view
        // recreation and is shared by instances of this fragment in that activity.
        vm = ViewModelProvider(requireActivity())[this.javaClass.name, MessageFragmentVm::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts from the stored switch, which defaults to on, then follows the sticky bus value;
        // a null or non-Boolean payload counts as on.
        isReceiveDeviceMessage = MMKV.defaultMMKV().decodeBool("DeviceMessageOn", true)
        ElegantBus.getDefault("DeviceMessageOn").observeSticky(viewLifecycleOwner,
            object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    isReceiveDeviceMessage = t as? Boolean ?: true
                }
            })
        adapter = DeviceMsgAdapter { message, _ ->
            binding.deviceMsgList.closeMenu()
            vm.deleteMessage(message) { code, _ ->
                if (_binding == null) return@deleteMessage
                if (code == 200) {
                    // The row is found by the message's id, as other deletes or a refresh may have
                    // moved it since the tap. Decorations are rebuilt afterwards because the group
                    // headers are computed from adapter positions.
                    adapter.deleteItem(message)
                    setDecoration()
                } else if (!AliError.interceptAliError(code)) {
                    showSnack(Res.string(R.string.delete_message_failed), Gravity.BOTTOM)
                }
            }
        }
        binding.deviceMsgList.layoutManager = LinearLayoutManager(requireContext())
        binding.deviceMsgList.adapter = adapter
        // Used only by the group listener to turn a timestamp into a yyyyMMdd string.
        formatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        setDecoration()

        binding.refreshLayout.setOnRefreshListener {
            isNoMoreData = false
            loadData(false)
        }
        binding.refreshLayout.setOnLoadListener {
            if (isNoMoreData) {
                binding.refreshLayout.setLoading(false)
                showSnack(Res.string(R.string.no_more_data), Gravity.BOTTOM)
            } else {
                loadData(true)
            }
        }
    }

    private var itemDecoration : TintStickyDecoration? = null
    /**
     * Rows that map to the same string share a header. The eight-digit string is split at offsets
     * 4 and 6 into year, month and day, then printed as year-month-day with month and day padded
     * to two digits.
     */
    private val listener = GroupListener { position ->
        val time = adapter.getItemGmt(position)
        val date = formatter.format(Date(time))
        String.format("%d-%02d-%02d", date.substring(0,4).toInt(), date.substring(4,6).toInt(), date.substring(
            6,
            8
        ).toInt())
    }
    internal fun setDecoration(){
        // The old decoration is removed first, or each rebuild would stack another set of headers
        // on the list.
        itemDecoration?.let {
            binding.deviceMsgList.removeItemDecoration(it)
        }
        itemDecoration = TintStickyDecoration.Builder.init(listener)
            .setContext(context)
            .setGroupBackground(R.color.light_gray_bg)
            .setGroupTextColor(R.color.light_text_secondary)
            .setGroupHeight(DensityUtil.dip2px(requireContext(), 40F).toInt())
            .setGroupTextSize(DensityUtil.sp2px(requireContext(), 14F).toInt())
            .setTextSideMargin(DensityUtil.dip2px(requireContext(), 20F).toInt())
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
        // When device messages are switched off, coming back to the fragment clears the rows;
        // otherwise this hook leaves the list as it is.
        if (!isReceiveDeviceMessage) {
            adapter.clearList()
        }
    }

    /**
     * True fetches the next page with the stored token and appends it; false is a refresh that
     * resets the token to 0 and replaces the rows on success. Only the matching spinner is started
     * and later stopped.
     */
    private fun loadData(isLoading : Boolean){
        if (isLoading) {
            binding.refreshLayout.setLoading(true)
        } else{
            nextToken = 0
            binding.refreshLayout.setRefreshing(true)
        }
        val list = arrayListOf<String>()
        // With no devices, the request still goes out with an empty id list.
        if (GlobalData.get().deviceList.value?.isNotEmpty() == true) {
            GlobalData.get().deviceList.value!!.forEach {
                list.add(it.iotId)
            }
        }
        vm.getDeviceMessageList(
            list,
            nextToken,
            "device"
        ) { code, msg ->
            if (_binding == null) return@getDeviceMessageList
            if (isLoading)
                binding.refreshLayout.setLoading(false)
            else
                binding.refreshLayout.setRefreshing(false)

            if (code == 200) {
                // The reply carries escaped quotes and escaped slashes, which are unescaped before
                // Gson parses it; a null model counts as a failed fetch.
                val model = GsonUtils.objFromJson(
                    msg.replace("\\\"","\"")
                        .replace("\\/","/")
                    , MessageDTO::class.java)

                if (model == null) {
                    showSnack(Res.string(R.string.get_device_msg_failed), Gravity.BOTTOM)
                } else {
                    // A zero token marks the last page. Load-more appends any rows and reports
                    // that there is no more data. A refresh replaces the rows, or, if the page is
                    // empty, keeps the old rows and reports no data. In both cases load-more is
                    // refused until a pull refresh clears the flag.
                    if (model.nextToken == 0) {
                        if (isLoading) {
                            if (!model.data.isNullOrEmpty())
                                groupMessageList(model.data, isLoading)
                            isNoMoreData = true
                            showSnack(Res.string(R.string.no_more_data), Gravity.BOTTOM)
                        } else {
                            isNoMoreData = true
                            if (!model.data.isNullOrEmpty())
                                groupMessageList(model.data, isLoading)
                            else
                                showSnack(Res.string(R.string.no_data), Gravity.BOTTOM)
                        }
                    } else if (!model.data.isNullOrEmpty()){
                        // The token is added to, not replaced: starting from 0, replies of 20 and
                        // then 20 give 20 and then 40 for the next request.
                        nextToken += model.nextToken
                        groupMessageList(model.data, isLoading)
                    } else {
                        // A non-zero token with an empty page leaves both the token and the rows
                        // unchanged.
                        showSnack(Res.string(R.string.no_data), Gravity.BOTTOM)
                    }
                }
            } else if (!AliError.interceptAliError(code)) {
                showSnack(Res.string(R.string.get_device_msg_failed), Gravity.BOTTOM)
            }
        }
    }

    private fun groupMessageList(pageList : List<PushMessageDTO>, isAppend : Boolean){
        // Newest change first, as the pages come; later pages are appended below.
        val messageList = pageList.sortedWith { o1, o2 ->
            o2.gmtModified.compareTo(o1.gmtModified)
        }
        // A refresh empties the adapter before adding, so the list shows only the new page.
        if (isAppend) {
            adapter.appendList(messageList)
        } else {
            adapter.cleanList()
            adapter.refreshList(messageList)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree; pending callbacks then see null and return
        // early.
        _binding = null
    }
}
