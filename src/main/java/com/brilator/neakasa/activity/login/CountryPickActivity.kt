/*
 * Shows a searchable list of countries fetched from IoTSmart, grouped by the first letter of each
 * entry's pinyin or area name. Tapping a country returns it to the caller as a Serializable extra
 * under "SelectedCountry" with RESULT_OK, while the toolbar's back button returns RESULT_CANCELED.
 * getCountryList loads and sorts the data into originList and sets isChinese, and the search
 * watcher filters originList into the adapter. After each submitList completes, setDecoration
 * rebuilds the group headers and refreshSideBar rebuilds the index letters, so both follow
 * whatever list is currently shown. Pull-to-refresh and locale changes clear the search and
 * reload.
 */
package com.brilator.neakasa.activity.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.aliyun.iot.aep.sdk.IoTSmart
import com.brilator.common_lib.util.DensityUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.adapter.CountryListAdapter
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.ui.customize.SideBar
import com.brilator.neakasa.ui.stick_header.TintStickyDecoration
import com.brilator.neakasa.ui.stick_header.listener.GroupListener
import com.brilator.neakasa.util.WindowsInsetsTool
import com.brilator.sakura.widgets.TintEditText
import com.brilator.sakura.widgets.TintToolbar
import com.tencent.mmkv.MMKV

import java.io.Serializable
import java.lang.Character.UnicodeBlock
import java.util.Locale

class CountryPickActivity : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var searchBar: TintEditText? = null
    private var sideBar: SideBar? = null
    private var countryAdapter: CountryListAdapter? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var itemDecoration: TintStickyDecoration? = null
    /**
     * Maps an adapter position to its header text: the first character of pinyin when isChinese,
     * otherwise of areaName, uppercased, so "france" gives "F". It yields "" when the adapter or
     * its list is null.
     */
    private val listener: GroupListener = GroupListener {
        if (isChinese) countryAdapter?.currentList?.get(it)?.pinyin?.get(0)?.toString()
            ?.uppercase(Locale.getDefault()) ?: ""
        else countryAdapter?.currentList?.get(it)?.areaName?.get(0)?.toString()?.uppercase(Locale.getDefault()) ?: ""
    }

    /**
     * The full sorted list from the last successful fetch. Every search filters from this list,
     * and it is never narrowed itself.
     */
    internal var originList: List<IoTSmart.Country>? = null
    /**
     * Set on each fetch from the first country's first area-name character. It decides whether
     * pinyin or area name drives sorting, headers, side letters and side-bar scrolling.
     */
    internal var isChinese = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.country_picker_layout)
        useWhiteStatusBar()
        val toolbar = findViewById<TintToolbar>(R.id.toolbar)
        searchBar = findViewById(R.id.search_bar)
        // Clears focus and hides the keyboard before finishing, so the keyboard does not stay open
        // over the previous screen.
        toolbar.setNavigationOnClickListener {
            searchBar?.let {
                if (it.isFocused) {
                    it.clearFocus()
                    WindowsInsetsTool.hideSoftKeyboard2(it)
                }
            }
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        recyclerView = findViewById(R.id.country_list)
        IoTSmart.getLanguage()
        searchBar?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Empty text shows only the search icon. Any text also puts the clear icon at the
                // right edge, which the touch listener below uses as its hit target.
                if (p0?.isEmpty() == true) {
                    val onDrawable = getDrawable(R.drawable.ic_baseline_search_24)
                    onDrawable?.setBounds(0, 0, 32, 32)

                    searchBar?.setCompoundDrawablesWithIntrinsicBounds(
                        onDrawable, null, null, null
                    )
                } else {
                    val onDrawable = getDrawable(R.drawable.ic_baseline_search_24)
                    onDrawable?.setBounds(0, 0, 32, 32)
                    val offDrawable = getDrawable(R.drawable.btn_clear)
                    offDrawable?.setBounds(0, 0, 32, 32)
                    searchBar?.setCompoundDrawablesWithIntrinsicBounds(
                        onDrawable, null, offDrawable, null
                    )
                }
                // The submitList callbacks run after the new list is applied, so setDecoration's
                // header listener reads the updated currentList.
                if (p0.isNullOrEmpty()) {
                    countryAdapter?.submitList(originList) {
                        setDecoration()
                        refreshSideBar(isChinese, originList)
                    }
                } else {
                    // A non-null copy of the filter result, so when originList is null the side
                    // bar receives an empty list and shows no letters.
                    val newList: MutableList<IoTSmart.Country> = ArrayList()
                    val query = p0.toString()
                    // Matches a case-insensitive substring of areaName, so "ra" finds "France". It
                    // also matches a case-sensitive prefix of code.
                    val filteredList: List<IoTSmart.Country>? =
                        originList?.filter {
                            it.areaName.contains(query, ignoreCase = true) || it.code.startsWith(
                                query
                            )
                        }
                    if (filteredList != null) {
                        newList.addAll(filteredList)
                    }
                    countryAdapter?.submitList(filteredList) {
                        refreshSideBar(isChinese, newList)
                        setDecoration()
                    }
                }
            }
        })
        searchBar?.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                // A press on the clear icon at the right edge empties the search text
                val drawable = searchBar?.compoundDrawables?.get(2)
                if (drawable != null) {
                    // Hit test against the right edge. For example, with a width of 600 and a
                    // 32-wide icon, a press at x ≥ 568 clears the text and consumes the event.
                    // Other touches go to the view's own onTouchEvent.
                    if (motionEvent.x >= (searchBar!!.width - drawable.bounds.width())) {
                        searchBar?.setText("")
                        return@setOnTouchListener true
                    }
                }
            }
            return@setOnTouchListener searchBar!!.onTouchEvent(motionEvent)
        }
        sideBar = findViewById(R.id.side_bar)
        sideBar?.setOnTouchingLetterChangedListener { letter ->
            val currentList = countryAdapter?.run {
                currentList
            }
            // start and end are the first and last positions whose head character equals the
            // letter exactly, without uppercasing. Because the list is sorted by that character,
            // they bound one group; for example, start 10 and end 30 scroll to position 15. A
            // letter that is absent gives -1 for both, so pos is -1 and no scroll happens.
            val start = currentList?.indexOfFirst {
                val test: String = if (isChinese) it.pinyin[0].toString()
                else it.areaName[0].toString()
                test == letter
            } ?: 0
            val end = currentList?.indexOfLast {
                val test: String = if (isChinese) it.pinyin[0].toString()
                else it.areaName[0].toString()
                test == letter
            } ?: 0
            // Scroll to a quarter of the way into the letter's range
            val pos = start + (end - start) / 4
            if (pos < (currentList?.size ?: 0) && pos >= 0) {
                recyclerView?.smoothScrollToPosition(pos)
            }
        }
        sideBar?.setTextView(findViewById(R.id.selected_letter))
        refreshLayout = findViewById(R.id.refresh_layout)
        // A click on a row ends the picker with the tapped country. The cast throws
        // ClassCastException if the object is not Serializable.
        countryAdapter = CountryListAdapter {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("SelectedCountry", it as Serializable)
            })
            finish()
        }
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = countryAdapter
        getCountryList()
        refreshLayout?.setOnRefreshListener {
            searchBar?.setText("")
            getCountryList()
        }
    }

    /**
     * Removes the previous decoration before adding a new one, so headers are not drawn twice.
     * Group sizes are converted from dp to pixels, and the headers are built as non-sticky.
     */
    internal fun setDecoration() {
        if (itemDecoration != null) {
            recyclerView?.removeItemDecoration(itemDecoration!!)
        }
        itemDecoration = TintStickyDecoration.Builder
            .init(listener)
            .setContext(this)
            .setGroupBackground(R.color.light_gray_bg)
            .setGroupTextColor(R.color.light_text_secondary)
            .setGroupHeight(DensityUtil.dip2px(this, 40f).toInt())
            .setGroupTextSize(DensityUtil.dip2px(this, 14f).toInt())
            .setTextSideMargin(DensityUtil.dip2px(this, 20f).toInt())
            .setSticky(false)
            .build()
        recyclerView?.addItemDecoration(itemDecoration!!)
    }

    private fun getCountryList() {
        IoTSmart.getCountryList(object : IoTSmart.ICountryListGetCallBack {
            override fun onSucess(countries: MutableList<IoTSmart.Country>?) {
                if (countries != null) {
                    // Only when the stored "CurrentCountryName" equals "TW" (ignoring case) is the
                    // TW entry renamed. getOrNull skips the rename when no TW entry exists and the
                    // index is -1.
                    val index = MMKV.defaultMMKV().decodeString("CurrentCountryName", null)
                    val twIndex = countries.indexOfFirst {
                        it.domainAbbreviation == "TW"
                    }
                    if (!index.isNullOrEmpty() && index.equals("TW", true)) {
                        countries.getOrNull(twIndex)?.run {
                            areaName = "台湾"
                            pinyin = "TaiWan"
                        }
                    }
                    // The script is judged from the first entry alone, and the whole list is
                    // sorted and grouped by that one choice.
                    isChinese = isChinese(countries.first().areaName[0])
                    // Compares only the first character, so entries sharing a letter keep their
                    // fetched order, since sortedWith is stable. compareValues places null heads
                    // first.
                    originList = countries.sortedWith { o1, o2 ->
                        val head1 =
                            if (isChinese) o1?.pinyin?.get(0) else o1?.areaName?.get(0)
                        val head2 =
                            if (isChinese) o2?.pinyin?.get(0) else o2?.areaName?.get(0)
                        return@sortedWith compareValues(head1, head2)
                    }
                    refreshSideBar(isChinese, originList)
                    // The refresh spinner stops only after the list is applied. onFail stops it
                    // separately.
                    countryAdapter?.submitList(originList) {
                        refreshLayout?.isRefreshing = false
                        setDecoration()
                    }
                }
            }

            override fun onFail(reason: String?, status: Int, code: String?) {
                refreshLayout?.isRefreshing = false
            }

        })
    }

    /**
     * Collects distinct head characters in list order. Because callers pass lists sorted by that
     * character, the letters come out ascending, so Albania, Algeria, Brazil gives ["A", "B"]. A
     * null list clears the side bar.
     */
    internal fun refreshSideBar(isChinese: Boolean, countries: List<IoTSmart.Country>?) {
        if (countries == null) {
            sideBar?.setLetters(listOf())
            return
        }
        val letters = ArrayList<String>()
        countries.map {
            val head: String = if (isChinese) it.pinyin[0].toString() else it.areaName[0].toString()
            if (!letters.contains(head)) {
                letters.add(head)
            }
        }
        sideBar?.setLetters(letters)
    }

    /**
     * Resets the search and refetches, so names, pinyin and isChinese follow the new language.
     */
    override fun onLocaleChanged() {
        searchBar?.setText("")
        getCountryList()
    }

    /**
     * Counts a character as Chinese if it falls in the CJK ideograph blocks or in general
     * punctuation, CJK symbols and punctuation, or halfwidth and fullwidth forms.
     */
    fun isChinese(c: Char): Boolean {
        val ub = UnicodeBlock.of(c)
        return ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub === UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub === UnicodeBlock.GENERAL_PUNCTUATION || ub === UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub === UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
    }
}
