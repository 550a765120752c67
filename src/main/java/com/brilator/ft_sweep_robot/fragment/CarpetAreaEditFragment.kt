/*
 * Screen for editing the carpet area on the map that MapAreaEditActivity draws in jMap. The user
 * can add a rectangle, select an area and open a name dialog for it, then save. Saving merges
 * every area from jMap, converts the vertices to world coordinates and sends them to MapEditVm.
 * The isContentAlter flag is set by adding or selecting an area. It decides whether the Save menu
 * item appears and whether leaving asks for confirmation. selectAreaIndex follows jMap's
 * selectPolygonAreaIndex and is restored each time the fragment becomes visible again.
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
import androidx.lifecycle.ViewModelProvider
import com.google.gson.reflect.TypeToken
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.model.iot_property.AreaInfoProperty
import com.brilator.ft_common.data.model.iot_property.AutoAreaValue
import com.brilator.ft_common.data.model.iot_property.SweepArea
import com.brilator.ft_common.data.model.property_parse.DeviceCtrl
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.ui.map_view.JMapEditMode
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.activity.MapAreaEditActivity
import com.brilator.ft_sweep_robot.databinding.CleanAreaEditLayoutBinding
import com.brilator.ft_sweep_robot.vm.MapEditVm

/**
 * 地毯区编辑
 */
class CarpetAreaEditFragment : VisibilityFragment() {

    // 正在编辑的区域的索引
    var selectAreaIndex = -1

    // 编辑前名称和标签名
    private var beforeEditNameAndTag: String? = null

    // 清扫次数
    private var beforeEditCleanTime: String? = null

    // 标识地图内容是否发生变化
    private var isContentAlter = false

    // 加载中对话框
    private lateinit var workingDialog: WorkingDialog

    // 地图编辑底部弹窗
    private var roomNameEditFragment: RoomNameEditFragment? = null

    /**
     * Set in onViewCreated by a safe cast, so it stays null if the host is another activity, and
     * every call made through it is then skipped.
     */
    private var parent: MapAreaEditActivity? = null

    /**
     * Holds the view binding from onCreateView until onDestroyView, where it is cleared.
     */
    private var _binding: CleanAreaEditLayoutBinding? = null

    /**
     * Throws if read outside the onCreateView to onDestroyView window, because it force-unwraps
     * _binding.
     */
    private val binding: CleanAreaEditLayoutBinding
        get() = _binding!!

    private lateinit var vm: MapEditVm


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CleanAreaEditLayoutBinding.inflate(inflater, container, false)
        // The ViewModel lives in the activity's store under this class's name as key, so it
        // outlasts recreation of this fragment's view.
        vm = ViewModelProvider(requireActivity()).get(javaClass.name, MapEditVm::class.java)
        return binding.root
    }

    override fun onFinishClick(cb: ((isFinish: Boolean) -> Unit)?) {
        // With unsaved changes, a dialog asks first: confirm closes the activity, cancel keeps
        // editing. Otherwise the activity's back() is called directly.
        if (isContentAlter) {
            ComDialog.Builder(requireContext())
                    .setMessage(R.string.change_not_save_alert)
                    .setPositiveButton(R.string.confirm) {
                        parent?.finishAfterTransition()
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show()
        } else {
            parent?.back()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parent = requireActivity() as? MapAreaEditActivity
        workingDialog = WorkingDialog(requireContext()).apply {
            setAlertMsg(R.string.area_data_saving)
        }

        binding.apply {
            addRectangle.setOnClickListener {
                // Only one carpet area is allowed: with one area already present, size 1 >= 1 and
                // the tap only shows a message.
                if ((parent?.jMap?.carpetAreaList?.size ?: 0) >= 1) {
                    showSnack(Res.string(R.string.carpet_area_reach_max))
                    return@setOnClickListener
                }
                isContentAlter = true
                // Redraws the menu so onPrepareMenu now adds the Save item.
                parent?.invalidateOptionsMenu()
                parent?.jMap?.genTmpRectangleArea()
            }

            editCleanAreaBtn.setOnClickListener {
                showEditFragment()
            }
        }
    }

    /**
     * 编辑地毯区域
     */
    private fun showEditFragment() {
        var autoAreaValue: AutoAreaValue? = null
        // Guards the index. For example, -1, or index 0 with an empty list, gives null, and the
        // dialog then opens with a null value.
        val cleanInfoBean = if (selectAreaIndex != -1 &&
            (parent?.jMap?.carpetAreaList?.size ?: 0) > selectAreaIndex) {
            parent?.jMap?.carpetAreaList?.get(selectAreaIndex)
        } else {
            null
        }
        if (cleanInfoBean != null) {
            // Copies active, name and tag from the selected area, with null turned into an empty
            // string; the other constructor arguments get fixed values.
            autoAreaValue = AutoAreaValue(
                cleanInfoBean.active ?: "",
                -1,
                "",
                cleanInfoBean.name ?: "",
                cleanInfoBean.tag ?: "",
                listOf(),
                null
            )
            val cleaningName = cleanInfoBean.name
            val tagName = cleanInfoBean.tag
            // The name wins whenever it is set, and the tag is used only when the name is empty.
            // If both are empty, the earlier stored value stays.
            if (!TextUtils.isEmpty(cleaningName) && !TextUtils.isEmpty(tagName)) {
                beforeEditNameAndTag = cleaningName
            } else if (!TextUtils.isEmpty(cleaningName)) {
                beforeEditNameAndTag = cleaningName
            } else if (!TextUtils.isEmpty(tagName)) {
                beforeEditNameAndTag = tagName
            }
            beforeEditCleanTime = cleanInfoBean.active
        }

        // The dialog fragment is built once and reused on later taps.
        if (roomNameEditFragment == null) {
            roomNameEditFragment = RoomNameEditFragment.newInstance({ _: Int, _: String, _: String, _: String ->

            }, { _: String ->

            }, { _: Int ->

            })
        }
        // Stops here when removeAddedFragment returns false, so the dialog is not shown again.
        if (!removeAddedFragment(roomNameEditFragment!!)) return
        roomNameEditFragment?.setCancelable(true)
        showFragmentDialog(roomNameEditFragment!!)
        // The area value is passed in after the dialog has been shown.
        roomNameEditFragment?.setAutoAreaValue(autoAreaValue)
    }

    override fun onPrepareMenu(menu: Menu) {
        super.onPrepareMenu(menu)
        // The Save item appears only after some change has been made.
        if (isContentAlter) {
            val item = transMenuText(Res.string(R.string.save))
            menu.add(0, R.id.edit_done, 0, item).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    /**
     * 将 menuItem设置为主题强调色
     */
    private fun transMenuText(str: String): SpannableString {
        val item = SpannableString(str);
        // Both spans cover the whole text: accent colour, and a 16 dp size converted to pixels.
        item.setSpan(
            ForegroundColorSpan(ThemeHelper.getTextAccentColor()), 0, item.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        item.setSpan(
            AbsoluteSizeSpan(DensityUtil.dip2px(requireContext(), 16f).toInt()),
            0,
            item.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        return item;
    }

    override fun onMenuClick(menuId: Int) {
        if (menuId == R.id.edit_done) {
            // Returns silently only when the machine is reported offline; with a null parent the
            // comparison is false and saving goes on.
            if (parent?.isMachineOnline() == false) return
            if (curDevice()?.mapData == null) {
                showSnack(Res.string(R.string.map_data_is_null))
                return
            }
            workingDialog.show()
            val noGoArea = parent?.jMap?.forbidAreaList ?: listOf()
            val cleanArea = parent?.jMap?.cleanAreaList ?: listOf()
            val carpetArea = parent?.jMap?.carpetAreaList ?: listOf()
            // The combined list keeps this order: forbidden areas, then clean areas, then carpet
            // areas.
            val arrayInfoArrays = mutableListOf<SweepArea>()
            arrayInfoArrays.addAll(noGoArea)
            arrayInfoArrays.addAll(cleanArea)
            arrayInfoArrays.addAll(carpetArea)
            // The JSON round trip makes new SweepArea objects, so the coordinate conversion below
            // changes copies and not the areas jMap is drawing.
            val newAreaInfoList = GsonUtils.objFromJsonByType<List<SweepArea>>(
                GsonUtils.objToJson(arrayInfoArrays),
                object : TypeToken<List<SweepArea>>() {}.type
            )
            newAreaInfoList.forEach { sweepArea ->
                val vertexs = sweepArea.vertexs
                // Replaces each copy's canvas vertices with world coordinates before upload.
                sweepArea.vertexs = parent?.jMap?.convertCanvasLocToWorldLoc(vertexs!!)
            }

            // 复制一份数据区
            val temp = GsonUtils.objFromJson(
                GsonUtils.objToJson(curDevice()?.areaInfoProperty ?: ""),
                AreaInfoProperty::class.java
            )
            temp?.value = newAreaInfoList
            // The working dialog closes on every result. Code 200 shows success, reloads the
            // device properties and closes the screen. Any other code shows a failure toast,
            // unless AliError.interceptAliError returns true for it.
            vm.setArrayInfoArray(temp) { code, msg ->
                workingDialog.dismiss()
                when {
                    code == 200 -> {
                        parent?.toast(Res.string(R.string.area_data_modify_success))
                        DeviceCtrl.get().getProperty()
                        parent?.finishAfterTransition()
                    }
                    !AliError.interceptAliError(code) -> {
                        parent?.toast(Res.string(R.string.area_data_modify_failed))
                    }
                }
            }
        }
    }

    override fun onDataEvent(eventType: Int, data: Any?) {
        super.onDataEvent(eventType, data)
        // Only event type 1 is handled. A SweepArea payload means an area was picked or changed.
        if (eventType == 1) {
            if (data is SweepArea) {
                isContentAlter = true
                selectAreaIndex = parent?.jMap?.selectPolygonAreaIndex ?: -1
                parent?.invalidateOptionsMenu()
                // The edit button is shown through the activity's handler on the UI thread.
                parent?.handler?.runOnUi {
                    binding.editCleanAreaBtn.visibility = View.VISIBLE
                }
            } else {
                // Any other payload clears the stored pre-edit values. If nothing is selected, the
                // button is hidden and jMap picks a selection again.
                beforeEditNameAndTag = null
                beforeEditCleanTime = null
                if (parent?.jMap?.selectPolygonAreaIndex == -1) {
                    binding.editCleanAreaBtn.visibility = View.GONE
                    parent?.jMap?.setSelectPolygonArea()
                    selectAreaIndex = parent?.jMap?.selectPolygonAreaIndex ?: -1
                }
            }
        }
    }

    /**
     * On first visibility the edit mode is set. Selection waits for the first layout pass of
     * addRectangle, and the listener removes itself so it runs only once.
     */
    override fun onVisibleFirst() {
        super.onVisibleFirst()
        parent?.jMap?.editMode = JMapEditMode.AddCarpetArea
        binding.addRectangle.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.addRectangle.viewTreeObserver.removeOnGlobalLayoutListener(this)
                parent?.jMap?.setSelectPolygonArea()
                selectAreaIndex = parent?.jMap?.selectPolygonAreaIndex ?: -1
            }
        })
    }

    /**
     * On later visibility the mode is set again. A stored index is reapplied; with -1, jMap picks
     * a selection and its index is read back.
     */
    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        parent?.jMap?.editMode = JMapEditMode.AddCarpetArea
        if (selectAreaIndex == -1) {
            parent?.jMap?.setSelectPolygonArea()
            selectAreaIndex = parent?.jMap?.selectPolygonAreaIndex ?: -1
        } else {
            parent?.jMap?.setSelectPolygonAreaIndex(selectAreaIndex)
        }
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onThemeChange() {
        super.onThemeChange()
    }

    /**
     * Drops the binding so the destroyed view is not kept alive by this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


}
