/*
 * Shows the supported device models in a two-column grouped grid, where tapping a model opens its
 * FAQ page. The list comes from GlobalData.pairModelList when that cache has entries. Otherwise it
 * comes from the view model's config query, whose JSON reply is parsed, filtered to supported
 * product keys, sorted by priority, stored back in the cache and passed to the adapter.
 * Pull-to-refresh makes the same cache-or-query choice.
 */
package com.brilator.ft_main.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.vm.SelectModelVm
import com.brilator.ft_common.adapter.ModelPriorityComparator
import com.brilator.ft_common.adapter.SelectModelGroupAdapter
import com.brilator.ft_common.adapter.SelectModelInterface
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.goToFaqPage
import com.brilator.ft_common.data.global.isSupportModel
import com.brilator.ft_common.data.model.PairModelListWrap
import com.brilator.ft_common.data.model.PairModelWrapItem
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.group_recyclerview.adapter.GroupedRecyclerViewAdapter
import com.brilator.ft_common.ui.group_recyclerview.layoutmanger.GroupedGridLayoutManager
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_main.databinding.ProductServiceLayoutBinding
import com.brilator.ft_resources.R

class ProductServiceFragment : VisibilityFragment() {
    private var binding: ProductServiceLayoutBinding? = null
    private lateinit var vm: SelectModelVm
    private var selectModelAdapter: SelectModelInterface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ProductServiceLayoutBinding.inflate(inflater, container, false)
        // The view model is scoped to the host activity under this class's name as key, so it
        // outlives view recreation and stays separate from SelectModelVm instances stored under
        // other keys.
        vm = ViewModelProvider(requireActivity()).get(this.javaClass.name, SelectModelVm::class.java)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        requireActivity().invalidateOptionsMenu()

        selectModelAdapter = SelectModelGroupAdapter(requireContext()) { _, m ->
            goToFaqPage(requireContext(), m.productKey)
        }

        // The adapter is held as the interface, but this cast and the one below require the
        // concrete adapter to be both a GroupedRecyclerViewAdapter and a RecyclerView.Adapter.
        binding?.devicesModelList?.layoutManager = GroupedGridLayoutManager(requireContext(), 2,
            selectModelAdapter as GroupedRecyclerViewAdapter
        )
        binding?.devicesModelList?.adapter = selectModelAdapter as RecyclerView.Adapter<*>

        // A non-empty cache is re-applied here and the spinner is stopped at once; only a null or
        // empty cache reaches queryModel, whose callback stops the spinner instead.
        binding?.refreshLayout?.setOnRefreshListener {
            if (GlobalData.get().pairModelList == null || GlobalData.get().pairModelList!!.isEmpty()) {
                queryModel()
            } else {
                selectModelAdapter?.addDevices(GlobalData.get().pairModelList!!)
                binding?.refreshLayout?.isRefreshing = false
            }
        }

        if (GlobalData.get().pairModelList == null || GlobalData.get().pairModelList!!.isEmpty()) {
            queryModel()
        } else {
            selectModelAdapter?.addDevices(GlobalData.get().pairModelList!!)
        }
    }

    private fun queryModel() {
        vm.queryConfigModel { code, msg ->

            binding?.refreshLayout?.apply {
                if (isRefreshing) binding?.refreshLayout?.isRefreshing = false
            }

            // A 200 reply with an empty msg leaves the list unchanged and shows no message.
            if (code == 200) {
                if (!TextUtils.isEmpty(msg)) {
                    // The reply is first read as a bare JSON array of items; if that yields null,
                    // the else branch reads it as a wrapper object whose data field holds the
                    // list.
                    val listType = object : TypeToken<List<PairModelWrapItem>>() {}.type
                    val modelList = GsonUtils.objFromJson<List<PairModelWrapItem>>(msg, listType)
                    if (modelList != null) {
                        // Unsupported product keys are dropped before sorting; for example, three
                        // items with one unsupported key leave two items, in priority order.
                        val supportedModels = modelList.filter {
                            isSupportModel(it.productKey)
                        }.sortedWith(ModelPriorityComparator())
                        // The cache is stored so that later refreshes reuse it without a new
                        // query.
                        GlobalData.get().pairModelList = supportedModels.toMutableList()
                        selectModelAdapter?.addDevices(supportedModels)
                    } else {
                        // Fall back to the wrapped response format
                        val modelWrap = GsonUtils.objFromJson(msg, PairModelListWrap::class.java)
                        val list = modelWrap?.data
                        if (list != null) {
                            val supportedModels = list.filter {
                                isSupportModel(it.productKey)
                            }.sortedWith(ModelPriorityComparator())
                            GlobalData.get().pairModelList = supportedModels.toMutableList()
                            selectModelAdapter?.addDevices(supportedModels)
                        } else {
                            // Reached when neither the bare array nor the wrapper's data could be
                            // read.
                            showSnack(Res.string(R.string.get_product_list_failed))
                        }
                    }
                }
            } else {
                showSnack(Res.string(R.string.get_product_list_failed))
            }
        }
    }

}
