/*
 * Edits the no-go areas on a map hosted by MapAreaEditActivity. Its controls add a rectangle or
 * polygon, delete the selected area, switch it between sweep and mop blocking, and name it by
 * typing or by tapping a room tag. Drawing and selection state live in the parent's jMap: the
 * fragment forwards input to it, and onDataEvent copies the selected area back into the controls.
 * Any edit sets isContentAlter, which adds a Save menu item and makes closing ask first. Saving
 * converts a copy of every area to world coordinates and sends it through MapEditVm, closing on
 * code 200.
 */
package com.brilator.neakasa.fragment.map_edit

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.allViews
import androidx.lifecycle.ViewModelProvider

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.reflect.TypeToken
import com.brilator.common_lib.util.DensityUtil
import com.brilator.common_lib.util.GsonUtils
import com.brilator.neakasa.R
import com.brilator.neakasa.activity.map.MapAreaEditActivity
import com.brilator.neakasa.activity.vm.MapEditVm
import com.brilator.neakasa.data.global.curDevice
import com.brilator.neakasa.data.http.AliError
import com.brilator.neakasa.data.http.DeviceCtrl
import com.brilator.neakasa.data.model.iot_property.AreaInfoProperty
import com.brilator.neakasa.data.model.iot_property.SweepArea
import com.brilator.neakasa.databinding.ForbidAreaEditLayoutBinding
import com.brilator.neakasa.fragment.base.VisibilityFragment
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.ui.customize.map_view.JMapEditMode
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.ThemeHelper
import com.brilator.sakura.widgets.TintTextView

class ForbidAreaEditFragment : VisibilityFragment() {
    /**
     * Stops a second save from starting while one is pending. It is set before the request and
     * cleared in its callback whatever the result.
     */
    private var isOperating = false

    private lateinit var vm: MapEditVm
    /**
     * Built in onViewCreated before addTags runs, because addTags turns each label into a
     * selectable chip.
     */
    private lateinit var tagsArray: List<String>
    private lateinit var workingDialog: WorkingDialog
    private var parent: MapAreaEditActivity? = null
    private var _binding: ForbidAreaEditLayoutBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has nulled _binding.
     */
    private val binding: ForbidAreaEditLayoutBinding get() = _binding!!
    /**
     * Set by any add, delete or selection event and never reset here. It controls both the Save
     * menu item and the unsaved-changes prompt.
     */
    private var isContentAlter = false
    private var isTagCollapse = false
    /**
     * Index in jMap of the area last known to be selected, or -1 for none. It is restored when the
     * fragment becomes visible again, so the selection survives switching away.
     */
    var selectAreaIndex = -1
    /**
     * With unsaved edits a dialog asks first. Only its positive button finishes the activity; the
     * negative one just dismisses the dialog.
     */
    override fun onFinishClick() {
        if (isContentAlter) {
            ComDialog.Builder(requireContext())
                    .setMessage(Res.string(R.string.change_not_save_alert))
                    .setPositiveButton(Res.string(R.string.confirm)) { parent?.finish() }
                    .setNegativeButton(Res.string(R.string.cancel), null)
                    .create()
                    .show()
        } else {
            parent?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ForbidAreaEditLayoutBinding.inflate(inflater, container, false)
        // Stored in the activity's ViewModel store under this class name, so it outlives this view
        // and is shared with any caller using the same key.
        vm = ViewModelProvider(requireActivity()).get(this.javaClass.name, MapEditVm::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The as? cast leaves parent null under any other host activity, and every parent and jMap
        // call below then does nothing.
        parent = requireActivity() as? MapAreaEditActivity
        workingDialog = WorkingDialog(requireContext()).apply {
            setAlertMsg(Res.string(R.string.area_data_saving))
        }
        tagsArray =
                listOf(
                        Res.string(R.string.kitchen),
                        Res.string(R.string.living_room),
                        Res.string(R.string.bathroom),
                        Res.string(R.string.guest_bathroom),
                        Res.string(R.string.bedroom),
                        Res.string(R.string.book_room),
                        Res.string(R.string.children_room1),
                        Res.string(R.string.children_room2),
                        Res.string(R.string.balcony),
                        Res.string(R.string.corridor),
                )

        binding.addRectangle.setOnClickListener {
            // Only forbidden areas are counted, and the check is a strict greater-than. A count of
            // 25 still allows one more area, while 26 is refused with a snack.
            val forbidAreaList = parent?.jMap?.forbidAreaList?.size ?: 0
            if (forbidAreaList > 25) {
                showSnack(Res.string(R.string.forbid_area_reach_max))
                return@setOnClickListener
            }
            isContentAlter = true
            // Rebuilds the options menu so onPrepareMenu can add Save now that isContentAlter is
            // true.
            parent?.invalidateOptionsMenu()
            parent?.jMap?.genTmpRectangleArea()
        }
        // Uses the same limit as the rectangle button; jMap starts the new polygon as a pentagon.
        binding.addPolygon.setOnClickListener {
            val forbidAreaList = parent?.jMap?.forbidAreaList?.size ?: 0
            if (forbidAreaList > 25) {
                showSnack(Res.string(R.string.forbid_area_reach_max))
                return@setOnClickListener
            }
            isContentAlter = true
            parent?.invalidateOptionsMenu()
            parent?.jMap?.genTmpPentagonArea()
        }
        // After deleting, both type toggles and every tag chip are cleared, since selectTags("")
        // matches no chip. The button hides only once jMap reports that no selected areas remain.
        binding.deleteBtn.setOnClickListener {
            parent?.jMap?.deleteSelectArea()
            binding.mopForbidEnable.isSelected = false
            binding.cleanForbidEnable.isSelected = false
            selectTags("")
            if (parent?.jMap?.selectPolygonAreaIds?.isEmpty() == true) {
                binding.deleteBtn.visibility = View.GONE
            }
            isContentAlter = true
            parent?.invalidateOptionsMenu()
        }
        binding.tagsArray.apply {
            flexWrap = FlexWrap.WRAP
            flexDirection = FlexDirection.ROW
        }
        addTags()
        binding.cleanForbidEnable.setOnClickListener {
            // Taps that isDoubleClick rejects are ignored.
            if (isDoubleClick(binding.cleanForbidEnable)) {
                return@setOnClickListener
            }
            // Turning sweep on or off always clears mop, so the pair sent to jMap is never both
            // true from this button. Example: from (true, true), set by an "all" area, one tap
            // gives (false, false).
            binding.cleanForbidEnable.isSelected = !binding.cleanForbidEnable.isSelected
            binding.mopForbidEnable.isSelected = false
            parent?.jMap?.setForbidType(
                    binding.cleanForbidEnable.isSelected,
                    binding.mopForbidEnable.isSelected
            )
        }
        binding.mopForbidEnable.setOnClickListener {
            if (isDoubleClick(binding.mopForbidEnable)) {
                return@setOnClickListener
            }
            binding.mopForbidEnable.isSelected = !binding.mopForbidEnable.isSelected
            binding.cleanForbidEnable.isSelected = false
            parent?.jMap?.setForbidType(
                    binding.cleanForbidEnable.isSelected,
                    binding.mopForbidEnable.isSelected
            )
        }

        binding.textDelete.setOnClickListener {
            // Clearing the text fires afterTextChanged with "", which also clears the area's name
            // in jMap. The selectTags call here then just clears the chips again.
            binding.nameEditText.setText("")
            selectTags("")
        }
        binding.nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs for typing and for programmatic setText alike. Each run writes the text to jMap
            // as both name and tag, then toggles the chip whose label equals the text.
            override fun afterTextChanged(s: Editable?) {
                if ((s?.length ?: 0) > 0) {
                    binding.textDelete.visibility = View.VISIBLE
                } else {
                    binding.textDelete.visibility = View.GONE
                }
                val nameContent = s?.toString() ?: ""
                parent?.jMap?.setAreaNameOrTag(nameContent, nameContent)
                // selectTags toggles rather than sets. Typing "Kitchen" flips that chip on only
                // when the text matches exactly, and adding another letter deselects every chip.
                selectTags(nameContent)
            }

        })
        // Switches the tag area between wrap-content height and a fixed 35 dp. If the view has no
        // layout params yet, new ones are built with width -1 (match parent) and height -2 (wrap
        // content) or 35 dp.
        binding.collapseBox.setOnClickListener {
            if (isTagCollapse) {
                var params = binding.tagsArray.layoutParams
                params =
                        params?.apply {
                            this.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                        } ?: ConstraintLayout.LayoutParams(-1, -2)
                binding.tagsArray.layoutParams = params
                binding.collapseBox.setImageResource(R.drawable.btn_fold_up)
                isTagCollapse = false
            } else {
                var params = binding.tagsArray.layoutParams
                val dp35 = DensityUtil.dip2px(requireContext(), 35f).toInt()
                params = params?.apply { this.height = dp35 }
                    ?: ConstraintLayout.LayoutParams(-1, dp35)
                binding.tagsArray.layoutParams = params
                binding.collapseBox.setImageResource(R.drawable.btn_fold_down)
                isTagCollapse = true
            }
        }

        // Start with the tag list collapsed
        binding.collapseBox.performClick()
    }

    /**
     * A null tag is ignored. Each TextView in the container whose text equals the tag has its
     * selection flipped, and all other TextViews are deselected, so an empty tag clears them all.
     */
    private fun selectTags(tag: String?) {
        if (tag == null) {
            return
        }
        binding.tagsArray.allViews.forEach {
            if (it !is TextView) {
                return@forEach
            }
            if (it.text == tag) {
                it.isSelected = it.isSelected.not()
            } else {
                it.isSelected = false
            }
        }
    }

    private fun addTags() {
        // Clears first so that calling this again does not duplicate the chips.
        binding.tagsArray.removeAllViews()
        val horizontalPadding = DensityUtil.dip2px(requireContext(), 15f).toInt()
        val verticalPadding = DensityUtil.dip2px(requireContext(), 6f).toInt()
        tagsArray.forEachIndexed { _, tag ->
            val textView = TintTextView(requireContext())
            val id = View.generateViewId()
            textView.text = tag
            textView.id = id
            textView.isSelected = false
            textView.textSize = 12f
            // A parser for the color selector is opened for each chip and closed in finally even
            // if parsing fails. A failure is logged through CrashWriter, and the chip keeps its
            // default text color.
            val xml = resources.getXml(R.color.tag_text_color_selector)
            try {
                val cl = ColorStateList.createFromXml(resources, xml)
                textView.setTextColor(cl)
            } catch (e: Exception) {
                CrashWriter.get().writeExceptionFile(e)
            } finally {
                xml.close()
            }
            textView.setBackgroundResource(R.drawable.tags_bg_selector)
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            // Params are read after addView, when the container has supplied them. If they are not
            // Flexbox params, wrap-content ones replace them. The margins of 10 are raw pixels,
            // not dp.
            binding.tagsArray.addView(textView)
            var param = textView.layoutParams
            param = if (param is FlexboxLayout.LayoutParams) {
                param
            } else {
                FlexboxLayout.LayoutParams(-2, -2)
            }
            param.leftMargin = 10
            param.rightMargin = 10
            param.topMargin = 10
            param.bottomMargin = 10
            textView.layoutParams = param
            textView.setOnClickListener {
                // A tag needs a selected area; without one a snack shows and nothing changes.
                // Tapping a selected chip clears the name, and tapping an unselected chip writes
                // its label with the cursor at the end. afterTextChanged then updates jMap and
                // toggles the chip.
                if ((parent?.jMap?.selectPolygonAreaIds?.size ?: 0) == 0) {
                    showSnack(Res.string(R.string.please_select_forbid_area_first))
                    return@setOnClickListener
                }
                if (textView.isSelected) {
                    binding.nameEditText.setText("")
                } else {
                    binding.nameEditText.setText(tag)
                    if (!TextUtils.isEmpty(tag)) {
                        binding.nameEditText.setSelection(tag.length)
                    }
                }
            }
        }

    }

    /**
     * Called again after each invalidateOptionsMenu, so Save appears only once an edit has set
     * isContentAlter.
     */
    override fun onPrepareMenu(menu: Menu) {
        super.onPrepareMenu(menu)
        if (isContentAlter) {
            menu.add(0, R.id.edit_done, 0, transMenuText(Res.string(R.string.save))).apply {
                setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }
    }

    /**
     * Both spans cover the whole label: the theme's icon primary color, and an absolute size of 16
     * dp converted to pixels.
     */
    private fun transMenuText(str: String): SpannableString {
        return SpannableString(str).apply {
            setSpan(
                    ForegroundColorSpan(ThemeHelper.getIconPrimaryColor(requireContext())),
                    0,
                    this.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            setSpan(
                    AbsoluteSizeSpan(DensityUtil.dip2px(requireContext(), 16f).toInt()),
                    0,
                    this.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    }

    override fun onMenuClick(menuId: Int) {
        if (menuId == R.id.edit_done) {
            // Returns silently when the parent reports the machine offline or a save is still in
            // flight. With no parent, null == false is false, so that part does not block.
            if ((parent?.isMachineOnline() == false) || isOperating) {
                return
            }
            // The current device must have map data before anything is shown or sent.
            val dto = curDevice()
            if (dto == null || dto.mapData == null) {
                showSnack(Res.string(R.string.map_data_is_null))
                return
            }
            workingDialog.show()
            isOperating = true
            // Forbidden and clean areas go out in one list, forbidden first.
            val forbidAreaList = parent?.jMap?.forbidAreaList ?: listOf<SweepArea>()
            val cleanAreaList = parent?.jMap?.cleanAreaList ?: listOf<SweepArea>()
            val unionList = ArrayList<SweepArea>()
            unionList.addAll(forbidAreaList)
            unionList.addAll(cleanAreaList)
            // The JSON round trip builds new SweepArea objects, so converting their vertices below
            // leaves the areas jMap draws in canvas coordinates unchanged.
            val tmpList: List<SweepArea> = GsonUtils.objFromJsonByType(
                    GsonUtils.objToJson(unionList),
                    object : TypeToken<List<SweepArea>>() {}.type
            )
            tmpList.forEach {
                val vertexs = it.vertexs
                // With no parent the converted value is null, and null is what setVertexs
                // receives.
                val convertCanvasLocToWorldLoc = parent?.jMap?.convertCanvasLocToWorldLoc(vertexs)
                it.setVertexs(convertCanvasLocToWorldLoc)
            }
            // Copies the device's area property through JSON, so the cached property is not
            // changed before the server answers.
            val areaInfoProperty = GsonUtils.objFromJson(
                    GsonUtils.objToJson(curDevice()?.areaInfoProperty ?: ""),
                    AreaInfoProperty::class.java
            )
            areaInfoProperty?.setValue(tmpList)
            // The callback first hides the dialog and clears isOperating. Code 200 refreshes
            // device properties and closes the activity. Any other code goes to
            // AliError.interceptAliError, and the generic failure toast shows only when that
            // returns false.
            vm.setArrayInfoArray(areaInfoProperty) { id, msg ->
                workingDialog.dismiss()
                isOperating = false
                when (id) {
                    200 -> {
                        parent?.toast(Res.string(R.string.forbid_area_modify_success))
                        DeviceCtrl.get().getProperty()
                        parent?.finish()
                    }
                    else -> {
                        if (!AliError.interceptAliError(id)) {
                            parent?.toast(Res.string(R.string.forbid_area_modify_failed))
                        }
                    }
                }
            }
        }
    }

    /**
     * Only eventType 1 is handled. A SweepArea payload loads that area into the form; any other
     * payload resets the form, but only when jMap's selected index is -1.
     */
    override fun onDataEvent(eventType: Int, data: Any?) {
        super.onDataEvent(eventType, data)
        if (eventType == 1) {
            if (data is SweepArea) {
                selectAreaIndex = parent?.jMap?.selectPolygonAreaIndex ?: -1
                isContentAlter = true
                parent?.invalidateOptionsMenu()
                binding.deleteBtn.visibility = View.VISIBLE
                // forbidType "all" selects both toggles, "mop" selects mop only and "sweep"
                // selects sweep only. Any other value leaves the toggles as they were.
                parent?.handler?.runOnUi {
                    binding.deleteBtn.visibility = View.VISIBLE
                    if (data.forbidType == "all") {
                        binding.cleanForbidEnable.isSelected = true
                        binding.mopForbidEnable.isSelected = true
                    } else if (data.forbidType == "mop") {
                        binding.cleanForbidEnable.isSelected = false
                        binding.mopForbidEnable.isSelected = true
                    } else if (data.forbidType == "sweep") {
                        binding.cleanForbidEnable.isSelected = true
                        binding.mopForbidEnable.isSelected = false
                    }
                    val name = data.name ?: ""
                    // setText fires afterTextChanged, which writes the name back to jMap as both
                    // name and tag and toggles the chip matching the name.
                    binding.nameEditText.setText(name)
                    if (!TextUtils.isEmpty(name)) {
                        binding.nameEditText.setSelection(name.length)
                    }
                    // When tag and name are equal, afterTextChanged has already toggled that chip,
                    // and a second call would flip it back off.
                    if (data.tag != name) {
                        selectTags(data.tag)
                    }
                }
            } else if (parent?.jMap?.selectPolygonAreaIndex == -1) {
                binding.nameEditText.setText("")
                selectTags("")
                binding.deleteBtn.visibility = View.GONE
                // Lets jMap choose a selection again and records the index it ends up with.
                parent?.jMap?.setSelectPolygonArea()
                selectAreaIndex = parent?.jMap?.selectPolygonAreaIndex ?: -1
            }
        }
    }

    /**
     * Puts jMap in forbidden-area mode. Picking a selection waits for the first layout pass of
     * setNameBox, and the listener removes itself so it runs once.
     */
    override fun onVisibleFirst() {
        super.onVisibleFirst()
        parent?.jMap?.setEditMode(JMapEditMode.AddForbidArea)
        binding.setNameBox.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.setNameBox.viewTreeObserver.removeOnGlobalLayoutListener(this)

                parent?.jMap?.setSelectPolygonArea()
                selectAreaIndex = parent?.jMap?.selectPolygonAreaIndex ?: -1
            }

        })
    }

    /**
     * On later showings the remembered index is restored. If none was kept, jMap chooses one and
     * its index is stored.
     */
    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        parent?.jMap?.setEditMode(JMapEditMode.AddForbidArea)
        if (selectAreaIndex != -1) {
            parent?.jMap?.setSelectPolygonAreaIndex(selectAreaIndex)
        } else {
            parent?.jMap?.setSelectPolygonArea()
            selectAreaIndex = parent?.jMap?.selectPolygonAreaIndex ?: -1
        }
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    /**
     * Nulls the binding with the view, so any later use of binding throws instead of touching a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

}
