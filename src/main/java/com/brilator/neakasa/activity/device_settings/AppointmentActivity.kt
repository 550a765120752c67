/*
 * Hosts two switchable panes in one container: the appointment pane at index 0 and the forbid-mode
 * pane at index 1, chosen by tapping the two segment tabs. switchFragment is the single entry
 * point for changing panes. It creates the chosen fragment when needed and adds it, hides every
 * other tracked fragment, records currentId, and restyles the tabs and title. currentId then
 * routes toolbar navigation, menu building, menu clicks and back presses to the current pane only,
 * while theme and locale changes go to every fragment in fragmentList. Fragment references and
 * currentId are saved in the instance state and brought back through initFragments.
 */
package com.brilator.neakasa.activity.device_settings

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.databinding.AppointmentLayoutBinding
import com.brilator.neakasa.fragment.appointment.AppointmentFragment
import com.brilator.neakasa.fragment.appointment.ForbidModeFragment
import com.brilator.neakasa.fragment.base.VisibilityFragment
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.util.multi_language.Res

/**
 * 预约清扫界面
 */
class AppointmentActivity : BaseActivity() {

    private lateinit var binding: AppointmentLayoutBinding
    var toolbar: Toolbar? = null

    /**
     * Created on the first switch to its tab or recovered from saved state, and null until then,
     * so every call through it is null-safe.
     */
    private var appointmentFragment: AppointmentFragment? = null
    private var forbidModeFragment: ForbidModeFragment? = null
    /**
     * Fragments added to the container or recovered from saved state, kept without duplicates;
     * showFragment hides by walking this list.
     */
    private val fragmentList = mutableListOf<VisibilityFragment>()
    private var workingDialog: WorkingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppointmentLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()

        toolbar = binding.toolbar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        // The navigation icon does not finish the activity itself; it asks the current pane to
        // handle finishing.
        binding.toolbar.setNavigationOnClickListener {
            if (currentId == 0) {
                appointmentFragment?.onFinishClick()
            } else if (currentId == 1) {
                forbidModeFragment?.onFinishClick()
            }
        }

        workingDialog = WorkingDialog(this)

        initFragments(savedInstanceState)
        initListener()
        invalidateOptionsMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Cleared first so items from the previously shown pane do not stay after a tab switch;
        // only the current pane adds items.
        menu?.clear()
        menu?.apply {
            if (currentId == 0) {
                appointmentFragment?.onPrepareMenu(this)
            } else if (currentId == 1) {
                forbidModeFragment?.onPrepareMenu(this)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (currentId == 0) {
            appointmentFragment?.onMenuClick(item.itemId)
        } else if (currentId == 1) {
            forbidModeFragment?.onMenuClick(item.itemId)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onThemeChange() {
        super.onThemeChange()
        if (fragmentList.isNotEmpty()) {
            // Hidden fragments are notified too, so they are up to date when shown again.
            fragmentList.forEach {
                it.onThemeChange()
            }
        }
    }

    override fun onLocaleChanged() {
        super.onLocaleChanged()
        if (fragmentList.isNotEmpty()) {
            fragmentList.forEach {
                it.onLocaleChanged()
            }
        }
    }

    private fun initListener() {
        binding.appointTv.setOnClickListener { switchFragment(0) }
        binding.forbidTv.setOnClickListener { switchFragment(1) }
    }

    private fun setSelectedText(selectIndex: Int) {
        // Rebuilds the menu through onPrepareOptionsMenu, which reads currentId, so switchFragment
        // sets currentId before calling this.
        invalidateOptionsMenu()
        when (selectIndex) {
            0 -> {
                binding.appointTv.setTextAppearance(R.style.SegmentTabSelected)
                binding.forbidTv.setTextAppearance(R.style.SegmentTabUnselected)
                // Leaving forbid mode closes its add pane.
                forbidModeFragment?.dismissAddFragment()
                supportActionBar?.setTitle(Res.string(R.string.appoint_clean))
            }

            1 -> {
                binding.appointTv.setTextAppearance(R.style.SegmentTabUnselected)
                binding.forbidTv.setTextAppearance(R.style.SegmentTabSelected)
                supportActionBar?.setTitle(Res.string(R.string.forbid_mode))
            }
        }
    }

    /**
     * -1 means no tab has been chosen yet, so the first switchFragment(0) is not skipped by the
     * equality guard.
     */
    private var currentId: Int = -1
    private fun switchFragment(index: Int) {
        // Re-selecting the current tab does nothing; this also turns the second initFragments call
        // from onRestoreInstanceState into a no-op.
        if (currentId == index) return
        when (index) {
            0 -> {
                if (appointmentFragment == null) {
                    appointmentFragment = AppointmentFragment()
                }
                addFragment(appointmentFragment!!, AppointmentFragment::class.java.name)
                showFragment(appointmentFragment!!)
            }

            1 -> {
                if (forbidModeFragment == null) {
                    forbidModeFragment = ForbidModeFragment()
                }
                addFragment(forbidModeFragment!!, ForbidModeFragment::class.java.name)
                showFragment(forbidModeFragment!!)

            }

        }
        currentId = index
        setSelectedText(index)
    }


    private fun addFragment(fragment: VisibilityFragment, tag: String) {
        // The tag is the class name, the same key used in the saved bundle; the tag lookup avoids
        // adding a second copy when the manager already holds one.
        if (!fragment.isAdded && supportFragmentManager.findFragmentByTag(tag) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, fragment, tag)
                .commit()
            // Runs the add now so that the hide and show transactions in showFragment act on an
            // attached fragment.
            supportFragmentManager.executePendingTransactions()
            addToList(fragment)
        }
    }

    private fun addToList(fragment: VisibilityFragment?) {
        fragment?.apply {
            if (!fragmentList.contains(fragment)) {
                fragmentList.add(fragment)
            }
        }
    }

    private fun showFragment(fragment: VisibilityFragment) {
        fragmentList.forEach {
            if (it != fragment) {
                supportFragmentManager.beginTransaction().hide(it).commit()
            }
        }
        // Skips a redundant show transaction when the target already reports itself visible.
        if (fragment.isVisibleToUser()) return
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }

    private val savedCurrentID = "currentId"
    private fun initFragments(savedInstanceState: Bundle?) {
        //恢复位置
        if (savedInstanceState != null) {
            appointmentFragment = supportFragmentManager.getFragment(
                savedInstanceState,
                AppointmentFragment::class.java.name
            ) as AppointmentFragment?
            forbidModeFragment = supportFragmentManager.getFragment(
                savedInstanceState,
                ForbidModeFragment::class.java.name
            ) as ForbidModeFragment?
            val i1 = savedInstanceState.getInt(savedCurrentID, 0)
            // Example: a saved currentId of 1 gives restoreId 1, and a missing key gives 0. A
            // saved -1, from before any tab was shown, fails the range check and keeps restoreId
            // at the current currentId.
            var restoreId = currentId
            if (i1 in 0..3) {
                restoreId = i1
            }
            // Recovered fragments are already added, so addFragment skips them; listing them here
            // lets showFragment hide them.
            addToList(appointmentFragment)
            addToList(forbidModeFragment)

            switchFragment(restoreId)
        } else {
            switchFragment(0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        //保存当前fragment
        appointmentFragment?.apply {
            supportFragmentManager.putFragment(
                outState,
                AppointmentFragment::class.java.name,
                this
            )
        }
        forbidModeFragment?.apply {
            supportFragmentManager.putFragment(
                outState,
                ForbidModeFragment::class.java.name,
                this
            )
        }
        outState.putInt(savedCurrentID, currentId)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // onCreate already ran initFragments with the same bundle and set currentId to the same
        // restoreId, so this call normally stops at switchFragment's guard.
        initFragments(savedInstanceState)
    }

    override fun onBackPressed() {
        // super runs first, so the pane is notified only after the default back handling, which
        // may already have finished the activity.
        super.onBackPressed()
        if (currentId == 0) {
            appointmentFragment?.onBackPressClick()
        } else if (currentId == 1) {
            forbidModeFragment?.onBackPressClick()
        }
    }
}
