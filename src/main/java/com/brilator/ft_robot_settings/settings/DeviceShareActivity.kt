/*
 * Shows who a device is shared with and lets the user remove shared members other than the owner.
 * onCreate wires the toolbar, list, share entry points and pull-to-refresh, then loads members
 * through DeviceShareVm.queryBindList. The callback parses the JSON into BindUserDtoWrap, marks
 * the owner, sorts it first and passes the list to SharedMemberAdapter. Confirming a delete calls
 * vm.cancelShare and, on code 200, removes the same index from shownMembers and the adapter, so
 * both lists must keep the same order.
 */
package com.brilator.ft_robot_settings.settings

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.model.BindUserDto
import com.brilator.ft_common.data.model.BindUserDtoWrap
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_robot_settings.adapter.SharedMemberAdapter
import com.brilator.ft_robot_settings.databinding.ShareDeviceBinding
import com.brilator.ft_robot_settings.vm.DeviceShareVm

class DeviceShareActivity : BaseActivity() {
    private lateinit var binding: ShareDeviceBinding
    private lateinit var vm: DeviceShareVm
    /**
     * Page number sent to queryBindList; pull-to-refresh sets it back to 1 before reloading.
     */
    private var pageNo = 1
    /**
     * Copy of the adapter's rows in the same order, used to find a member's row on delete;
     * replaced after each non-empty load.
     */
    private var shownMembers = mutableListOf<BindUserDto>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ShareDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this).get(DeviceShareVm::class.java)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitleRes(R.string.share_device)
        // Clicks on the owner's row are ignored, so the owner is never offered for removal.
        adapter = SharedMemberAdapter { item, position ->
            if (!item.isOwner) {
                showDeleteConfirmFragment(item, position)
            }
        }
        binding.shareMemberList.layoutManager = LinearLayoutManager(this)
        binding.shareMemberList.adapter = adapter
        binding.accountShareBox.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            go(AccountShareActivity::class.java)
        }
        binding.qrShareBox.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            go(QRShareActivity::class.java)
        }
        binding.swipeLayout.setOnRefreshListener {
            pageNo = 1
            getSharedList()
        }
        getSharedList()
    }

    lateinit var adapter: SharedMemberAdapter

    private fun getSharedList() {
        // The spinner is cleared first in the callback, whatever the result.
        binding.swipeLayout.isRefreshing = true
        vm.queryBindList(pageNo) { code, msg ->
            binding.swipeLayout.isRefreshing = false
            if (code == 200) {
                val res = GsonUtils.objFromJson(msg, BindUserDtoWrap::class.java)
                // Non-empty data fills the list, empty data only shows the no-more-data snack and
                // leaves the current rows, and null data or a failed parse shows the failure
                // snack.
                if (res?.data != null && res.data!!.isNotEmpty() == true) {
                    // map is used only for its side effect of setting isOwner when owned is 1.
                    res.data!!.map { it.isOwner = it.owned == 1 }
                    // Owner is listed first
                    val list = res.data!!.sortedBy { if (it.isOwner) 0 else 1 }
                    // sortedBy is stable, so the other members keep the server order; for example
                    // [A, owner, B] becomes [owner, A, B].
                    shownMembers = list.toMutableList()
                    adapter.resetList(list)
                } else if(res?.data != null && res.data!!.isEmpty() == true){
                    showSnack(Res.string(R.string.no_more_data))
                }else {
                    showSnack(Res.string(R.string.get_share_list_failed))
                }
            } else {
                // Non-200 codes go to AliError.interceptAliError first, and the failure snack
                // appears only when it returns false.
                if (!AliError.interceptAliError(code)) {
                    showSnack(Res.string(R.string.get_share_list_failed))
                }
            }
        }
    }

    private fun showDeleteConfirmFragment(element: BindUserDto, position: Int) {
        val title = String.format(
            Res.string(R.string.delete_shared_member_title),
            element.identityAlias
        )
        ComDialog.Builder(this).setMessageStr(title)
            .setPositiveButton(R.string.confirm) {
                vm.cancelShare(element) { code, msg ->
                    if (code == 200) {
                        // The row is removed only after the server returns 200, using the member's
                        // current position in the shown list.
                        val index = shownMembers.indexOf(element)
                        // The row is found with indexOf, which relies on BindUserDto equality,
                        // because earlier deletions can shift rows. When it returns -1 nothing is
                        // removed, but the success snack still shows.
                        if (index >= 0) {
                            shownMembers.removeAt(index)
                            adapter.deleteItem(index)
                        }
                        showSnack(Res.string(R.string.cancel_share_success))
                    } else {
                        if (!AliError.interceptAliError(code)) {
                            showSnack(Res.string(R.string.cancel_share_failed))
                        }
                    }
                }
            }.setNegativeButton(R.string.cancel, null).create().show()
    }

}
