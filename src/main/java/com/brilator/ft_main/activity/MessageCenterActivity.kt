/*
 * Shows device-status and share messages as two tabs in one container. It swaps them with hide and
 * show, so each fragment instance stays attached. switchFragment is the single path: it updates
 * the buttons and indicators, creates the fragment lazily, adds it once through addFragment, and
 * then showFragment hides every other tracked fragment. currentId records the visible tab. It is
 * saved with the fragment references in onSaveInstanceState and read back in initFragments, which
 * runs before the click listeners are attached.
 */
package com.brilator.ft_main.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_main.R
import com.brilator.ft_main.databinding.MainMessageLayoutBinding
import com.brilator.ft_main.fragment.DeviceMessageFragment
import com.brilator.ft_main.fragment.ShareMessageFragment

class MessageCenterActivity : BaseActivity() {

    private lateinit var binding: MainMessageLayoutBinding
    private var deviceFragment: DeviceMessageFragment? = null
    private var shareFragment: ShareMessageFragment? = null
    /**
     * Holds the fragments that showFragment hides when another tab is shown; it is filled by
     * addFragment or by the restore path.
     */
    private val fragmentList: MutableList<VisibilityFragment> = ArrayList()
    private var workingDialog: WorkingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainMessageLayoutBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        useSegmentBar()
        setSupportActionBar(binding.toolbar)
        // The click returns early when isDoubleClick reports a repeat, so the activity is not
        // finished twice.
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            finishAfterTransition()
        }
        initActivity(savedInstanceState)
    }


    private fun initActivity(savedInstanceState: Bundle?) {
        workingDialog = WorkingDialog(this)
        initFragments(savedInstanceState)
        initListener()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This always returns to the device tab, and it does nothing if that tab is already
        // current.
        switchFragment(0)
    }

    private fun initListener() {
        binding.deviceStatusMsgBtn.setOnClickListener {
            switchFragment(0)
        }
        binding.deviceShareMsgBtn.setOnClickListener {
            switchFragment(1)
        }
    }

    /**
     * The value -1 means no tab has been shown yet, so the first switchFragment(0) is never
     * skipped.
     */
    private var currentId = -1


    private fun switchFragment(id: Int) {
        if (currentId == id) {
            return
        }
        binding.deviceStatusMsgBtn.isSelected = false
        binding.deviceShareMsgBtn.isSelected = false
        binding.deviceStatusMsgBtn.isSelected = id == 0
        binding.deviceShareMsgBtn.isSelected = id == 1
        // The indicator follows the selection. INVISIBLE, rather than GONE, keeps its space in the
        // layout. For example, id 1 shows the share indicator and hides the device one.
        if (binding.deviceStatusMsgBtn.isSelected) {
            binding.deviceMsgIndicator.visibility = View.VISIBLE
        } else {
            binding.deviceMsgIndicator.visibility = View.INVISIBLE
        }
        if (binding.deviceShareMsgBtn.isSelected) {
            binding.shareMsgIndicator.visibility = View.VISIBLE
        } else {
            binding.shareMsgIndicator.visibility = View.INVISIBLE
        }
        when (id) {
            0 -> {
                // After a restore, this field may already hold the restored instance, so no second
                // fragment is created.
                if (deviceFragment == null) {
                    deviceFragment = DeviceMessageFragment()
                }
                // addFragment does nothing when the fragment is already added, so later switches
                // only hide and show.
                addFragment(deviceFragment!!, DeviceMessageFragment::class.java.name)
                showFragment(deviceFragment!!)
            }
            1 -> {
                if (shareFragment == null) {
                    shareFragment = ShareMessageFragment()
                }
                shareFragment.let {
                    addFragment(shareFragment!!, ShareMessageFragment::class.java.name)
                    showFragment(shareFragment!!)
                }
            }
            else -> {}
        }
        currentId = id
    }

    private fun addFragment(targetFragment: VisibilityFragment, tag: String) {
        // isAdded covers this instance, and the tag lookup covers a fragment the manager already
        // holds under the class-name tag, which is the same key used by putFragment and
        // getFragment.
        if (!targetFragment.isAdded && supportFragmentManager.findFragmentByTag(tag) == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, targetFragment, tag)
                .commit()
            // Running the add at once means the hide and show transactions that follow, and later
            // isAdded checks, see the fragment as added.
            supportFragmentManager.executePendingTransactions()
            addToList(targetFragment)
        }
    }

    private fun addToList(fragment: VisibilityFragment?) {
        if (fragment != null && !fragmentList.contains(fragment)) {
            fragmentList.add(fragment)
        }
    }

    private fun showFragment(targetFragment: VisibilityFragment) {
        for (fragment in fragmentList) {
            if (fragment != targetFragment) {
                // Each other tracked fragment is hidden in its own transaction.
                supportFragmentManager.beginTransaction().hide(fragment).commit()
            }
        }
        // A target that already reports itself as visible gets no extra show transaction.
        if (targetFragment.isVisibleToUser()) return
        val changeFragment = supportFragmentManager.beginTransaction().show(targetFragment)
        changeFragment.commit()
    }

    private fun initFragments(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            deviceFragment =
                supportFragmentManager.getFragment(
                    savedInstanceState,
                    DeviceMessageFragment::class.java.name
                ) as DeviceMessageFragment?
            shareFragment =
                supportFragmentManager.getFragment(
                    savedInstanceState,
                    ShareMessageFragment::class.java.name
                ) as ShareMessageFragment?
            val selected = savedInstanceState.getInt(savedCurrentID, 0)
            // currentId stays unset here so that switchFragment does not skip the restored tab
            var restoredId = currentId
            if (selected in 0..3) restoredId = selected
            // Restored fragments are never added through addFragment, so they are tracked here;
            // otherwise showFragment could not hide them.
            addToList(deviceFragment)
            addToList(shareFragment)
            // For example, a saved value of 1 restores the share tab and sets currentId to 1.
            switchFragment(restoredId)
        } else {
            // A fresh start always opens the device tab.
            switchFragment(0)
        }
    }

    /**
     * This is the bundle key for currentId, which initFragments reads back.
     */
    private val savedCurrentID = "currentId"

    override fun onSaveInstanceState(outState: Bundle) {
        // Fragments are saved under their class-name keys only once they have been created;
        // currentId is saved even when it is still -1.
        if (deviceFragment != null) supportFragmentManager.putFragment(
            outState,
            DeviceMessageFragment::class.java.name,
            deviceFragment!!
        )
        if (shareFragment != null) supportFragmentManager.putFragment(
            outState,
            ShareMessageFragment::class.java.name,
            shareFragment!!
        )
        outState.putInt(savedCurrentID, currentId)
        super.onSaveInstanceState(outState)
    }


}
