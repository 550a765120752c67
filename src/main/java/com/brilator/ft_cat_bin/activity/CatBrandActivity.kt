/*
 * Shows a list of cat brands and returns the chosen one to the caller under the extra
 * "CatBrandSelectIndex" as a 1-based index, preselecting the row whose index came in through the
 * starting intent. The toolbar's back arrow closes with RESULT_CANCELED, and tapping a row closes
 * with RESULT_OK.
 */
package com.brilator.ft_cat_bin.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.ft_cat_bin.adapter.CatBrandListAdapter
import com.brilator.ft_cat_bin.databinding.CatBrandLayoutBinding
import com.brilator.ft_common.activity.BaseActivity

class CatBrandActivity : BaseActivity() {
    private lateinit var binding: CatBrandLayoutBinding
    private var catBrandAdapter: CatBrandListAdapter? = null
    private var selectedIndex = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatBrandLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        // Taps that isDoubleClick flags are ignored, and nothing happens once the activity is
        // already finishing.
        binding.toolbar.setNavigationOnClickListener{v: View ->
            if(isDoubleClick(v)){
                return@setNavigationOnClickListener
            }
            if (!isFinishing){
                setResult(Activity.RESULT_CANCELED)
                finishAfterTransition()
            }
        }
        // The selected adapter position is returned in 1-based form: position 2 is sent back as 3.
        // This is the same form the caller passes in, so the result can be fed straight into the
        // next launch.
        catBrandAdapter = CatBrandListAdapter{ selectPos:Int ->
            selectedIndex = selectPos
            val intent = Intent()
            intent.putExtra("CatBrandSelectIndex", selectedIndex + 1)
            setResult(Activity.RESULT_OK, intent)
            if (!isFinishing){
                finishAfterTransition()
            }
        }
        binding.brandList.layoutManager = LinearLayoutManager(this)
        binding.brandList.adapter = catBrandAdapter
        val catBrandArr = getBrandArr()
        catBrandAdapter?.addCatBrandArr(catBrandArr)
        // The stored index is 1-based; the adapter position is 0-based
        selectedIndex = intent.getIntExtra("CatBrandSelectIndex", -1)
        catBrandAdapter?.selectPos = selectedIndex - 1
    }
}
