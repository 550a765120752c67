/*
 * Hosts one AppointmentFragment in a toolbar screen and passes toolbar navigation, menu
 * preparation and menu clicks to it, but only while currentId is 0. initFragments picks the
 * starting index, either 0 or the index saved in the bundle. switchFragment adds the fragment
 * once, hides every other fragment in fragmentList and shows it. currentId gates all forwarding,
 * and fragmentList feeds the hide loop. The fragment and currentId are written in
 * onSaveInstanceState and read back in both onCreate and onRestoreInstanceState.
 */
package com.brilator.ft_robot_settings.settings

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_robot_settings.databinding.AppointmentLayoutBinding
import com.brilator.ft_robot_settings.fragment.AppointmentFragment
import com.brilator.magic.widgets.MagicMaterialToolbar

class AppointmentActivity : BaseActivity() {
    private lateinit var binding: AppointmentLayoutBinding
    private var appointmentFragment: AppointmentFragment? = null
    private var workingDialog: WorkingDialog? = null
    private val fragmentList: MutableList<VisibilityFragment?> = ArrayList()
    private val savedCurrentID = "currentId"
    /**
     * Starts at -1 so that the first switchFragment(0) is not skipped by its same-index check.
     */
    private var currentId = -1
    var toolbar: MagicMaterialToolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppointmentLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useAccentStatusBar()
        toolbar = binding.toolbar
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setTitleRes(com.brilator.ft_resources.R.string.appoint_clean)
        binding.toolbar.setNavigationOnClickListener { v: View ->
            if (isDoubleClick(v)) return@setNavigationOnClickListener
            // Only index 0 has a fragment, so at any other index a navigation click does nothing
            // and the screen is not finished here.
            if (currentId == 0) {
                if (appointmentFragment != null) appointmentFragment!!.onFinishClick(null)
            }
        }
        supportActionBar?.setDisplayShowTitleEnabled(true)
        workingDialog = WorkingDialog(this)
        initFragments(savedInstanceState)
        invalidateOptionsMenu()
    }

    fun back() {
        if (!isFinishing) finishAfterTransition()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps items from piling up each time invalidateOptionsMenu rebuilds the
        // menu.
        menu?.clear()
        if (menu != null) {
            if (currentId == 0) {
                if (appointmentFragment != null) appointmentFragment!!.onPrepareMenu(menu)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (currentId == 0) {
            if (appointmentFragment != null) appointmentFragment!!.onMenuClick(item.itemId)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onThemeChange() {
        super.onThemeChange()
        invalidateOptionsMenu()
    }

    override fun onLocaleChanged() {
        super.onLocaleChanged()
        invalidateOptionsMenu()
    }

    private fun setSelectedText(selectIndex: Int) {
        invalidateOptionsMenu()
        if (selectIndex == 0) binding.toolbar.setTitleRes(com.brilator.ft_resources.R.string.appoint_clean)
    }

    private fun switchFragment(index: Int) {
        // A repeated index returns before any add, show or title change.
        if (currentId == index) return
        if (index == 0) {
            if (appointmentFragment == null) appointmentFragment =
                AppointmentFragment()
            addFragment(appointmentFragment, AppointmentFragment::class.java.name)
            showFragment(appointmentFragment!!)
        }
        currentId = index
        setSelectedText(index)
    }

    private fun addFragment(fragment: VisibilityFragment?, tag: String?) {
        // Checking the tag as well as isAdded stops a second add when the FragmentManager has
        // already recreated a fragment under the same tag.
        if (fragment!!.isAdded == false && supportFragmentManager.findFragmentByTag(tag) == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(com.brilator.ft_robot_settings.R.id.container, fragment, tag).commit()
            // Runs the add at once, so the show transactions that follow act on an attached
            // fragment.
            supportFragmentManager.executePendingTransactions()
            addToList(fragment)
        }
    }

    private fun addToList(fragment: VisibilityFragment?) {
        if (fragment != null) fragmentList.add(fragment)
    }

    private fun showFragment(fragment: VisibilityFragment) {
        for (f in fragmentList) {
            // Compares by identity, so every listed fragment except the target is hidden.
            if (f !== fragment) {
                supportFragmentManager.beginTransaction().hide(f!!).commit()
            }
        }
        // Skips a show transaction when the fragment is already visible.
        if (fragment.isVisibleToUser()) return
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }

    private fun initFragments(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            appointmentFragment = supportFragmentManager.getFragment(
                savedInstanceState,
                AppointmentFragment::class.java.name
            ) as AppointmentFragment?
            val current = savedInstanceState.getInt(savedCurrentID, 0)
            // Only indices 0 to 3 are accepted; anything else keeps currentId, which switches nothing.
            val restoredId = if (current >= 0 && current < 4) current else currentId
            addToList(appointmentFragment)
            switchFragment(restoredId)
        } else {
            switchFragment(0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The fragment is stored only once it exists, under the same key that initFragments reads
        // back with getFragment.
        if (appointmentFragment != null)
            supportFragmentManager.putFragment(
                outState,
                AppointmentFragment::class.java.name,
                appointmentFragment!!
            )
        // -1 is saved when nothing was ever shown; on restore it falls outside 0 to 3 and so
        // switches nothing.
        outState.putInt(savedCurrentID, currentId)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // onCreate has already run initFragments with this bundle, so currentId already matches
        // here and switchFragment returns early.
        initFragments(savedInstanceState)
    }
}
