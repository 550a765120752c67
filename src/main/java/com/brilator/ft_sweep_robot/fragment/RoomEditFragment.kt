/*
 * Lets the user edit a robot map's rooms through three tabs (merge, split and rename) plus a reset
 * back to the automatic layout, all drawn on the host activity's map view. Tapping a tab sets
 * editMode and the matching map edit mode. Map selection callbacks then decide whether the
 * action-bar confirm item is shown. The confirm item (merge or split) or the name dialog (rename)
 * leads to onConfirmClick, which sends the request through the shared view model. Device data
 * events redraw the map from fresh area info and restore the previous selection.
 */
package com.brilator.ft_sweep_robot.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.GifDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.ui.map_view.JMapEditMode
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.activity.MapAreaEditActivity
import com.brilator.ft_sweep_robot.databinding.AreaEditLayoutBinding
import com.brilator.ft_sweep_robot.vm.MapActivityVm
import java.util.Calendar

class RoomEditFragment : VisibilityFragment() {

    /**
     * Set in onViewCreated by a safe cast, so it stays null when hosted by any other activity, and
     * every parent?. call below then does nothing.
     */
    var parent: MapAreaEditActivity? = null

    private var _binding: AreaEditLayoutBinding? = null
    /**
     * Taken from the activity's ViewModelProvider under this class's name as key, so it lives as
     * long as the activity rather than this view.
     */
    private lateinit var vm: MapActivityVm
    /**
     * Holds the time of the last confirm that got past the 800 ms check in onConfirmClick.
     */
    private var lastClickTime = 0L //防抖
    /**
     * True from sending a merge, split or rename request until its callback runs; further confirms
     * return early while it is set.
     */
    private var isOperating = false //正在操作中

    /**
     * Valid only between onCreateView and onDestroyView, because the backing field is nulled in
     * onDestroyView and the !! would then throw.
     */
    private val binding get() = _binding!!
    /**
     * Drives the selection listener, the confirm dispatch, the menu title and the map mode
     * restored when the fragment becomes visible again.
     */
    var editMode = Mode.NONE  //当前编辑模式
    /**
     * Set true when a room is picked in any mode and cleared on deselection or on mode changes; it
     * is not read in this class.
     */
    var isHaveAreaSelect = false
    /**
     * The JVM getter is renamed so it does not clash with Fragment's own isMenuVisible();
     * onPrepareMenu adds the confirm item only while this is true.
     */
    @get:JvmName("isAreaMenuVisible") var isMenuVisible = false
    /**
     * Created once by showEditFragment and reused; exitEditMode and exitRoomEditStatus hide it.
     */
    private var roomNameEditFragment: RoomNameEditFragment? = null //命名区域fragment
    /**
     * Shared by all three operations; each tab sets its message up front and the confirm paths
     * only show and dismiss it.
     */
    lateinit var workingDialog: WorkingDialog //合并，分割，命名弹窗

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AreaEditLayoutBinding.inflate(inflater, container, false)
        // The host activity must be a ViewModelStoreOwner; the instance is keyed by this
        // fragment's class name.
        vm = ViewModelProvider(requireActivity()).get(javaClass.name, MapActivityVm::class.java)
        return binding.root
    }

    /**
     * The cb argument is ignored, and since exitCurrentTabAlert always reports true, finishing
     * always calls parent.back().
     */
    override fun onFinishClick(cb: ((Boolean) -> Unit)?) {
        exitCurrentTabAlert {
            if (it)
                parent?.back()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the listeners below, which all reach the map and handler through
        // parent.
        parent = requireActivity() as? MapAreaEditActivity
        setHasOptionsMenu(true)
        workingDialog = WorkingDialog(requireContext())
        initViews(view)
        // The selection callback is posted to the UI thread through the parent's handler before it
        // touches views or the menu.
        parent?.jMap?.setOnSelectAreaListener {
            parent?.handler?.runOnUi {
                if (it != null) {
                    // A split needs just one room, so any selection shows the confirm item at
                    // once.
                    if (editMode == Mode.SPLIT) {
                        this.isHaveAreaSelect = true
                        this.isMenuVisible = true
                        parent?.invalidateOptionsMenu()
                    }
                    // The confirm item appears only once two rooms are picked. For example,
                    // picking one room marks a selection but keeps the menu hidden, and picking a
                    // second one shows it.
                    if (editMode == Mode.MERGE) {
                        this.isHaveAreaSelect = true
                        // Returning here ends the whole posted block; that is harmless because the
                        // rename branch below only runs in RENAME mode.
                        if ((parent?.jMap?.selectSplitAreaIds?.size ?: 0) < 2) return@runOnUi
                        this.isMenuVisible = true
                        parent?.invalidateOptionsMenu()
                    }
                } else {
                    // On deselection in merge mode, fewer than two picked ids hide the menu, and
                    // zero ids also clear the selection flag.
                    if (editMode == Mode.MERGE) {
                        parent?.jMap?.selectRoomNames
                        if ((parent?.jMap?.selectSplitAreaIds?.size ?: 0) < 2) {
                            this.isMenuVisible = false
                            parent?.invalidateOptionsMenu()
                        }
                        if ((parent?.jMap?.selectSplitAreaIds?.size ?: 0) <= 0) {
                            this.isHaveAreaSelect = false
                        }
                    }
                    // Any deselection in split mode hides the menu and restores the split prompt.
                    if (editMode == Mode.SPLIT) {
                        this.isHaveAreaSelect = false
                        this.isMenuVisible = false
                        parent?.invalidateOptionsMenu()
                        binding.descTitle.setTextRes(R.string.please_select_room_to_split)
                    }
                }
                // Renaming is allowed only for areas whose id is in the current device's
                // autoAreaValue list; other areas get a toast and no dialog.
                if (editMode == Mode.RENAME) {
                    if (it != null) {
                        val autoAreaValue =
                            curDevice()?.areaInfoProperty?.autoAreaValue?.filter { ait ->
                                ait.id == it.id
                            }
                        if (autoAreaValue.isNullOrEmpty()) {
                            parent?.toast(Res.string(R.string.cannot_edit_area_info))
                            return@runOnUi
                        }
                        // The dialog receives a copy of the picked area's active, id, mode, name
                        // and tag, built with the positional constructor.
                        val at = AutoAreaValue(it.active, it.id, it.mode, it.name, it.tag, emptyList(), null)
                        showEditFragment(at)
                        this.isHaveAreaSelect = true
                    } else {
                        binding.descTitle.setTextRes(R.string.please_select_area_to_edit)
                        this.isHaveAreaSelect = false
                    }
                }
            }
        }
        // Reset requires the machine online and a nonzero autoAreaId, then asks for confirmation
        // before sending a RESET partition.
        binding.resetAreaBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // Only an explicit false blocks here, so a null parent does not stop the click.
            if (parent?.isMachineOnline() == false) return@setOnClickListener
            if (curDevice()?.mapData?.autoAreaId == 0) {
                parent?.toast(Res.string(R.string.no_split_area))
                return@setOnClickListener
            }
            ComDialog.Builder(requireContext())
                .setMessage(R.string.auto_split_alert)
                .setPositiveButton(R.string.confirm) {
                    // Clears tab highlights and edit state before the request is sent, so the map
                    // returns to area-info mode while the reset runs.
                    resetSelectTabBg()
                    exitEditMode()
                    workingDialog.apply {
                        setAlertMsg(R.string.resetting_area)
                        show()
                    }
                    // RESET passes null for the line start, line end and area ids; missing device
                    // data falls back to 0 or an empty iotId.
                    vm.autoPartition(
                        MapActivityVm.PartitionAction.RESET,
                        curDevice()?.mapData?.autoAreaId ?: 0,
                        curDevice()?.mapData?.mapId ?: 0,
                        null, null, null,
                        curDevice()?.iotId ?: ""
                    ) { code, message ->
                        parent?.handler?.runOnUi {
                            // Drag points on the map are reset whatever the result code is.
                            parent?.jMap?.resetDragPoint()
                            workingDialog.dismiss()
                            when (code) {
                                200 -> {
                                    parent?.toast(Res.string(R.string.reset_split_area_success))
                                }
                                else -> {
                                    // Returns true when the error is already handled, in which
                                    // case no extra failure toast is shown.
                                    if (!AliError.interceptAliError(code)) {
                                        if (code == -4) {
                                            parent?.toast(Res.string(R.string.reset_split_area_failed))
                                        } else parent?.toast(Res.string(R.string.reset_split_area_failed))
                                    }
                                }
                            }
                        }
                    }
                }
                .setNegativeButton(R.string.cancel) {
                }
                .setAutoDismiss(true)
                .create().show()
        }
        // Entering rename only resets state and prompts; the request is sent later from the name
        // dialog's confirm callback.
        binding.renameAreaBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (curDevice()?.mapData?.autoAreaId == 0) {
                parent?.toast(Res.string(R.string.no_split_area))
                return@setOnClickListener
            }
            // Re-tapping the active tab is ignored. exitEditMode works around this guard by
            // setting NONE before calling performClick.
            if (editMode == Mode.RENAME) return@setOnClickListener //防止重复点击
            editMode = Mode.RENAME
            isHaveAreaSelect = false
            resetSelectTabBg()
            binding.renameAreaBox.isSelected = true
            binding.showDemoBtn.visibility = View.GONE
            enterEditMode()
            parent?.jMap?.setEditMode(JMapEditMode.Rename)
            binding.descTitle.setTextRes(R.string.please_select_area_to_edit)
            workingDialog.setAlertMsg(R.string.editing_area)
        }
        // Merging needs at least two split areas on the map; with one or none a toast is shown and
        // the mode is left as it was.
        binding.mergeAreaBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (curDevice()?.mapData?.autoAreaId == 0) {
                parent?.toast(Res.string(R.string.no_split_area))
                return@setOnClickListener
            }
            // A null map counts as 0 areas, so the merge is refused.
            if ((parent?.jMap?.splitAreaCount ?: 0) <= 1) {
                parent?.toast(Res.string(R.string.no_area_to_merge))
                return@setOnClickListener
            }
            if (editMode == Mode.MERGE) return@setOnClickListener //防止重复点击
            editMode = Mode.MERGE
            resetSelectTabBg()
            isHaveAreaSelect = false
            binding.mergeAreaBox.isSelected = true
            binding.showDemoBtn.visibility = View.GONE
            enterEditMode()

            parent?.jMap?.setEditMode(JMapEditMode.Combine)
            binding.descTitle.setTextRes(R.string.please_select_two_near_room_to_merge)
            workingDialog.setAlertMsg(R.string.merging_area)
        }
        // The split tab is the only one that shows the demo GIF button.
        binding.splitAreaBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (curDevice()?.mapData?.autoAreaId == 0) {
                parent?.toast(Res.string(R.string.no_split_area))
                return@setOnClickListener
            }
            // Fifteen areas is the ceiling here and in onConfirmClick's split branch; at that
            // count no further split is started.
            if (parent?.jMap?.splitAreaCount == 15) {
                parent?.toast(Res.string(R.string.area_reach_max_number))
                return@setOnClickListener
            }
            if (editMode == Mode.SPLIT) return@setOnClickListener //防止重复点击
            editMode = Mode.SPLIT
            resetSelectTabBg()
            binding.splitAreaBox.isSelected = true
            binding.showDemoBtn.visibility = View.VISIBLE
            enterEditMode()
            parent?.jMap?.setEditMode(JMapEditMode.Split)
            binding.descTitle.setTextRes(R.string.please_move_points_to_accurate_place1)
            workingDialog.setAlertMsg(R.string.splitting_area)
        }
    }

    /**
     * 重命名房间dialog
     */
    fun showEditFragment(at: AutoAreaValue?) {
        // The dialog and its three callbacks are built only on first use: confirm with id, active,
        // name and tag; an empty one; and one that leaves the room edit state.
        if (roomNameEditFragment == null) {
            roomNameEditFragment = RoomNameEditFragment.newInstance({ id, active, name, tag ->
                if (parent?.isMachineOnline() == false) return@newInstance
                // A new name is rejected if it equals any map area's name, or its tag when the
                // name is null. The area being renamed is included in that check.
                val autoAreaList = parent?.jMap?.autoAreaList
                if (!autoAreaList.isNullOrEmpty()) {
                    var isRepeat = false
                    // The loop scans every entry without breaking early, so one match is enough to
                    // reject the name.
                    for (autoAreaValue in autoAreaList) {
                        val areaName = autoAreaValue.name ?: autoAreaValue.tag
                        if (areaName == name) {
                            isRepeat = true
                        }
                    }
                    if (isRepeat) {
                        parent?.handler?.runOnUi {
                            showToast(Res.string(R.string.name_cannot_repeat)) }
                        return@newInstance
                    }
                }
                // The id is converted with toInt() and mode is left empty; onConfirmClick later
                // copies mode, pos and vertexs from the map's own entry.
                val autoAreaValue = AutoAreaValue(
                    (active),
                    id.toInt(), "", name, tag, emptyList(), null
                )
                // The lambda is the failure callback, which redraws the map from the device's
                // stored mapData and areaInfoProperty and so discards the local edit.
                onConfirmClick(autoAreaValue) {
                    parent?.jMap?.setMapData(curDevice()?.mapData, curDevice()?.areaInfoProperty)
                }
            }, {
            }, {
                // Third callback: clears the selection, restores the rename prompt and hides the
                // dialog.
                exitRoomEditStatus()
            })
        }
        // When removeAddedFragment returns false the dialog is not shown again.
        if (!removeAddedFragment(roomNameEditFragment))
            return

        roomNameEditFragment?.isCancelable = true
        val iotDeviceDTO = curDevice()
        val isDas = isDavidModel(iotDeviceDTO?.productKey)
        // Clean times are hidden for products that isDavidModel reports true for.
        roomNameEditFragment?.setShowCleanTimes(!isDas)
        showFragmentDialog(roomNameEditFragment)
        // Called after the dialog is shown, so it receives the area selected on the map.
        roomNameEditFragment?.setAutoAreaValue(at)
    }

    private fun initViews(view: View) {
        // The GIF only plays in split mode. A locale country of CN picks the Chinese GIF and any
        // other country picks the English one.
        binding.showDemoBtn.setOnClickListener {
            if (editMode == Mode.SPLIT) {
                val softLanguage = LangUtils.getCurrentLocale()
                if (softLanguage.country.equals("CN", ignoreCase = true)) {
                    GifDialog(requireContext(), R.drawable.split_room_gif_zh).show()
                } else {
                    GifDialog(requireContext(), R.drawable.split_room_gif_en).show()
                }
            }
        }
    }

    /**
     * Shared confirm path for merge and split (from the menu, with null arguments) and rename
     * (from the name dialog, with the edited area and a failure callback).
     */
    private fun onConfirmClick(at: AutoAreaValue?, renameFailed: (() -> Unit)?) {
        if (parent?.isMachineOnline() == false) return
        // Example: confirms at 1000 ms and 1500 ms are 500 ms apart, so the second returns; a
        // confirm at 1900 ms is 900 ms after the first and passes.
        val nowTime = Calendar.getInstance().timeInMillis //防止快速连续点击
        if (nowTime - lastClickTime < 800) return
        lastClickTime = nowTime
        // The click time has already been recorded at this point, so a confirm rejected here still
        // restarts the 800 ms window.
        if (isOperating) return
        when (editMode) {
            Mode.MERGE -> {
                // The merge is sent with the picked ids and no line points; code -3 gets its own
                // toast and all other unhandled codes get the generic failure toast.
                val selectIds = parent?.jMap?.selectSplitAreaIds
                if ((selectIds?.size ?: 0) < 2) {
                    parent?.toast(Res.string(R.string.please_select_two_area_to_merge))
                    return
                } else {
                    workingDialog.show()
                    isOperating = true
                    // After a 200 result, exitEditMode re-clicks the merge tab, and the device
                    // properties are fetched again after 3000 ms.
                    vm.autoPartition(
                        MapActivityVm.PartitionAction.MERGE, curDevice()?.mapData?.autoAreaId ?: 0,
                        curDevice()?.mapData?.mapId ?: 0,
                        null, null, selectIds, curDevice()?.iotId ?: ""
                    ) { code, message ->
                        workingDialog.dismiss()
                        isOperating = false
                        when (code) {
                            200 -> {
                                exitEditMode()
                                parent?.toast(Res.string(R.string.merge_split_area_success))
                                // The delayed refresh is posted on a view of this binding.
                                binding.descTitle.postDelayed({
                                    DeviceCtrl.get().getProperty()
                                }, 3000)
                            }
                            else -> {
                                if (!AliError.interceptAliError(code)) {
                                    if (code == -3)
                                        parent?.toast(Res.string(R.string.merge_fail_room_not_connect))
                                    else
                                        parent?.toast(Res.string(R.string.merge_split_area_failed))
                                }
                            }
                        }
                    }
                }
            }
            Mode.SPLIT -> {
                // Split needs exactly one picked area; a null map gives an empty list and is
                // refused.
                val selectIds = parent?.jMap?.selectSplitAreaIds ?: arrayListOf()
                if (selectIds.size != 1) {
                    parent?.toast(Res.string(R.string.please_select_room_to_split))
                    return
                }
                if (parent?.jMap?.splitAreaCount == 15) {
                    parent?.toast(Res.string(R.string.area_reach_max_number))
                    return
                }
                // The line's first two points become start and end as [x, y] lists, for example
                // (10, 20) to (30, 40) gives [10, 20] and [30, 40].
                val line = parent?.jMap?.splitLinePoint
                if (line == null) {
                    parent?.toast(Res.string(R.string.please_draw_line_to_split))
                    return
                } else {
                    val start = arrayListOf(line[0].x, line[0].y)
                    val end = arrayListOf(line[1].x, line[1].y)
                    workingDialog.show()
                    isOperating = true
                    vm.autoPartition(
                        MapActivityVm.PartitionAction.SPLIT,
                        curDevice()?.mapData?.autoAreaId ?: 0,
                        curDevice()?.mapData?.mapId ?: 0, start, end, selectIds,
                        curDevice()?.iotId ?: ""
                    ) { code, message ->
                        workingDialog.dismiss()
                        isOperating = false
                        when (code) {
                            200 -> {
                                exitEditMode()
                                parent?.toast(Res.string(R.string.split_split_area_success))
                                binding.descTitle.postDelayed({
                                    DeviceCtrl.get().getProperty()
                                }, 3000)
                            }
                            else -> {
                                if (!AliError.interceptAliError(code)) {
                                    if(code == -2)
                                        parent?.toast(Res.string(R.string.split_fail_area_too_small))
                                    else
                                        parent?.toast(Res.string(R.string.split_split_area_failed))
                                }
                            }
                        }
                    }
                }
            }
            Mode.RENAME -> {
                // Rename uses the first picked id only to check that the area exists in the
                // device's area info.
                val selectIds = parent?.jMap?.selectSplitAreaIds
                if ((selectIds?.size ?: 0) < 1) {
                    parent?.toast(Res.string(R.string.please_select_area_to_edit))
                    return
                } else {
                    val autoAreaValue =
                        curDevice()?.areaInfoProperty?.autoAreaValue?.filter { ait ->
                                ait.id == selectIds!![0]
                        }
                    if (autoAreaValue.isNullOrEmpty()) {
                        parent?.toast(Res.string(R.string.cannot_edit_area_info))
                        return
                    }
                    workingDialog.show()
                    isOperating = true
                    val areaInfoProperty = curDevice()?.areaInfoProperty
                    val autoAreaListRoom = parent?.jMap?.autoAreaList
                    // Rebuilds the full area list with the edited entry swapped in, keeping every
                    // other area unchanged and in map order.
                    val autoAreaValueList = arrayListOf<AutoAreaValue>()
                    if (!autoAreaListRoom.isNullOrEmpty())
                        // Relies on at being the non-null value passed from the name dialog; the
                        // menu path passes null but never reaches RENAME, since that mode never
                        // shows the menu.
                        autoAreaListRoom.forEach { rt ->
                            if (rt.id != at!!.id) {
                                autoAreaValueList.add(rt)
                            } else {
                                // Geometry and mode come from the map's entry, so only active,
                                // name and tag are taken from the dialog.
                                at.pos = rt.pos
                                at.mode = rt.mode
                                at.vertexs = rt.vertexs
                                autoAreaValueList.add(at)
                            }
                        }
                    // Sends the whole list with the map id, or -1 when there is no map data, plus
                    // the existing value field.
                    val sendData = AreaInfoProperty(
                        autoAreaValueList,
                        curDevice()?.mapData?.mapId ?: -1,
                        areaInfoProperty?.value
                    )
                    // On success the properties refresh after 1000 ms. On failure renameFailed
                    // restores the map from the device's stored data.
                    vm.setArrayInfoArray(sendData) { code, _ ->
                        workingDialog.dismiss()
                        isOperating = false
                        when (code) {
                            200 -> {
                                exitEditMode()
                                parent?.toast(Res.string(R.string.edit_area_info_success))
                                binding.descTitle.postDelayed(Runnable {
                                    DeviceCtrl.get().getProperty()
                                }, 1000)
                            }
                            else -> {
                                if(!AliError.interceptAliError(code))
                                    parent?.toast(Res.string(R.string.edit_area_info_failed))
                                renameFailed?.invoke()
                            }
                        }
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Hides the confirm item and clears the selection flag when a tab starts a new mode, so a
     * selection from the previous mode cannot enable confirm.
     */
    private fun enterEditMode() {
        isMenuVisible = false
        parent?.invalidateOptionsMenu()
        binding.alertBox.visibility = View.VISIBLE
        isHaveAreaSelect = false
        parent?.invalidateOptionsMenu()
    }

    /**
     * Resets the prompt, menu, demo button, map mode and name dialog, then re-enters the mode that
     * was active.
     */
    private fun exitEditMode() {
        binding.alertBox.visibility = View.GONE
        binding.descTitle.text = ""
        isMenuVisible = false
        binding.showDemoBtn.visibility = View.GONE
        parent?.jMap?.setEditMode(JMapEditMode.AreaInfo)
        roomNameEditFragment?.hideSelf()
        isHaveAreaSelect = false
        resetSelectTabBg()
        // The mode is set to NONE first so the tab's re-entry guard passes; performClick then runs
        // that tab's listener, which sets the same mode again if its checks pass.
        when (editMode) {
            Mode.MERGE -> {
                editMode = Mode.NONE
                binding.mergeAreaBox.performClick()
            }
            Mode.SPLIT -> {
                editMode = Mode.NONE
                binding.splitAreaBox.performClick()
            }
            Mode.RENAME -> {
                editMode = Mode.NONE
                binding.renameAreaBox.performClick()
            }
            else -> editMode = Mode.NONE
        }
        parent?.invalidateOptionsMenu()
    }

    /**
     * Leaves the selected room behind but stays in rename mode.
     */
    private fun exitRoomEditStatus() {
        isHaveAreaSelect = false
        binding.descTitle.setTextRes(R.string.please_select_area_to_edit)
        parent?.jMap?.clearSelectedRoom()
        roomNameEditFragment?.hideSelf()
    }

    /**
     * 退出当前编辑页的确认，直接允许退出
     */
    fun exitCurrentTabAlert(confirm: ((Boolean) -> Unit)) {
        // Calls back synchronously with true, so leaving never asks the user.
        confirm.invoke(true)
    }

    /**
     * The menu is rebuilt from scratch on each invalidate. The confirm item is titled merge or
     * split, and any other mode gets an empty title.
     */
    override fun onPrepareMenu(menu: Menu) {
        menu.clear()
        if (!isAdded) {
            return
        }
        // Only the selection listener sets this flag true, and only in MERGE or SPLIT, so an empty
        // title is not expected in practice.
        if (isMenuVisible) {
            val title = when (editMode) {
                Mode.MERGE -> Res.string(R.string.merge)
                Mode.SPLIT -> Res.string(R.string.split)
                else -> ""
            }
            val transMenuText = transMenuText(
                title,
                ThemeHelper.getColorById(R.color.text_accent)
            )
            val menuItem: MenuItem = menu.add(Menu.NONE, R.id.edit_done, Menu.NONE, transMenuText)
            menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    /**
     * Colours the whole title with i and sets a 16 dp text size, converted to pixels by
     * DensityUtil.
     */
    private fun transMenuText(str: String, i: Int): SpannableString {
        val spannableString = SpannableString(str)
        spannableString.setSpan(
            ForegroundColorSpan(i),
            0,
            spannableString.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(DensityUtil.dip2px(requireContext(), 16F).toInt()), 0,
            spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableString
    }

    /**
     * Ignores taps on edit_done unless the flag is still true, and passes null to onConfirmClick
     * for both the area and the failure callback.
     */
    override fun onMenuClick(menuId: Int) {
        if (menuId == R.id.edit_done) {
            if (isMenuVisible) {
                onConfirmClick(null, null)
            }
        }
    }

    /**
     * tab菜单重置点击状态
     */
    private fun resetSelectTabBg() {
        binding.splitAreaBox.isSelected = false
        binding.renameAreaBox.isSelected = false
        binding.mergeAreaBox.isSelected = false
    }

    /**
     * Event type 3 with an IotDeviceDTO redraws the map from the first areaInfoArray entry and
     * then reselects the previous areas.
     */
    override fun onDataEvent(eventType: Int, data: Any?) {
        super.onDataEvent(eventType, data)
        when (eventType) {
            3 -> {
                val iotDeviceDTO = data as? IotDeviceDTO
                // A missing entry becomes an empty string, which parseAreaInfoArray turns into
                // null area info.
                val areaInfoArray = iotDeviceDTO?.property?.areaInfoArray?.value?.firstOrNull()
                if (iotDeviceDTO != null) {
                    val selectArea =
                        parent?.jMap?.selectSplitAreaIds?.joinToString(",")
                    val areaInfoProperty =
                        parseAreaInfoArray(areaInfoArray ?: "")
                    parent?.jMap?.setMapData(iotDeviceDTO.mapData, areaInfoProperty)
                    if (selectArea != null) {
                        // The ids travel through a comma-joined string, so setSelectSplitArea
                        // receives strings; for example [2, 5] becomes "2,5" and then ["2", "5"].
                        val split = selectArea.split(",")
                        if (split.isNotEmpty()) {
                            parent?.jMap?.setSelectSplitArea(split)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty string; otherwise it unescapes nested JSON before Gson parses it.
     */
    private fun parseAreaInfoArray(areaInfoStr: String): AreaInfoProperty? {
        return if (!TextUtils.isEmpty(areaInfoStr)) {
            // Example: {"v":"{\"x\":1}"} becomes {"v":"{"x":1}"}, then {"v":{"x":1}"}, then
            // {"v":{"x":1}}, so the inner object parses as an object rather than a string.
            val s = areaInfoStr
                .replace("\\\"", "\"")
                .replace("\"{", "{")
                .replace("}\"", "}")

            GsonUtils.objFromJson(
                s,
                AreaInfoProperty::class.java
            )
        } else null
    }

    /**
     * On first show the map starts in plain area-info mode because no tab is active yet.
     */
    override fun onVisibleFirst() {
        super.onVisibleFirst()
        parent?.jMap?.setEditMode(JMapEditMode.AreaInfo)
    }

    /**
     * When the fragment is shown again, the map's edit mode is set back to match editMode, since
     * the map view belongs to the activity.
     */
    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        when (editMode) {
            Mode.MERGE -> parent?.jMap?.setEditMode(JMapEditMode.Combine)
            Mode.SPLIT -> parent?.jMap?.setEditMode(JMapEditMode.Split)
            Mode.RENAME -> parent?.jMap?.setEditMode(JMapEditMode.Rename)
            Mode.NONE -> parent?.jMap?.setEditMode(JMapEditMode.AreaInfo)
        }
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onThemeChange() {
        super.onThemeChange()
    }

    /**
     * After this, any use of binding throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
