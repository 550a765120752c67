/*
 * Shows the store web page inside this fragment through a child EasyWebFragment. The URL is chosen
 * from the signed-in user's area code. The activity can ask canPressBack whether the embedded page
 * will handle a back press.
 */
package com.brilator.ft_main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.web_lib.fragment.EasyWebFragment
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_main.R
import com.brilator.ft_main.activity.MainActivity
import com.brilator.ft_main.databinding.MainStoreFragmentBinding
import com.brilator.magic.widgets.MagicMaterialToolbar

class StoreFragment : VisibilityFragment() {
    private var binding: MainStoreFragmentBinding? = null
    private var activity: MainActivity? = null
    private var fg: EasyWebFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MainStoreFragmentBinding.inflate(inflater, container, false)
        return binding?.root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity = getActivity() as? MainActivity
        val toolbar = view.findViewById<MagicMaterialToolbar>(R.id.toolbar)

        val statusbarHeight = StatusBarTool.getStatusBarHeight(requireActivity())

        val parent = view.findViewById<FrameLayout>(R.id.parent)
        val user = GlobalData.get().user
        val userInfo = user?.userInfo
        // With no user or no user info, the area code falls back to 86, so signed-out users get
        // the domestic store.
        val areaCode = userInfo?.areaCode ?: 86
        // area code 86 gets the domestic store, everyone else the international one
        val url = if (areaCode == 86) {
            "https://store-cn.example/v2/showcase/homepage?alias=placeholder"
        } else {
            "https://store.example/?utm_source=app&utm_medium=app&utm_campaign=us"
        }
        val bd = Bundle()
        bd.putString("url", url)
        bd.putString("title", "")
        // Looks up the child by tag first. When the child manager already holds the page, for
        // example after a state restore, no second copy is added. The URL is also fixed when the
        // child is first created, so a later change of area code does not reload it.
        fg = childFragmentManager.findFragmentByTag("ChildStoreFragment") as? EasyWebFragment
        if (fg == null) {
            fg = EasyWebFragment()
            fg?.arguments = bd
            childFragmentManager.beginTransaction().add(R.id.parent, fg!!, "ChildStoreFragment").show(fg!!).commit()
        }
    }

    fun canPressBack(): Boolean {
        // Returns false while no child page exists, leaving the back press to the caller.
        return fg?.canPressBack() ?: false
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        // Only the binding is released. The child web fragment stays with childFragmentManager.
        binding = null
        super.onDestroyView()
    }
}
