/*
 * Shows the cats tied to the current device and either opens a cat for diagnosis or for editing,
 * depending on the "IsSelectCat" extra. Setup happens once in onCreate, and every refresh goes
 * through getCatList: pull-to-refresh, the "CatInfoAdded" and "CatInfoUpdate" bus events and the
 * first load. getCatList fetches the list off the main thread, writes it into GlobalData.catList
 * and the adapter, then toggles the empty placeholders. The toolbar add icon is rebuilt on each
 * menu preparation, so invalidateOptionsMenu must be called whenever it should refresh.
 */
package com.brilator.ft_cat_bin.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import cody.bus.ElegantBus
import cody.bus.ObserverWrapper

import com.google.gson.reflect.TypeToken
import com.brilator.ft_cat_bin.adapter.CatManageListAdapter
import com.brilator.ft_cat_bin.databinding.CatManageActivityBinding
import com.brilator.ft_cat_bin.vm.CatVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.model.GoLangResult
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_common.util.okhttp.HttpRequest
import com.brilator.ft_resources.R
import com.brilator.magic.resource_manager.ResourceWrapper

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatManageActivity : BaseActivity() {

    /**
     * Read once from the intent in onCreate; it picks both the toolbar title and the screen a
     * tapped cat opens.
     */
    private var isSelectCat = false

    lateinit var binding: CatManageActivityBinding
    var adapter: CatManageListAdapter? = null
    private lateinit var vm: CatVm
    private lateinit var workingDialog: CatLoadingDialog
    private var isGoToAddCat = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = CatManageActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.vm = ViewModelProvider(this)[ CatVm::class.java]
        this.workingDialog = CatLoadingDialog(this)

        useWhiteStatusBar()
        setSupportActionBar(this.binding.toolbar)

        this.isSelectCat = intent.getBooleanExtra("IsSelectCat", false)

        // Double taps are ignored, and the isFinishing check keeps a second tap from finishing an
        // activity that is already closing.
        this.binding.toolbar.setNavigationOnClickListener { view ->
            if (isDoubleClick(view)) {
                return@setNavigationOnClickListener
            }

            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        if (isSelectCat) {
            this.binding.toolbar.setTitleRes(R.string.cat_diagnose)
        } else {
            this.binding.toolbar.setTitleRes(R.string.cat_management)
        }

        // Both observers are bound to this activity's lifecycle; a null payload is ignored and any
        // non-null payload reloads the whole list.
        ElegantBus.getDefault<Any>("CatInfoAdded").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(o: Any?) {
                if (o != null) {
                    getCatList()
                }
            }
        })
        ElegantBus.getDefault<Any>("CatInfoUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(o: Any?) {
                if (o != null) {
                    getCatList()
                }
            }
        })
        this.binding.refreshLayout.setColorSchemeColors(ThemeHelper.getPrimaryColor())
        this.binding.refreshLayout.setOnRefreshListener {
            getCatList()
        }
        // The first lambda handles a tapped cat and sends it under the same "CatInfoDto" key to
        // whichever screen the mode selects; the second lambda opens the copy screen.
        adapter = CatManageListAdapter({ cat ->
            if (isSelectCat) {
                val intent = Intent(this@CatManageActivity, CatDiagnoseActivity::class.java)
                intent.putExtra("CatInfoDto", cat as Serializable)
                startActivity(intent)
            } else {
                val intent1 = Intent(this@CatManageActivity, AddCatActivity::class.java)
                intent1.putExtra("CatInfoDto", cat as Serializable)
                startActivity(intent1)
            }
        }, {
            go(CatCopyActivity::class.java)
        })
        this.binding.catList.layoutManager = LinearLayoutManager(this)
        this.binding.catList.adapter = adapter
        this.binding.copyCatEntrance.setOnClickListener { v ->
            if (isDoubleClick(v)) {
                return@setOnClickListener
            }

            go(CatCopyActivity::class.java)
        }

        // Forces onPrepareOptionsMenu to run so the add icon is built.
        invalidateOptionsMenu()
        getCatList() //获取cat数据
    }

    /**
     * The device and user are read when the method is called, before the coroutine starts. A
     * missing user sends user_id -1, and bind_status is 1 only when owned equals 1; a null device
     * or owned 0 gives 2.
     */
    private fun getCatList() {
        val deviceName = curDevice()?.deviceName.orEmpty()
        val userId = GlobalData.get().user?.userInfo?.aliUserId ?: -1
        val owned = curDevice()?.owned == 1

        // Runs on Main and switches to IO only for the request, so the result is handled back on
        // the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            val catListJson = withContext(Dispatchers.IO) {
                val params = mutableMapOf<String, Any>(
                    "device_name" to deviceName,
                    "user_id" to userId,
                    "bind_status" to if (owned) 1 else 2
                )
                HttpRequest.get().sentGetV2(JHApi.get().catList, params, true)
            }

            // The refresh spinner stops before parsing, so it ends on success and failure alike.
            if (binding.refreshLayout.isRefreshing) {
                binding.refreshLayout.isRefreshing = false
            }

            if (!TextUtils.isEmpty(catListJson)) {
                val type = object : TypeToken<GoLangResult<List<Cat>>>() {}.type
                val result = GsonUtils.objFromJson<GoLangResult<List<Cat>>>(catListJson, type)
                val cats = result?.data
                // An empty but non-null list counts as success, with no snack. The global list is
                // cleared before the new cats are added, so it never holds duplicates from an
                // earlier load.
                if (cats != null) {
                    GlobalData.get().catList.clear()
                    GlobalData.get().catList.addAll(cats)
                    adapter?.addCats(cats)
                } else {
                    // With no data, the result code (or -1 when nothing parsed) goes to
                    // JHError.interceptJHError, and the generic failure snack shows only when that
                    // call returns false.
                    if (!JHError.interceptJHError(result?.code ?: -1)) {
                        showSnack(Res.string(R.string.request_cat_list_failed))
                    }
                }
            } else {
                showSnack(Res.string(R.string.request_cat_list_failed))
            }

            // Visibility is decided from the adapter's count after the update; both placeholders
            // appear only at zero items. If handler is null, this block does not run.
            handler?.runOnUi {
                val itemCount = adapter?.itemCount ?: 0
                if (itemCount > 0) {
                    binding.emptyHolder.visibility = View.GONE
                    binding.copyCatEntrance.visibility = View.GONE
                } else {
                    binding.copyCatEntrance.visibility = View.VISIBLE
                    binding.emptyHolder.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Clearing first stops repeated invalidations from stacking extra add items, and fetching the
     * drawable each time picks up the current theme.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        val addDrawable = ResourceWrapper.get().getDrawable(R.drawable.ic_add_black)
        val add = menu?.add(0, R.id.add, 0, "")?.setIcon(addDrawable)
        add?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opened without a "CatInfoDto" extra, unlike the tap on an existing cat.
        if (item.itemId == R.id.add) {
            go(AddCatActivity::class.java)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Rebuilds the menu so the add icon is fetched again for the new theme.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        invalidateOptionsMenu()

    }

}
