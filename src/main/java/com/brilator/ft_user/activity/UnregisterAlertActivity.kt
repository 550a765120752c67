/*
 * Confirmation screen shown before an account is deleted. It shows the current user name from
 * GlobalData after a localized label. The back arrow and cancel button close it, and confirm opens
 * UnregisterAccount. Each handler first drops taps that isDoubleClick reports as repeats.
 */
package com.brilator.ft_user.activity

import android.os.Bundle
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_user.databinding.UnregisterAlertLayoutBinding

class UnregisterAlertActivity : BaseActivity(){
    private lateinit var binding: UnregisterAlertLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UnregisterAlertLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            // Skips starting the transition again while the activity is already closing.
            if (isFinishing) return@setNavigationOnClickListener
            finishAfterTransition()
        }
        val userName = GlobalData.get().getUserName()
        // Builds the label, one space, then the name; an empty name leaves the label followed by a
        // trailing space.
        binding.deleteAccountName.text = String.format("%s %s", Res.string(com.brilator.ft_resources.R.string.current_delete_account),userName)
        binding.cancelBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (isFinishing) return@setOnClickListener
            finishAfterTransition()
        }
        binding.confirmBtn.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            go(UnregisterAccount::class.java)
        }
    }
}
