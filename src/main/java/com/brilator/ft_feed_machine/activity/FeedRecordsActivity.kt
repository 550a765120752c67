/*
 * Lists the feed log entries a device recorded under dp 237 over the past week. queryRecords asks
 * ThingHomeSdk for up to 200 operation logs in that window. It parses the JSON into LogResult and
 * hands its dps to FeedLogsAdapter. Every outcome, errors included, ends in checkEmptyList, so the
 * placeholder matches the adapter. The query runs once on create and again on each press of the
 * query button.
 */
package com.brilator.ft_feed_machine.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_feed_machine.adapter.FeedLogsAdapter
import com.brilator.ft_feed_machine.databinding.FeedRecordsActivityBinding
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IThingDataCallback

class   FeedRecordsActivity : BaseActivity() {
    private lateinit var binding: FeedRecordsActivityBinding
    private var devId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedRecordsActivityBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        usePrimaryAccentBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { v: View ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            if (!isFinishing)
                finishAfterTransition()
        }
        devId = intent.getStringExtra("devId") ?: ""

        // Log items have no click action
        adapter = FeedLogsAdapter { item: DpFeedLog, i: Int ->

        }

        binding.feedRecordsList.itemAnimator = null
        binding.feedRecordsList.layoutManager = LinearLayoutManager(this)
        binding.feedRecordsList.adapter = adapter

        setListener()

        queryRecords()
    }

    private lateinit var adapter: FeedLogsAdapter

    private fun checkEmptyList() {
        if (adapter.itemCount == 0) {
            binding.emptyHolder.visibility = View.VISIBLE
        } else {
            binding.emptyHolder.visibility = View.GONE
        }
    }

    /**
     * Queries the dp 237 feed logs of the last 7 days.
     */
    private fun queryRecords() {
        val curTimestamp: Long = DateFactory.getCurTimestamp()
        // The arguments are dp 237, offset 0, limit 200, then start and end in milliseconds. 7 *
        // 24 * 3600 * 1000 = 604,800,000 fits in an Int, so the start is 604,790,000 ms before
        // now, which is 7 days minus 10 seconds.
        ThingHomeSdk.getRequestInstance().queryDeviceOperateLogs(
            devId, "237", 0, 200,
            "${curTimestamp - 7 * 24 * 3600 * 1000 + 10 * 1000}", curTimestamp.toString(), null,
            object : IThingDataCallback<String> {

                override fun onSuccess(result: String?) {
                    if (!TextUtils.isEmpty(result)) {
                        val logResult = GsonUtils.objFromJson(result, LogResult::class.java)
                        // A null parse or empty dps keeps whatever the adapter already shows
                        // instead of clearing it.
                        if (logResult == null || logResult.dps.isEmpty()) {
                            checkEmptyList()
                        } else {
                            adapter.refreshList(logResult.dps)
                            checkEmptyList()
                        }
                    } else {
                        checkEmptyList()
                    }
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    // Errors are only printed, and the list keeps its previous content.
                    errorCode?.let { println("errorCode : $it") }
                    checkEmptyList()
                }

            })
    }

    fun setListener() {
        // Each press re-queries a 7-day window ending at the current time.
        binding.queryBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            queryRecords()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
