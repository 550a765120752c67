/*
 * Shows a two-column grid of device models and opens a FAQ page for whichever model is tapped. The
 * list comes from the shared global cache when that cache holds entries. Otherwise it is fetched
 * through the view model, filtered to supported product keys, stored back into the cache and
 * handed to the adapter. Pull-to-refresh follows the same cache-first path, so a refresh only
 * queries the server when the cache is null or empty.
 */
package com.brilator.neakasa.activity.user

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.lifecycle.ViewModelProvider
import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.vm.SelectModelVm
import com.brilator.neakasa.adapter.ModelFaqAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.goToFaqPage
import com.brilator.neakasa.data.global.isSupportModel
import com.brilator.neakasa.data.result.DevicePairModel
import com.brilator.neakasa.databinding.ModelFaqLayoutBinding
import com.brilator.neakasa.fragment.home.UserFragment
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.multi_language.Res
import java.lang.reflect.Type

class ModelFaqActivity : BaseActivity() {

    private lateinit var binding: ModelFaqLayoutBinding
    private lateinit var vm: SelectModelVm
    private lateinit var adapter: ModelFaqAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ModelFaqLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(SelectModelVm::class.java)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
        supportActionBar?.title = "FAQ"
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // A null item or a null productKey reaches goToFaqPage as an empty string.
        adapter = ModelFaqAdapter { data, _ ->
            goToFaqPage(this, data?.productKey ?: "")
        }
        binding.devicesModelList.layoutManager = GridLayoutManager(this, 2)
        binding.devicesModelList.adapter = adapter
        binding.refreshLayout.setOnRefreshListener {
            if (GlobalData.get().pairModelList != null) {
                val list = GlobalData.get().pairModelList
                // A cached list that is empty falls through to queryModel, so an empty cache leads
                // to a fetch instead of an empty grid.
                if (list == null || list.isNotEmpty() == true) {
                    adapter.addDevices(GlobalData.get().pairModelList!!)
                    // The spinner is stopped here because queryModel, whose callback normally
                    // clears it, is skipped.
                    binding.refreshLayout.isRefreshing = false
                    return@setOnRefreshListener
                }
            }
            queryModel()
        }
        if (GlobalData.get().pairModelList != null) {
            val list = GlobalData.get().pairModelList
            if (list == null || list.isNotEmpty() == true) {
                adapter.addDevices(GlobalData.get().pairModelList!!)
                // Returning skips queryModel, so no request is made while the cache has entries.
                return
            }
        }
        queryModel()
    }

    private fun queryModel() {
        vm.queryConfigModel { code, msg ->
            if (binding.refreshLayout.isRefreshing) binding.refreshLayout.isRefreshing = false
            if (code == 200) {
                // A 200 response with an empty body leaves the grid and cache untouched and shows
                // no message.
                if (!TextUtils.isEmpty(msg)) {
                    val type: Type? =
                        object : TypeToken<List<DevicePairModel?>?>() {}.type
                    // The body is first read as a bare JSON array; a null result moves on to the
                    // wrapped format below.
                    val list: List<DevicePairModel>? = GsonUtils.objByType(msg, type)
                    if (list != null) {
                        // Only supported models are cached and shown, e.g. five returned models
                        // with two unsupported leave three in both.
                        var pairList: List<DevicePairModel> = list.filter { isSupportModel(it.productKey) }
                        GlobalData.get().pairModelList = pairList
                        adapter.addDevices(pairList)
                    } else {
                        // Fall back to the wrapped response format
                        val pairList =
                            GsonUtils.objFromJson(msg, UserFragment.PairModelListWrap::class.java)
                        // A wrapped response whose data is null is reported as a failure.
                        if (pairList.data != null) {
                            val filter = pairList.data!!.filter { isSupportModel(it.productKey) }
                            GlobalData.get().pairModelList = filter
                            adapter.addDevices(filter)
                        } else {
                            showSnack(Res.string(R.string.get_product_list_failed))
                        }
                    }
                }
            } else {
                // Any code other than 200 shows the failure message and keeps the current grid.
                showSnack(Res.string(R.string.get_product_list_failed))
            }
        }
    }

    override fun onThemeChange() {
        super.onThemeChange()
    }

}
