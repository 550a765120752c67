/*
 * Lets the user add, select, name, tag, set the clean count of and delete clean areas on the map
 * held by MapAreaEditActivity, then save all areas to the device. Taps are passed to the parent's
 * jMap, and jMap reports selection changes back through onDataEvent with eventType 1. That event
 * refreshes the name field, tag chips, clean-count label and delete button. isContentAlter records
 * that something changed: it decides whether onPrepareMenu shows Save and whether onFinishClick
 * asks before closing. Saving merges forbid and clean areas, converts their vertices to world
 * coordinates and submits them through MapEditVm.
 */
package com.brilator.neakasa.fragment.map_edit

import android.app.Dialog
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
import com.brilator.neakasa.fragment.base.VisibilityFragment
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.ui.customize.map_view.JMapEditMode
import com.brilator.neakasa.util.CrashWriter
import com.brilator.neakasa.util.multi_language.Res
import com.brilator.sakura.ThemeHelper
import com.brilator.sakura.widgets.TintTextView
import com.brilator.neakasa.databinding.CleanAreaEditLayoutBinding
import androidx.lifecycle.ViewModelProvider

class CleanAreaEditFragment : VisibilityFragment() {
    private var _binding: CleanAreaEditLayoutBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    /**
     * Set with an as? cast in onViewCreated, so it is null when the host is another activity;
     * every parent?. call then does nothing.
     */
    private var parent: MapAreaEditActivity? = null
    private lateinit var workingDialog: WorkingDialog

    //默认选择一次
    private var isCleanOnce: Boolean = true

    //是否有内容更改
    private var isContentAlter: Boolean = false

    /**
     * Localized preset names, filled in onViewCreated before addTags reads them with !!.
     */
    private var tagsArray: List<String>? = null
    /**
     * Starts false; the performClick at the end of onViewCreated flips it, so the chip box opens
     * collapsed.
     */
    private var isTagCollapse: Boolean = false
    /**
     * -1 means no area is selected. onVisibleExceptFirst uses it to restore the selection.
     */
    var selectAreaIndex = -1//当前选中的区域

    private lateinit var vm: MapEditVm

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = CleanAreaEditLayoutBinding.inflate(inflater, container, false)

        // Scoped to the activity and keyed by this class name, so the same instance survives this
        // fragment's view being recreated.
        vm = ViewModelProvider(requireActivity()).get(
            javaClass.name,
            MapEditVm::class.java
        )

        return binding.root
    }

    override fun onFinishClick() {
        // Asks for confirmation only after an edit. Confirm finishes the activity; Cancel just
        // closes the dialog.
        if (isContentAlter) {
            ComDialog.Builder(requireContext())
                .setMessage(Res.string(R.string.change_not_save_alert))
                .setPositiveButton(
                    Res.string(
                        R.string.confirm
                    )
                ) { _: Dialog? -> parent?.finish() }
                .setNegativeButton(
                    Res.string(
                        R.string.cancel
                    ), null
                ).create().show()
        } else {
            parent?.finish()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        parent = this.requireActivity() as? MapAreaEditActivity

        workingDialog = WorkingDialog(requireContext()).apply {
            setAlertMsg(Res.string(R.string.area_data_saving))
        }

        tagsArray = listOf(
            Res.string(R.string.kitchen),
            Res.string(R.string.living_room),
            Res.string(R.string.bathroom),
            Res.string(R.string.guest_bathroom),
            Res.string(R.string.bedroom),
            Res.string(R.string.book_room),
            Res.string(R.string.children_room1),
            Res.string(R.string.children_room2),
            Res.string(R.string.balcony),
            Res.string(R.string.corridor)
        )

        binding.addRectangle.setOnClickListener { _: View? ->
            if ((parent?.jMap?.getCleanAreaList()?.size ?: 0) > 25) {
                showSnack(Res.string(R.string.clean_area_reach_max))
                return@setOnClickListener
            }
            isContentAlter = true
            // Reruns onPrepareMenu so the Save item appears.
            parent?.invalidateOptionsMenu()
            parent?.jMap?.genTmpRectangleArea()
        }

        binding.addPolygon.setOnClickListener { _: View? ->
            if ((parent?.jMap?.getCleanAreaList()?.size ?: 0) > 25) {
                showSnack(Res.string(R.string.clean_area_reach_max))
                return@setOnClickListener
            }
            parent?.jMap?.genTmpPentagonArea()
            isContentAlter = true
            parent?.invalidateOptionsMenu()
        }

        binding.deleteBtn.setOnClickListener { _: View? ->
            selectTags("")
            parent?.jMap?.deleteSelectArea()
            // The delete button is hidden only if jMap reports no selected polygon after the
            // delete.
            if (parent?.jMap?.getSelectPolygonAreaIds()?.isEmpty()== true) {
                binding.deleteBtn.visibility = View.GONE
            }
            isContentAlter = true
            parent?.invalidateOptionsMenu()
        }

        binding.tagsArray.setFlexWrap(FlexWrap.WRAP)
        binding.tagsArray.setFlexDirection(FlexDirection.ROW)

        addTags()

        binding.cleanTimes.setOnClickListener { _: View? ->
            val selectPolygonAreaIds = parent?.jMap?.getSelectPolygonAreaIds()?.size ?: 0
            // The clean count can only change while an area is selected.
            if (selectPolygonAreaIds == 0) {
                showSnack(Res.string(R.string.please_select_area_first))
                return@setOnClickListener
            }

            // Toggles between once and twice. setCleanActive receives 2 for twice and 1 for once.
            if (isCleanOnce) {
                binding.cleanTimeValue.setText(Res.string(R.string.twice))
                isCleanOnce = false
                parent?.jMap?.setCleanActive(2)
            } else {
                binding.cleanTimeValue.setText(Res.string(R.string.once))
                isCleanOnce = true
                parent?.jMap?.setCleanActive(1)
            }
        }

        binding.textDelete.setOnClickListener {
            binding.nameEditText.setText("")
            selectTags("")
        }

        binding.nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Writes the text to the selected area as both name and tag, then shows the clear
            // button when there is text. selectTags then toggles the chip with the same text. So
            // tapping the unselected "kitchen" chip sets the text, and this call turns that chip
            // on and turns the others off.
            override fun afterTextChanged(s: Editable?) {
                val str = s?.toString() ?: ""
                parent?.jMap?.setAreaNameOrTag(str, str)
                if ((s?.length?:0) > 0) {
                    binding.textDelete.visibility = View.VISIBLE
                } else {
                    binding.textDelete.visibility = View.GONE
                }
                selectTags(str)
            }
        })

        binding.collapseBox.setOnClickListener {
            // Expands to WRAP_CONTENT or collapses to 35 dp. New params are built only if the view
            // has none.
            if (isTagCollapse) {
                binding.tagsArray.layoutParams = (binding.tagsArray.layoutParams
                    ?: ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )).apply {
                    height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                }
                binding.collapseBox.setImageResource(R.drawable.btn_fold_up)
                isTagCollapse = false
            } else {
                val height = DensityUtil.dip2px(requireContext(), 35f).toInt()
                binding.tagsArray.layoutParams = (binding.tagsArray.layoutParams
                    ?: ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        height
                    )).apply {
                    this.height = height
                }
                binding.collapseBox.setImageResource(R.drawable.btn_fold_down)
                isTagCollapse = true
            }
        }

        // isTagCollapse is false here, so this click collapses the chips to one row height.
        binding.collapseBox.performClick()
    }

    /**
     * A chip whose text equals tag is toggled, not forced on, and all other chips are turned off.
     * A null tag leaves every chip as it is. allViews also yields the FlexboxLayout itself, and
     * the TextView cast skips it.
     */
    private fun selectTags(tag: String?) {
        if (tag == null) {
            return
        }
        val tagsArray = binding.tagsArray
        tagsArray.allViews.forEach {
            val tv = it as? TextView ?: return@forEach
            if(tv.text?:"" == tag){
                tv.isSelected = !tv.isSelected
            }else{
                tv.isSelected = false
            }
        }
    }

    /**
     * Builds one selectable TintTextView chip for each preset name, in list order.
     */
    private fun addTags() {
        // clear all views
        binding.tagsArray.removeAllViews()
        val paddingHor = DensityUtil.dip2px(requireContext(), 15f).toInt()
        val paddingVert: Int = DensityUtil.dip2px(requireContext(), 6f).toInt()
        // add views according to the data set
        tagsArray!!.forEachIndexed { _, tagStr ->
            // construct a new view
            val tv = TintTextView(requireContext())
            val btnId = View.generateViewId()
            tv.text = tagStr
            tv.id = btnId
            tv.isSelected = false
            tv.textSize = 12f

            // The selector XML is parsed again for each chip. If parsing fails, the error is
            // logged through CrashWriter and the chip keeps its default text color. The parser is
            // closed in every case.
            val colorsList = resources.getXml(R.color.tag_text_color_selector)
            try {
                val colorStateList = ColorStateList.createFromXml(resources, colorsList)
                tv.setTextColor(colorStateList)
            } catch (e: Exception) {
                CrashWriter.get().writeExceptionFile(e)
            } finally {
                colorsList.close()
            }
            tv.setBackgroundResource(R.drawable.tags_bg_selector)

            tv.setPadding(paddingHor, paddingVert, paddingHor, paddingVert)


            binding.tagsArray.addView(tv)


            //set margins
            val flexLayoutParams = (tv.layoutParams as? FlexboxLayout.LayoutParams)
                ?: FlexboxLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
            // These margins are raw pixels, not dp.
            flexLayoutParams.leftMargin = 10
            flexLayoutParams.rightMargin = 10
            flexLayoutParams.topMargin = 10
            flexLayoutParams.bottomMargin = 10
            tv.layoutParams = flexLayoutParams
            tv.setOnClickListener {
                // A tag is only accepted while an area is selected.
                if ((parent?.jMap?.getSelectPolygonAreaIds()?.size ?: 0) == 0) {
                    showSnack(Res.string(R.string.please_select_area_first))
                    return@setOnClickListener
                }
                // Only the name text changes here. The chip's selected state then follows from the
                // text watcher: empty text clears every chip, and the tag text toggles this chip
                // on.
                if (tv.isSelected) {
                    binding.nameEditText.setText("")
                } else {
                    binding.nameEditText.setText(tagStr)
                    binding.nameEditText.setSelection(tagStr.length)
                }
            }
        }

    }

    override fun onPrepareMenu(menu: Menu) {
        super.onPrepareMenu(menu)
        // The menu is rebuilt on each invalidateOptionsMenu, so Save shows only after an edit or a
        // selection.
        if (isContentAlter) {
            menu.add(0, R.id.edit_done, 0, transMenuText(Res.string(R.string.save)))
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    /**
     * Both spans cover the whole string: the theme's icon primary color and a 16 dp text size.
     */
    private fun transMenuText(str: String): SpannableString {
        val ss = SpannableString(str)
        ss.setSpan(
            ForegroundColorSpan(
                ThemeHelper.getIconPrimaryColor(
                    requireContext()
                )
            ), 0, ss.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        ss.setSpan(
            AbsoluteSizeSpan(DensityUtil.dip2px(requireContext(), 16f).toInt()),
            0, ss.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return ss
    }

    override fun onMenuClick(menuId: Int) {
        if (menuId == R.id.edit_done) {
            // Stops silently when the machine is reported offline. A null parent yields null, not
            // false, so the save goes on.
            if (parent?.isMachineOnline() == false) {
                return
            }

            if (curDevice()?.mapData == null) {
                showSnack(Res.string(R.string.map_data_is_null))
                return
            }

            workingDialog.show()

            val forbidAreaList = (parent?.jMap?.getForbidAreaList() ?: emptyList())
            val cleanAreaList = (parent?.jMap?.getCleanAreaList() ?: emptyList())
            val sendAreaList = ArrayList<SweepArea>()
            // Forbid areas come first, then clean areas. Together they become the value of the
            // area property.
            sendAreaList.addAll(forbidAreaList)
            sendAreaList.addAll(cleanAreaList)
            // deep copy so that the converted vertexes don't touch the areas shown on the map
            val tmps = GsonUtils.objFromJsonByType<MutableList<SweepArea>>(
                GsonUtils.objToJson(sendAreaList),
                object : TypeToken<List<SweepArea>>() {}.type
            )
            // Each copy's vertexs are replaced by world coordinates; the result is null if parent
            // is gone.
            tmps.forEach { tmp ->
                val loc = tmp.vertexs
                tmp.vertexs = parent?.jMap?.convertCanvasLocToWorldLoc(loc)
            }

            // The device's cached area property is cloned through JSON, so setting value below
            // leaves the cached one unchanged.
            val area: AreaInfoProperty? = GsonUtils.objFromJson(
                GsonUtils.objToJson(curDevice()?.areaInfoProperty ?: ""), AreaInfoProperty::class.java
            )
            area?.value = tmps
            // The dialog is dismissed first in every case. Code 200 shows a toast, refreshes the
            // device properties and closes the editor. Codes that AliError.interceptAliError
            // accepts get no further handling here. Any other code shows the generic failure
            // toast.
            vm.setArrayInfoArray(area) { code, msg ->
                workingDialog.dismiss()
                when {
                    code == 200 -> {
                        parent?.toast(Res.string(R.string.area_data_modify_success))
                        DeviceCtrl.get().getProperty()
                        parent?.finish()
                    }
                    AliError.interceptAliError(code) -> {
                    }
                    else->parent?.toast(Res.string(R.string.area_data_modify_failed))
                }
            }
        }
    }

    override fun onDataEvent(
        eventType: Int,
        data: Any?
    ) {
        super.onDataEvent(eventType, data)
        // Event 1 carries the newly selected SweepArea, or null when the selection is cleared.
        if (eventType == 1) {
            // 当前选中区域信息
            val area: SweepArea? = data as? SweepArea
            if (area != null) {//选中
                // Selecting alone counts as a change, so Save appears even without an edit.
                isContentAlter = true
                selectAreaIndex = parent?.jMap?.getSelectPolygonAreaIndex()?:-1
                parent?.invalidateOptionsMenu()
                parent?.getHandler()?.runOnUi {
                    binding.deleteBtn.visibility = View.VISIBLE
                    // Any active value other than "normal" or "depth" leaves the label and
                    // isCleanOnce unchanged.
                    if (area.active == "normal") {
                        binding.cleanTimeValue.setText(Res.string(R.string.once))
                        isCleanOnce = true
                    } else if (area.active == "depth") {
                        binding.cleanTimeValue.setText(Res.string(R.string.twice))
                        isCleanOnce = false
                    }


                    val name: String = area.name ?: ""
                    // setText triggers afterTextChanged, which writes the name back as both name
                    // and tag and toggles the chip matching the name.
                    binding.nameEditText.setText(name)
                    if (!TextUtils.isEmpty(name)) {
                        binding.nameEditText.setSelection(name.length)
                    }

                    // When the tag equals the name, the watcher has already selected that chip.
                    // Calling selectTags again would toggle it back off: with name "kitchen" and
                    // tag "kitchen", the chip would end up cleared.
                    if (area.tag != name) {
                        selectTags(area.tag)
                    }
                }
            } else {//取消选中
                // Resets the form only if jMap confirms that nothing is selected. It then calls
                // setSelectPolygonArea and reads the index again.
                if(parent?.jMap?.getSelectPolygonAreaIndex() == -1){
                    binding.nameEditText.setText("")
                    selectTags("")
                    binding.cleanTimeValue.setText(Res.string(R.string.once))
                    binding.deleteBtn.visibility = View.GONE
                    parent?.jMap?.setSelectPolygonArea()
                    selectAreaIndex = parent?.jMap?.getSelectPolygonAreaIndex()?:-1
                }
            }
        }
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()

        parent?.jMap?.setEditMode(JMapEditMode.AddCleanArea)
        // The initial selection waits for the first layout pass of setNameBox. The listener
        // removes itself first, so it runs only once.
        binding.setNameBox.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                binding.setNameBox.viewTreeObserver.removeOnGlobalLayoutListener(this)
                parent?.jMap?.setSelectPolygonArea()
                selectAreaIndex = parent?.jMap?.getSelectPolygonAreaIndex()?:-1
            }

        })

    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()

        parent?.jMap?.setEditMode(JMapEditMode.AddCleanArea)
        // When returning to this fragment, the earlier selection is restored by index. If there
        // was none, jMap is asked to pick one.
        if(selectAreaIndex == -1){
            parent?.jMap?.setSelectPolygonArea()
            selectAreaIndex = parent?.jMap?.getSelectPolygonAreaIndex()?:-1
        } else {
            parent?.jMap?.setSelectPolygonAreaIndex(selectAreaIndex)
        }
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy. binding must not be used again until onCreateView.
        _binding = null
    }
}
