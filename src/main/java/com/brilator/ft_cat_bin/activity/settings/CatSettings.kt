/*
 * Builds a settings screen with two tabs whose fragments share one container and are switched by
 * two buttons. switchFragment is the single path for every tab change. It updates the button
 * states and indicators, creates the fragment lazily and adds it once under its class-name tag,
 * then hides each other listed fragment and shows the chosen one. currentId and fragmentList hold
 * the state between calls. onSaveInstanceState stores both fragments and currentId, and
 * initFragments reads them back so the saved tab appears again after recreation.
 */
package com.brilator.ft_cat_bin.activity.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.brilator.ft_cat_bin.R
import com.brilator.ft_cat_bin.databinding.CatSettingsLayoutBinding
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.WorkingDialog

class CatSettings: BaseActivity() {

    private lateinit var binding: CatSettingsLayoutBinding

    private var catBinSettingsFragment: CatBinSettingsFragment? = null
    private var otherSettingsFragment: OtherSettingsFragment? = null

    private var workingDialog : WorkingDialog? = null
    private val fragmentList: MutableList<VisibilityFragment> = arrayListOf()
    private val savedCurrentID = "currentId"
    /**
     * Starts at -1 so that the first switchFragment call, even switchFragment(0), passes the
     * equality check below.
     */
    private var currentId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatSettingsLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useSegmentBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it))
                return@setNavigationOnClickListener
            finishAfterTransition()
        }
        initActivity(savedInstanceState)
        enableCSMenu()
    }

    private fun initActivity(savedInstanceState: Bundle?) {
        workingDialog = WorkingDialog(this)
        initFragments(savedInstanceState)
        initListener()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        switchFragment(0)
    }

    private fun initListener() {
        binding.catBinSettingsBtn.setOnClickListener {
            switchFragment(0)
        }
        binding.otherSettingsBtn.setOnClickListener {
            switchFragment(1)
        }
    }

    private fun switchFragment(id: Int) {
        // Tapping the selected tab again runs no transactions, and onNewIntent does nothing when
        // the first tab is already showing.
        if (currentId == id)
            return
        binding.catBinSettingsBtn.isSelected = false
        binding.otherSettingsBtn.isSelected = false

        binding.catBinSettingsBtn.isSelected = id == 0
        binding.otherSettingsBtn.isSelected = id == 1

        if (binding.catBinSettingsBtn.isSelected)
            binding.catBinSettingsIndicator.visibility = View.VISIBLE
        else
            binding.catBinSettingsIndicator.visibility = View.INVISIBLE
        if (binding.otherSettingsBtn.isSelected)
            binding.otherSettingsIndicator.visibility = View.VISIBLE
        else
            binding.otherSettingsIndicator.visibility = View.INVISIBLE

        when (id) {
            0 -> {
                // A fragment restored in initFragments is reused here; a new one is built only
                // when none exists.
                if (catBinSettingsFragment == null) {
                    catBinSettingsFragment = CatBinSettingsFragment()
                }
                addFragment(catBinSettingsFragment!!, CatBinSettingsFragment::class.java.name)
                showFragment(catBinSettingsFragment!!)
            }
            1 -> {
                if (otherSettingsFragment == null){
                    otherSettingsFragment = OtherSettingsFragment()
                }
                addFragment(otherSettingsFragment!!, OtherSettingsFragment::class.java.name)
                showFragment(otherSettingsFragment!!)
            }
            else -> {
            }
        }
        currentId = id
    }

    private fun addFragment(fragment: VisibilityFragment, tag: String) {
        // A fragment that is already attached, as this instance or under the same tag, is not
        // added again, so the container never holds two copies. Such a fragment also skips
        // addToList, so restored ones are listed by initFragments instead.
        if (fragment.isAdded || supportFragmentManager.findFragmentByTag(tag) != null)
            return
        supportFragmentManager.beginTransaction()
                .add(R.id.container, fragment, tag)
                .commit()
        // Runs the add at once, so the show and hide commits in showFragment act on a fragment
        // that is already attached.
        supportFragmentManager.executePendingTransactions()
        addToList(fragment)
    }

    private fun addToList(fragment: VisibilityFragment?) {
        if (fragment != null && !fragmentList.contains(fragment)) {
            fragmentList.add(fragment)
        }
    }

    private fun showFragment(fragment: VisibilityFragment) {
        for (frg in fragmentList) {
            // Compares by identity, and hides each other listed fragment in its own transaction.
            if (frg !== fragment) {
                supportFragmentManager.beginTransaction().hide(frg).commit()
            }
        }
        // No show transaction is committed when the fragment already reports that it is visible.
        if (fragment.isVisibleToUser())
            return
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }


    private fun initFragments(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            catBinSettingsFragment = supportFragmentManager.getFragment(savedInstanceState, CatBinSettingsFragment::class.java.name) as CatBinSettingsFragment?
            otherSettingsFragment = supportFragmentManager.getFragment(savedInstanceState, OtherSettingsFragment::class.java.name) as OtherSettingsFragment?
            val id = savedInstanceState.getInt(savedCurrentID, 0)
            // Saved ids outside 0..3 fall back to currentId, which is still -1 here.
            // switchFragment(-1) then deselects both buttons, shows no fragment, and keeps
            // currentId at -1.
            val restoredId = if (id in 0..3) id else currentId
            // Both fragments are listed before switching, so showFragment can hide the restored
            // one that was not selected.
            addToList(catBinSettingsFragment)
            addToList(otherSettingsFragment)

            switchFragment(restoredId)
        } else {
            switchFragment(0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The keys are the same class-name keys that initFragments uses to read the fragments
        // back.
        catBinSettingsFragment?.let {
            supportFragmentManager.putFragment(outState, CatBinSettingsFragment::class.java.name, it)
        }
        otherSettingsFragment?.let {
            supportFragmentManager.putFragment(outState, OtherSettingsFragment::class.java.name, it)
        }
        outState.putInt(savedCurrentID, currentId)
        super.onSaveInstanceState(outState)
    }
}
