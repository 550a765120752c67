/*
 * Shows an authorization web page inside a TaobaoWebFragment and queries the linked account.
 * onCreate sets up the toolbar and fills the client id slot of authURL with the app key from
 * JHApi. On first creation it passes the address through parseURL to initWeb, which adds the
 * fragment to the web_view container. On recreation it looks up the fragment the manager restored,
 * so no second copy is added. Every onCreate then posts an account query for accountType TAOBAO
 * through AliHttps.
 */
package com.brilator.ft_user.activity

import android.content.Intent
import android.os.Bundle
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.data.http.JHApi
import com.brilator.ft_common.ui.web_lib.fragment.TaobaoWebFragment
import com.brilator.ft_user.R
import com.brilator.ft_user.databinding.UserAgreementBinding
import java.util.HashMap

class TaobaoAuth : BaseActivity() {
    private lateinit var binding:UserAgreementBinding
    private var baseWebFragment: TaobaoWebFragment? = null
    /**
     * The single %s is replaced by JHApi's appKey in onCreate.
     */
    private val authURL="https://oauth.taobao.com/authorize?response_type=code&client_id=%s&redirect_uri=http://app.example/auth&view=wap"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= UserAgreementBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.title="淘宝授权"
        binding.toolbar.setNavigationIcon(com.brilator.ft_resources.R.drawable.btn_back)
        binding.toolbar.setNavigationOnClickListener {
            // Ignores taps once the activity is already finishing, so the exit transition is not
            // started twice.
            if (isFinishing) return@setNavigationOnClickListener
            finishAfterTransition()
        }

        supportActionBar?.setDisplayShowTitleEnabled(false)
        var url=String.format(authURL, JHApi.get().appKey)
        if (savedInstanceState == null) {
            parseURL(url)
        } else {
            baseWebFragment = supportFragmentManager.findFragmentById(R.id.web_view) as? TaobaoWebFragment
        }

        queryAccount()
    }

    fun queryAccount(){
        var data=HashMap<String,String>()
        data["accountType"]="TAOBAO"
        AliHttps.postNative(data,"/account/thirdparty/get","1.0.5"){(it, e)->

        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

    }

    private fun parseURL(goUrl: String?) {
        goUrl?.let { initWeb(it) }
    }

    private fun initWeb(url: String) {
        val bundle = Bundle()
        // The fragment receives the address as an argument under url_key.
        bundle.putString("url_key", url)
        baseWebFragment = TaobaoWebFragment.getInstance(bundle)
        supportFragmentManager.beginTransaction()
                .add(R.id.web_view, baseWebFragment!!)
                .commit()
    }
}
