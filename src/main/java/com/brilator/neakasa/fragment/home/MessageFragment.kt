/*
 * Shows the home screen's message tab: a toolbar, two tab buttons and a ViewPager2 with a
 * device-message page at index 0 and a share-message page at index 1. onCreateView inflates the
 * binding and fetches the view model. onViewCreated then builds the adapter, moves the toolbar
 * below the status bar and wires the buttons. Swiping is disabled, so pages change only through
 * the buttons, which update their selected flags, text sizes and the current item together. Each
 * time the tab becomes visible, it runs checkGlobalVarValue and logs a HomePage event.
 */
package com.brilator.neakasa.fragment.home

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.brilator.neakasa.app.checkGlobalVarValue
import com.brilator.neakasa.databinding.MessageLayoutBinding
import com.brilator.neakasa.fragment.adapter.MessageAdapter
import com.brilator.neakasa.fragment.base.VisibilityFragment
import com.brilator.neakasa.fragment.vm.MessageFragmentVm
import com.brilator.neakasa.util.EventTracking
import com.brilator.neakasa.util.EventType
import com.brilator.neakasa.util.StatusBarTool

class MessageFragment : VisibilityFragment() {
    private var _binding: MessageLayoutBinding? = null
    /**
     * Non-null view of _binding, valid only between onCreateView and onDestroyView; reading it
     * outside that window throws.
     */
    private val binding get() = _binding!!
    private var vm: MessageFragmentVm? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MessageLayoutBinding.inflate(inflater, container, false)
        // Scoped to the activity and keyed by this class's name, so the instance outlives view
        // recreation.
        vm = ViewModelProvider(requireActivity())[javaClass.name, MessageFragmentVm::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentManager = requireActivity().supportFragmentManager
        val lifecycle = requireActivity().lifecycle
        // Pages are added in order, so DeviceMessageFragment is position 0 and
        // ShareMessageFragment is position 1, matching the indices the buttons set.
        val adapter = MessageAdapter(fragmentManager, lifecycle)
        (binding.toolbar.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            StatusBarTool.getStatusBarHeight(requireActivity())
        binding.toolbar.elevation = 0f
        adapter.addFragment(
            DeviceMessageFragment()
        )
        adapter.addFragment(
            ShareMessageFragment()
        )
        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.viewPager.adapter = adapter
        binding.viewPager.currentItem = 0
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        binding.viewPager.isUserInputEnabled = false
        // The starting state matches currentItem 0: the status button is selected at 16 sp, and
        // the share button keeps its layout size.
        binding.deviceStatusMsgBtn.isSelected = true
        binding.deviceStatusMsgBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        binding.deviceStatusMsgBtn.setOnClickListener {
            // Tapping the tab that is already selected returns early, so the pager is not set
            // again.
            if (binding.deviceStatusMsgBtn.isSelected)
                return@setOnClickListener
            binding.deviceStatusMsgBtn.isSelected = true
            binding.deviceStatusMsgBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            binding.deviceShareMsgBtn.isSelected = false
            binding.deviceShareMsgBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            binding.viewPager.currentItem = 0
        }
        binding.deviceShareMsgBtn.setOnClickListener {
            if (binding.deviceShareMsgBtn.isSelected)
                return@setOnClickListener
            binding.deviceShareMsgBtn.isSelected = true
            binding.deviceShareMsgBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            binding.deviceStatusMsgBtn.isSelected = false
            binding.deviceStatusMsgBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            binding.viewPager.currentItem = 1
        }
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()
        checkGlobalVarValue()

        EventTracking.log(EventType.HomePage,
            mapOf("page_route" to "enter_message_tab")
        )
    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        checkGlobalVarValue()

        EventTracking.log(EventType.HomePage,
            mapOf("page_route" to "enter_message_tab")
        )
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // The status bar height can change with the theme, so the top margin is measured again.
        binding.toolbar.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topMargin = StatusBarTool.getStatusBarHeight(requireActivity())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistered before _binding is cleared, because the callback reads binding and would
        // throw afterwards.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        _binding = null
    }

    /**
     * Syncs only the selected flags; text sizes change only in the button listeners.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            binding.deviceStatusMsgBtn.isSelected = position == 0
            binding.deviceShareMsgBtn.isSelected = position == 1
        }
    }
}
