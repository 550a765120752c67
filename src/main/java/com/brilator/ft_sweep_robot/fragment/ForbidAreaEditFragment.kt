/*
 * Runs the forbidden-area editing tab inside MapAreaEditActivity, working on the activity's jMap.
 * Its buttons add rectangle or line areas (at most 25 in total), rotate the map, and set whether
 * the selected area forbids cleaning or mopping. Any change sets isContentAlter. Through
 * invalidateOptionsMenu that flag recolours the Save item, and it makes every exit path ask
 * whether to save. Map events come in through onDataEvent: a selection syncs the clean/mop
 * toggles, device data refreshes the map, and area changes mark the content as altered.
 */
package com.brilator.ft_sweep_robot.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.data.model.IotDeviceDTO
import com.brilator.ft_common.data.model.iot_property.SweepArea
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.ui.customize.GifDialog
import com.brilator.ft_common.ui.map_view.JMapEditMode
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_sweep_robot.activity.MapAreaEditActivity
import com.brilator.ft_sweep_robot.databinding.ForbidAreaEditLayoutBinding

class ForbidAreaEditFragment : VisibilityFragment() {

    /**
     * Stays null when the host is not a MapAreaEditActivity, and then every map action here
     * silently does nothing.
     */
    private var parent: MapAreaEditActivity? = null
    /**
     * The shown code only ever resets this to null.
     */
    private var beforeEditNameAndTag: String? = null
    /**
     * Drives three things: the Save colour, whether Save acts at all, and whether leaving asks to
     * save. Only resetContentChangeAlert sets it back to false.
     */
    private var isContentAlter = false
    /**
     * Copied from jMap when an area is selected; it is -1 when jMap is unavailable.
     */
    var selectAreaIndex = -1
    private var _binding: ForbidAreaEditLayoutBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    internal val binding: ForbidAreaEditLayoutBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ForbidAreaEditLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parent = requireActivity() as? MapAreaEditActivity
        setHasOptionsMenu(true)
        binding.descTitle.setText(Res.string(R.string.robot_in_forbid_area_alert))
        binding.showGif.setOnClickListener {
            // The country check ignores case, so "CN" and "cn" both pick the Chinese GIF; every
            // other country gets the English one.
            if (LangUtils.getCurrentLocale().country.equals("CN", true)) {
                GifDialog(requireContext(), R.drawable.forbid_set_gif_zh).show()
            } else {
                GifDialog(requireContext(), R.drawable.forbid_set_gif_en).show()
            }
        }
        binding.addRectangle.setOnClickListener {
            // Rectangles and walls share this one list, so together they are capped at 25. With no
            // map the size counts as 0.
            if ((parent?.jMap?.forbidAreaList?.size ?: 0) >= 25) {
                showSnack(Res.string(R.string.forbid_area_reach_max))
                return@setOnClickListener
            }
            // The flag is set before the menu is invalidated, so the repainted Save item already
            // shows the accent colour.
            isContentAlter = true
            parent?.invalidateOptionsMenu()
            parent?.jMap?.genTmpRectangleArea()
        }
        binding.addWall.setOnClickListener {
            if ((parent?.jMap?.forbidAreaList?.size ?: 0) >= 25) {
                showSnack(Res.string(R.string.forbid_area_reach_max))
                return@setOnClickListener
            }
            isContentAlter = true
            parent?.invalidateOptionsMenu()
            parent?.jMap?.genTmpForbidLineArea()
        }
        binding.rotateMap.setOnClickListener {
            parent?.jMap?.rotateMap()
            isContentAlter = true
            parent?.invalidateOptionsMenu()
        }
        binding.cleanForbidEnable.setOnClickListener {
            // Tapping makes the two toggles exclusive, so the "all" state shown for an existing
            // area cannot be chosen by taps.
            binding.cleanForbidEnable.isSelected = true
            binding.mopForbidEnable.isSelected = false
            parent?.jMap?.setForbidType(
                binding.cleanForbidEnable.isSelected,
                binding.mopForbidEnable.isSelected
            )
        }
        binding.mopForbidEnable.setOnClickListener {
            binding.mopForbidEnable.isSelected = true
            binding.cleanForbidEnable.isSelected = false
            parent?.jMap?.setForbidType(
                binding.cleanForbidEnable.isSelected,
                binding.mopForbidEnable.isSelected
            )
        }
    }

    override fun onPrepareMenu(menu: Menu) {
        super.onPrepareMenu(menu)
        // Clearing first keeps repeated invalidations from stacking duplicate Save items.
        menu.clear()
        if (!isAdded) return
        // Both branches add the same edit_done item. Only the colour differs: text_menu with no
        // edits, text_accent once edits exist.
        if (!isContentAlter) {
            menu.add(
                Menu.NONE,
                R.id.edit_done,
                0,
                transMenuText(
                    Res.string(R.string.save),
                    ThemeHelper.getColorById(R.color.text_menu)
                )
            )
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        } else {
            menu.add(
                Menu.NONE,
                R.id.edit_done,
                0,
                transMenuText(
                    Res.string(R.string.save),
                    ThemeHelper.getColorById(R.color.text_accent)
                )
            )
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    /**
     * Colours the whole string and sets its size to 16dp, converted to pixels for the current
     * display.
     */
    private fun transMenuText(str: String, color: Int): SpannableString {
        val s = SpannableString(str)
        s.setSpan(ForegroundColorSpan(color), 0, s.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        s.setSpan(
            AbsoluteSizeSpan(DensityUtil.dip2px(requireContext(), 16f).toInt()),
            0,
            s.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return s
    }

    override fun onMenuClick(menuId: Int) {
        // Save does nothing until an edit has been made; after that it asks the activity to save
        // through editClick(0, true).
        if (menuId == R.id.edit_done && isContentAlter) {
            parent?.editClick(0, true)
        }
    }

    /**
     * With edits, Save passes true to cb, while Don't save clears and hides both toggles and
     * passes false. Without edits the activity finishes at once and cb is never called.
     */
    override fun onFinishClick(cb: ((save: Boolean) -> Unit)?) {
        if (isContentAlter) {
            ComDialog.Builder(requireContext())
                .setMessage(R.string.edit_not_save_title)
                .setPositiveButton(R.string.save) {
                    cb?.let { it(true) }
                }
                .setNegativeButton(R.string.do_not_save) {
                    binding.mopForbidEnable.isSelected = false
                    binding.cleanForbidEnable.isSelected = false
                    binding.mopForbidEnable.visibility = View.GONE
                    binding.cleanForbidEnable.visibility = View.GONE
                    beforeEditNameAndTag = null
                    cb?.let { it(false) }
                }.create().show()
        } else {
            activity?.finishAfterTransition()
        }
    }

    /**
     * Shows the same prompt when switching tabs. Without edits it reports false instead of
     * finishing the activity, and it never clears isContentAlter itself.
     */
    fun exitCurrentTabAlert(confirm: (save: Boolean) -> Unit) {
        if (isContentAlter) {
            ComDialog.Builder(requireContext())
                .setMessage(R.string.edit_not_save_title)
                .setPositiveButton(R.string.save) {
                    confirm(true)
                }
                .setNegativeButton(R.string.do_not_save) {
                    confirm(false)
                }.create().show()
        } else {
            confirm(false)
        }
    }

    /**
     * Call after saving or discarding so that the next exit does not prompt again.
     */
    fun resetContentChangeAlert() {
        isContentAlter = false
    }


    override fun onDataEvent(eventType: Int, data: Any?) {
        super.onDataEvent(eventType, data)
        when (eventType) {
            // An area was selected on the map, or the selection was cleared
            1 -> {
                val area = data as? SweepArea
                if (area != null) {
                    // Wall areas tagged "lineArea" hide the clean/mop toggles, so their type is
                    // never changed here.
                    if (area.tag != null && area.tag == "lineArea") {
                        binding.mopForbidEnable.visibility = View.GONE
                        binding.cleanForbidEnable.visibility = View.GONE
                    } else {
                        binding.mopForbidEnable.visibility = View.VISIBLE
                        binding.cleanForbidEnable.visibility = View.VISIBLE
                    }
                    selectAreaIndex = parent?.jMap?.selectPolygonAreaIndex ?: -1
                    // Any forbidType other than "all", "mop" or "sweep" leaves the toggles as they
                    // were. For example, "mop" selects only the mop toggle, while "all" selects
                    // both.
                    parent?.handler?.runOnUi {
                        if (area.forbidType == "all") {
                            binding.cleanForbidEnable.isSelected = true
                            binding.mopForbidEnable.isSelected = true
                        } else if (area.forbidType == "mop") {
                            binding.cleanForbidEnable.isSelected = false
                            binding.mopForbidEnable.isSelected = true
                        } else if (area.forbidType == "sweep") {
                            binding.cleanForbidEnable.isSelected = true
                            binding.mopForbidEnable.isSelected = false
                        }
                    }
                } else {
                    // Clearing the selection hides and deselects the toggles, and it also counts
                    // as a content change.
                    binding.mopForbidEnable.visibility = View.GONE
                    binding.cleanForbidEnable.visibility = View.GONE
                    beforeEditNameAndTag = null
                    parent?.jMap?.selectPolygonAreaIndex
                    binding.mopForbidEnable.isSelected = false
                    binding.cleanForbidEnable.isSelected = false
                    isContentAlter = true
                    parent?.invalidateOptionsMenu()
                }
            }
            // New device data with map content
            3 -> {
                val iotDeviceDTO = data as? IotDeviceDTO
                // Data that is null or of another type passes null mapData to updateMapData.
                parent?.jMap?.updateMapData(iotDeviceDTO?.mapData)
            }
            // Areas on the map were changed
            4 -> {
                // Only marks the edit; the map itself has already changed.
                isContentAlter = true
                parent?.invalidateOptionsMenu()
            }
        }
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()
        // Puts the map in forbid-area editing mode on first display.
        parent?.jMap?.setEditMode(JMapEditMode.AddForbidArea)
    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        // Restores the same mode whenever the tab becomes visible again, for example after another
        // tab changed it.
        parent?.jMap?.setEditMode(JMapEditMode.AddForbidArea)
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onThemeChange() {
        super.onThemeChange()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive.
        _binding = null
    }
}
