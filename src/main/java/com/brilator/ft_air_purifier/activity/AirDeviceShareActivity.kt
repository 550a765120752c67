/*
 * Lists the users the current air device is shared with and lets the user refresh the list, add a
 * share and revoke one. getSharedList queries the SDK share list for curAirDevice's devId,
 * replaces the adapter contents and toggles the empty placeholder through checkEmptyList. It runs
 * on creation, on swipe refresh, and whenever the "AirSharedSuccess" bus delivers "shared". A
 * delete tap from the adapter opens a confirm dialog that disables the share and, on success,
 * removes that row locally.
 */
package com.brilator.ft_air_purifier.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cody.bus.ElegantBus
import cody.bus.ObserverWrapper

import com.brilator.ft_air_purifier.adapter.SharedMemberAdapter
import com.brilator.ft_air_purifier.databinding.AirShareDeviceBinding
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.curAirDevice
import com.brilator.ft_common.tuya.TuYaUser
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.api.IResultCallback

class AirDeviceShareActivity : BaseActivity() {
    private lateinit var binding: AirShareDeviceBinding
    internal lateinit var adapter: SharedMemberAdapter
    private var pageNo = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AirShareDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            if (!isFinishing) finishAfterTransition()
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.toolbar.setTitleRes(R.string.share_device)
        // The adapter reports the tapped user and its row position; the position is kept so the
        // row can be removed after a successful revoke.
        adapter = SharedMemberAdapter { bindUser: SharedUserInfoBean?, position: Int ->
            showDeleteConfirmFragment(bindUser!!, position)
        }
        binding.shareMemberList.layoutManager = LinearLayoutManager(this)
        binding.shareMemberList.setAdapter(adapter)
        // The observer is tied to this activity's lifecycle. Only the payload "shared" triggers a
        // reload; any other value is ignored.
        ElegantBus.getDefault("AirSharedSuccess").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(o: Any ?) {
                if(o == "shared"){
                    getSharedList()
                }
            }
        })
        binding.accountShareBox.setOnClickListener {
            if(isDoubleClick(it)) return@setOnClickListener
            go(AirAccountShareActivity::class.java)
        }
        binding.swipeLayout.setOnRefreshListener {
            pageNo=1
            getSharedList()
        }
        getSharedList()
    }

    private fun getSharedList() {
        // The spinner is turned on here and turned off in both callbacks, so every path stops it.
        binding.swipeLayout.isRefreshing = true
        ThingHomeSdk.getDeviceShareInstance().queryDevShareUserList(
            curAirDevice()?.devId ?: "",
            object : IThingResultCallback<List<SharedUserInfoBean>?> {
                override fun onSuccess(result: List<SharedUserInfoBean>?) {
                    binding.swipeLayout.isRefreshing = false
                    // A null result leaves the previous rows in place and shows a "no more data"
                    // message. An empty list replaces the rows with nothing, so the placeholder
                    // appears.
                    if(result !=null){
                        adapter.resetList(result)
                    }else{
                        showSnack(Res.string(R.string.no_more_data))
                    }
                    checkEmptyList()
                }

                override fun onError(code: String?, error: String?) {
                    // The error code goes to the shared TuYaUser handler first; the adapter keeps
                    // its previous contents.
                    TuYaUser.get().handleErrorCode(code)
                    showSnack(Res.string(R.string.get_share_list_failed))
                    binding.swipeLayout.isRefreshing = false
                    checkEmptyList()
                }
            })
    }

    /**
     * Visibility is based only on adapter.itemCount, so this must run after every change to the
     * adapter contents, as both fetch callbacks and the delete success do.
     */
    internal fun checkEmptyList() {
        if (adapter.itemCount > 0) {
            binding.emptyHolder.visibility = View.GONE
        } else {
            binding.emptyHolder.visibility = View.VISIBLE
        }
    }

    private fun showDeleteConfirmFragment(bindUser: SharedUserInfoBean, position: Int) {
        // The device id is read once, when the dialog is built, and is reused by the confirm
        // action.
        val devId = curAirDevice()?.devId ?: ""
        ComDialog.Builder(this)
            .setMessageStr(
                String.format(
                    Res.string(R.string.delete_shared_member_title),
                    bindUser.userName
                )
            )
            .setPositiveButton(
                R.string.confirm
            ) {
                ThingHomeSdk.getDeviceShareInstance()
                    .disableDevShare(devId, bindUser.memeberId, object : IResultCallback {
                        override fun onError(code: String?, error: String?) {
                            showSnack( Res.string(R.string.cancel_share_failed))
                        }

                        override fun onSuccess() {
                            // Removes the row locally at the captured position instead of querying
                            // the list again, then updates the placeholder.
                            adapter.deleteItem(position)
                            checkEmptyList()
                            showSnack( Res.string(R.string.cancel_share_success))
                        }
                    })
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()
    }


}
