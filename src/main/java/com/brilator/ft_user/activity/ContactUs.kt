/*
 * Builds the contact screen from its view binding, applies the white status bar and makes the
 * toolbar the action bar, then wires two tap handlers: toolbar navigation closes the screen and
 * the product-service button opens the FAQ route.
 */
package com.brilator.ft_user.activity

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_user.databinding.ContactUsLayoutBinding

class ContactUs : BaseActivity() {
    private lateinit var binding : ContactUsLayoutBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContactUsLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            if (isDoubleClick(it)) return@setNavigationOnClickListener
            // The finish is skipped when the activity is already finishing, and
            // finishAfterTransition runs any exit transition before closing.
            if (!isFinishing) {
                finishAfterTransition()
            }
        }
        binding.goToProductService.setOnClickListener {
            if (isDoubleClick(it)) return@setOnClickListener
            // ARouter resolves the "/user/faq" path and starts it with this activity as context.
            ARouter.getInstance().build("/user/faq").navigation(this)
        }
    }
}
