/*
 * Displays a help screen: the layout is inflated, the toolbar becomes the action bar with its
 * title shown, and Glide loads an image resource into gifHolder. Tapping navigation closes the
 * screen with finishAfterTransition unless isDoubleClick rejects the tap.
 */
package com.brilator.ft_nfc_reader.appwidget

import android.os.Bundle
import com.bumptech.glide.Glide
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_nfc_reader.databinding.WidgetHelpLayoutBinding

class WidgetHelpActivity : BaseActivity() {
    private lateinit var binding: WidgetHelpLayoutBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WidgetHelpLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            // A close already in progress is not started again.
            if (isFinishing) {
                return@setNavigationOnClickListener
            }
            finishAfterTransition()
        }
        Glide.with(this)
            .load(com.brilator.ft_resources.R.drawable.widget_add_gif)
            .into(binding.gifHolder)
    }

    
}
