/*
 * Shows the cat bin introduction layout and puts one skip action in the toolbar. The menu is built
 * in onPrepareOptionsMenu, which the invalidateOptionsMenu call in onCreate triggers. The item's
 * text is colored with ThemeHelper's medium text color, read at build time.
 */
package com.brilator.ft_pair_machine.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_pair_machine.databinding.CatBinIntroduceLayoutBinding
import com.brilator.ft_resources.R

class CatBinIntroduceActivity : BaseActivity() {
    private lateinit var binding: CatBinIntroduceLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatBinIntroduceLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Triggers onPrepareOptionsMenu so the skip item gets added.
        invalidateOptionsMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing first stops repeated prepare calls from stacking duplicate skip items.
        menu?.clear()

        val sb = SpannableString(Res.string(R.string.skip))
        // The span covers the whole string, from 0 to its length, so every character takes the
        // theme's medium text color.
        sb.setSpan(ForegroundColorSpan(ThemeHelper.getTextMediumColor()), 0, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        menu?.add(Menu.NONE, R.id.skip, Menu.NONE, sb)
            ?.apply {
                // Keeps skip visible in the toolbar rather than in the overflow menu.
                setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item, skip included, ends with the base class's result.
        when (item.itemId) {
            R.id.skip -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
