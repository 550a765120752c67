/*
 * Shows a searchable, letter-indexed list of countries and returns the one the user picks as the
 * activity result. onCreate wires the views, the side-bar jump, the row click that returns
 * RESULT_OK, and pull-to-refresh, then loads countries through CountryProvider. getCountryList
 * sorts the loaded countries by first letter, keeps them in originList, and after each adapter
 * submit rebuilds the side-bar letters and group headers. Search filters originList, and an empty
 * query restores it. The isChinese flag, set from the first country's name on each load, decides
 * whether pinyin or areaName drives sorting, grouping, side-bar letters and jumps.
 */
package com.brilator.ft_login.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.iot.aep.sdk.IoTSmart
import com.aliyun.iot.aep.sdk.IoTSmart.Country
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.app.LangUtils
import com.brilator.ft_common.ui.customize.SideBar
import com.brilator.ft_common.ui.stick_header.TintStickyDecoration
import com.brilator.ft_common.ui.stick_header.listener.GroupListener
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.kt_util.WindowsInsetsTool
import com.brilator.ft_login.R
import com.brilator.ft_login.adapter.CountryListAdapter
import com.brilator.ft_login.vm.CountryProvider
import com.brilator.magic.protocol.TextReplaceable
import com.brilator.magic.widgets.MagicEditText
import com.brilator.magic.widgets.MagicMaterialToolbar
import java.io.Serializable
import java.util.Locale

class CountryPickActivity : BaseActivity(), TextReplaceable {

    private var searchBar: MagicEditText? = null
    private var recyclerView: RecyclerView? = null
    private var sideBar: SideBar? = null
    /**
     * Its spinner is only turned off once a loaded list has been committed to the adapter, or when
     * the load returns nothing.
     */
    internal var refreshLayout: SwipeRefreshLayout? = null
    /**
     * Its currentList is the shown list, filtered or not, and both the side-bar jump and the group
     * titles index into it.
     */
    internal var countryAdapter: CountryListAdapter? = null

    /**
     * Kept so setDecoration can remove the previous decoration before adding a new one, so headers
     * never stack.
     */
    private var itemDecoration: TintStickyDecoration? = null

    /**
     * True when the first loaded country's areaName starts with a CJK character, in which case
     * pinyin replaces areaName for all letter logic.
     */
    internal var isChinese = false

    /**
     * The full sorted list. It is null until the first non-empty load, and an empty load leaves
     * the previous list in place.
     */
    internal var originList: List<Country>? = null

    override fun onLocaleChanged() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.login_country_picker_layout)
        useWhiteStatusBar()

        searchBar = findViewById(R.id.search_bar)

        val toolbar = findViewById<MagicMaterialToolbar>(R.id.toolbar)
        // Back navigation hides the keyboard if the search bar has focus, then finishes with
        // RESULT_CANCELED.
        toolbar?.setNavigationOnClickListener { view ->

            if (isDoubleClick(view)) return@setNavigationOnClickListener

            searchBar?.apply {
                if (isFocused) {
                    clearFocus()

                    WindowsInsetsTool.hideSoftKeyboard(this@apply)
                }
            }

            setResult(Activity.RESULT_CANCELED)
            if (!isFinishing) {
                finishAfterTransition()
            }
        }

        recyclerView = findViewById(R.id.country_list)

        IoTSmart.getLanguage()

        handleSearchBar()

        sideBar = findViewById<SideBar>(R.id.side_bar)

        // Jumps inside the letter's group in the shown list by matching the letter
        // case-sensitively against the raw first character of pinyin or areaName.
        sideBar?.setOnTouchingLetterChangedListener { s ->
            val list = countryAdapter?.currentList
            var start =
                    list?.indexOfFirst {
                        s == if (isChinese) {
                            it.pinyin[0].toString()
                        } else {
                            it.areaName[0].toString()
                        }
                    }
                            ?: 0

            val end =
                    list?.indexOfLast {
                        s == if (isChinese) {
                            it.pinyin[0].toString()
                        } else {
                            it.areaName[0].toString()
                        }
                    }
                            ?: 0

            // scroll a quarter of the way into the letter's group
            start += (end - start) / 4

            // Example: a group spanning rows 8..20 scrolls to 8 + 12/4 = 11. An unknown letter
            // gives -1 for both ends, so start stays -1 and nothing scrolls.
            if (start < (list?.size ?: 0) && start >= 0) recyclerView?.smoothScrollToPosition(start)
        }

        val textView = findViewById<TextView>(R.id.selected_letter)
        sideBar?.setTextView(textView)

        refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)

        // Each row click returns that country under the "SelectedCountry" extra. The cast requires
        // Country to be Serializable.
        countryAdapter = CountryListAdapter {

            val i = Intent()
            i.putExtra("SelectedCountry", it as Serializable)
            setResult(Activity.RESULT_OK, i)

            // The isFinishing check keeps a second tap from finishing the activity twice.
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = countryAdapter

        getCountryList()

        // Clearing the search first fires afterTextChanged, which resubmits originList before the
        // fresh load replaces it.
        refreshLayout?.setOnRefreshListener {
            searchBar?.setText("")
            getCountryList()
        }
    }

    /**
     * Maps an adapter position to its group title, the uppercased first character of pinyin or
     * areaName. It gives "" when the adapter or item is missing.
     */
    private val listener = GroupListener { position ->
        val c = countryAdapter?.currentList?.get(position)
        val name = if (isChinese) {
            c?.pinyin
        } else {
            c?.areaName
        }
        name?.get(0)?.toString()?.uppercase(Locale.getDefault()) ?: ""
    }

    /**
     * Runs after each submitList completes, so the headers are built against the list that is
     * actually shown.
     */
    internal fun setDecoration() {
        itemDecoration?.apply {
            recyclerView?.removeItemDecoration(this)
        }
        itemDecoration = TintStickyDecoration.Builder.init(listener)
                .setContext(this)
                .setGroupBackground(com.brilator.ft_resources.R.color.primary_bg)
                .setGroupTextColor(com.brilator.ft_resources.R.color.text_secondary)
                .setGroupHeight(DensityUtil.dip2px(this, 40f).toInt())
                .setGroupTextSize(DensityUtil.dip2px(this, 14f).toInt())
                .setTextSideMargin(DensityUtil.dip2px(this, 20f).toInt())
                .setSticky(false)
                .build()
        recyclerView?.addItemDecoration(itemDecoration!!)
    }

    /**
     * The result is posted to the UI thread through handler. If handler is null, the result is
     * dropped and the spinner keeps running.
     */
    private fun getCountryList() {
        CountryProvider.getCountryList(this) {
            handler?.runOnUi {
                it.let { list ->

                    if (list != null && list.isNotEmpty()) {
                        val currentLocale = LangUtils.getCurrentLocale()

                        // in a Taiwan locale, show Taiwan under its local name
                        val indexOfFirst = list.indexOfFirst { it.domainAbbreviation == "TW" }
                        if (indexOfFirst >= 0 && currentLocale.country.equals("TW", true)) {
                            list[indexOfFirst].areaName = "臺灣"
                            list[indexOfFirst].pinyin = "TaiWan"
                        }

                        // For example, "中国" falls in CJK_UNIFIED_IDEOGRAPHS and gives true, while
                        // "Albania" gives false.
                        isChinese = isChinese(list.first().areaName[0])

                        // Only the first character is compared, and sortedBy is stable, so the
                        // provider's order is kept within each letter.
                        originList =
                                list.sortedBy {
                                    if (isChinese) it.pinyin[0] else it.areaName[0]
                                }

                        refreshSideBar(isChinese, originList)

                        // The spinner stops and the decoration is rebuilt only after the adapter
                        // has committed the new list.
                        countryAdapter?.submitList(originList) {
                            refreshLayout?.isRefreshing = false
                            setDecoration()
                        }
                    } else {
                        refreshLayout?.isRefreshing = false
                    }
                }
            }
        }
    }

    /**
     * Collects distinct first characters in list order, so a sorted list yields sorted letters.
     * For example, pinyin "Aodaliya", "Aomen", "Baxi" gives ["A","B"]. A null list clears the side
     * bar.
     */
    internal fun refreshSideBar(isChinese: Boolean, countries: List<Country>?) {
        countries?.let { a ->
            val list = mutableListOf<String>()
            a.forEach { item ->
                val s = if (isChinese) item.pinyin[0].toString() else item.areaName[0].toString()
                if (!list.contains(s)) list.add(s)
            }
            sideBar?.setLetters(list)
        }
                ?: sideBar?.setLetters(emptyList())
    }

    /**
     * Resets the screen the same way pull-to-refresh does: it clears the search and reloads.
     */
    override fun replace() {
        searchBar?.setText("")
        getCountryList()
    }

    private fun handleSearchBar() {
        searchBar?.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                            p0: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                    ) {}

                    override fun onTextChanged(
                            query: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {}

                    // The end delete icon appears only while there is text, and the touch handler
                    // below depends on whether that icon is present.
                    override fun afterTextChanged(query: Editable?) {
                        if (query?.length == 0) {
                            searchBar?.setCompoundDrawablesWithIntrinsicBounds(
                                    com.brilator.ft_resources.R.drawable.ic_shousuo,
                                    0,
                                    0,
                                    0
                            )
                        } else {
                            searchBar?.setCompoundDrawablesWithIntrinsicBounds(
                                    com.brilator.ft_resources.R.drawable.ic_shousuo,
                                    0,
                                    com.brilator.ft_resources.R.drawable.btn_delete,
                                    0
                            )
                        }
                        // An empty query restores the full list, decoration and side bar.
                        if (query?.length ?: 0 == 0) {
                            countryAdapter?.submitList(originList) {
                                setDecoration()
                                refreshSideBar(isChinese, originList)
                            }
                        } else {
                            val q = query.toString()
                            // A separate copy of the matches for the side bar. When originList is
                            // null it stays empty, so the side bar is cleared.
                            val list: MutableList<Country> = mutableListOf()
                            // Matches areaName anywhere, ignoring case, or code by a
                            // case-sensitive prefix. For example, "an" matches "Japan" and
                            // "France".
                            val filtered = originList?.filter {
                                it.areaName.contains(q, ignoreCase = true) ||
                                        it.code.startsWith(q)
                            }
                            filtered?.let { list.addAll(it) }
                            countryAdapter?.submitList(
                                    filtered,
                            ) {
                                refreshSideBar(isChinese, list)
                                setDecoration()
                            }
                        }
                    }
                }
        )

        // A down-press within the delete icon's width, measured from the bar's right edge, clears
        // the text and consumes the event. Any other touch goes to the bar's normal handling.
        searchBar?.setOnTouchListener { _, event ->
            val drawableEnd: Drawable? =
                    searchBar?.compoundDrawables?.get(
                            2
                    ) // Get drawable on the right (drawableEnd)
            if (event.action == MotionEvent.ACTION_DOWN && drawableEnd != null) {
                if (event.x >= (searchBar!!.width - drawableEnd!!.bounds.width())) {
                    searchBar?.setText("")
                    return@setOnTouchListener true
                }
            }
            searchBar!!.onTouchEvent(event)
        }
    }

    /**
     * Also counts general punctuation, CJK symbols and full-width forms, so a name starting with
     * "（" would count as Chinese.
     */
    fun isChinese(c: Char): Boolean {
        val ub: Character.UnicodeBlock? = Character.UnicodeBlock.of(c)
        return if (ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
        ) {
            true
        } else false
    }
}
