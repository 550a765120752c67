/*
 * Drives the room-editing panel of the map area editor. The user can reset the auto partition, or
 * enter rename, merge or split mode; in those modes the activity's map view picks areas and Save
 * sends the change through the activity-scoped view model. A mode button sets editMode, switches
 * the map's edit mode and calls enterEditMode. Map selection callbacks then set isHaveAreaSelect
 * and rebuild the options menu, so the Save item appears. Save runs onConfirmClick, whose success
 * path calls exitEditMode and requests fresh device properties. In rename mode the name field, tag
 * chips and clean-times toggle all write into staticBean, which confirm merges into the device's
 * area list.
 */
package com.brilator.neakasa.fragment.map_edit

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.allViews
import androidx.lifecycle.ViewModelProvider

import com.google.android.flexbox.FlexboxLayout
import com.brilator.common_lib.util.DensityUtil
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.map.MapAreaEditActivity
import com.brilator.neakasa.activity.vm.MapActivityVm
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.model.IotDeviceDTO
import com.brilator.neakasa.data.model.iot_property.AreaInfoProperty
import com.brilator.neakasa.data.model.iot_property.AutoAreaValue
import com.brilator.neakasa.databinding.AreaEditLayoutBinding
import com.brilator.neakasa.fragment.base.VisibilityFragment
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.ui.customize.map_view.JMapEditMode
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.ThemeHelper
import com.brilator.sakura.widgets.TintLinearLayout
import com.brilator.sakura.widgets.TintTextView

import java.util.Calendar

/**
 * Relies on the hosting activity being a MapAreaEditActivity; when the cast in onViewCreated
 * fails, parent stays null and every parent?. call, including all map, toast and menu calls, is
 * skipped.
 */
class RoomEditFragment : VisibilityFragment() {

    /**
     * Created in onViewCreated; the mode buttons set its message ahead of time, onConfirmClick
     * shows it, and each request callback dismisses it.
     */
    internal lateinit var workingDialog: WorkingDialog
    internal var parent: MapAreaEditActivity? = null


    private var tagsArray: Array<String>? = null
    private var tagsLayout: FlexboxLayout? = null
    private lateinit var vm: MapActivityVm

    private var _binding: AreaEditLayoutBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * NONE means browsing; RENAME, MERGE and SPLIT are set by the mode buttons and cleared only by
     * exitEditMode. onFinishClick, onConfirmClick, onDataEvent and onVisibleExceptFirst all branch
     * on it.
     */
    internal var editMode = Mode.NONE

    /**
     * true pairs with active "normal" (shown as once), false with "depth" (twice); the clean-times
     * toggle flips it together with staticBean.active.
     */
    private var isCleanOnce = true

    //当前编辑的分区信息
    internal var staticBean: StaticBean? = null

    /**
     * Holds the id of the area loaded into the panel, or -1 after a reset.
     */
    private var targetAlertId = -1
    /**
     * Time of the last accepted Save tap in milliseconds; onConfirmClick drops taps less than 800
     * ms after it.
     */
    private var lastClickTime = 0L
    /**
     * true while the tag chips are clipped to a 35 dp strip; the collapse button toggles it.
     */
    var isTagCollapse = false
    /**
     * Together with isHaveAreaSelect decides in onPrepareMenu whether the Save item is added;
     * exitEditMode sets both false.
     */
    private var isEditMode = false
    /**
     * Set by the map selection listener and cleared by enterEditMode, so a new mode starts with
     * Save hidden until the user picks an area.
     */
    internal var isHaveAreaSelect = false
    /**
     * Blocks onConfirmClick while a request is pending; set just before each request and cleared
     * at the start of its callback, whatever the result.
     */
    private var isOperating = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AreaEditLayoutBinding.inflate(inflater, container, false)
        // Gets the view model from the activity's store with this class's name as the key, so it
        // outlives this view and is shared with any caller using the same key.
        vm = ViewModelProvider(requireActivity()).get(
            this::class.java.name,
            MapActivityVm::class.java
        )
        return binding.root
    }

    /**
     * Closes the activity only when no edit mode is active; otherwise it just leaves the mode, so
     * one finish action cancels an edit and a second leaves the screen.
     */
    override fun onFinishClick() {
        if (editMode == Mode.NONE) {
            parent?.finish()
        }else{
            exitEditMode()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With the as? cast, any other activity leaves parent null and the calls through it do
        // nothing.
        parent = requireActivity() as? MapAreaEditActivity?
        workingDialog = WorkingDialog(requireContext())

        // Labels are resolved once through Res, so chips show the language active when the view
        // was created; selectTags later matches chip text against these strings.
        tagsArray = arrayOf(
            R.string.kitchen,
            R.string.living_room,
            R.string.bathroom,
            R.string.guest_bathroom,
            R.string.bedroom,
            R.string.book_room,
            R.string.children_room1,
            R.string.children_room2,
            R.string.balcony,
            R.string.corridor
        ).map {
            Res.string(it)
        }.toTypedArray()
        initViews(view)

        // The map reports the picked area, or null when the selection is cleared; the work is
        // posted to the UI thread because it touches views and the menu.
        parent?.jMap?.setOnSelectAreaListener {
            parent?.handler?.runOnUi {
                if (it != null) {
                    // In merge mode a single pick is ignored: the first tap with one selected id
                    // returns here, and the second tap with two ids turns Save on.
                    if (editMode == Mode.MERGE && (parent?.jMap?.getSelectSplitAreaIds()?.size ?: 0) < 2) {
                        return@runOnUi
                    }
                    isHaveAreaSelect = true
                    parent?.invalidateOptionsMenu()
                } else {
                    // In merge mode a cleared selection only matters if Save was on; otherwise
                    // nothing changes and the menu is not rebuilt.
                    if (editMode == Mode.MERGE && !isHaveAreaSelect) {
                        return@runOnUi
                    }
                    isHaveAreaSelect = false
                    parent?.invalidateOptionsMenu()
                }
                // Only rename mode fills the edit panel; merge and split use the selection just to
                // toggle Save.
                if (editMode == Mode.RENAME) {
                    if (it != null) {
                        binding.descTitle.text = String.format(
                            Res.string(R.string.split_area_selected), it.name
                        )
                        binding.roomEditBox.visibility = View.VISIBLE
                        // Clears the panel first so values of the previously picked area do not
                        // carry over, then setAutoArea loads this area.
                        resetAreaEdit()
                        setAutoArea(it)
                        val areaList =
                            curDevice()?.areaInfoProperty?.getAutoAreaValue()
                                ?.filter { ali ->
                                    ali.id == it.id
                                }
                        // The area must also exist in the device's area info property; if not, the
                        // panel still shows but a toast warns, and onConfirmClick refuses the same
                        // id.
                        if (areaList.isNullOrEmpty()) {
                            parent?.toast(Res.string(R.string.cannot_edit_area_info))
                            return@runOnUi
                        }
                    } else {
                        binding.descTitle.text =
                            Res.string(R.string.please_select_area_to_edit)
                    }
                }
            }
        }

        // Reset runs at once without entering an edit mode: it asks the view model to reset the
        // current auto partition and only shows a toast for the result.
        binding.resetAreaBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // An autoAreaId of 0 is treated as having no partition; the same guard precedes every
            // mode button.
            if (curDevice()?.mapData?.autoAreaId == 0) {
                parent?.toast(Res.string(R.string.no_partition_currently))
                return@setOnClickListener
            }

            workingDialog.setAlertMsg(Res.string(R.string.resetting_area))
            workingDialog.show()
            vm.autoPartition(
                MapActivityVm.PartitionAction.RESET,
                curDevice()?.mapData?.autoAreaId ?: 0,
                curDevice()?.mapData?.mapId ?: 0,
                null,
                null,
                null,
                curDevice()?.iotId ?: ""
            ) { code: Int, msg: String ->
                workingDialog.dismiss()
                when (code) {
                    200 -> {
                        parent?.toast(Res.string(R.string.reset_split_area_success))
                    }

                    else -> {
                        // interceptAliError gets the first chance to handle the code; the generic
                        // failure toast shows only when it returns false. The other callbacks
                        // follow the same pattern.
                        if (!AliError.interceptAliError(code)){
                            parent?.toast(Res.string(R.string.reset_split_area_failed))
                        }
                    }
                }
            }
        }
        // Enters rename mode: hides the clean action box, switches the map to Rename and prompts
        // for an area; the edit panel itself appears only once an area is picked.
        binding.renameAreaBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (curDevice()?.mapData?.autoAreaId == 0) {
                parent?.toast(Res.string(R.string.no_partition_currently))
                return@setOnClickListener
            }
            editMode = Mode.RENAME
            binding.cleanActionBox.setVisibility(View.GONE)

            enterEditMode()
            parent?.jMap?.setEditMode(JMapEditMode.Rename)
            binding.descTitle.text = Res.string(R.string.please_select_area_to_edit)
            workingDialog.setAlertMsg(Res.string(R.string.editing_area))
        }

        binding.mergeAreaBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (curDevice()?.mapData?.autoAreaId == 0) {
                parent?.toast(Res.string(R.string.no_partition_currently))
                return@setOnClickListener
            }
            // Merging needs at least two areas on the map; with 0 or 1 areas, or no map, count is
            // at most 1 and a toast is shown instead.
            val count = parent?.jMap?.splitAreaCount ?:0
            if (count <= 1) {
                parent?.toast(Res.string(R.string.no_area_to_merge))
                return@setOnClickListener
            }
            editMode = Mode.MERGE
            binding.cleanActionBox.setVisibility(View.GONE)


            enterEditMode()
            parent?.jMap?.setEditMode(JMapEditMode.Combine)
            binding.descTitle.text = Res.string(R.string.please_select_two_area_to_merge)
            workingDialog.setAlertMsg(Res.string(R.string.merging_area))
        }

        binding.splitAreaBox.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            if (curDevice()?.mapData?.autoAreaId == 0) {
                parent?.toast(Res.string(R.string.no_partition_currently))
                return@setOnClickListener
            }
            val count = parent?.jMap?.splitAreaCount
            // A map holding 15 areas cannot be split further; onConfirmClick repeats this check.
            if (count == 15) {
                parent?.toast(Res.string(R.string.area_reach_max_number))
                return@setOnClickListener
            }

            editMode = Mode.SPLIT
            binding.cleanActionBox.setVisibility(View.GONE)
            enterEditMode()
            parent?.jMap?.setEditMode(JMapEditMode.Split)
            binding.descTitle.text = Res.string(R.string.please_select_area_to_split)
            workingDialog.setAlertMsg(Res.string(R.string.splitting_area))
        }
    }

    /** 重置分区编辑界面 */
    internal fun resetAreaEdit() {
        // With staticBean null, the watcher fired by setText below updates no bean and passes -1
        // as the area id to the map.
        staticBean = null
        targetAlertId = -1
        binding.cleanTimeValue.text = Res.string(R.string.once)
        binding.nameEditText.setText("")
        selectTags("")

        // Reuses the chip box's existing layout params when present, else falls back to new
        // ConstraintLayout params.
        val params = tagsLayout?.layoutParams?.also {
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } ?: ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        tagsLayout?.layoutParams = params
        binding.collapseBox.setImageResource(R.drawable.btn_fold_up)
        isTagCollapse = false
        // The box was just expanded and isTagCollapse set false, so this click runs the collapse
        // branch and shrinks it to 35 dp; a reset therefore always ends with the tags collapsed
        // and the fold-down icon.
        binding.collapseBox.performClick()
    }

    /**
     * 设置当前被点选分区的属性，顺便带刷新界面数据
     */
    internal fun setAutoArea(autoAreaValue: AutoAreaValue) {
        // Builds a fresh staticBean from the picked area so edits start from its stored values.
        isCleanOnce = true
        staticBean = null
        targetAlertId = autoAreaValue.id
        staticBean = StaticBean(null, autoAreaValue.id, null, null)


        // Only "normal" and "depth" are recognised; any other or null value keeps isCleanOnce
        // true, so the bean is then forced to "normal" and the panel shows once.
        when (autoAreaValue.active) {
            "normal" -> {
                staticBean?.active = "normal"
                isCleanOnce = true
            }

            "depth" -> {
                staticBean?.active = "depth"
                isCleanOnce = false
            }
        }

        if (isCleanOnce) {
            binding.cleanTimeValue.text = Res.string(R.string.once)
            staticBean?.active = "normal"
        } else {
            binding.cleanTimeValue.text = Res.string(R.string.twice)
            staticBean?.active = "depth"
        }

        // Copies name and tag; selectTags then highlights the chip whose label equals the tag.
        staticBean?.name = autoAreaValue.name
        staticBean?.tag = autoAreaValue.tag

        val tag = staticBean?.tag ?: ""
        selectTags(tag)

        val name = staticBean?.name ?: ""
        // setText fires the watcher added in initViews, which overwrites staticBean.name and tag
        // with this text, pushes it to the map and reselects chips by it; after loading, tag
        // equals name and a chip is selected only when the name equals its label.
        binding.nameEditText.setText(name)
        if (!TextUtils.isEmpty(name)) {
            binding.nameEditText.setSelection(name.length)
        }
    }

    /**
     * Re-applies the kept staticBean to the panel when the fragment is shown again, without
     * reading the device. Unlike setAutoArea, an unknown active value shows once but leaves
     * staticBean.active as it is.
     */
    private fun restoreStaticBean() {
        isCleanOnce = true
        targetAlertId = staticBean?.areaId ?: -1

        when (staticBean?.active) {
            "normal" -> {
                isCleanOnce = true
            }

            "depth" -> {
                isCleanOnce = false
            }
        }

        if (isCleanOnce) {
            binding.cleanTimeValue.text = Res.string(R.string.once)
        } else {
            binding.cleanTimeValue.text = Res.string(R.string.twice)
        }

        val tag = staticBean?.tag ?: ""
        selectTags(tag)
        // This setText also runs the watcher, which rewrites staticBean.tag to the name and sends
        // the name to the map for the kept area id.
        binding.nameEditText.setText(staticBean?.name ?: "")
    }

    /**
     * Rebuilds one selectable chip per entry of tagsArray, so it must run after tagsArray is
     * filled; onViewCreated calls initViews right after doing so.
     */
    private fun addTags() {
        tagsLayout?.removeAllViews()
        val paddingH = DensityUtil.dip2px(requireContext(), 15f).toInt()
        val paddingV = DensityUtil.dip2px(requireContext(), 6f).toInt()
        // tagsArray!! throws if this runs before onViewCreated fills the array.
        for ((_, name) in tagsArray!!.withIndex()) {
            val textView = TintTextView(context)
            val viewId = View.generateViewId()
            textView.text = name
            textView.id = viewId
            textView.isSelected = false
            textView.textSize = 13f

            //根据isSelect选择颜色
            val xmlRes = resources.getXml(R.color.tag_text_color_selector)
            // The color list is parsed from its XML resource for each chip; a parse failure is
            // logged and the chip keeps its default text color, and the parser is closed in every
            // case.
            try {
                textView.setTextColor(
                    ColorStateList.createFromXml(
                        resources,
                        xmlRes
                    )
                )
            } catch (e: Exception) {
                CrashWriter.get().writeExceptionFile(e)
            } finally {
                xmlRes.close()
            }
            textView.setBackgroundResource(R.drawable.tags_bg_selector)
            textView.setPadding(paddingH, paddingV, paddingH, paddingV)
            tagsLayout?.addView(textView)
            ((textView.layoutParams as? FlexboxLayout.LayoutParams) ?: FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )).also {
                // Margins are 10 pixels, not converted from dp, unlike the padding above.
                it.leftMargin = 10
                it.rightMargin = 10
                it.topMargin = 10
                it.bottomMargin = 10
                textView.layoutParams = it
            }
            // A tap does not toggle isSelected itself: it sets or clears the name field, and the
            // watcher then calls selectTags, which selects the chip whose text equals the new
            // name. Tapping a selected chip empties the field and so deselects every chip.
            textView.setOnClickListener {
                val n: String = textView.text.toString()
                if (textView.isSelected) {
                    staticBean?.name = ""
                    staticBean?.tag = ""
                    binding.nameEditText.setText("")
                } else {
                    staticBean?.name = n
                    staticBean?.tag = n
                    binding.nameEditText.setText(n)
                    if (!TextUtils.isEmpty(n)) {
                        binding.nameEditText.setSelection(n.length)
                    }
                }
            }
        }
    }

    private fun initViews(view: View) {
        tagsLayout = view.findViewById(R.id.tags_layout)
        addTags()
        val et = view.findViewById<EditText>(R.id.name_edit_text)
        val clear = view.findViewById<ImageView>(R.id.clear_btn)
        // Clearing the field also fires the watcher, so staticBean name and tag become empty; the
        // extra selectTags call repeats the deselect.
        clear.setOnClickListener { v: View? ->
            et.setText("")
            selectTags("")
        }
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit is mirrored everywhere: the clear button shows only for non-empty text,
            // staticBean gets the text as both name and tag, the map label for the bean's area (or
            // -1 with no bean) updates live, and the chip with equal text is selected.
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > 0) {
                    clear.visibility = View.VISIBLE
                } else {
                    clear.visibility = View.GONE
                }
                val name = s?.toString() ?: ""
                staticBean?.name = name
                staticBean?.tag = name
                parent?.jMap?.setSplitAreaNameOrTag(staticBean?.areaId ?: -1, name, name)
                selectTags(name)
            }
        })
        val cleanOrClean = view.findViewById<TintLinearLayout>(R.id.clean_times)
        val times = view.findViewById<TextView>(R.id.clean_time_value)


        val collapseBox =
            view.findViewById<ImageView>(R.id.collapse_box)
        // Toggles the chip box between wrap-content height and a 35 dp strip, switching the arrow
        // icon and isTagCollapse to match.
        collapseBox.setOnClickListener {
            if (isTagCollapse) {
                val params = tagsLayout?.layoutParams?.also {
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } ?: ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                tagsLayout?.layoutParams = params
                collapseBox.setImageResource(R.drawable.btn_fold_up)
                isTagCollapse = false
            } else {
                val height = DensityUtil.dip2px(requireContext(), 35f).toInt()
                val params = tagsLayout?.layoutParams?.also {
                    it.height = height
                } ?: ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    height
                )
                tagsLayout?.layoutParams = params
                collapseBox.setImageResource(R.drawable.btn_fold_down)
                isTagCollapse = true
            }
        }

        // Flips between once/normal and twice/depth; with no staticBean only the label and
        // isCleanOnce change.
        cleanOrClean.setOnClickListener { v ->
            if (isCleanOnce) {
                times.text = Res.string(R.string.twice)
                isCleanOnce = false
                staticBean?.active = "depth"
            } else {
                times.text = Res.string(R.string.once)
                isCleanOnce = true
                staticBean?.active = "normal"
            }
        }
    }

    /**
     * A null tag leaves the chips untouched, while an empty string deselects every chip because no
     * chip label is empty.
     */
    internal fun selectTags(tag: String?) {
        if (tag == null) return
        val tagsLayout = tagsLayout ?: return
        for (v in tagsLayout.allViews) {
            val tv = v as? TextView ?: continue
            // A matching tag is set selected, so repeated calls with the same text keep it
            // selected. Every other tag is always cleared.
            if (tv.text == tag) {
                tv.isSelected = true
            } else {
                tv.isSelected = false
            }
        }
    }

    /**
     * Handles Save for the active mode. A tap less than 800 ms after the last accepted one, or
     * during a pending request, is dropped; taps at 1000 and 1500 ms keep only the first. A tap's
     * time is recorded even when the isOperating check then returns.
     */
    private fun onConfirmClick() {
        val nowTime = Calendar.getInstance().timeInMillis
        if (nowTime - lastClickTime < 800) return
        lastClickTime = nowTime
        if (isOperating) return
        when (editMode) {
            Mode.MERGE -> {
                // Merge sends the selected ids, which must contain at least two entries.
                val ids = parent?.jMap?.getSelectSplitAreaIds()
                if ((ids?.size ?: 0) < 2) {
                    parent?.toast(Res.string(R.string.please_select_two_area_to_merge))
                    return
                }

                workingDialog.show()
                isOperating = true
                vm.autoPartition(
                    MapActivityVm.PartitionAction.MERGE,
                    curDevice()?.mapData?.autoAreaId ?: 0,
                    curDevice()?.mapData?.mapId ?: 0,
                    null,
                    null,
                    ids,
                    curDevice()?.iotId ?: ""
                ) { code: Int, msg: String ->
                    workingDialog.dismiss()
                    // isOperating is cleared before the result is handled, so a failure allows an
                    // immediate retry; success leaves edit mode and asks DeviceCtrl to fetch
                    // device properties again.
                    isOperating = false
                    when (code) {
                        200 -> {
                            exitEditMode()
                            parent?.toast(Res.string(R.string.merge_split_area_success))
                            //更新数据
                            DeviceCtrl.get().getProperty()
                        }

                        else -> {
                            if (!AliError.interceptAliError(code)){
                                // Code -3 gets the not-connected message instead of the generic
                                // merge failure.
                                if (code == -3) {//设备不在线
                                    parent?.toast(Res.string(R.string.split_area_not_connect))
                                } else {
                                    parent?.toast(Res.string(R.string.merge_split_area_failed))
                                }
                            }
                        }
                    }
                }
            }

            Mode.SPLIT -> {
                // Split needs exactly one selected area and a drawn line; the line's first two
                // points become p1 and p2 as [x, y] lists.
                val ids = parent?.jMap?.getSelectSplitAreaIds() ?: emptyList()
                if (ids.size != 1) {
                    parent?.toast(Res.string(R.string.area_reach_max_number))
                    return
                }
                val count = parent?.jMap?.splitAreaCount
                if (count == 15) {
                    parent?.toast(Res.string(R.string.area_reach_max_number))
                    return
                }

                // A null splitLinePoint means no line has been drawn yet.
                val line = parent?.jMap?.splitLinePoint
                if (line == null) {
                    parent?.toast(Res.string(R.string.please_draw_line_to_split))
                    return
                }
                val p1: MutableList<Int> = mutableListOf(line[0].x, line[0].y)
                val p2: MutableList<Int> = mutableListOf(line[1].x, line[1].y)
                workingDialog.show()
                isOperating = true
                vm.autoPartition(
                    MapActivityVm.PartitionAction.SPLIT,
                    curDevice()?.mapData?.autoAreaId ?: 0,
                    curDevice()?.mapData?.mapId ?: 0,
                    p1,
                    p2,
                    ids,
                    curDevice()?.iotId ?: ""
                ) { code: Int, msg: String ->
                    workingDialog.dismiss()
                    isOperating = false
                    when (code) {
                        200 -> {
                            exitEditMode()
                            parent?.toast(Res.string(R.string.split_split_area_success))
                            //更新数据
                            DeviceCtrl.get().getProperty()
                        }

                        else -> {
                            if (!AliError.interceptAliError(code)){
                                parent?.toast(Res.string(R.string.split_split_area_failed))
                            }
                        }
                    }
                }
            }

            Mode.RENAME -> {

                // The first selected id is used only to check that the area exists in the device's
                // area info; the entry actually changed is the one whose id equals
                // staticBean.areaId.
                val ids = parent?.jMap?.getSelectSplitAreaIds()
                if ((ids?.size ?: 0) < 1) {
                    parent?.toast(Res.string(R.string.please_select_area_to_edit))
                    return
                }

                val id = ids!![0]
                val areaList = curDevice()?.areaInfoProperty?.getAutoAreaValue()
                    ?.filter { ali ->
                        ali.id == id
                    }
                if (areaList.isNullOrEmpty()) {
                    parent?.toast(Res.string(R.string.cannot_edit_area_info))
                    return
                }

                workingDialog.show()
                isOperating = true

                // The request body is rebuilt from the device's area info by a JSON round trip.
                // Each entry passes through unchanged except the one matching staticBean.areaId,
                // where non-empty name, tag and active replace the stored values and empty or null
                // ones keep them.
                val json = GsonUtils.objToJson(curDevice()?.areaInfoProperty ?: "")
                val property = GsonUtils.objFromJson(json, AreaInfoProperty::class.java)
                val newList = property?.getAutoAreaValue()?.map { areaValue ->
                    if (areaValue.id == staticBean?.areaId) {
                        if (!TextUtils.isEmpty(staticBean?.name)) {
                            areaValue.name = staticBean?.name ?: ""
                        }
                        if (!TextUtils.isEmpty(staticBean?.tag)) {
                            areaValue.tag = staticBean?.tag ?: ""
                        }
                        if (!TextUtils.isEmpty(staticBean?.active)) {
                            areaValue.active = staticBean?.active ?: ""
                        }
                    }
                    return@map areaValue
                }
                // The whole area list is sent, not only the changed entry.
                property?.setAutoAreaValue(newList)
                vm.setArrayInfoArray(property) { code: Int, msg: String ->
                    workingDialog.dismiss()
                    isOperating = false
                    when (code) {
                        200 -> {
                            exitEditMode()
                            parent?.toast(Res.string(R.string.edit_area_info_success))
                            //更新数据
                            DeviceCtrl.get().getProperty()
                        }

                        else -> {
                            if (!AliError.interceptAliError(code)){
                                parent?.toast(Res.string(R.string.edit_area_info_failed))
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
     * The activity enters its edit state, the prompt title appears, and the selection flag is
     * cleared before the menu is rebuilt, so Save starts hidden.
     */
    private fun enterEditMode() {
        parent?.enterEditMode()
        binding.descTitle.visibility = View.VISIBLE
        isHaveAreaSelect = false
        isEditMode = true
        parent?.invalidateOptionsMenu()
    }

    /**
     * Undoes every mode: the map returns to AreaInfo, panel and title are hidden, the bean and
     * chips are reset, clean actions are shown again, then the activity and menu follow. Called by
     * the finish action and after each successful confirm.
     */
    fun exitEditMode() {
        editMode = Mode.NONE
        binding.descTitle.visibility = View.GONE
        binding.descTitle.text = ""
        parent?.jMap?.setEditMode(JMapEditMode.AreaInfo)
        binding.roomEditBox.visibility = View.GONE
        isHaveAreaSelect = false
        staticBean = null
        // resetAreaEdit reads the binding, so exitEditMode can only run while the view exists.
        resetAreaEdit()
        binding.cleanActionBox.setVisibility(View.VISIBLE)
        parent?.exitEditMode()
        isEditMode = false
        parent?.invalidateOptionsMenu()
    }

    /**
     * Save is the only item added, and only when isEditMode and isHaveAreaSelect are both true.
     */
    override fun onPrepareMenu(menu: Menu) {
        if (isEditMode && isHaveAreaSelect) {
            menu.add(
                Menu.NONE, R.id.edit_done, Menu.NONE,
                transMenuText(Res.string(R.string.save))
            )
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    /**
     * Colors the whole label with the theme's primary icon color and sizes it to 16 dp converted
     * to pixels.
     */
    private fun transMenuText(str: String): SpannableString {
        val spannableString = SpannableString(str)
        spannableString.setSpan(
            ForegroundColorSpan(
                ThemeHelper.getIconPrimaryColor(
                    requireContext()
                )
            ), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(DensityUtil.dip2px(requireContext(), 16f).toInt()), 0,
            spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableString
    }

    /**
     * edit_done, the Save item, is the only handled id.
     */
    override fun onMenuClick(id: Int) {
        when (id) {
            R.id.edit_done -> {
                onConfirmClick()
            }
        }
    }

    /**
     * Only event type 3 carrying an IotDeviceDTO redraws the map, and only when no edit is active,
     * so device updates do not replace the areas while the user is selecting or drawing.
     */
    override fun onDataEvent(eventType: Int, data: Any?) {
        super.onDataEvent(eventType, data)
        if (eventType != 3) return
        if (editMode == Mode.NONE) {
            val deviceDTO = (data as? IotDeviceDTO)
            deviceDTO?.let {
                parent?.jMap?.setMapData(it.mapData, it.areaInfoProperty)
            }
        }
    }

    /**
     * The first time the fragment is shown, the map starts in AreaInfo mode.
     */
    override fun onVisibleFirst() {
        super.onVisibleFirst()
        parent?.jMap?.setEditMode(JMapEditMode.AreaInfo)
    }

    /**
     * On later showings the map returns to the mode matching editMode, and a kept staticBean is
     * reloaded into the panel.
     */
    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        when (editMode) {
            Mode.MERGE -> {
                parent?.jMap?.setEditMode(JMapEditMode.Combine)
            }

            Mode.SPLIT -> {
                parent?.jMap?.setEditMode(JMapEditMode.Split)
            }

            Mode.RENAME -> {
                parent?.jMap?.setEditMode(JMapEditMode.Rename)
            }

            Mode.NONE -> {
                parent?.jMap?.setEditMode(JMapEditMode.AreaInfo)
            }

            else -> {
            }
        }
        if (staticBean != null) {
            restoreStaticBean()
        }
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Editable copy of one area's settings: active holds "normal" or "depth" when set from the
     * panel, areaId matches an area's id in the device's area info, and name and tag come from
     * that area or the panel, which writes into it in place.
     */
    data class StaticBean(
        var active: String?,
        var areaId: Int,
        var name: String?,
        var tag: String?,
    )
}
