/*
 * Hosts a web chat page in an EasyWebFragment and sends it the signed-in user's credentials and
 * the chosen cat's profile once the page reports that it has loaded. Native code and the page talk
 * through bridge handlers. When the page calls "chatEnd", the activity closes. When it calls
 * "pageLoaded", the activity answers with a "chatInit" call that carries a JSON payload. The
 * toolbar back arrow and the back key let the web view step back in its own history first; after
 * that, and also from the "end" menu item, the page is asked through "chatEnd" to finish the chat.
 * A global layout listener on the decor view raises the fragment container above the soft keyboard
 * and is removed in onDestroy.
 */
package com.brilator.ft_cat_bin.activity

import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.brilator.ft_cat_bin.R
import com.brilator.ft_cat_bin.databinding.CatChatActivityBinding
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.data.user.AppConst
import com.brilator.ft_common.data.user.JHUser
import com.brilator.ft_common.ui.web_lib.fragment.EasyWebFragment
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.KeyboardUtils
import com.brilator.ft_common.util.kt_util.StatusBarTool
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.magic.protocol.TextReplaceable
import java.net.URLEncoder
import java.util.TimeZone

class CatChatActivity : BaseActivity(), TextReplaceable {
    private lateinit var binding: CatChatActivityBinding
    private var decorView: View? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Keyboard height last applied as the container's bottom margin, with 0 meaning no margin.
     * Comparing against it stops the same layout params from being set again on every layout pass.
     */
    private var currentHeight = 0
    private var fragment: EasyWebFragment?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatChatActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener{ v: View? ->
            if(isDoubleClick(v!!)){
                return@setNavigationOnClickListener
            }
            // Back first steps back within the web page. Only when there is no web view, or back()
            // returns false, is the page asked to end the chat.
            if (fragment ==null || fragment?.mAgentWeb == null || !fragment?.mAgentWeb!!.back()) {
                judgeBack()
            }
        }
        // This is null when the extra is missing or is not a Cat, and then the page never receives
        // chatInit.
        val catInfoDto = intent.getSerializableExtra("CatInfoDto") as? Cat
        val bundle = Bundle()
        var startUrl = JHApi.get().catChatUrl
        // The short language code is appended with no separator, so catChatUrl must already end
        // exactly where the code belongs.
        startUrl = String.format("%s%s", startUrl, LangUtils.getCurrentLanShort())
        bundle.putString("url", startUrl)
        fragment = EasyWebFragment.getInstance { view ->
            view.registerHandler("chatEnd") { data, function ->
                finishAfterTransition()
            }
            view.registerHandler("pageLoaded") { data, function ->
                if(catInfoDto!=null){
                    val catBrandArr = getBrandArr()
                    // Variety is 1-based. For example, variety 3 gives index 2 and the name
                    // catBrandArr[2]. A null variety gives -1, which is outside the indices, so
                    // the name is an empty string.
                    val varietyIndex = (catInfoDto.variety?:0) - 1
                    val varietyStr = if (varietyIndex in catBrandArr.indices) catBrandArr[varietyIndex] else ""
                    // A null avatar becomes an empty string before it is percent-encoded.
                    val imgUrl: String = URLEncoder.encode(catInfoDto.avatar ?: "")
                    val user: JHUser? = GlobalData.get().user?.userInfo
                    val userId: Int = user?.aliUserId ?: 0
                    // Null token, key and iv become empty strings, and a missing user gives userId
                    // 0. The nested info map holds the cat's fields, with a null gender sent as 0.
                    val params: MutableMap<String?, Any?> = mutableMapOf(
                        "token" to (AppConst.get().userToken ?: ""),
                        "key" to (AppConst.get().aesKey ?: ""),
                        "iv" to (AppConst.get().aesIv ?: ""),
                        "uid" to AppConst.get().userId,
                        "userId" to userId,
                        "timezone_id" to TimeZone.getDefault().id,
                        "baseurl" to URLEncoder.encode(JHApi.get().feedbackRegionBaseURL),
                        "info" to mutableMapOf(
                            "cat_name" to catInfoDto.name,
                            "cat_birth" to catInfoDto.birthday,
                            "cat_weight" to catInfoDto.weight,
                            "cat_variety" to varietyStr,
                            "cat_unit" to catInfoDto.unit,
                            "cat_sex" to (catInfoDto.gender ?: 0),
                            "img" to imgUrl
                        )
                    )
                    val json = GsonUtils.objToJson(params)
                    view.callHandler("chatInit", json) { data ->
                        println("call result: $data")
                    }
                }
            }

        }
        fragment?.setArguments(bundle)
        // executePendingTransactions runs the add synchronously instead of leaving it queued for
        // later.
        supportFragmentManager.beginTransaction().add(R.id.container, fragment!!, "CatChatFragment").show(fragment!!).commit()
        supportFragmentManager.executePendingTransactions()
        invalidateOptionsMenu()
        decorView = window.decorView
        // This is read once. The keyboard gap below subtracts it so that the navigation bar alone
        // is not counted as keyboard.
        val navigationBarHeight = StatusBarTool.getNavigationBarHeight(this)
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener{
            val r = Rect()
            //获取当前界面可视部分
            decorView?.getWindowVisibleDisplayFrame(r)
            //获取屏幕的高度
            val screenHeight = decorView?.rootView?.height ?: 0
            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            val heightDifference = screenHeight - navigationBarHeight - r.bottom
            // Only a gap above 400 counts as an open keyboard. For example, a screen height of
            // 2400, a bar of 120 and r.bottom of 1400 give 880, so the bottom margin becomes 880.
            if (heightDifference > 400) {
                if (currentHeight != heightDifference) {
                    currentHeight = heightDifference
                    val layoutParams = binding.container.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParams?.bottomMargin = heightDifference
                    binding.container.layoutParams = layoutParams
                }
            } else {
                // The margin is cleared only if a nonzero one was applied before, so repeated
                // layout passes with the keyboard closed do nothing.
                if (currentHeight > 0) {
                    currentHeight = 0
                    val layoutParams = binding.container.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParams?.bottomMargin = 0
                    binding.container.layoutParams = layoutParams
                }
            }
        }
        decorView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is rebuilt from scratch each time it is prepared, so the single "end" item is
        // never added twice.
        menu?.clear()
        val endStr: SpannableString =
            SpannableString(Res.string(com.brilator.ft_resources.R.string.end_diagnose))
        // With dip set to true, 16 is read as density-independent pixels.
        endStr.setSpan(AbsoluteSizeSpan(16, true), 0, endStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        endStr.setSpan(ForegroundColorSpan(ThemeHelper.getColorById(com.brilator.ft_resources.R.color.text_popup)), 0, endStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val menuItem = menu?.add(Menu.NONE, com.brilator.ft_resources.R.id.done, 9, endStr)
        menuItem?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == com.brilator.ft_resources.R.id.done) {
            // The keyboard is hidden, then the page is asked to end the chat. The activity itself
            // closes only when the page in turn calls the native chatEnd handler.
            KeyboardUtils.hideSoftInput(this)
            fragment?.mBridgeWebView?.callHandler(
                "chatEnd",
                "", null)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun replace() {

    }

    override fun onBackKeyPressed(){
        // This follows the same order as the toolbar back arrow: web history first, then the
        // chatEnd request.
        if (fragment ==null || fragment?.mAgentWeb == null || !fragment?.mAgentWeb!!.back()) {
            judgeBack()
        }
    }
    private fun judgeBack(){
        fragment?.mBridgeWebView?.callHandler(
            "chatEnd",
            "", null)
    }
    /**
     * Key events go to the web view first, and returning true skips the activity's own handling of
     * that key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (fragment !=null && fragment?.mAgentWeb != null
            && fragment?.mAgentWeb!!.handleKeyEvent(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The listener is removed before destruction so that it stops resizing this activity's
        // container after the activity is gone.
        val viewTreeObserver = decorView?.viewTreeObserver
        if (viewTreeObserver != null && globalLayoutListener != null) {
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        }
        super.onDestroy()
    }
}
