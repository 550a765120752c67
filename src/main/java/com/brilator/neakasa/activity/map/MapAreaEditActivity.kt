/*
 * Hosts a map view and three tabbed fragments for editing the current device's forbidden areas,
 * rooms and clean areas, and sends toolbar, menu and map-selection events to whichever fragment
 * currentId selects. onCreate loads map data into JMap, picks up any fragments the fragment
 * manager restored under their class-name tags, then opens the tab index passed in the intent.
 * switchFragment creates or reuses the fragment for a tab, adds it if absent, hides the others and
 * shows it, then records currentId and refreshes the tabs and options menu. fragmentList is the
 * shared set that showFragment and the theme and locale callbacks walk.
 */
package com.brilator.neakasa.activity.map

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.model.iot_property.AreaInfoProperty
import com.brilator.neakasa.data.model.iot_property.MapData
import com.brilator.neakasa.databinding.MapAreaEditLayoutBinding
import com.brilator.neakasa.fragment.base.VisibilityFragment
import com.brilator.neakasa.fragment.map_edit.CleanAreaEditFragment
import com.brilator.neakasa.fragment.map_edit.ForbidAreaEditFragment
import com.brilator.neakasa.fragment.map_edit.RoomEditFragment
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.ui.customize.map_view.JMap

class MapAreaEditActivity : BaseActivity() {
    private lateinit var binding: MapAreaEditLayoutBinding
    private var forbidAreaEditFrag: ForbidAreaEditFragment?=null
    private var roomEditFrag: RoomEditFragment?=null
    private var cleanAreaEditFrag: CleanAreaEditFragment?=null
    private val fragmentList = arrayListOf<VisibilityFragment>()
    private val savedCurrentID = "currentId"
    /**
     * Index of the active tab (0 forbidden, 1 rooms, 2 clean areas); -1 until the first
     * switchFragment call.
     */
    private var currentId: Int = -1
    private var showIndex: Int = -1
    private var workingDialog: WorkingDialog? = null
    lateinit var jMap: JMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MapAreaEditLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        jMap = binding.jmap
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        // While a tab is active, the navigation click goes to that fragment's onFinishClick
        // instead of closing; finish runs only when currentId is outside 0..2.
        binding.toolbar.setNavigationOnClickListener {
            if (currentId == 0) {
                forbidAreaEditFrag?.onFinishClick()
            } else if (currentId == 1) {
                roomEditFrag?.onFinishClick()
            } else if (currentId == 2) {
                cleanAreaEditFrag?.onFinishClick()
            }else{
                finish()
            }
        }
        workingDialog = WorkingDialog(this)
        showIndex = intent.getIntExtra("AreaEditIndex", 0)
        // Only the room tab receives device updates, as event code 3.
        GlobalData.get().currentDevice.observe(this){ dto ->
            if(currentId==1){
                roomEditFrag?.onDataEvent(3,dto)
            }
        }
        setMapData(curDevice()?.mapData,curDevice()?.areaInfoProperty)
        // A polygon selected on the map is forwarded as event code 1 to the active tab's fragment
        // only.
        binding.jmap.setOnSelectedPolygonChangedListener {area->
            if (currentId == 0) {
                forbidAreaEditFrag?.onDataEvent(1,area)
            } else if (currentId == 1) {
                roomEditFrag?.onDataEvent(1, area)
            } else if (currentId == 2) {
                cleanAreaEditFrag?.onDataEvent(1, area)
            }
        }
        // After recreation the fragment manager restores fragments; looking them up by the same
        // class-name tags addFragment uses keeps switchFragment from creating and adding
        // duplicates, and listing them lets showFragment hide them.
        forbidAreaEditFrag = supportFragmentManager.findFragmentByTag(ForbidAreaEditFragment::class.java.name) as? ForbidAreaEditFragment
        roomEditFrag = supportFragmentManager.findFragmentByTag(RoomEditFragment::class.java.name) as? RoomEditFragment
        cleanAreaEditFrag = supportFragmentManager.findFragmentByTag(CleanAreaEditFragment::class.java.name) as? CleanAreaEditFragment
        addToList(forbidAreaEditFrag)
        addToList(roomEditFrag)
        addToList(cleanAreaEditFrag)
        // currentId is still -1 here, so the early return in switchFragment cannot skip this first
        // call.
        switchFragment(showIndex)
        initListener()
        invalidateOptionsMenu()
    }

    private fun setMapData(mapData: MapData?,areaInfo: AreaInfoProperty?) {
        if (mapData != null) {
            binding.jmap.setMapData(mapData,areaInfo)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is rebuilt from scratch on each prepare, so only the active fragment's items
        // appear; setSelectedText invalidates it after every switch.
        menu?.clear()
        if (menu != null)
            if (currentId == 0) {
                forbidAreaEditFrag?.onPrepareMenu(menu)
            } else if (currentId == 1) {
                roomEditFrag?.onPrepareMenu(menu)
            } else if (currentId == 2) {
                cleanAreaEditFrag?.onPrepareMenu(menu)
            }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item id goes only to the active fragment; super's result is returned either way.
        if (currentId == 0) {
            forbidAreaEditFrag?.onMenuClick(item.itemId)
        } else if (currentId == 1) {
            roomEditFrag?.onMenuClick(item.itemId)
        } else if (currentId == 2) {
            cleanAreaEditFrag?.onMenuClick(item.itemId)
        }
        return super.onOptionsItemSelected(item)
    }


    fun enterEditMode() {
        // Only the icon changes; the navigation click is still routed by currentId.
        binding.toolbar.setNavigationIcon(R.drawable.ic_page_close)
    }

    fun exitEditMode() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
    }

    override fun onThemeChange() {
        super.onThemeChange()
        if (fragmentList.isNotEmpty()) {
            // Every listed fragment is notified, hidden ones included.
            fragmentList.forEach { fragment ->
                fragment.onThemeChange()
            }
        }
    }

    override fun onLocaleChanged() {
        super.onLocaleChanged()
        if (fragmentList.isNotEmpty()) {
            fragmentList.forEach { fragment ->
                fragment.onLocaleChanged()
            }
        }
    }

    private fun initListener() {
        binding.forbidAreaTv.setOnClickListener {
            switchFragment(0)
        }
        binding.roomTv.setOnClickListener {
            switchFragment(1)
        }
        binding.cleanAreaTv.setOnClickListener {
            switchFragment(2)
        }
    }

    private fun setSelectedText(selectIndex: Int) {
        binding.forbidAreaTv.isSelected = (selectIndex == 0)
        binding.roomTv.isSelected = (selectIndex == 1)
        binding.cleanAreaTv.isSelected = (selectIndex == 2)
        invalidateOptionsMenu()
    }

    // 0: forbidden areas, 1: rooms, 2: clean areas
    private fun switchFragment(index: Int) {
        // Reselecting the current tab does nothing.
        if (currentId == index) return
        // Leaving the room tab for any other index calls the room fragment's exitEditMode first.
        if (index != 1) {
            roomEditFrag?.exitEditMode()
        }
        // An index outside 0..2 matches no branch, yet currentId is still set to it and
        // setSelectedText leaves all three tabs unselected.
        when (index) {
            0 -> {
                binding.forbidAreaTv.setTextAppearance(R.style.SegmentTabSelected)
                binding.roomTv.setTextAppearance(R.style.SegmentTabUnselected)
                binding.cleanAreaTv.setTextAppearance(R.style.SegmentTabUnselected)
                // Reuses the stored fragment or creates one and stores it, so each tab has at most
                // one instance.
                val fra = forbidAreaEditFrag ?: ForbidAreaEditFragment().also { forbidAreaEditFrag = it }
                val className = ForbidAreaEditFragment::class.java.name
                addFragment(fra, className)
                showFragment(fra)
            }
            1 -> {
                binding.forbidAreaTv.setTextAppearance(R.style.SegmentTabUnselected)
                binding.roomTv.setTextAppearance(R.style.SegmentTabSelected)
                binding.cleanAreaTv.setTextAppearance(R.style.SegmentTabUnselected)
                val fra = roomEditFrag ?: RoomEditFragment().also { roomEditFrag = it }
                val className = RoomEditFragment::class.java.name
                addFragment(fra, className)
                showFragment(fra)
            }
            2 -> {
                binding.forbidAreaTv.setTextAppearance(R.style.SegmentTabUnselected)
                binding.roomTv.setTextAppearance(R.style.SegmentTabUnselected)
                binding.cleanAreaTv.setTextAppearance(R.style.SegmentTabSelected)
                val fra = cleanAreaEditFrag ?: CleanAreaEditFragment().also { cleanAreaEditFrag = it}
                val className = CleanAreaEditFragment::class.java.name
                addFragment(fra, className)
                showFragment(fra)
            }
        }
        currentId = index
        setSelectedText(index)
    }

    private fun addFragment(fragment: VisibilityFragment, tag: String) {
        // Adds only when the instance is not yet added and no fragment holds the tag;
        // executePendingTransactions makes the add finish now, so showFragment's hide and show act
        // on an attached fragment.
        if (!fragment.isAdded && null == supportFragmentManager.findFragmentByTag(tag)) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, fragment, tag).commit()
            supportFragmentManager.executePendingTransactions()
            // Restored fragments fail the check above and are not listed twice, since onCreate
            // already listed them.
            addToList(fragment)
        }
    }

    /**
     * Null references are skipped; duplicates are not checked here.
     */
    private fun addToList(fragment: VisibilityFragment?) {
        if (fragment != null) {
            fragmentList.add(fragment)
        }
    }

    private fun showFragment(fragment: VisibilityFragment) {
        // Each hide is committed as its own transaction.
        fragmentList.forEach {
            if (it != fragment) {
                supportFragmentManager.beginTransaction().hide(it).commit()
            }
        }
        // If the fragment already reports itself visible, no show transaction is issued.
        if (fragment.isVisibleToUser()) return
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }

}
