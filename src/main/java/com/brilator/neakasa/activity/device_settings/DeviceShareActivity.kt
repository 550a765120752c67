/*
 * Shows the members a device is shared with and lets the user remove non-owner members. onCreate
 * sets up the toolbar, the member list, the two share entry buttons and pull-to-refresh, then
 * loads the list once. getSharedList makes two view-model calls in sequence: it fetches the bind
 * records as JSON, then resolves their identity ids to user records. Those records are flagged,
 * sorted and handed to the adapter. Removal goes through a confirm dialog, then calls cancelShare
 * and drops the row at its recorded position.
 */
package com.brilator.neakasa.activity.device_settings

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.vm.DeviceShareVm
import com.brilator.neakasa.adapter.SharedMemberAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.model.BindUserDtoWrap
import com.brilator.neakasa.data.user.AliUserDto
import com.brilator.neakasa.databinding.ShareDeviceBinding
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.util.GsonUtils
import com.brilator.neakasa.util.multi_language.Res

class DeviceShareActivity : BaseActivity() {
    lateinit var adapter: SharedMemberAdapter
    private lateinit var binding: ShareDeviceBinding
    private lateinit var vm: DeviceShareVm
    private var pageNo = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ShareDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm = ViewModelProvider(this)[DeviceShareVm::class.java]

        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
        binding.toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.setTitle(Res.string(R.string.share_device))

        // The tap callback opens the confirm dialog only when isOwner is exactly false, so rows
        // flagged true or left null cannot be removed.
        adapter = SharedMemberAdapter { itemData, pos ->
            if (itemData.isOwner == false) {
                showDeleteConfirmFragment(itemData, pos)
            }
        }
        binding.shareMemberList.layoutManager = LinearLayoutManager(this)
        binding.shareMemberList.adapter = adapter

        binding.accountShareBox.setOnClickListener {
            // isDoubleClick makes repeated quick taps return early, so only one share screen
            // opens.
            if (isDoubleClick(it)) return@setOnClickListener
            go(AccountShareActivity::class.java)
        }
        binding.qrShareBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            go(QRShareActivity::class.java)
        }
        binding.swipeLayout.setOnRefreshListener {
            // A refresh always reloads from the first page.
            pageNo = 1
            getSharedList()
        }
        getSharedList()
    }

    private fun getSharedList() {
        // The spinner starts before the request, and the callback clears it whatever the response
        // code.
        binding.swipeLayout.isRefreshing = true
        vm.queryBindList(pageNo) { code, msg ->
            binding.swipeLayout.isRefreshing = false
            when (code) {
                200 -> {
                    val bindUserDto = GsonUtils.objFromJson(
                        msg, BindUserDtoWrap::class.java
                    )
                    // A parsed wrapper with a non-empty data list triggers the second lookup;
                    // otherwise the else branch picks the message.
                    if (bindUserDto != null && bindUserDto.data?.isNotEmpty() == true) {
                        // With no logged-in user, the fallback "-1" becomes -1 when it is compared
                        // against each userId.
                        val userId = GlobalData.get().user?.userId ?: "-1"
                        // All identity ids go into one comma-separated query, for example "a,b,c".
                        val inIds = bindUserDto.data!!.joinToString(",") { it.identityId }
                        vm.queryUserInfoByIdentifyId(inIds) { userList ->
                            userList?.forEach { it.isOwner = it.userId == userId.toInt() }
                            // 把设备的拥有者放在列表的第一位
                            val sorted = userList?.sortedWith { o, o1 ->
                                ((1 - (if (o.isOwner == true) 1 else 0)) - (1 - if (o1.isOwner == true) 1 else 0))
                            }
                            // sorted comes from userList, so it is non-null here. The comparator
                            // maps a flagged entry to 0 and others to 1. For example, flagged o
                            // and unflagged o1 give 0 - 1 = -1, so o comes first, and the stable
                            // sort keeps the rest in order.
                            if (userList != null) {
                                adapter.resetList(sorted!!)
                            }
                            if (userList == null) {
                                showSnack(Res.string(R.string.get_share_list_failed))
                            }
                        }
                    } else {
                        // A wrapper whose data list is empty reports no more data; a failed parse
                        // or a null list reports a load failure.
                        if (null != bindUserDto
                            && bindUserDto.data?.isEmpty() == true
                        ) {
                            showSnack(Res.string(R.string.no_more_data))
                        } else {
                            showSnack(Res.string(R.string.get_share_list_failed))
                        }
                    }
                }

                else -> {
                    // When interceptAliError returns true, the error is taken as handled and the
                    // generic failure message is skipped.
                    if (!AliError.interceptAliError(code)) {
                        showSnack(Res.string(R.string.get_share_list_failed))
                    }
                }
            }
        }
    }

    private fun showDeleteConfirmFragment(itemData: AliUserDto, position: Int) {
        // The member's userName fills the placeholder in the localized title.
        val content =
            String.format(Res.string(R.string.delete_shared_member_title), itemData.userName)
        ComDialog.Builder(this).setMessage(content)
            .setPositiveButton(Res.string(R.string.confirm)) { _ ->
                vm.cancelShare(itemData) { code, msg ->
                    when (code) {
                        200 -> {
                            // The row is removed only after the server returns 200, using the
                            // position captured when it was tapped.
                            adapter.deleteItem(position)
                            showSnack(Res.string(R.string.cancel_share_success))
                        }

                        else -> {
                            if (!AliError.interceptAliError(code)) {
                                showSnack(Res.string(R.string.cancel_share_failed))
                            }
                        }
                    }
                }
            }
            .setNegativeButton(Res.string(R.string.cancel), null).create().show()
    }
}
