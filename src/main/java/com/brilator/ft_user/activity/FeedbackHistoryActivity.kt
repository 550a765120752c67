/*
 * Shows the user's feedback history as a paged list that supports pull-to-refresh and load-more.
 * queryFeedbackList drives every load: a refresh resets to page 1, and a load-more moves to the
 * next page. Each reply is parsed from JSON, sorted, and handed to HistoryFeedbackAdapter. pageNo
 * and isNoMoreData are the shared paging state, and each response callback keeps them in step. Two
 * bus events keep the list current: "FeedbackReplyRead" marks a single item as read, and
 * "FeedbackUpdate" reloads the list from page 1.
 */
package com.brilator.ft_user.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.google.gson.reflect.TypeToken
import com.brilator.arouter.data.FeedbackDto
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.ui.customize.pull_to_refresh.ProgressBarHeaderView
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.animator_lib.ScaleInBottomAnimator
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.adapter.HistoryFeedbackAdapter
import com.brilator.ft_user.databinding.FeedbackHistoryBinding
import com.brilator.ft_user.vm.FeedbackVm
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 反馈历史记录列表页面
 */
class FeedbackHistoryActivity : BaseActivity() {
    private lateinit var vm: FeedbackVm
    /**
     * Starts at 1 and is reset to 1 on refresh. It is raised before a load-more request and
     * lowered again if that request fails, so it always names the last page that loaded.
     */
    private var pageNo = 1 //搜索加载的页码
    /**
     * Set only when a load-more page comes back empty and cleared on refresh. While set, further
     * load-more attempts stop right away and show a snack.
     */
    private var isNoMoreData = false //标记已经加载到了底部
    private var adapter: HistoryFeedbackAdapter? = null
    /**
     * Used to parse each item's updated_at for sorting, so that string must match this pattern.
     */
    private val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    private lateinit var binding: FeedbackHistoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        vm = ViewModelProvider(this).get(FeedbackVm::class.java)

        useWhiteStatusBar()

        setSupportActionBar(binding.toolbar)
        StatusBarTool.setToolbarMargin(this, binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) {
                finishAfterTransition()
            }
        }

        // Tapping an item opens FeedbackDetailActivity with the tapped item passed as the
        // "FeedbackDetailItem" extra.
        adapter = HistoryFeedbackAdapter {
            val intent = Intent(this, FeedbackDetailActivity::class.java)
            intent.putExtra("FeedbackDetailItem", it)
            startActivity(intent)
        }
        val scaleInBottomAnimator = ScaleInBottomAnimator()
        scaleInBottomAnimator.addDuration = 200
        scaleInBottomAnimator.supportsChangeAnimations = false
        scaleInBottomAnimator.interpolator = OvershootInterpolator()
        binding.feedbackList.itemAnimator = scaleInBottomAnimator
        binding.feedbackList.layoutManager = LinearLayoutManager(this)
        binding.feedbackList.adapter = adapter

        // A Long payload is treated as the id of the item to mark read in place, without
        // reloading. Payloads of any other type are ignored.
        ElegantBus.getDefault<Any?>("FeedbackReplyRead").observe(
            this,
            object : ObserverWrapper<Any?>() {
                override fun onChanged(t: Any?) {
                    (t as? Long)?.let {
                        adapter?.notifyItemRead(it)
                    }
                }
            })

        binding.refreshLayout.setHeaderView(ProgressBarHeaderView(this))
        binding.refreshLayout.setOnRefreshListener { queryFeedbackList(false) }
        binding.refreshLayout.setOnLoadMoreListener { queryFeedbackList(true) }
        // The first load goes through the refresh path, so it fetches page 1.
        queryFeedbackList(false)

        // Any payload, including null, triggers a full reload from page 1.
        ElegantBus.getDefault<Any?>("FeedbackUpdate")
            .observe(this, object : ObserverWrapper<Any?>() {
                override fun onChanged(any: Any?) {
                    queryFeedbackList(false)
                }
            })
    }

    /**
     * 请求反馈列表
     * @param isLoadMore Boolean
     */
    private fun queryFeedbackList(isLoadMore: Boolean) {
        if (isLoadMore && isNoMoreData) {
            binding.refreshLayout.endLoadMore()
            showSnack(Res.string(R.string.no_more_data))
            return
        }
        if (isLoadMore) {
            //上拉加载更多
            pageNo++
        } else {
            pageNo = 1
            isNoMoreData = false
        }
        // The matching spinner is ended before the result is checked, so it stops on success, on a
        // null parse and on an error code.
        vm.getFeedbackList(pageNo) { code, result ->
            if (isLoadMore) {
                //上拉加载更多
                binding.refreshLayout.endLoadMore()
            } else {
                binding.refreshLayout.endRefresh()
            }
            if (code == JHSuccessCode) {
                val list: List<FeedbackDto>? =
                    GsonUtils.objFromJsonByType(result, object : TypeToken<List<FeedbackDto?>?>() {}.type)
                if (list != null) {
                    // Only an empty load-more page marks the end. A short first page is handled
                    // further down by disabling load-more instead.
                    if (isLoadMore && list.isEmpty()) {
                        isNoMoreData = true
                    }
                    // Items are sorted newest-first by update time, with 0 when parsing yields
                    // null, and then by userReadStatus ascending. Because sortedBy is stable,
                    // newest-first order holds within each status group. For example, A(0, 10:00),
                    // B(1, 12:00) and C(0, 11:00) become C, A, B. Each page is sorted only on its
                    // own.
                    val sortedList = list.sortedByDescending { df.parse(it.updated_at)?.time ?: 0L }.sortedBy { it.userReadStatus }
                    if (isLoadMore) {
                        adapter?.appendItems(sortedList)
                    } else {
                        adapter?.addItems(sortedList)
                    }
                    if (!isLoadMore) {
                        // Load-more is allowed only when the first page holds at least 20 items. A
                        // first page of 15, for example, disables it.
                        binding.refreshLayout.setCanLoadMore(list.size >= 20)
                        if (list.isEmpty()) {
                            binding.emptyHolder.visibility = View.VISIBLE
                        } else {
                            binding.emptyHolder.visibility = View.GONE
                        }
                    }
                } else {
                    // A null parse result is treated as a failure, and only a refresh shows the
                    // empty holder.
                    if (!isLoadMore) binding.emptyHolder.visibility = View.VISIBLE
                    showSnack(Res.string(R.string.request_history_feedback_list_Failed))
                }
            } else {
                if (isLoadMore) {
                    // Rolls back the increment so the next load-more asks for the same page again.
                    pageNo--
                } else {
                    binding.emptyHolder.visibility = View.VISIBLE
                }
                // A snack appears only when interceptJHError returns false for this code.
                if (!JHError.interceptJHError(code)) {
                    showSnack(Res.string(R.string.request_history_feedback_list_Failed))
                }
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is cleared every time it is prepared, so the toolbar shows no option items.
        menu?.clear()
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }
}
