/*
 * Hosts four tab fragments (forbidden zones, rooms, clean areas, carpet) over one shared JMapV2
 * map view, and routes events to whichever tab currentId names. Those events are map polygon
 * selection and moves, device updates from the CurDeviceUpdate bus, toolbar back presses, and
 * building and clicking the options menu. Tabs change through switchFragment, which may first ask
 * the current fragment whether to save or discard, and then switchFragmentWork, which lazily
 * creates, adds and shows the fragment and updates currentId. editClick merges the map's forbidden
 * and clean areas, converts them to world coordinates and sends them through MapEditVm; a
 * successful response switches tab or closes the screen. currentId and the four fragment
 * references survive recreation through onSaveInstanceState and initFragments.
 */
package com.brilator.ft_sweep_robot.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.activity.WorkState
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty
import com.brilator.ft_common.data.model.iot_property.MapData
import com.brilator.ft_common.data.model.iot_property.SweepArea
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.ui.map_view.JMapV2
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.databinding.MapAreaEditLayoutBinding
import com.brilator.ft_sweep_robot.fragment.CarpetAreaEditFragment
import com.brilator.ft_sweep_robot.fragment.CleanAreaEditFragment
import com.brilator.ft_sweep_robot.fragment.ForbidAreaEditFragment
import com.brilator.ft_sweep_robot.fragment.RoomEditFragment
import com.brilator.ft_sweep_robot.vm.MapEditVm

/**
 * Tab indices mean the same thing in every when block: 0 forbid, 1 room, 2 clean area, 3 carpet,
 * and -1 means no tab has been selected yet.
 */
class MapAreaEditActivity : BaseActivity() {

    /**
     * Assigned from binding.jmap in onCreate, so it must not be read before that; jMap and
     * binding.jmap name the same view.
     */
    lateinit var jMap: JMapV2
    private lateinit var binding: MapAreaEditLayoutBinding
    private lateinit var vm: MapEditVm
    /**
     * Fragments known to be in the container; showFragment hides every entry except the one being
     * shown, so a fragment missing from this list is never hidden by it.
     */
    private val fragmentList = mutableListOf<VisibilityFragment>()
    private var forbidAreaEditFrag: ForbidAreaEditFragment? = null
    private var roomEditFrag: RoomEditFragment? = null
    private var cleanAreaEditFrag: CleanAreaEditFragment? = null
    private var carpetEditFrag: CarpetAreaEditFragment? = null
    /**
     * Tab to open first, read from the AreaEditIndex extra (default 0) and overwritten by the
     * restored currentId after recreation.
     */
    private var showIndex = -1
    /**
     * Bundle key under which currentId is saved and restored.
     */
    private val savedCurrentID = "currentId"
    private var currentId = -1 // 当前正显示的fragment id
    private var isOperating = false //正在操作中

    private lateinit var workingDialog: WorkingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MapAreaEditLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Keyed by the activity class name, so repeated lookups from this activity return the same
        // MapEditVm instance.
        vm = ViewModelProvider(this).get(javaClass.name, MapEditVm::class.java)
        jMap = binding.jmap
        useAccentStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            // Forbid and clean tabs get a callback: true saves through editClick(-1, true), which
            // closes the screen only after a successful save, and false closes at once. Room and
            // carpet tabs get a null callback, and with no tab selected the screen simply closes.
            when {
                currentId == 0 -> forbidAreaEditFrag?.onFinishClick {
                    if (it) editClick(-1, true) else finishAfterTransition()
                }
                currentId == 1 -> roomEditFrag?.onFinishClick(null)
                currentId == 2 -> cleanAreaEditFrag?.onFinishClick {
                    if (it) editClick(-1, true) else finishAfterTransition()
                }
                currentId == 3 -> carpetEditFrag?.onFinishClick(null)
                else -> back()
            }
        }
        workingDialog = WorkingDialog(this)

        // Defaults to 0, so a launch without the extra opens the forbid tab.
        showIndex = intent.getIntExtra("AreaEditIndex", 0)

        val device = curDevice()
        if (!isDavidModel(device?.productKey)) {
            // 仅 David 机型支持地毯区域
            binding.carpetAreaTv.visibility = View.GONE
        }

        ElegantBus.getDefault("CurDeviceUpdate").observe(this, object : ObserverWrapper<Any>() {
            // On each device update: redraws the history and current track paths, forwards the
            // device to the active fragment as event 3 (the carpet tab is not notified), and
            // refreshes the robot status icons. Map data itself is not reloaded here.
            override fun onChanged(t: Any?) {
                val curDevice = curDevice()
                jMap.addTrackPath(
                        curDevice?.property?.hisPath?.value?.firstOrNull(),
                        curDevice?.property?.curPath?.value?.firstOrNull()
                )
                when {
                    currentId == 0 -> forbidAreaEditFrag?.onDataEvent(3, curDevice)
                    currentId == 1 -> roomEditFrag?.onDataEvent(3, curDevice)
                    currentId == 2 -> cleanAreaEditFrag?.onDataEvent(3, curDevice)
                }
                val mode = curDevice?.property?.workMode?.value ?: WorkState.StandBy.rawValue
                // Charging, FullCharge, Drying and SelfCleaning all count as charging; a missing
                // work mode falls back to StandBy, which matches none of the state checks below,
                // so every flag is false.
                binding.jmap.setChargeState(mode == WorkState.Charging.rawValue || mode == WorkState.FullCharge.rawValue || mode == WorkState.Drying.rawValue || mode == WorkState.SelfCleaning.rawValue)
                binding.jmap.setBatteryLevel(curDevice?.property?.batteryState?.value ?: 0)
                binding.jmap.setBackChargeState(mode == WorkState.BackCharging.rawValue)
                binding.jmap.setCleaningState(mode == WorkState.Cleaning.rawValue || mode == WorkState.RemoteControlling.rawValue)
                binding.jmap.setFaultState(mode == WorkState.Faulting.rawValue)
            }
        })
        // Initial draw from the current device state, using the same mode mapping as the observer;
        // map data is loaded only here and in discardChange. If curDevice() is null the map stays
        // empty.
        curDevice()?.run {
            setMapData(mapData, areaInfoProperty)
            binding.jmap.addTrackPath(
                    property.hisPath?.value?.firstOrNull(),
                    property.curPath?.value?.firstOrNull()
            )
            val mode = property.workMode?.value ?: WorkState.StandBy.rawValue
            binding.jmap.setChargeState(mode == WorkState.Charging.rawValue || mode == WorkState.FullCharge.rawValue || mode == WorkState.Drying.rawValue || mode == WorkState.SelfCleaning.rawValue)
            binding.jmap.setBatteryLevel(property.batteryState?.value ?: 0)
            binding.jmap.setBackChargeState(mode == WorkState.BackCharging.rawValue)
            binding.jmap.setCleaningState(mode == WorkState.Cleaning.rawValue || mode == WorkState.RemoteControlling.rawValue)
            binding.jmap.setFaultState(mode == WorkState.Faulting.rawValue)
        }
        // The selected polygon goes to the active tab as event 1.
        binding.jmap.setOnSelectedPolygonChangedListener {
            when {
                currentId == 0 -> forbidAreaEditFrag?.onDataEvent(1, it)
                currentId == 1 -> roomEditFrag?.onDataEvent(1, it)
                currentId == 2 -> cleanAreaEditFrag?.onDataEvent(1, it)
                currentId == 3 -> carpetEditFrag?.onDataEvent(1, it)
            }

        }
        // A moved polygon is reported as event 4 with no payload.
        binding.jmap.setOnPolygonMovedListener {
            when {
                currentId == 0 -> forbidAreaEditFrag?.onDataEvent(4, null)
                currentId == 1 -> roomEditFrag?.onDataEvent(4, null)
                currentId == 2 -> cleanAreaEditFrag?.onDataEvent(4, null)
                currentId == 3 -> carpetEditFrag?.onDataEvent(4, null)
            }
        }
        // Runs after the map has its data and listeners, so the first tab shown already sees a
        // populated map; invalidateOptionsMenu then builds that tab's menu.
        initFragments(savedInstanceState)
        initListener()
        invalidateOptionsMenu()
    }

    fun back() {
        // Skips finishAfterTransition when the activity is already finishing, so repeated taps
        // during the exit transition do nothing.
        if (!isFinishing) finishAfterTransition()
    }

    private fun setMapData(mapData: MapData?, areaInfoProperty: AreaInfoProperty?) {
        // A null mapData leaves the map as it is; areaInfoProperty may be null and is passed on
        // unchanged.
        mapData?.run { binding.jmap.setMapData(this, areaInfoProperty) }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Cleared first so items from the previous tab don't linger; each tab change reaches here
        // through invalidateOptionsMenu in setSelectedText.
        menu?.clear()
        menu?.run {
            when {
                currentId == 0 -> forbidAreaEditFrag?.onPrepareMenu(this)
                currentId == 1 -> roomEditFrag?.onPrepareMenu(this)
                currentId == 2 -> cleanAreaEditFrag?.onPrepareMenu(this)
                currentId == 3 -> carpetEditFrag?.onPrepareMenu(this)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // The item id goes to the active fragment, and the super result is returned whether or
            // not the fragment handled it.
            currentId == 0 -> forbidAreaEditFrag?.onMenuClick(item.itemId)
            currentId == 1 -> roomEditFrag?.onMenuClick(item.itemId)
            currentId == 2 -> cleanAreaEditFrag?.onMenuClick(item.itemId)
            currentId == 3 -> carpetEditFrag?.onMenuClick(item.itemId)
        }
        return super.onOptionsItemSelected(item)
    }

    fun enterEditMode() {
        // Swaps the back arrow for a close icon; exitEditMode restores the back arrow.
        binding.toolbar.setNavigationIcon(R.drawable.ic_page_close)
    }

    fun exitEditMode() {
        binding.toolbar.setNavigationIcon(R.drawable.btn_back)
    }

    private fun initListener() {
        // Taps go through switchFragment, so leaving a tab with unsaved changes can prompt first.
        binding.forbidAreaTv.setOnClickListener { switchFragment(0) }
        binding.roomTv.setOnClickListener { switchFragment(1) }
        binding.cleanAreaTv.setOnClickListener { switchFragment(2) }
        binding.carpetAreaTv.setOnClickListener { switchFragment(3) }
    }

    private fun setSelectedText(selectIndex: Int) {
        // Exactly one tab is marked selected for indices 0..3; any other index, such as -1, clears
        // all four.
        binding.forbidAreaTv.isSelected = (selectIndex == 0)
        binding.roomTv.isSelected = (selectIndex == 1)
        binding.cleanAreaTv.isSelected = (selectIndex == 2)
        binding.carpetAreaTv.isSelected = (selectIndex == 3)
        invalidateOptionsMenu()
    }

    private fun switchFragment(index: Int) {
        // Leaving forbid or clean: true saves and switches only on success, false reloads the
        // device map and switches. Leaving room: only true switches. Leaving carpet, or with no
        // tab, the switch is immediate. Example: from clean, tapping room and choosing save runs
        // editClick(1, false), then switchFragmentWork(1) after a 200 response. The elvis branch
        // runs when the fragment reference is null or the run block yields null.
        if (currentId == index) return
        if (currentId == 0){
            forbidAreaEditFrag?.run {
                exitCurrentTabAlert {
                    if (it){
                        editClick(index,false)
                    }else{
                        discardChange(index)
                        forbidAreaEditFrag?.resetContentChangeAlert()
                    }
                }
            }?: switchFragmentWork(index)
        }else if (currentId == 1){
            roomEditFrag?.run {
                exitCurrentTabAlert {
                    if (it) {
                        switchFragmentWork(index)
                    }
                }
            }?: switchFragmentWork(index)
        }else if (currentId == 2){
            cleanAreaEditFrag?.run {
                exitCurrentTabAlert {
                    if (it) editClick(index,false) else{
                        discardChange(index)
                        cleanAreaEditFrag?.resetContentChangeAlert()
                    }
                }
            }?: switchFragmentWork(index)
        }else{
        switchFragmentWork(index)
        }
    }

    fun editClick(index: Int,isMenuSave:Boolean) {
        // Stops when the device is offline, when a save is already in flight (isOperating), when
        // no map data exists, when the robot sits inside a forbidden zone on tab 0, or when a
        // clean area overlaps a forbidden zone on tab 2. Each of the last three shows a snackbar.
        if (isMachineOnline().not()) return
        if (isOperating) return
        val dto = curDevice()
        if (dto?.mapData == null) {
            showSnack(Res.string(R.string.map_data_is_null))
            return
        } else {
            if (currentId == 0 && jMap.isRobotInForbidArea()) {
                showSnack(Res.string(R.string.robot_in_forbid_area_alert))
                return
            }
            if (currentId == 2 && jMap.isCleanAreaInForbidArea()) {
                showSnack(Res.string(R.string.clean_area_cannot_place_in_forbid_area))
                return
            }
        }
        workingDialog.show()
        // Only the forbid and clean tabs set a saving message on the dialog.
        if (currentId == 0 || currentId == 2) {
            workingDialog.setAlertMsg(R.string.area_data_saving)
        }
        // Cleared in the response callback, so a second editClick before the reply is ignored.
        isOperating = true
        // Both lists are sent whatever the active tab, so a save from either tab writes the map's
        // current forbidden and clean areas together.
        val forbidAreaList: List<SweepArea> = jMap.forbidAreaList ?: emptyList()
        val cleanAreaList: List<SweepArea> = jMap.cleanAreaList ?: emptyList()
        val temp = mutableListOf<SweepArea>().apply {
            addAll(forbidAreaList)
            addAll(cleanAreaList)
        }
        // 深拷贝区域列表，再转换为世界坐标
        val areaListJson = GsonUtils.objToJson(temp)
        val type = object : TypeToken<List<SweepArea>>() {}.type
        val list: List<SweepArea> = GsonUtils.objFromJsonByType(areaListJson, type)
        // The Gson round trip produced new objects, so this assignment changes only the copies,
        // and the areas held by jMap keep their canvas coordinates.
        list.forEach { item ->
            item.vertexs = jMap.convertCanvasLocToWorldLoc(item.vertexs)
        }
        val areaInfoProperty = curDevice()?.areaInfoProperty
        // A JSON copy of the device's area property receives the new list, so the object returned
        // by curDevice() is not modified by the save.
        val property = GsonUtils.objFromJson(GsonUtils.objToJson(areaInfoProperty ?: ""), AreaInfoProperty::class.java)
        property?.value = list
        vm.setArrayInfoArray(property) { code, _ ->
            handler?.runOnUi {
                workingDialog.dismiss()
                isOperating = false
                if (code == 200) {
                    // 更新旋转角度
                    if (currentId == 0) {
                        jMap.saveMapRotation()
                        forbidAreaEditFrag?.resetContentChangeAlert()
                        toast(Res.string(R.string.forbid_area_modify_success))
                        ElegantBus.getDefault("MapRotationUpdate").post("")
                    } else if (currentId == 2) {
                        toast(Res.string(R.string.area_data_modify_success))
                        cleanAreaEditFrag?.resetContentChangeAlert()
                    }
                    DeviceCtrl.get().getProperty()
                    // isMenuSave true (from the toolbar) closes the screen; false completes the
                    // tab switch that was waiting on this save.
                    if (isMenuSave){
                        if (!isFinishing) finishAfterTransition()
                    }else{
                        switchFragmentWork(index)
                    }

                } else if (!AliError.interceptAliError(code)) {
                    toast(Res.string(R.string.forbid_area_modify_failed))
                }
            }
        }
    }

    /**
     * 撤销菜单修改
     */
    private fun discardChange(index: Int){
        // Reloading map data from the device drops unsaved shapes on the map; the tab then
        // switches without saving.
        curDevice()?.run { setMapData(mapData,areaInfoProperty) }
        switchFragmentWork(index)
    }

    private fun selectTab(index: Int) {
        // Styles the tabs and sets currentId without creating, adding or showing any fragment; it
        // is used only on restore in initFragments.
        when (index) {
            0 -> {
                binding.forbidAreaTv.setTextAppearanceRes(R.style.SegmentTabSelected)
                binding.roomTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.cleanAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.carpetAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
            }
            1 -> {
                binding.forbidAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.roomTv.setTextAppearanceRes(R.style.SegmentTabSelected)
                binding.cleanAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.carpetAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
            }
            2 -> {
                binding.forbidAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.roomTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.cleanAreaTv.setTextAppearanceRes(R.style.SegmentTabSelected)
                binding.carpetAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
            }
            3 -> {
                binding.forbidAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.roomTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.cleanAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.carpetAreaTv.setTextAppearanceRes(R.style.SegmentTabSelected)
            }
        }
        currentId = index
        setSelectedText(index)
    }

    internal fun switchFragmentWork(index: Int) {
        // Each branch styles the tabs, creates its fragment on first use, adds it to the container
        // if needed and shows it.
        when (index) {
            0 -> {
                binding.forbidAreaTv.setTextAppearanceRes(R.style.SegmentTabSelected)
                binding.roomTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.cleanAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.carpetAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                if (forbidAreaEditFrag == null) {
                    forbidAreaEditFrag = ForbidAreaEditFragment()
                }
                // The tag is the fragment class name, the same key onSaveInstanceState and
                // initFragments use.
                addFragment(forbidAreaEditFrag!!, ForbidAreaEditFragment::class.java.name)
                showFragment(forbidAreaEditFrag!!)
            }
            1 -> {
                binding.forbidAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.roomTv.setTextAppearanceRes(R.style.SegmentTabSelected)
                binding.cleanAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.carpetAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                if (roomEditFrag == null) {
                    roomEditFrag = RoomEditFragment()
                }
                addFragment(roomEditFrag!!, RoomEditFragment::class.java.name)
                showFragment(roomEditFrag!!)
            }
            2 -> {
                binding.forbidAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.roomTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.cleanAreaTv.setTextAppearanceRes(R.style.SegmentTabSelected)
                binding.carpetAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                if (cleanAreaEditFrag == null) {
                    cleanAreaEditFrag = CleanAreaEditFragment()
                }
                addFragment(cleanAreaEditFrag!!, CleanAreaEditFragment::class.java.name)
                showFragment(cleanAreaEditFrag!!)
            }
            3 -> {
                binding.forbidAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.roomTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.cleanAreaTv.setTextAppearanceRes(R.style.SegmentTabUnselected)
                binding.carpetAreaTv.setTextAppearanceRes(R.style.SegmentTabSelected)
                if (carpetEditFrag == null) {
                    carpetEditFrag = CarpetAreaEditFragment()
                }
                addFragment(carpetEditFrag!!, CarpetAreaEditFragment::class.java.name)
                showFragment(carpetEditFrag!!)
            }
        }
        // Set even for an index with no branch; setSelectedText then clears every tab and rebuilds
        // the menu.
        currentId = index
        setSelectedText(index)
    }

    private fun addFragment(fragment: VisibilityFragment, tag: String) {
        // Adds only when the fragment is neither attached nor found by tag, so switching back to a
        // tab never adds it twice.
        if (!fragment.isAdded && supportFragmentManager.findFragmentByTag(tag) == null) {
            supportFragmentManager.beginTransaction().add(com.brilator.ft_sweep_robot.R.id.container, fragment, tag).commit()
            // Runs the add at once, so the fragment is attached before showFragment hides or shows
            // it.
            supportFragmentManager.executePendingTransactions()
            addToList(fragment)
        }
    }

    private fun addToList(fragment: VisibilityFragment?) {
        if (fragment != null && !fragmentList.contains(fragment))
            fragmentList.add(fragment)
    }

    private fun showFragment(fragment: VisibilityFragment) {
        // Every other listed fragment is hidden, each in its own transaction.
        for (fragment1 in fragmentList) {
            if (fragment1 != fragment)
                supportFragmentManager.beginTransaction().hide(fragment1).commit()
        }
        // No show transaction is committed when the fragment already reports itself visible.
        if (fragment.isVisibleToUser()) return
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // All four fragments are stored here, and initFragments accepts saved ids 0..3.
        forbidAreaEditFrag?.run { supportFragmentManager.putFragment(outState, ForbidAreaEditFragment::class.java.name, this) }
        roomEditFrag?.run { supportFragmentManager.putFragment(outState, RoomEditFragment::class.java.name, this) }
        cleanAreaEditFrag?.run { supportFragmentManager.putFragment(outState, CleanAreaEditFragment::class.java.name, this) }
        carpetEditFrag?.run { supportFragmentManager.putFragment(outState, CarpetAreaEditFragment::class.java.name, this) }
        // Saved beside the fragment references so initFragments can select the same tab again.
        outState.putInt(savedCurrentID, currentId)
        super.onSaveInstanceState(outState)
    }

    private fun initFragments(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Each lookup returns null when that fragment was never created before the state was
            // saved.
            forbidAreaEditFrag = supportFragmentManager.getFragment(savedInstanceState, ForbidAreaEditFragment::class.java.name) as ForbidAreaEditFragment?
            roomEditFrag = supportFragmentManager.getFragment(savedInstanceState, RoomEditFragment::class.java.name) as RoomEditFragment?
            cleanAreaEditFrag = supportFragmentManager.getFragment(savedInstanceState, CleanAreaEditFragment::class.java.name) as CleanAreaEditFragment?
            carpetEditFrag = supportFragmentManager.getFragment(savedInstanceState, CarpetAreaEditFragment::class.java.name) as CarpetAreaEditFragment?
            val saveId = savedInstanceState.getInt(savedCurrentID, 0)
            // A saved id outside 0..3 leaves currentId at -1, so no tab is selected after restore.
            if (saveId in 0..3) currentId = saveId
            // Restored fragments are listed here because addFragment skips them once they are
            // attached, and showFragment can only hide fragments in this list.
            addToList(forbidAreaEditFrag)
            addToList(roomEditFrag)
            addToList(cleanAreaEditFrag)
            addToList(carpetEditFrag)
            showIndex = currentId
            // selectTab already sets currentId to showIndex, so the switchFragment call that
            // follows returns at its first check and shows no fragment itself.
            selectTab(showIndex)
            switchFragment(currentId)
        } else {
            // On a first launch currentId is still -1, so switchFragment goes straight to
            // switchFragmentWork with no save prompt.
            switchFragment(showIndex)
        }
    }

}
