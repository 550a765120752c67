/*
 * Shows the user's feedback history in a pull-to-refresh list with paging. Tapping a row opens a
 * detail screen, and the toolbar add button opens a popup for choosing a feedback type. Every load
 * goes through queryFeedbackList: the first load, pull-to-refresh, load-more and each
 * "FeedbackUpdate" bus event. Across calls it shares pageNo and isNoMoreData. A
 * "FeedbackReplyRead" bus event that carries a Long marks the matching item read in the adapter,
 * with no reload.
 */
package com.brilator.neakasa.activity.user

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.vm.FeedbackDto
import com.brilator.neakasa.activity.vm.FeedbackVm
import com.brilator.neakasa.adapter.HistoryFeedbackAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.http.JHError
import com.brilator.neakasa.databinding.FeedbackHistoryBinding
import com.brilator.neakasa.ui.customize.popup.AddFeedbackPW
import com.brilator.neakasa.ui.customize.pull_to_refresh.ProgressBarHeaderView
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.StatusBarTool
import com.brilator.neakasa.util.animator_lib.SlideInRightAnimator
import com.brilator.neakasa.util.bus.ElegantBus
import com.brilator.neakasa.util.bus.ObserverWrapper
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.utils.DensityTool
import java.text.SimpleDateFormat
import java.util.Locale

class FeedbackHistoryActivity : BaseActivity() {

    lateinit var binding: FeedbackHistoryBinding

    var adapter: HistoryFeedbackAdapter? = null
    private lateinit var vm: FeedbackVm
    /**
     * The page is 1-based: a refresh resets it to 1, and load-more raises it by one before the
     * request.
     */
    private var pageNo = 1
    /**
     * Set true only when a load-more page comes back as an empty list. Cleared on each refresh.
     */
    var isNoMoreData = false

    private var popMenu: AddFeedbackPW? = null

    //列表数据的排序
    val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[FeedbackVm::class.java]
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        StatusBarTool.setToolbarMargin(this, binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // The tapped item goes to FeedbackDetailActivity under the "FeedbackDetailItem" extra key.
        adapter = HistoryFeedbackAdapter {
            val intent = Intent(this, FeedbackDetailActivity::class.java)
            intent.putExtra("FeedbackDetailItem", it)
            startActivity(intent)
        }
        // Rows slide in from the right over 200 ms with an overshoot. Change animations are turned
        // off, so in-place item updates are not animated as changes.
        val slideInRightAnimator = SlideInRightAnimator()
        slideInRightAnimator.addDuration = 200
        slideInRightAnimator.supportsChangeAnimations = false
        slideInRightAnimator.interpolator = OvershootInterpolator()
        binding.feedbackList.itemAnimator = slideInRightAnimator
        binding.feedbackList.layoutManager = LinearLayoutManager(this)
        binding.feedbackList.adapter = adapter

        // Payloads that are not a Long fail the safe cast and are ignored.
        ElegantBus.getDefault("FeedbackReplyRead").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                (t as? Long)?.let {
                    adapter?.notifyItemRead(it)
                }
            }
        })

        binding.refreshLayout.setHeaderView(ProgressBarHeaderView(this))
        binding.refreshLayout.setOnRefreshListener {
            queryFeedbackList(false)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            queryFeedbackList(true)
        }
        queryFeedbackList(false)

        ElegantBus.getDefault("FeedbackUpdate")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(t: Any?) {
                    queryFeedbackList(false)
                }
            })
    }

    /**
     * Refresh resets to page 1 and clears isNoMoreData; load-more bumps pageNo before the request,
     * and a failed load-more request steps pageNo back.
     */
    private fun queryFeedbackList(isLoadMore: Boolean) {
        // Once an empty load-more page has been seen, more load-more attempts only stop the
        // spinner and show a snackbar. No request is sent and pageNo stays the same.
        if (isLoadMore && isNoMoreData) {
            binding.refreshLayout.endLoadMore()
            showSnack(Res.string(R.string.no_more_data))
            return
        }
        if (isLoadMore) {
            // For example, page 2 becomes 3 here. If the request fails, the failure branch steps
            // it back to 2, so the next attempt asks for the same page.
            pageNo++
        } else {
            pageNo = 1
            isNoMoreData = false
        }
        // The callback first ends the spinner that matches the request type, whatever the result.
        vm.getFeedbackList(pageNo) { code, msg ->
            if (isLoadMore) {
                binding.refreshLayout.endLoadMore()
            } else {
                binding.refreshLayout.endRefresh()
            }
            if (code == 0) {
                val list =
                    GsonUtils.objByType<List<FeedbackDto>>(msg, object : TypeToken<List<FeedbackDto>>() {}.type)
                // A null parse result takes the else branch, which shows the empty holder and a
                // failure snackbar.
                if (list != null) {
                    // An empty load-more page marks the end of the data. An empty refresh page
                    // only shows the empty holder.
                    if (isLoadMore && list.isEmpty()) {
                        isNoMoreData = true
                    }

                    // The list is sorted twice: first newest updated_at first, with a null parse
                    // result counted as 0, then by ascending userReadStatus. sortedWith is stable,
                    // so rows with equal status keep their newest-first order. Each page is sorted
                    // on its own, so rows appended by load-more are not merged with earlier pages.
                    val sortList =
                        list.sortedWith { o1: FeedbackDto, o2:
                                FeedbackDto ->
                            val o1Time = df.parse(o1.updated_at)?.time ?: 0L
                            val o2Time = df.parse(o2.updated_at)?.time ?: 0L
                            return@sortedWith o2Time.compareTo(o1Time)
                        }
                        .sortedWith { o1, o2 -> o1.userReadStatus.compareTo(o2.userReadStatus) }


                    if (isLoadMore) {
                        adapter?.appendItems(sortList)
                    } else {
                        adapter?.addItems(sortList)
                    }

                    // Only a refresh changes the empty holder. Load-more results leave it as it
                    // was.
                    if (!isLoadMore) {
                        if (list.isEmpty()) {
                            binding.emptyHolder.visibility = View.VISIBLE
                        } else {
                            binding.emptyHolder.visibility = View.GONE
                        }
                    }
                } else {
                    binding.emptyHolder.visibility = View.VISIBLE
                    showSnack(Res.string(R.string.request_history_feedback_list_Failed))
                }
            } else {
                // A failed load-more undoes the page increment, and a failed refresh shows the
                // empty holder. The snackbar appears only when interceptJHError returns false for
                // the code.
                if (isLoadMore) {
                    pageNo--
                } else {
                    binding.emptyHolder.visibility = View.VISIBLE
                }
                if (!JHError.interceptJHError(code)) {
                    showSnack(Res.string(R.string.request_history_feedback_list_Failed))
                }
            }

        }
    }


    /**
     * 添加事件
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is rebuilt on each prepare with a single untitled add icon, always shown in the
        // action bar.
        menu?.clear()
        menu?.add(0, R.id.add, 0, "")
            ?.setIcon(R.drawable.ic_add_black)
            ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The super result is returned even after the popup is shown.
        if (item.itemId == R.id.add) {
            showPopMenu()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 展示可以选取反馈内容的类型
     */
    private fun showPopMenu() {
        // The popup is created once and cached. Choice 0 opens FeedbackActivity with page type 17
        // and choice 1 with 18. Any other value does nothing.
        if (popMenu == null) {

            val content = LayoutInflater.from(this).inflate(R.layout.add_feedback_menu_layout, null)
            popMenu = AddFeedbackPW(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                when(it) {
                    0 -> {
                        val intent = Intent(this, FeedbackActivity::class.java)
                        intent.putExtra("FeedbackPageType", 17)
                        startActivity(intent)
                    }
                    1 -> {
                        val intent = Intent(this, FeedbackActivity::class.java)
                        intent.putExtra("FeedbackPageType", 18)
                        startActivity(intent)
                    }
                    else -> {

                    }
                }
            }
        }
        // The listener and the flags are set again on every show. Dismissing brings the window
        // back to full opacity.
        popMenu?.setOnDismissListener {
            darkWindows(1f)
        }

        popMenu?.setBackgroundDrawable(getDrawable(R.drawable.ic_baseline_empty_24))
        popMenu?.setFocusable(true)
        popMenu?.setOutsideTouchable(true)
        // The 70dp value is passed as the y argument, so the popup sits 70dp below the top at the
        // end edge of the content frame.
        val xOffset = DensityTool.dip2px(this, 70f)
        val container =
            window.decorView.findViewById(Window.ID_ANDROID_CONTENT) as FrameLayout
        popMenu?.showAtLocation(container, Gravity.END or Gravity.TOP, 0, xOffset.toInt())
        // The whole window dims to half opacity while the popup is open.
        darkWindows(0.5f)
    }

    /**
     * The changed attributes must be assigned back to the window for the alpha to take effect.
     */
    private fun darkWindows(num: Float) {
        val layoutParams = window.attributes
        layoutParams.alpha = num
        window.attributes = layoutParams
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // The popup is tinted again only if it has already been created.
        popMenu?.tint()
    }
}
