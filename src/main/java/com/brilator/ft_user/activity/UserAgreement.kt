/*
 * Shows either the user agreement or the privacy policy in an embedded web fragment, picked by an
 * intent extra, with the page language taken from the current app locale. onCreate reads the
 * extras, sets the toolbar title, formats the URL and hands it to initWeb. initWeb reuses a
 * fragment already in the container or adds a new one. A single toolbar icon opens a popup whose
 * item clicks are forwarded by id to that fragment, and theme changes rebuild the menu so the icon
 * tint follows.
 */
package com.brilator.ft_user.activity

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.ui.web_lib.fragment.BounceWebFragment
import com.brilator.ft_common.util.DrawableUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.ft_user.databinding.UserAgreementBinding

class UserAgreement : BaseActivity() {
    /**
     * The %s is filled with the locale's language code, so "en" yields a query ending in
     * language=en.
     */
    private val userAgreementURL = "https://api.company.example/app/UserAgreement?language=%s"
    private val privacyProtocolURL = "https://api.company.example/app/PrivacyPolicy?language=%s"
    private lateinit var binding: UserAgreementBinding
    /**
     * Set only by initWeb; while null, popup item clicks are silently dropped.
     */
    private var baseWebFragment: BounceWebFragment? = null
    /**
     * Built on the first overflow tap and reused for later taps.
     */
    private var mPopupMenu: PopupMenu? = null

    //1:用户协议 2:隐私政策
    private var protocolType = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UserAgreementBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Any value other than 1 falls through to the privacy policy branch.
        protocolType = intent.getIntExtra("LookProtocolType", 1)
        val source = intent.getIntExtra("LookProtocolSource", 0)
        setSupportActionBar(binding.toolbar)
        // The back icon appears only for source 1, though the finish listener below is attached
        // either way.
        if (source == 1) binding.toolbar.setNavigationIcon(R.drawable.ic_nav_back)
        binding.toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The language picked on the language screen, or the system's when it follows the system.
        val currentLang = LangUtils.getCurrentLocale()
        // Only the language part is used, so a zh-CN locale sends "zh".
        val language = currentLang.language
        if (protocolType == 1) {
            binding.toolbar.title = Res.string(R.string.user_agreements)
            val url = String.format(userAgreementURL, language)
            parseURL(url)
        } else {
            binding.toolbar.title = Res.string(R.string.privacy_agreements)
            val url = String.format(privacyProtocolURL, language)
            parseURL(url)
        }
        if (source==0) {
            invalidateOptionsMenu()
        }
    }


    private fun parseURL(goUrl: String?) {
        if (goUrl != null) {
            initWeb(goUrl)
        }
    }

    private fun initWeb(url: String) {
        // After recreation the fragment manager restores the fragment in the container, so reusing
        // it avoids stacking a second one; the new url is then not applied.
        val existing = supportFragmentManager.findFragmentById(R.id.web_view) as? BounceWebFragment
        if (existing != null) {
            baseWebFragment = existing
            return
        }
        val bundle = Bundle()
        bundle.putString("url_key", url)
        baseWebFragment = BounceWebFragment.getInstance(bundle)
        supportFragmentManager.beginTransaction().add(R.id.web_view, baseWebFragment!!).commit()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps repeated invalidations from adding duplicate items.
        menu?.clear()
        val textPrimary = ThemeHelper.getTextPrimaryColor()
        val more = menu?.add(1, R.id.more, 1, "")
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, keeping the icon in the toolbar.
        more?.setShowAsActionFlags(2)
        more?.setIcon(R.drawable.ic_baseline_more_vert_24)
        // setIconTintList needs API 26, so older devices show the icon untinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            more?.iconTintList = DrawableUtils.createColorStateList(textPrimary)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.more -> {
                showPoPup(binding.placeHolder)

            }
        }
        // The super result is returned even after the popup is shown.
        return super.onOptionsItemSelected(item)
    }

    private fun showPoPup(v: View) {
        if (mPopupMenu == null) {
            //构造函数参数二：绑定锚点View,决定PopupMenu位置
            mPopupMenu = PopupMenu(this, v)
            //加载菜单资源
            mPopupMenu!!.inflate(R.menu.web_lib_toolbar_menu)
            //设置回调
            mPopupMenu!!.setOnMenuItemClickListener { item ->
                baseWebFragment?.onMenuItemClick(item.itemId)
                // Returning true marks the click as consumed.
                return@setOnMenuItemClickListener true
            }
        }
        mPopupMenu!!.show()
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // Re-runs onPrepareOptionsMenu so the icon takes the new text colour.
        invalidateOptionsMenu()
    }
}
