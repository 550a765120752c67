/*
 * Shows a paged list of device push messages with pull-to-refresh, load-more, swipe-to-delete and
 * a row of device-model filter tags. A refresh resets the page cursor and fixes a server-time
 * cutoff, and load-more reuses both. Each page is parsed from JSON, sorted and passed to the
 * adapter, which also collects the product keys it contains. Those keys rebuild the tag row.
 * Tapping a tag stores the selected key, filters the adapter and restyles the tags, and the stored
 * key also sets each new row's visibility.
 */
package com.brilator.ft_main.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextPaint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.flexbox.FlexboxLayout
import com.brilator.ft_common.data.global.getDeviceBackAbbrName
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.TimeManager
import com.brilator.ft_common.app.DeviceMsgManager
import com.brilator.ft_common.data.model.MessageDTO
import com.brilator.ft_common.data.model.PushMessageDTO
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_main.adapter.DeviceMsgAdapter
import com.brilator.ft_main.databinding.MainDeviceMessageLayoutBinding
import com.brilator.ft_main.vm.MessageFragmentVm
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicTextView

class DeviceMessageFragment :
    VisibilityFragment() {
    /**
     * Scoped to the activity and keyed by this class's name, so it outlives the fragment's view
     * and is shared with anything that asks for the same key in that activity.
     */
    private lateinit var vm: MessageFragmentVm
    internal var adapter: DeviceMsgAdapter? = null
    /**
     * Set once the server answers with a zero next token; load-more then ends without a request
     * until a refresh clears it.
     */
    internal var isNoMoreData: Boolean = false
    private var maxResults: Int = 20
    /**
     * Page cursor sent as `page`; reset to 0 on refresh and advanced only when a non-empty page
     * returns a non-zero token.
     */
    internal var nextToken = 0
    /**
     * Set from server time on each refresh and reused by load-more, so every page of one listing
     * is requested with the same cutoff; -1 until the first load.
     */
    private var endCreateTime: Long = -1
    /**
     * Product key to abbreviated model name, one entry per distinct key seen since the last
     * refresh; it drives the tag row.
     */
    private val deviceModelMap: MutableMap<String, String> = mutableMapOf()
    /**
     * An empty key means no filter, and it matches the "all devices" tag, whose tag is also empty.
     */
    private var selectedModelKey: String = ""
    internal var binding: MainDeviceMessageLayoutBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MainDeviceMessageLayoutBinding.inflate(inflater, container, false)
        vm = ViewModelProvider(requireActivity()).get(javaClass.name, MessageFragmentVm::class.java)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = DeviceMsgAdapter { message: PushMessageDTO, _: Int ->
            binding?.deviceMsgList?.closeMenu()
            vm.deleteMessage(message) { code, _ ->
                if (code == 200) {
                    // The row is removed only after the server confirms, by the message's id, as
                    // other deletes or a refresh may have moved it meanwhile.
                    adapter?.deleteItem(message)
                } else {
                    // Shows the generic failure only when the shared error interceptor does not
                    // take the code.
                    if (!AliError.interceptAliError(code)) {
                        showSnack(Res.string(R.string.delete_message_failed), Gravity.BOTTOM)
                    }
                }
            }
        }
        binding?.deviceMsgList?.layoutManager = LinearLayoutManager(requireContext())
        binding?.deviceMsgList?.adapter = adapter

        binding?.refreshLayout?.apply {
            setColorSchemeColors(ThemeHelper.getPrimaryColor())
            setPlaceholderResource(R.drawable.empty_msg_placeholder)
            setOnRefreshListener {
                // A refresh makes further pages possible again, so the end-of-list flag is cleared
                // first.
                isNoMoreData = false
                loadData(false)

            }
            setOnLoadListener {
                if (isNoMoreData) {
                    // Stops the load indicator at once, because no request follows that would stop
                    // it.
                    binding?.refreshLayout?.setLoading(false)
                    showSnack(Res.string(R.string.no_more_data), Gravity.BOTTOM)
                    return@setOnLoadListener
                }
                loadData(true)
            }
        }
    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()
        loadData(false)
    }

    private fun loadData(isLoading: Boolean) {
        // True means load-more, which keeps the cursor and cutoff; false means refresh, which
        // restarts at page 0 with a new cutoff.
        if (isLoading == true) {
            binding?.refreshLayout?.setLoading(true)
        } else {
            nextToken = 0
            endCreateTime = TimeManager.get().serverTime
            binding?.refreshLayout?.setRefreshing(true)
        }
        vm.getDeviceMessageList(
            page = nextToken,
            endCreateTime = endCreateTime
        ) { code, data ->
            if (isLoading == true) {
                // The indicator is stopped before the result is checked, so it stops on errors and
                // parse failures too.
                binding?.refreshLayout?.setLoading(false)
            } else {
                binding?.refreshLayout?.setRefreshing(false)
            }
            if (code == 200) {
                // The response body arrives with escaped quotes and slashes
                val messageDTO = GsonUtils.objFromJson(
                    data.replace("\\\"", "\"").replace("\\/", "/"),
                    MessageDTO::class.java
                )
                if (messageDTO == null) {
                    showSnack(Res.string(R.string.get_device_msg_failed), Gravity.BOTTOM)
                    return@getDeviceMessageList
                }
                // Only a refresh records the latest-message marker: the first item's gmtModified,
                // taken in server order before sorting, or 0 for an empty list. A null list leaves
                // the marker as it was.
                if (isLoading == false && messageDTO.data != null) {
                    if (!messageDTO.data.isNullOrEmpty()) {
                        val messageId = messageDTO.data?.first()?.gmtModified ?: 0L
                        DeviceMsgManager.get().updateLast(messageId)
                    } else {
                        DeviceMsgManager.get().updateLast(0)
                    }
                }
                // A zero token marks the last page. On a refresh, an empty last page shows "no
                // data"; on load-more, any rows are appended and "no more data" is shown.
                if (messageDTO.nextToken == 0) {
                    if (isLoading == true) {
                        if (!messageDTO.data.isNullOrEmpty()) {
                            groupMessageList(messageDTO.data!!, isLoading)
                        }
                        isNoMoreData = true
                        showSnack(Res.string(R.string.no_more_data), Gravity.BOTTOM)

                    } else {
                        isNoMoreData = true
                        if (!messageDTO.data.isNullOrEmpty()) {
                            groupMessageList(messageDTO.data!!, isLoading)
                        } else {
                            showSnack(Res.string(R.string.no_data), Gravity.BOTTOM)
                        }
                    }
                } else {
                    // The cursor is not advanced on an empty page, so the next load-more asks for
                    // the same page again.
                    if (!messageDTO.data.isNullOrEmpty()) {
                        nextToken = messageDTO.nextToken
                        groupMessageList(messageDTO.data!!, isLoading)
                    } else {
                        showSnack(Res.string(R.string.no_data), Gravity.BOTTOM)
                    }
                }
            } else {
                if (!AliError.interceptAliError(code)) {
                    showSnack(Res.string(R.string.get_device_msg_failed), Gravity.BOTTOM)
                }
            }
        }
    }

    internal fun groupMessageList(pageList: List<PushMessageDTO>, isAppend: Boolean) {
        // Newest first, as the pages come; later pages are appended below.
        val messageList = pageList.sortedWith { o1, o2 -> o2.gmtCreate.compareTo(o1.gmtCreate) }
        if (isAppend == true) {
            messageList.forEach { msg ->
                msg.isShow = msg.extData?.productKey ?: "" == selectedModelKey || selectedModelKey == ""
                msg.extData?.productKey?.let { key ->
                    deviceModelMap[key] = getDeviceBackAbbrName(key) ?: ""
                }
            }
            adapter?.appendList(messageList)
        } else {
            // A refresh rebuilds the model map from this page alone, while an append only adds
            // keys.
            deviceModelMap.clear()
            adapter?.cleanList()
            messageList.forEach { msg ->
                msg.isShow = msg.extData?.productKey ?: "" == selectedModelKey || selectedModelKey == ""
                msg.extData?.productKey?.let { key ->
                    deviceModelMap[key] = getDeviceBackAbbrName(key) ?: ""
                }
            }
            adapter?.refreshList(messageList)
        }

        val modelMapIsEmpty = deviceModelMap.isEmpty()
        // With zero or one model, filtering changes nothing, so the tag row is hidden; addTags
        // still rebuilds it.
        if (modelMapIsEmpty || deviceModelMap.size == 1) {
            binding?.deviceModelList?.visibility = View.GONE
        } else {
            binding?.deviceModelList?.visibility = View.VISIBLE
        }
        addTags()
    }


    private fun addTags() {
        binding?.deviceModelList?.removeAllViews()
        val textHP = DensityUtil.dip2px(requireContext(), 12f).toInt()
        val textVP = DensityUtil.dip2px(requireContext(), 6f).toInt()
        // The "all devices" tag comes first and only when at least one model exists; its empty key
        // selects everything.
        if (!deviceModelMap.isNullOrEmpty()) {
            genTextView(textHP, textVP, Res.string(R.string.all_devices), "")
        }
        deviceModelMap.forEach { entry ->
            genTextView(textHP, textVP, entry.value, entry.key)
        }
        resetTagsTextStatus()
    }

    private fun genTextView(hPadding: Int, vPadding: Int, label: String, key: String) {
        val textView = MagicTextView(context)
        // A fresh view id is given to each tag, since tags are removed and rebuilt on every page.
        val id = View.generateViewId()
        textView.apply {
            text = label
            this.id = id
            isSelected = false
            textSize = 14f
            // The view tag holds the product key, which click handling and restyling read back.
            tag = key
            setTextColorRes(R.color.device_model_tag_text_color_selector)
            setBackgroundResource(R.drawable.device_model_tags_bg_selector)
            setPadding(hPadding, vPadding, hPadding, vPadding)
        }
        binding?.deviceModelList?.addView(textView)
        var layoutParams = textView.layoutParams
        // Read after addView because the parent supplies the default params; they are replaced if
        // they are missing or not Flexbox params.
        if (layoutParams == null || layoutParams !is FlexboxLayout.LayoutParams) {
            layoutParams = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            )
        }
        // Margins are raw pixel values, while padding was converted from dp by the caller.
        layoutParams.leftMargin = 10
        layoutParams.rightMargin = 10
        layoutParams.topMargin = 10
        layoutParams.bottomMargin = 10
        textView.layoutParams = layoutParams
        textView.setOnClickListener { view ->
            selectedModelKey = view.tag?.toString() ?: ""
            adapter?.filterList(selectedModelKey)
            resetTagsTextStatus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later network callbacks then reach only null-safe binding calls and change no views.
        binding = null
    }


    private fun resetTagsTextStatus() {
        binding?.deviceModelList?.let {
            for (i in it.children) {
                // The cast relies on every child having been added by genTextView.
                val view = i as TextView
                // Exactly the tag whose key equals the selection turns bold and selected. If the
                // selected model is gone after a refresh, no tag matches.
                if ((view.tag?.toString() ?: "") == selectedModelKey) {
                    val paint: TextPaint? = view.paint
                    paint?.typeface = Typeface.DEFAULT_BOLD
                    view.isSelected = true
                } else {
                    val paint: TextPaint? = view.paint
                    paint?.typeface = Typeface.DEFAULT
                    view.isSelected = false
                }
            }
        }
    }


}
