/*
 * Shows a device's feed plans and edits them by publishing the whole schedule back to the device.
 * The schedule arrives as one string under dp 236; readProperty cuts it into 15-character entries
 * for FeedPlanAdapter. A toggle or delete rewrites one entry, joins all entries into one string
 * and publishes it under the "schedule" code. Any dp update reported through the PTZ listener
 * re-runs readProperty on the current device's dps.
 */
package com.brilator.ft_feed_machine.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curFeedBotDevice
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_feed_machine.adapter.FeedPlanAdapter
import com.brilator.ft_feed_machine.databinding.FeedPlanActivityBinding
import com.brilator.ft_feed_machine.utils.RawConverter
import com.brilator.ft_resources.R
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ
import com.calverex.smart.android.camera.sdk.callback.IThingIPCPTZListener
import com.calverex.smart.sdk.api.IResultCallback

class FeedPlanActivity : BaseActivity() {
    private lateinit var binding: FeedPlanActivityBinding
    private var devId: String = ""
    /**
     * Stays null when no devId was passed, and then every publishDps call below is skipped without
     * any message.
     */
    private var thingIPCPTZ: IThingIPCPTZ? = null

    /**
     * The list is rebuilt from the current device's full dps on any update; dpCode is not looked
     * at.
     */
    private val ptzDeviceListener:IThingIPCPTZListener=object :IThingIPCPTZListener{
        override fun onPTZDeviceDpUpdate(dpCode: String?) {
            curFeedBotDevice()?.let { readProperty(it.dps) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedPlanActivityBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        usePrimaryAccentBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { v: View ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            if (!isFinishing)
                finishAfterTransition()
        }
        devId = intent.getStringExtra("devId") ?: ""
        if (!TextUtils.isEmpty(devId)) {
            thingIPCPTZ = ThingIPCSdk.getPTZInstance(devId)
            thingIPCPTZ?.addPTZListener(ptzDeviceListener)
        }

        // The first callback opens an entry for editing. AddPlanActivity gets the devId, every
        // current entry and the tapped index, while the add button sends no index.
        adapter = FeedPlanAdapter({ sParams: String, i: Int ->
            val intent = Intent(this, AddPlanActivity::class.java)
            val list = adapter.getList()
            val arrayList = list as ArrayList<String>
            intent.putExtra("devId", devId)
            intent.putStringArrayListExtra("jobs", arrayList)
            intent.putExtra("index", i)
            startActivity(intent)
        }, { sParams: String, i: Int ->

            // Toggle the enable flag at index 8 and reset the trailing part of the entry
            val sSelect = 1 - RawConverter.hexStrToInt(sParams.substring(8, 9))
            val enableString: String = java.lang.String.valueOf(sSelect)
            val sHeader: String = sParams.substring(0, 8)
            // The entry keeps its first 8 characters, then the flipped flag, then six zeros: 8 + 1
            // + 6 = 15 characters again. For example, flag "1" becomes 0 and flag "0" becomes 1.
            val result: String = String.format("%s%s%s", sHeader, enableString, "000000")
            val list: MutableList<String> = adapter.getList()
            list[i] = result

            // The entries are concatenated in list order with no separator, which is the same
            // layout readProperty splits.
            val builder = StringBuilder()
            for (s: String? in list) {
                builder.append(s)
            }
            val params = builder.toString()
            thingIPCPTZ?.publishDps("schedule", params, object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    showToast(Res.string(R.string.set_properties_failed))
                }

                // Unlike delete, success does not call readProperty here, so the list is rebuilt
                // only when ptzDeviceListener reports an update.
                override fun onSuccess() {
                    showToast(Res.string(R.string.set_properties_success))
                }
            })
        }) { sParams: String, i: Int ->
            binding.feedPlanList.closeMenu()
            val list: MutableList<String> = adapter.getList()
            list.removeAt(i)
            val builder = StringBuilder()
            for (s: String? in list) {
                builder.append(s)
            }
            val params = builder.toString()
            thingIPCPTZ?.publishDps("schedule", params, object : IResultCallback {
                override fun onSuccess() {
                    // After a successful delete, the list is reloaded from the device's dps.
                    curFeedBotDevice()?.let { readProperty(it.dps) }
                    showToast(Res.string(R.string.delete_success))
                }

                override fun onError(code: String, error: String) {
                    showToast(Res.string(R.string.delete_failed))
                }

            })
        }

        binding.feedPlanList.itemAnimator = null
        binding.feedPlanList.layoutManager = LinearLayoutManager(this)
        binding.feedPlanList.adapter = adapter

        // This must run after adapter is assigned, because readProperty uses the lateinit adapter.
        curFeedBotDevice()?.let { readProperty(it.dps) }

        setListener()
    }

    private lateinit var adapter: FeedPlanAdapter

    /**
     * Reads dp 236 (schedule): one feed plan entry per 15 characters.
     */
    fun readProperty(dps: Map<String, Any>) {
        // A missing or non-string value counts as empty and clears the list. Example: 32
        // characters give entries 0–15 and 15–30; the last 2 are dropped because 30 + 15 > 32.
        val schedule = dps["236"] as? String ?: ""
        if (!TextUtils.isEmpty(schedule)) {
            val length = 15
            val list = ArrayList<String>()
            var i = 0
            val len = schedule.length
            while (i < len) {
                if (i + length <= schedule.length)
                    list.add(schedule.substring(i, i + length))
                i += length
            }
            // A non-empty schedule shorter than 15 characters yields no entries and leaves the
            // adapter's previous data in place.
            if (list.isNotEmpty()) {
                adapter.setData(list)
            }
        } else {
            adapter.clearList()
        }
        checkEmptyList()
    }

    private fun checkEmptyList() {
        if (adapter.itemCount == 0) {
            binding.emptyHolder.visibility = View.VISIBLE
        } else {
            binding.emptyHolder.visibility = View.GONE
        }
    }

    fun setListener() {
        binding.addPlan.setOnClickListener {

            if(isDoubleClick(it))return@setOnClickListener
            val intent = Intent(this, AddPlanActivity::class.java)
            intent.putExtra("devId", devId)
            val list = adapter.getList()
            intent.putStringArrayListExtra("jobs", list as ArrayList<String>)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        // The listener is detached and the reference dropped before the activity is torn down.
        thingIPCPTZ?.removePTZListener(ptzDeviceListener)
        thingIPCPTZ = null
        super.onDestroy()
    }
}
