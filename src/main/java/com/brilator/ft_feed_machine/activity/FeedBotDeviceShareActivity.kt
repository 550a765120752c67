/*
 * Shows the members a feed bot device is shared with and lets the user revoke a share. The list is
 * fetched from the device share service on creation, on pull-to-refresh and whenever the
 * "AirSharedSuccess" bus posts "shared", and every fetch ends by toggling the empty placeholder.
 * Revoking goes through a confirmation dialog and removes the row only after the service reports
 * success. The device id is read from curFeedBotDevice() at each call, so requests use whichever
 * device is current at that moment.
 */
package com.brilator.ft_feed_machine.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curFeedBotDevice
import com.brilator.ft_common.tuya.TuYaUser
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_feed_machine.adapter.SharedMemberAdapter
import com.brilator.ft_feed_machine.databinding.FeedBotShareDeviceBinding
import com.brilator.ft_resources.R
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.api.IResultCallback

class FeedBotDeviceShareActivity : BaseActivity() {

    private lateinit var binding: FeedBotShareDeviceBinding
    lateinit var adapter: SharedMemberAdapter
    private var pageNo = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedBotShareDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitleRes(R.string.share_device)
        // Tapping a row's delete action hands the member and its adapter position to the
        // confirmation dialog.
        adapter = SharedMemberAdapter { user, position ->
            showDeleteConfirmFragment(user, position)
        }
        binding.shareMemberList.layoutManager = LinearLayoutManager(this)
        binding.shareMemberList.adapter = adapter

        // Observed with this activity as lifecycle owner; only the value "shared" triggers a
        // reload, any other posted value is ignored.
        ElegantBus.getDefault("AirSharedSuccess").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                if (value == "shared") {
                    getSharedList()
                }
            }
        })
        binding.accountShareBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // After sharing from that screen, this list updates through the bus observer above
            // rather than on return.
            go(FeedBotAccountShareActivity::class.java)
        }

        binding.swipeLayout.setOnRefreshListener {
            pageNo = 1
            getSharedList()
        }
        getSharedList()
    }

    private fun getSharedList() {
        // The spinner is switched on before the request so both callbacks can switch it off,
        // including for loads not started by a swipe.
        binding.swipeLayout.isRefreshing = true
        val id = curFeedBotDevice()?.devId ?: ""
        ThingHomeSdk.getDeviceShareInstance().queryDevShareUserList(id,
            object : IThingResultCallback<List<SharedUserInfoBean>> {
                override fun onSuccess(result: List<SharedUserInfoBean>?) {
                    binding.swipeLayout.isRefreshing = false
                    // A non-null result replaces the whole list, even when empty: an empty list
                    // gives itemCount 0, so the placeholder shows. A null result keeps the
                    // previous rows and only shows a snackbar.
                    if (result != null) {
                        adapter.resetList(result)
                    } else {
                        showSnack(Res.string(R.string.no_more_data))
                    }
                    checkEmptyList()
                }

                // On failure the rows already shown stay, and the placeholder reflects whatever
                // remains.
                override fun onError(errorCode: String?, errorMessage: String?) {
                    TuYaUser.get().handleErrorCode(errorCode)
                    showSnack(Res.string(R.string.get_share_list_failed))
                    binding.swipeLayout.isRefreshing = false
                    checkEmptyList()
                }
            })
    }

    /**
     * Compares the adapter's current count with zero, so it must run after each change to the
     * adapter's contents.
     */
    internal fun checkEmptyList() {
        if (adapter.itemCount > 0) {
            binding.emptyHolder.visibility = View.GONE
        } else {
            binding.emptyHolder.visibility = View.VISIBLE
        }
    }

    /**
     * The service identifies the member by memeberId, while the local removal uses the position
     * captured when the dialog was opened.
     */
    private fun showDeleteConfirmFragment(user: SharedUserInfoBean, position: Int) {
        val id = curFeedBotDevice()?.devId ?: ""
        ComDialog.Builder(this)
            .setMessageStr(
                String.format(
                    Res.string(R.string.delete_shared_member_title),
                    user.userName
                )
            )
            .setPositiveButton(R.string.confirm) {
                ThingHomeSdk.getDeviceShareInstance()
                    .disableDevShare(id, user.memeberId, object : IResultCallback {
                        // On failure the adapter is left untouched, so the row stays visible.
                        override fun onError(code: String?, error: String?) {
                            showSnack(Res.string(R.string.cancel_share_failed))
                        }

                        override fun onSuccess() {
                            // The row is removed locally instead of refetching, then the
                            // placeholder is rechecked in case this was the last member.
                            adapter.deleteItem(position)
                            checkEmptyList()
                            showSnack(Res.string(R.string.cancel_share_success))
                        }

                    })
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()

    }
}
