/*
 * Shows a community screen with two tab buttons that swap two child fragments inside the
 * sub_container view. Each tap calls switchFragment, which updates the button selection and
 * indicators, creates the target fragment on first use, adds it once through parentFragmentManager
 * and hides every other fragment kept in fragmentList. currentId holds the shown tab so repeated
 * taps do nothing. Tab listeners are attached only on first visibility.
 */
package com.brilator.ft_main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_main.R
import com.brilator.ft_main.databinding.CommunityFragmentLayoutBinding

class CommunityFragment : VisibilityFragment() {

    private var binding: CommunityFragmentLayoutBinding? = null

    private var flowFragment: CommunityFlowFragment? = null

    private var productServiceFragment: ProductServiceFragment? = null

    private val fragmentList = ArrayList<VisibilityFragment>()

    /**
     * Starts at -1, which matches no tab, so the switchFragment(0) call in onViewCreated is never
     * skipped.
     */
    private var currentId = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CommunityFragmentLayoutBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //设置statusBar区域空间的高度
        val layoutParams = binding?.space?.layoutParams as? ConstraintLayout.LayoutParams
        // Gives the spacer the status bar's height so the content below starts under the status
        // bar.
        layoutParams?.height = StatusBarTool.getStatusBarHeight(requireActivity())
        binding?.space?.layoutParams = layoutParams
        switchFragment(0)
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()
        // Until this first-visible callback the buttons have no listeners, and only tab 0 (set in
        // onViewCreated) is shown.
        initListener()
    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
    }

    private fun initListener() {
        binding?.petConserveBtn?.setOnClickListener {
            switchFragment(0)
        }
        binding?.productServiceBtn?.setOnClickListener {
            switchFragment(1)
        }
    }

    private fun switchFragment(index: Int) {
        if (currentId == index) {
            return
        }
        binding?.petConserveBtn?.isSelected = false
        binding?.productServiceBtn?.isSelected = false
        // Index 0 selects the first button and 1 the second; any other index leaves both
        // unselected, hides both indicators and matches no branch of the when below.
        binding?.petConserveBtn?.isSelected = index == 0
        binding?.productServiceBtn?.isSelected = index == 1
        if (binding?.petConserveBtn?.isSelected == true) {
            binding?.petConserveIndicator?.visibility = View.VISIBLE
        } else {
            binding?.petConserveIndicator?.visibility = View.INVISIBLE
        }
        if (binding?.productServiceBtn?.isSelected == true) {
            binding?.productServiceIndicator?.visibility = View.VISIBLE
        } else {
            binding?.productServiceIndicator?.visibility = View.INVISIBLE
        }
        when (index) {
            0 -> { //宠物护理
                if (flowFragment == null) {
                    flowFragment = CommunityFlowFragment()
                }
                addFragment(flowFragment, CommunityFlowFragment::class.java.name)
                showFragment(flowFragment!!)
            }
            1 -> { // 商品 服务
                if (productServiceFragment == null) {
                    productServiceFragment = ProductServiceFragment()
                }
                addFragment(productServiceFragment, ProductServiceFragment::class.java.name)
                showFragment(productServiceFragment!!)
            }
        }
        currentId = index
    }

    private fun addFragment(fragment: VisibilityFragment?, tag: String?) {
        // The tag is the class name, so each kind of child is added at most once, whether or not
        // this instance still holds it.
        if (fragment?.isAdded == true || parentFragmentManager.findFragmentByTag(tag) != null) {
            return
        }
        parentFragmentManager
            .beginTransaction()
            .add(R.id.sub_container, fragment!!, tag!!)
            .commit()
        // Recording it here is what lets showFragment hide it on later switches.
        addToList(fragment)
    }

    private fun addToList(fragment: VisibilityFragment?) {
        if (fragment == null || fragmentList.contains(fragment)) {
            return
        }
        fragmentList.add(fragment)
    }


    private fun showFragment(fragment: VisibilityFragment) {
        // Hides every recorded fragment except the target, each with its own commit.
        for (f in fragmentList) {
            if (f != fragment) {
                parentFragmentManager
                    .beginTransaction()
                    .hide(f)
                    .commit()
            }
        }
        // Skips the show transaction when the target already reports itself visible.
        if (fragment.isVisibleToUser()) {
            return
        }
        parentFragmentManager
            .beginTransaction()
            .show(fragment)
            .commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view; every later access uses ?. and so does
        // nothing.
        binding = null
    }

}
