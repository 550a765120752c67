/*
 * Shows a grouped two-column grid of device models and opens a model's FAQ page when one is
 * picked. The model list comes from the shared GlobalData cache when it has entries. Otherwise
 * queryModel fetches it through the view model, parses it, keeps only supported models sorted by
 * priority, stores the result back in the cache and hands it to the adapter. Pull-to-refresh
 * follows the same rule, so it refetches only while the cache is null or empty.
 */
package com.brilator.ft_user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.vm.SelectModelVm
import com.brilator.ft_common.adapter.ModelPriorityComparator
import com.brilator.ft_common.adapter.SelectModelGroupAdapter
import com.brilator.ft_common.adapter.SelectModelInterface
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.goToFaqPage
import com.brilator.ft_common.data.global.isSupportModel
import com.brilator.ft_common.data.model.PairModelListWrap
import com.brilator.ft_common.data.model.PairModelWrapItem
import com.brilator.ft_common.ui.group_recyclerview.layoutmanger.GroupedGridLayoutManager
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.databinding.ModelFaqLayoutBinding
import androidx.lifecycle.ViewModelProvider

class ModelFaqActivity : BaseActivity() {
    private lateinit var binding: ModelFaqLayoutBinding
    private lateinit var vm: SelectModelVm
    /**
     * Assigned in onCreate before any query starts, so the fetch callback can push results into
     * it.
     */
    private var selectModelAdapter: SelectModelInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ModelFaqLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get<SelectModelVm>(SelectModelVm::class.java)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A tap flagged by isDoubleClick is dropped, and no exit transition starts while
                // the activity is already finishing.
                if (isDoubleClick(view!!)) return
                if (!isFinishing) {
                    finishAfterTransition()
                }
            }
        })
        // The Boolean argument is ignored, so every selection opens the FAQ page for that item's
        // product key.
        var adapter: SelectModelGroupAdapter = SelectModelGroupAdapter(this) { _: Boolean, devicesWrapItem: PairModelWrapItem ->
            goToFaqPage(this@ModelFaqActivity, devicesWrapItem.productKey)
        }
        // Two spans per row; the layout manager is given the same adapter instance that is set on
        // the list below.
        binding.devicesModelList.layoutManager = GroupedGridLayoutManager(this, 2, adapter)
        binding.devicesModelList.adapter = adapter

        selectModelAdapter = adapter

        // With cached data, a refresh only re-adds the cached list and stops the spinner at once,
        // without contacting the server.
        binding.refreshLayout.setOnRefreshListener {
            if (GlobalData.get().pairModelList == null || GlobalData.get().pairModelList!!
                    .isEmpty()
            ) {
                // The spinner is left running here and is stopped inside the queryModel callback.
                queryModel()
            } else {
                if (selectModelAdapter != null) {
                    selectModelAdapter!!.addDevices(GlobalData.get().pairModelList!!)
                }
                binding.refreshLayout.setRefreshing(false)
            }
        }

        if (GlobalData.get().pairModelList == null || GlobalData.get().pairModelList!!
                .isEmpty()
        ) {
            queryModel()
        } else {
            if (selectModelAdapter != null) {
                selectModelAdapter!!.addDevices(GlobalData.get().pairModelList!!)
            }
        }
    }

    private fun queryModel() {
        vm.queryConfigModel { code: Int, result: String ->
            if (binding.refreshLayout.isRefreshing) {
                binding.refreshLayout.setRefreshing(false)
            }
            if (code == 200) {
                // A 200 response with an empty body changes nothing and shows no message.
                if (!TextUtils.isEmpty(result)) {
                    // The TypeToken keeps the element type, so Gson builds PairModelWrapItem
                    // objects rather than generic maps.
                    val type = object : TypeToken<List<PairModelWrapItem>>() {}.type
                    val data: List<PairModelWrapItem>? =
                        GsonUtils.objFromJsonByType<List<PairModelWrapItem>>(result, type)
                    if (data != null) {
                        // For example, five parsed models of which two fail isSupportModel leave
                        // three, ordered by ModelPriorityComparator.
                        val sortedData = data.filter { model: PairModelWrapItem ->
                            isSupportModel(model.productKey)
                        }.sortedWith(ModelPriorityComparator()).toMutableList()
                        // Later screen opens and refreshes reuse this cached list instead of
                        // querying again.
                        GlobalData.get().pairModelList = sortedData
                        if (selectModelAdapter != null) {
                            selectModelAdapter!!.addDevices(sortedData)
                        }
                    } else {
                        // Fall back to the wrapped response format
                        val productListRes: PairModelListWrap? = GsonUtils.objFromJson(
                            result,
                            PairModelListWrap::class.java
                        )
                        val wrappedData = productListRes?.data
                        if (wrappedData != null) {
                            val sortedData = wrappedData.filter { model: PairModelWrapItem ->
                                isSupportModel(model.productKey)
                            }.sortedWith(ModelPriorityComparator()).toMutableList()
                            GlobalData.get().pairModelList = sortedData
                            if (selectModelAdapter != null) {
                                selectModelAdapter!!.addDevices(sortedData)
                            }
                        } else {
                            // The message appears only when neither the bare list nor the wrapped
                            // shape yields data.
                            showSnack(Res.string(R.string.get_product_list_failed))
                        }
                    }
                }
            } else {
                // Any status other than 200 shows the same failure message and keeps the current
                // list.
                showSnack(Res.string(R.string.get_product_list_failed))
            }
        }
    }

    override fun onThemeChange() {
        super<BaseActivity>.onThemeChange()
    }
}
