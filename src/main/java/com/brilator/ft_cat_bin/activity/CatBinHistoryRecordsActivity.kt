/*
 * Hosts four record tabs (toilet, clean, weight, sand) in one container and switches between them
 * with hide and show transactions. The intent's "CatRecordsIndex" extra and the tab taps both call
 * switchFragment, which creates the tab's fragment if it is missing, attaches it once under its
 * tag, hides every other listed fragment and restyles the tab labels. currentId records the shown
 * tab and drives the toolbar menu, menu clicks and the back arrow. Tabs 0 and 2 get a tips icon
 * handled here, while tabs 1 and 3 let their fragment fill and handle the menu. fragmentList must
 * hold every fragment attached to the container, restored or new, because showFragment hides only
 * listed fragments.
 */
package com.brilator.ft_cat_bin.activity

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout

import com.brilator.ft_cat_bin.databinding.CatBinHistoryRecordsLayoutBinding
import com.brilator.ft_cat_bin.fragment.CleanRecordsFragment
import com.brilator.ft_cat_bin.fragment.SandRecordsFragment
import com.brilator.ft_cat_bin.fragment.ToiletRecordsFragment
import com.brilator.ft_cat_bin.fragment.WeightRecordsFragment
import com.brilator.ft_cat_bin.vm.CatBinCleanDto
import com.brilator.ft_cat_bin.vm.ToiletRecord
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.ui.customize.popup.TipsPW
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ResourceWrapper

/**
 * toggle() only rebuilds the options menu for the current tab.
 */
class CatBinHistoryRecordsActivity  : BaseActivity(), Toggleable {
    private lateinit var binding: CatBinHistoryRecordsLayoutBinding
    /**
     * Holds the fragments attached to the container, in the order they were attached. A fragment
     * missing from this list would never be hidden and would stay on screen over the other tabs.
     */
    private val fragmentList: MutableList<VisibilityFragment> = mutableListOf()
    /**
     * Index of the shown tab: 0 toilet, 1 clean, 2 weight, 3 sand. It starts at -1 so the first
     * switchFragment call is never skipped, and any value outside 0..3 sends the back arrow
     * straight to finishAfterTransition.
     */
    private var currentId = -1
    /**
     * Written only in onCreate from the intent extra.
     */
    private var showIndex = -1

    /**
     * Both typefaces are loaded from assets in onCreate and stay null until then; this class never
     * reads them.
     */
    var tfLight: Typeface? = null
    var tfRegular: Typeface? = null

    private var tipsMenu: TipsPW? = null
    private var workingDialog: CatLoadingDialog? = null
    /**
     * Cached tab fragments, either restored by tag in onCreate or created on first switch. Reusing
     * them keeps each tab's state while it is hidden.
     */
    private var toiletRecordsFrag: ToiletRecordsFragment? = null
    private var cleanRecordsFrag: CleanRecordsFragment? = null
    private var weightRecordsFrag: WeightRecordsFragment? = null
    private var sandRecordsFrag: SandRecordsFragment? = null

    /**
     * Public lists that this class neither writes nor reads.
     */
    var toiletRecords: List<ToiletRecord>? = null
    var cleanRecords: List<CatBinCleanDto>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatBinHistoryRecordsLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useAccentStatusBar()
        setSupportActionBar(binding.toolbar)
        // The back arrow first goes to the shown tab's onFinishClick, so that tab decides what
        // closing means. The activity finishes itself only when no tab is shown. Taps for which
        // isDoubleClick returns true are dropped.
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            } else {
                if (currentId == 0) {
                    toiletRecordsFrag?.onFinishClick(null)
                } else if (currentId == 1) {
                    cleanRecordsFrag?.onFinishClick(null)
                } else if (currentId == 2) {
                    weightRecordsFrag?.onFinishClick(null)
                } else if (currentId == 3) {
                    sandRecordsFrag?.onFinishClick(null)
                } else {
                    // The isFinishing check avoids a second finish call while one is already under
                    // way.
                    if (!isFinishing) {
                        finishAfterTransition()
                    }
                }
            }
        }

        tfRegular = Typeface.createFromAsset(assets, "OpenSans-Regular.ttf")
        tfLight = Typeface.createFromAsset(assets, "OpenSans-Light.ttf")
        workingDialog = CatLoadingDialog(this as Context)

        // After recreation the manager restores tab fragments under their tags, so reuse and track them.
        toiletRecordsFrag = supportFragmentManager.findFragmentByTag("ToiletRecordsFragment") as? ToiletRecordsFragment
        cleanRecordsFrag = supportFragmentManager.findFragmentByTag("CleanRecordsFragment") as? CleanRecordsFragment
        weightRecordsFrag = supportFragmentManager.findFragmentByTag("WeightRecordsFragment") as? WeightRecordsFragment
        sandRecordsFrag = supportFragmentManager.findFragmentByTag("SandRecordsFragment") as? SandRecordsFragment
        // listOfNotNull drops tabs the manager did not restore, so only fragments already attached
        // enter fragmentList.
        listOfNotNull<VisibilityFragment>(toiletRecordsFrag, cleanRecordsFrag, weightRecordsFrag, sandRecordsFrag).forEach { addToList(it) }

        // With no extra this gives tab 0. A value outside 0..3 shows no fragment but still becomes
        // currentId, for example 7 leaves the container empty and the menu blank.
        showIndex = intent.getIntExtra("CatRecordsIndex", 0)
        switchFragment(showIndex)
        initListener()
        invalidateOptionsMenu()
    }

    /**
     * Clears and refills the menu on every invalidateOptionsMenu call in this class. Tabs 0 and 2
     * get the tips item from addMenu, tabs 1 and 3 let their fragment add items, and any other
     * currentId leaves the menu empty.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        menu?.let {
            if (currentId == 0) {
                addMenu(it)
            } else if (currentId == 1) {
                cleanRecordsFrag?.onPrepareMenu(it)
            } else if (currentId == 2) {
                addMenu(it)
            } else if (currentId == 3) {
                sandRecordsFrag?.onPrepareMenu(it)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Adds a single item with the help id, an empty title and the tips icon, always shown as an
     * action. It clears the menu first, so a call on a filled menu replaces the menu rather than
     * adding to it.
     */
    private fun addMenu(menu: Menu?) {
        menu?.clear()
        val drawable = ResourceWrapper.get().getDrawable(com.brilator.ft_resources.R.drawable.ic_tips_light)
        val tipsItem: MenuItem? = menu?.add(
            Menu.NONE,
            com.brilator.ft_resources.R.id.help,
            Menu.NONE,
            ""
        )
        tipsItem?.setIcon(drawable)
            ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * Routes clicks by tab in the same way as onPrepareOptionsMenu. Tabs 0 and 2 are handled here,
     * and tabs 1 and 3 pass the item id to their fragment. The super result is returned in every
     * case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (currentId == 0) {
            onMenuItemClick(item)
        } else if (currentId == 1) {
            cleanRecordsFrag?.onMenuClick(item.itemId)
        } else if (currentId == 2) {
            onMenuItemClick(item)
        } else if (currentId == 3) {
            sandRecordsFrag?.onMenuClick(item.itemId)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the help id opens the tips popup; other ids just reach the base handling.
     */
    fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            com.brilator.ft_resources.R.id.help -> {
                showPopMenu()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Inflates the popup once and reuses it afterwards. Each call sets its dismiss listener,
     * background and touch flags again, shows it at the top end corner and dims the window to 0.5.
     * The dismiss listener brings the window back to 1.
     */
    private fun showPopMenu() {
        if (tipsMenu == null) {
            val view = LayoutInflater.from(this as Context).inflate(
                com.brilator.ft_common.R.layout.tips_layout, null
            )
            tipsMenu = TipsPW(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, {})
        }
        tipsMenu?.setOnDismissListener {

            darkWindows(1f)
        }
        tipsMenu?.setBackgroundDrawable(
            this.getDrawable(
                com.brilator.ft_resources.R.drawable.ic_baseline_empty_24
            )
        )
        tipsMenu?.isFocusable = true
        tipsMenu?.isOutsideTouchable = true
        // The vertical offset places the popup below the bars, for example a status bar of 60 and
        // a toolbar of 150 give a y offset of 210.
        val height: Int = StatusBarTool.getStatusBarHeight(this) + StatusBarTool.getToolbarHeight(this)
        val layout = window.decorView.findViewById<FrameLayout>(android.R.id.content)
        tipsMenu?.showAtLocation(layout, Gravity.TOP or Gravity.END, 0, height)
        darkWindows(0.5f)
    }

    /**
     * Rebuilding the menu here loads the tips drawable and the fragments' items again for the new
     * theme.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        invalidateOptionsMenu()
    }

    /**
     * The menu is rebuilt before the base locale handling runs.
     */
    override fun onLocaleChanged() {
        invalidateOptionsMenu()
        super.onLocaleChanged()
    }

    /**
     * Tapping the tab that is already shown does nothing, because switchFragment returns when the
     * index equals currentId.
     */
    private fun initListener() {
        binding.toiletRecords.setOnClickListener {
            switchFragment(0)
        }
        binding.cleanRecords.setOnClickListener {
            switchFragment(1)
        }
        binding.weightRecords.setOnClickListener {
            switchFragment(2)
        }
        binding.sandRecords.setOnClickListener {
            switchFragment(3)
        }
    }

    /**
     * Makes only the tab at selectIndex bold, selected and 16sp, and sets the other tabs to normal
     * at 14sp. It runs after switchFragmentWork applies the text appearances, so these typeface
     * and size calls come last. It ends by rebuilding the menu for the new currentId.
     */
    private fun setSelectedText(selectIndex: Int) {
        if (selectIndex == 0) {
            binding.toiletRecords.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.toiletRecords.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        binding.toiletRecords.isSelected = if (selectIndex == 0) true else false
        binding.toiletRecords.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selectIndex == 0) 16F else 14F)

        if (selectIndex == 1) {
            binding.cleanRecords.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.cleanRecords.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        binding.cleanRecords.isSelected = if (selectIndex == 1) true else false
        binding.cleanRecords.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selectIndex == 1) 16F else 14F)

        if (selectIndex == 2) {
            binding.weightRecords.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.weightRecords.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        binding.weightRecords.isSelected = if (selectIndex == 2) true else false
        binding.weightRecords.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selectIndex == 2) 16F else 14F)

        if (selectIndex == 3) {
            binding.sandRecords.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.sandRecords.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        binding.sandRecords.isSelected = if (selectIndex == 3) true else false
        binding.sandRecords.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selectIndex == 3) 16F else 14F)
        invalidateOptionsMenu()
    }

    /**
     * The -1 start value of currentId ensures the first call from onCreate always gets through.
     */
    private fun switchFragment(index: Int) {
        if (currentId == index) {
            return
        }
        switchFragmentWork(index)
    }

    /**
     * For indexes 0..3, this styles the labels, creates the tab's fragment if it is null, attaches
     * it once and then shows it. currentId is set after the when even when no branch matches, so
     * an out-of-range index keeps the old fragment visible while currentId no longer names a tab.
     */
    private fun switchFragmentWork(index: Int) {
        when (index) {
            0 -> {
                binding.toiletRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabSelected)
                binding.cleanRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabUnselected)
                binding.weightRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabUnselected)
                binding.sandRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabUnselected)
                if (toiletRecordsFrag == null) {
                    toiletRecordsFrag = ToiletRecordsFragment()
                }
                addFragment(toiletRecordsFrag!!, "ToiletRecordsFragment")
                showFragment(toiletRecordsFrag!!)
            }
            1 -> {
                binding.toiletRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabUnselected)
                binding.cleanRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabSelected)
                binding.weightRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabUnselected)
                binding.sandRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabUnselected)
                if (cleanRecordsFrag == null) {
                    cleanRecordsFrag = CleanRecordsFragment()
                }
                addFragment(cleanRecordsFrag!!, "CleanRecordsFragment")
                showFragment(cleanRecordsFrag!!)
            }
            2 -> {
                binding.toiletRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabUnselected)
                binding.cleanRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabUnselected)
                binding.weightRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabSelected)
                binding.sandRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabUnselected)
                if (weightRecordsFrag == null) {
                    weightRecordsFrag = WeightRecordsFragment()
                }
                addFragment(weightRecordsFrag!!, "WeightRecordsFragment")
                showFragment(weightRecordsFrag!!)
            }
            3 -> {
                binding.toiletRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabUnselected)
                binding.cleanRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabUnselected)
                binding.weightRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabUnselected)
                binding.sandRecords.setTextAppearanceRes(com.brilator.ft_resources.R.style.SegmentTabSelected)
                if (sandRecordsFrag == null) {
                    sandRecordsFrag = SandRecordsFragment()
                }
                addFragment(sandRecordsFrag!!, "SandRecordsFragment")
                showFragment(sandRecordsFrag!!)
            }
        }
        currentId = index
        setSelectedText(index)
    }

    private fun addFragment(fragment: VisibilityFragment, tag: String) {
        // The tag check skips the add when the manager already holds a fragment under that tag.
        // Such a fragment was already tracked in fragmentList by onCreate.
        if (!fragment.isAdded && supportFragmentManager.findFragmentByTag(tag) == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(com.brilator.ft_cat_bin.R.id.container, fragment, tag).commit()
            // Running the add at once makes isAdded true and puts the view in place before
            // showFragment issues its hide and show transactions.
            supportFragmentManager.executePendingTransactions()
            // Only fragments attached here are appended. Restored ones fail the tag check and were
            // already listed in onCreate, so no fragment appears in the list twice.
            addToList(fragment)
        }
    }

    private fun addToList(fragment: VisibilityFragment) {
        fragmentList.add(fragment)
    }

    /**
     * Hides each listed fragment except the target, each in its own transaction, then shows the
     * target unless isVisibleToUser already reports it visible. The early return skips only the
     * show, so the other fragments are hidden on every switch.
     */
    private fun showFragment(fragment: VisibilityFragment) {
        for (frag in fragmentList) {
            if (frag != fragment) {
                supportFragmentManager.beginTransaction().hide(frag).commit()
            }
        }

        if (fragment.isVisibleToUser) {
            return
        }
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }

    override fun toggle() {
        invalidateOptionsMenu()
    }
}
