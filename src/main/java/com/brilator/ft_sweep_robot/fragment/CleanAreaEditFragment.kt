/*
 * Runs the clean-area tab of a map editing screen. The user can add rectangle areas on the host
 * activity's jMap, up to 25, and can open a dialog fragment to rename or retag the selected area
 * and pick its clean mode. Each change path sets isContentAlter, which recolors the Save menu item
 * through invalidateOptionsMenu and makes onFinishClick and exitCurrentTabAlert ask before
 * leaving. onDataEvent from the host keeps selectAreaIndex and the edit button's visibility in
 * step with the map. parent is set only in onViewCreated, so map calls made before that do nothing
 * through the safe calls.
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
import android.view.ViewTreeObserver
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.global.isDavidModel
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue
import com.brilator.ft_common.data.model.iot_property.SweepArea
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.map_view.JMapEditMode
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.activity.MapAreaEditActivity
import com.brilator.ft_sweep_robot.databinding.CleanAreaEditLayoutBinding

class CleanAreaEditFragment : VisibilityFragment() {

    /**
     * Snapshot taken when the edit dialog opens. The dialog's cancel callback writes it back onto
     * the map, and an event 1 without a SweepArea payload clears it.
     */
    private var beforeEditNameAndTag: String? = null
    /**
     * Clean-mode string of the area at the moment the dialog opened. The cancel callback maps it
     * back to a mode number.
     */
    private var beforeEditCleanTime: String? = null
    private var _binding: CleanAreaEditLayoutBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView. Outside that
     * window the !! throws NullPointerException.
     */
    private val binding get() = _binding!!

    private var parent: MapAreaEditActivity? = null
    private var roomNameEditFragment: RoomNameEditFragment? = null
    /**
     * Unsaved-change flag. Only resetContentChangeAlert clears it, and the save path in this class
     * does not reset it.
     */
    private var isContentAlter: Boolean = false

    /**
     * Index into jMap.cleanAreaList, where -1 means no area is selected. Event 1 refreshes it from
     * selectPolygonAreaIndex.
     */
    var selectAreaIndex: Int = -1


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = CleanAreaEditLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * With pending changes, the dialog passes the choice to cb: true saves and false discards.
     * With none, the activity finishes directly and cb is not called.
     */
    override fun onFinishClick(cb: ((Boolean) -> Unit)?) {
        if (isContentAlter) {
            ComDialog.Builder(requireContext())
                .setMessage(R.string.edit_not_save_title)
                .setPositiveButton(R.string.save) { _ ->
                    cb?.invoke(true)
                }.setNegativeButton(R.string.do_not_save) {
                    cb?.invoke(false)
                }.create()
                .show()
        } else {
            activity?.finishAfterTransition()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parent = requireActivity() as? MapAreaEditActivity
        setHasOptionsMenu(true)
        binding.addRectangle.setOnClickListener {
            // The cap counts every area already in cleanAreaList. With 25 areas, a further tap
            // only shows a snack and leaves isContentAlter unchanged.
            val count = parent?.jMap?.cleanAreaList?.size ?: 0
            if (count >= 25) {
                //清扫区域最多支持25块！
                showSnack(Res.string(R.string.clean_area_reach_max))
                return@setOnClickListener
            }
            // The flag is set before the rectangle is generated, so the menu redraw shows Save in
            // the accent color.
            isContentAlter = true
            parent?.invalidateOptionsMenu()
            parent?.jMap?.genTmpRectangleArea()
        }
        binding.editCleanAreaBtn.setOnClickListener {
            // isDoubleClick stops a fast second tap from opening the dialog twice.
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            showEditFragment()
        }
    }

    private fun showEditFragment() {
        var value: AutoAreaValue? = null
        // The index is checked against the current list size because the list may have changed
        // since selectAreaIndex was last set. When the check fails, value stays null and both
        // snapshots keep their previous contents.
        if (selectAreaIndex != -1 && selectAreaIndex < (parent?.jMap?.cleanAreaList?.size ?: 0)) {
            val sweepArea = parent?.jMap?.cleanAreaList?.get(selectAreaIndex)
            if (sweepArea != null) value =
                AutoAreaValue(
                    sweepArea.active ?: "", sweepArea.id, "", sweepArea.name ?: "",
                    sweepArea.tag ?: "", listOf(), null
                )
            sweepArea?.run {
                val areaName = name
                val areaTag = tag
                // This keeps a snapshot for the cancel path. The name wins over the tag, and the
                // tag is used only when the name is empty. If both are empty, the snapshot is
                // cleared.
                if (!TextUtils.isEmpty(areaName) && !TextUtils.isEmpty(areaTag)) {
                    beforeEditNameAndTag = areaName
                } else if (!TextUtils.isEmpty(areaName)) {
                    beforeEditNameAndTag = areaName
                } else if (!TextUtils.isEmpty(areaTag)) {
                    beforeEditNameAndTag = areaTag
                } else {
                    beforeEditNameAndTag = null
                }
                beforeEditCleanTime = active

            }

        }
        // The dialog fragment and its three callbacks are built once and then reused. The
        // callbacks read beforeEditNameAndTag and beforeEditCleanTime only when they fire, so they
        // use the snapshot from the latest open.
        if (roomNameEditFragment == null) {
            roomNameEditFragment = RoomNameEditFragment.newInstance({ index, active, name, tag ->
                if (parent?.jMap?.isCleanAreaTagNameExist(index, name)?:false){
                    showSnack(Res.string(R.string.name_cannot_repeat))
                    return@newInstance
                }

                parent?.jMap?.setAreaNameOrTag(name, tag)
                isContentAlter = true
                parent?.invalidateOptionsMenu()
                // Marks the close as user-driven before hiding the dialog.
                roomNameEditFragment?.setIsCancelByUser()
                roomNameEditFragment?.hideSelf()

            }, {
                // Mode callback applies the choice to the map right away: "normal" becomes 1 and
                // "depth" becomes 2. Any other string, including an empty one, is ignored.
                if (!TextUtils.isEmpty(it)) {
                    if (it == "normal") {
                        parent?.jMap?.setCleanActive(1)
                    } else if (it == "depth") {
                        parent?.jMap?.setCleanActive(2)
                    }
                }
            }, {
                // Cancel callback: hides the dialog, then writes the snapshot back as both name
                // and tag. For example, a snapshot of "Kitchen" sets both to "Kitchen", and a null
                // snapshot writes two empty strings.
                roomNameEditFragment?.hideSelf()
                if (!TextUtils.isEmpty(beforeEditNameAndTag)) {
                    parent?.jMap?.setAreaNameOrTag(beforeEditNameAndTag, beforeEditNameAndTag)
                } else {
                    parent?.jMap?.setAreaNameOrTag("", "")
                }
                // An empty clean-mode snapshot falls back to mode 1, the same number that "normal"
                // maps to.
                if (!TextUtils.isEmpty(beforeEditCleanTime)) {
                    if (beforeEditCleanTime == "normal") {
                        parent?.jMap?.setCleanActive(1)
                    } else if (beforeEditCleanTime == "depth") {
                        parent?.jMap?.setCleanActive(2)
                    }
                } else {
                    parent?.jMap?.setCleanActive(1)
                }
            })
        }

        // The dialog is shown only when removeAddedFragment returns true.
        if (!removeAddedFragment(roomNameEditFragment)) return
        roomNameEditFragment?.setCancelable(true)
        val iotDeviceDTO = curDevice()
        val isDavid = isDavidModel(iotDeviceDTO?.productKey)
        // The clean-mode choice is hidden for devices whose productKey isDavidModel accepts.
        roomNameEditFragment?.setShowCleanTimes(!isDavid)
        showFragmentDialog(roomNameEditFragment)

        // The area values are handed over after the dialog is shown. A null value is passed when
        // no valid area is selected.
        roomNameEditFragment?.setAutoAreaValue(value)

    }

    override fun onPrepareMenu(menu: Menu) {
        super.onPrepareMenu(menu)
        // The menu is cleared before adding so that repeated invalidateOptionsMenu calls leave a
        // single Save item. If the fragment is detached, the menu stays empty.
        menu.clear()
        if (!isAdded) {
            return
        }
        // Both branches add the same edit_done item, and only the color differs. text_menu is used
        // when nothing has changed, and text_accent when there are unsaved edits.
        if (!isContentAlter) {
            val item = menu.add(
                0, R.id.edit_done, 0,
                transMenuText(
                    Res.string(R.string.save),
                    ThemeHelper.getColorById(R.color.text_menu)
                )
            )
            item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        } else {
            val item = menu.add(
                0, R.id.edit_done, 0,
                transMenuText(
                    Res.string(R.string.save),
                    ThemeHelper.getColorById(R.color.text_accent)
                )
            )
            item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }


    }

    /**
     * Wraps the whole text in a color span and a 16dp absolute size span. The size is converted to
     * pixels for the current screen density with DensityUtil.
     */
    private fun transMenuText(str: String, color: Int): SpannableString {
        val spannableString = SpannableString(str)
        spannableString.setSpan(
            ForegroundColorSpan(color), 0, spannableString.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(
                DensityUtil.dip2px(requireContext(), 16.0f).toInt()
            ), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableString
    }

    override fun onMenuClick(menuId: Int) {
        if (menuId == R.id.edit_done) {
            // A Save tap with no pending change does nothing. Otherwise parent.editClick receives
            // 2 and true.
            if (isContentAlter) {
                parent?.editClick(2, true)
            }
        }
    }

    /**
     * Shows the same prompt as onFinishClick, but when nothing has changed it calls confirm with
     * false instead of finishing the activity.
     */
    fun exitCurrentTabAlert(confirm: (Boolean) -> Unit) {
        if (isContentAlter) {
            ComDialog.Builder(requireContext())
                .setMessage(R.string.edit_not_save_title)
                .setPositiveButton(R.string.save) {
                    confirm.invoke(true)
                }.setNegativeButton(R.string.do_not_save) {
                    confirm.invoke(false)
                }.create()
                .show()
        } else {
            confirm.invoke(false)
        }
    }

    fun resetContentChangeAlert() {
        isContentAlter = false
    }

    override fun onDataEvent(eventType: Int, data: Any?) {
        super.onDataEvent(eventType, data)

        when (eventType) {
            // 区域信息改变
            1 -> {
                // A SweepArea payload marks a selection, and the edit button is shown on the UI
                // thread through the parent's handler.
                if (data is SweepArea) {
                    //信息改变,自定义区域...
                    selectAreaIndex = parent?.jMap?.selectPolygonAreaIndex ?: -1
                    parent?.handler?.runOnUi {
                        binding.editCleanAreaBtn.visibility = View.VISIBLE
                    }
                } else {
                    // Any other payload drops both snapshots, hides the button when no area is
                    // selected and marks the tab as changed.
                    beforeEditNameAndTag = null
                    beforeEditCleanTime = null
                    if (parent?.jMap?.selectPolygonAreaIndex == -1) {
                        binding.editCleanAreaBtn.visibility = View.GONE
                    }
                    isContentAlter = true
                    parent?.invalidateOptionsMenu()
                }
            }
            // 设备数据更新
            3 -> {
                val deviceData = data as? IotDeviceDTO
                // The map is refreshed from the new device data first, so the size and selection
                // checks below see the updated areas.
                parent?.jMap?.updateMapData(deviceData?.mapData)
                //当该设备没有自定义清洁区，或没有选中的区域时
                if ((parent?.jMap?.cleanAreaList?.size ?: 0) == 0 || parent?.jMap?.selectPolygonAreaIndex == -1) {
                    binding.editCleanAreaBtn.visibility = View.GONE
                }

            }

            // 临时区域改变
            4 -> {
                isContentAlter = true
                parent?.invalidateOptionsMenu()
            }
        }
    }

    /**
     * 进入该tab页第一次调用
     */
    override fun onVisibleFirst() {
        super.onVisibleFirst()
        parent?.jMap?.setEditMode(JMapEditMode.AddCleanArea)
        // Waits for a layout pass before checking the area list. The listener removes itself on
        // its first call, so the check runs only once.
        binding.addRectangle.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.addRectangle.viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    val count = parent?.jMap?.cleanAreaList?.size ?: 0
                    // The result is true only when areas exist and one is selected; otherwise the
                    // edit button is hidden. This method never shows the button, since only event
                    // 1 does.
                    count.let {
                        it != 0 && parent?.jMap?.selectPolygonAreaIndex != -1
                    }.run {
                        if (!this) {
                            binding.editCleanAreaBtn.visibility = View.GONE
                        }
                    }

                }
            })
    }

    /**
     * 再次点击该tab
     */
    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        // Sets the same edit mode and runs the same button check as the first visit, but
        // immediately rather than after layout.
        parent?.jMap?.setEditMode(JMapEditMode.AddCleanArea)
        val count = parent?.jMap?.cleanAreaList?.size ?: 0
        count.let {
            it != 0 && parent?.jMap?.selectPolygonAreaIndex != -1
        }.run {
            if (!this) {
                binding.editCleanAreaBtn.visibility = View.GONE
            }
        }
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onThemeChange() {
        super.onThemeChange()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


}
