/*
 * Shows a bottom-sheet dialog for editing one cleaning area's name and clean intensity, and
 * reports the result through callbacks set in newInstance. setAutoAreaValue loads an area's id,
 * tag, name and mode into fields; the edit text, the preset tag chips and the clean-once/twice
 * buttons then rewrite name, tag and active. The text watcher is the shared path: every text
 * change sets name, resets tag to the area id and re-syncs chip selection. Confirm passes (areaId,
 * active, name, tag) to onConfirm. The cancel button and any dismissal not flagged as a user
 * cancel call onCancel. setShowCleanTimes must be called before the dialog is created, and
 * setAutoAreaValue updates the widgets only once they exist.
 */
package com.brilator.ft_sweep_robot.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.allViews
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brilator.ft_common.data.http.showToast
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.widgets.MagicConstraintLayout
import com.brilator.magic.widgets.MagicEditText
import com.brilator.magic.widgets.MagicImageView
import com.brilator.magic.widgets.MagicTextView

class RoomNameEditFragment: BottomSheetDialogFragment() {

    /**
     * Read from the sheet container's layout params in onCreateDialog, so it stays null until the
     * dialog is built and when that container has no BottomSheetBehavior.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set
    private var isShowCleanTimes = true
    private var tagsArray: Array<Int>? = null
    private var onConfirm: ((Int, String, String, String) -> Unit)?=null
    private var onCancel: ((Int) -> Unit)?=null
    private var activeChange: ((String) -> Unit)?=null
    private var nameEditText: MagicEditText? = null
    private var cleanTwiceValue: TextView? = null
    private var cleanOnceValue: TextView? = null
    private var tagsLayout: FlexboxLayout? = null
    /**
     * When true, onDismiss skips onCancel, so a cancel-button press followed by dismissal reports
     * the cancel only once; initViews clears it for each new dialog.
     */
    private var isCancelByUser = false
    private var isCleanOnce = true
    /**
     * -1 means no area is loaded; resetAreaEdit restores it.
     */
    var areaId = -1
    var name = ""
    /**
     * Renaming the getter to getAreaTag keeps it from clashing on the JVM with Fragment.getTag().
     */
    @get:JvmName("getAreaTag") var tag = ""
    /**
     * Holds "normal" or "depth" once a clean button is pressed, otherwise the raw value from the
     * loaded area, or empty after a reset.
     */
    private var active = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the default dialog is returned and initViews never runs, so every
        // widget reference stays null.
        if(context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val dialog = BottomSheetDialog(requireContext(), R.style.DimBottomSheetDialogStyle)
        dialog.setDismissWithAnimation(true)
        val view = View.inflate(context, com.brilator.ft_sweep_robot.R.layout.room_edit_pop_layout, null)
        dialog.setContentView(view)
        val parentView = view.parent as View
        parentView.setBackgroundColor(Color.TRANSPARENT)
        // String resource ids; addTags builds one chip per entry in this order, so this must be
        // filled before initViews.
        tagsArray = arrayOf(R.string.kitchen,
            R.string.living_room,
            R.string.bathroom,
            R.string.guest_bathroom,
            R.string.bedroom, R.string.book_room,
            R.string.children_room1,
            R.string.children_room2,
            R.string.balcony,
            R.string.corridor)
        val layoutParams = parentView.layoutParams as CoordinatorLayout.LayoutParams
        behavior = layoutParams.behavior as BottomSheetBehavior<View>?
        if (behavior != null && activity != null && requireActivity().windowManager != null) {
            // The measured window height is not used; the peek height is the full display height
            val screenHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                windowMetrics.bounds.height()
            } else {
                val defaultDisplay = requireActivity().windowManager.defaultDisplay
                val point = Point()
                defaultDisplay.getSize(point)
                point.y
            }
            behavior?.peekHeight = Resources.getSystem().displayMetrics.heightPixels
        }
        // Runs only after the content view is set and tagsArray is filled, because addTags
        // dereferences tagsArray with !!.
        initViews(view)
        return dialog
    }

    /**
     * Call before dismissing in code to keep onDismiss from also invoking onCancel.
     */
    fun setIsCancelByUser() {
        isCancelByUser = true
    }

    fun hideSelf() {
        try {
            // Dismissing with state loss allowed avoids the exception a normal dismiss throws
            // after the host has saved its state.
            dismissAllowingStateLoss()
            activity?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        }catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Read once in initViews, so changing it after the dialog exists has no visible effect.
     */
    fun setShowCleanTimes(show: Boolean) {
        isShowCleanTimes = show
    }

    fun setAutoAreaValue(value: AutoAreaValue?) {
        // The reset runs even for a null value, leaving areaId -1. When the views exist, the
        // setText("") inside it fires the text watcher, which sets name to "" and tag to "-1".
        resetAreaEdit()
        if (value!=null) {
            setAutoArea(value)
        }
    }

    private fun resetAreaEdit() {
        areaId = -1
        active = ""
        cleanOnceValue?.isSelected = false
        cleanTwiceValue?.isSelected = false
        nameEditText?.setText("")
        var layoutParams = tagsLayout?.layoutParams
        if(layoutParams == null) {
            // Created only when the tag layout has no params; either way its height is forced back
            // to WRAP_CONTENT.
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }else {
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        }
        tagsLayout?.layoutParams = layoutParams
    }

    private fun setAutoArea(autoAreaValue: AutoAreaValue) {
        isCleanOnce = true
        areaId = autoAreaValue.id
        // Fallback chain: for id 3 with a null tag, tag becomes "3"; a null or empty name then
        // becomes that tag.
        tag = autoAreaValue.tag ?: areaId.toString()
        name = autoAreaValue.name ?: tag
        if(TextUtils.isEmpty(name)) name = tag
        active = autoAreaValue.active
        // A value other than "normal" or "depth" keeps the once button selected while active still
        // holds the raw string.
        when(active) {
            "normal" ->{
                isCleanOnce = true
            }
            "depth" -> {
                isCleanOnce = false
            }
        }
        if(isCleanOnce) {
            cleanOnceValue?.isSelected = true
            cleanTwiceValue?.isSelected = false
        }else {
            cleanOnceValue?.isSelected = false
            cleanTwiceValue?.isSelected = true
        }
        // When the view exists this fires the text watcher, which overwrites tag with
        // areaId.toString(), so the loaded tag survives only if no views exist yet.
        nameEditText?.setText(name)
        if(!TextUtils.isEmpty(name)) {
            nameEditText?.apply {
                setSelection(text.length)
            }
        }
    }

    private fun addTags() {
        // Clearing first keeps repeated calls from duplicating chips.
        tagsLayout?.removeAllViews()
        val paddingLeftRight = DensityUtil.dip2px(requireContext(), 15f).toInt()
        val paddingTopBottom = DensityUtil.dip2px(requireContext(), 6f).toInt()
        tagsArray!!.forEachIndexed { index, i ->
            val tagTV = MagicTextView(context)
            val tagTVID = View.generateViewId()
            tagTV.setTextRes(i)
            tagTV.id = tagTVID
            tagTV.isSelected = false
            tagTV.setTextSize(13f)
            tagTV.setTextColorRes(R.color.tag_text_color_selector)
            tagTV.setBackgroundResource(R.drawable.tags_bg_selector)
            tagTV.setPadding(paddingLeftRight,paddingTopBottom,paddingLeftRight,paddingTopBottom)
            tagsLayout?.addView(tagTV)
            // Adding the chip to the FlexboxLayout normally gives it Flexbox params; the else
            // branch is a fallback.
            val params1 = if(tagTV.layoutParams is FlexboxLayout.LayoutParams) {
                tagTV.layoutParams as FlexboxLayout.LayoutParams
            }else {
                FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // These margins are raw pixels, unlike the dp-converted padding above.
            params1.leftMargin =  (10)
            params1.rightMargin =  (10)
            params1.topMargin =  (10)
            params1.bottomMargin =  (10)
            tagTV.layoutParams = params1
            // The chip's selected state is not changed here: setText fires the watcher, whose
            // selectTags call does it. Tapping an unselected "Kitchen" sets the text, which
            // selects it and clears the others; tapping it again sets "", which deselects every
            // chip.
            tagTV.setOnClickListener {
                val name = tagTV.text.toString()
                if (tagTV.isSelected == true) {
                    this.name = ""
                    tag = areaId.toString()
                    nameEditText?.setText("")
                }else {
                    this.name = name
                    tag = areaId.toString()
                    nameEditText?.setText(name)
                    if(!TextUtils.isEmpty(name)) {
                        nameEditText?.apply {
                            setSelection(text.length)
                        }
                    }
                }
            }
        }
    }

    private fun initViews(view: View) {
        isCancelByUser = false
        nameEditText = view.findViewById(com.brilator.ft_sweep_robot.R.id.name_edit_text)
        cleanOnceValue = view.findViewById(com.brilator.ft_sweep_robot.R.id.clean_once_tv)
        cleanTwiceValue = view.findViewById(com.brilator.ft_sweep_robot.R.id.clean_twice_tv)
        tagsLayout = view.findViewById(com.brilator.ft_sweep_robot.R.id.tags_layout)
        view.findViewById<TextView>(com.brilator.ft_sweep_robot.R.id.confirm_btn).setOnClickListener {
            // Checks the name field, which the watcher keeps equal to the text. An empty name
            // shows a toast, and neither branch dismisses the dialog.
            if(TextUtils.isEmpty(name)) {
                showToast(Res.string(R.string.name_cannot_empty))
            }else {
                onConfirm?.invoke(areaId, active, name, tag)
            }
        }
        view.findViewById<TextView>(com.brilator.ft_sweep_robot.R.id.cancel_btn).setOnClickListener {
            // Flagged before the callback so that a later onDismiss does not report the cancel
            // again; the button itself does not dismiss.
            isCancelByUser = true
            onCancel?.invoke(areaId)
        }
        addTags()
        val clearBtn = view.findViewById<MagicImageView>(com.brilator.ft_sweep_robot.R.id.clear_btn)
        clearBtn.setOnClickListener {
            nameEditText?.setText("")
            selectTags("")
        }
        nameEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            // The clear button is shown only while text is present. Each edit resets tag to the
            // area id, and an exact match with a chip label toggles that chip.
            override fun afterTextChanged(s: Editable?) {
                if((s?.length ?: 0) > 0) {
                    clearBtn.visibility = View.VISIBLE
                }else {
                    clearBtn.visibility = View.GONE
                }
                name = s?.toString() ?: ""
                tag = areaId.toString()
                selectTags(name)
            }
        })
        val layout = view.findViewById<ConstraintLayout>(com.brilator.ft_sweep_robot.R.id.clean_times)
        if(!isShowCleanTimes) {
            // Only hidden here; nothing shows the row again for this dialog.
            layout.visibility = View.GONE
        }
        // Each clean button selects itself, deselects the other and reports the new mode through
        // activeChange right away, ahead of any confirm.
        cleanOnceValue?.setOnClickListener {
            cleanOnceValue?.isSelected = true
            cleanTwiceValue?.isSelected = false
            isCleanOnce = true
            active = "normal"
            activeChange?.invoke("normal")
        }
        cleanTwiceValue?.setOnClickListener {
            cleanOnceValue?.isSelected = false
            cleanTwiceValue?.isSelected = true
            isCleanOnce = false
            active = "depth"
            activeChange?.invoke("depth")
        }
    }

    /**
     * Toggles the tag whose text equals [tag] and deselects all other tags.
     */
    fun selectTags(tag: String?) {
        if (tag == null) {
            return
        }
        // Before the views exist, tagsLayout is null and nothing changes.
        val flexboxLayout = tagsLayout ?: return
        // allViews also yields the FlexboxLayout itself; the safe cast to TextView skips it and
        // any non-text child.
        val iterator = flexboxLayout.allViews.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next() as? TextView
            if (next != null) {
                if (next.text == tag) {
                    next.isSelected = !next.isSelected
                } else {
                    next.isSelected = false
                }
            }
        }
    }

    /**
     * Runs for every dismissal, including swipe, back, outside touch and hideSelf, so a dismissal
     * after confirm also reports onCancel unless setIsCancelByUser was called first.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!isCancelByUser) {
            onCancel?.invoke(areaId)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        StatusBarTool.setStatusColor(dialog?.window?.decorView, resources)
        // Reapplied on every start, since the dialog window has its own navigation bar color.
        dialog?.window?.navigationBarColor = ThemeHelper.getPopupBgColor()
        if (dialog != null) {
            val rootView = dialog.findViewById<View>(com.brilator.ft_sweep_robot.R.id.root_view)
            if (activity != null && requireActivity().windowManager !=null) {
                // Overrides the root view's height from the layout file so it wraps its content,
                // while the peek height set in onCreateDialog stays at the full display height.
                rootView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    fun tint() {
        val rootView = dialog?.findViewById<MagicConstraintLayout>(com.brilator.ft_sweep_robot.R.id.root_view)
        // Does nothing until the dialog exists and holds a root_view.
        rootView?.toggle()
    }

    companion object {
        /**
         * The callbacks live only in fields, not in the arguments Bundle, so a fragment built with
         * the plain constructor has none and confirm or cancel call nothing.
         */
        fun newInstance(onConfirm: (Int, String, String, String) -> Unit, onActiveChange: (String) -> Unit, onCancel: (Int) -> Unit): RoomNameEditFragment {
            val fragment = RoomNameEditFragment()
            fragment.onConfirm = onConfirm
            fragment.activeChange = onActiveChange
            fragment.onCancel = onCancel
            return fragment
        }
    }
}
