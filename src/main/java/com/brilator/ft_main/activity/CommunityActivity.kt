/*
 * Hosts a CommunityFragment in flutter_fragment_container and closes itself when the
 * "FlutterEventHandle" bus delivers the string "GoBack". This activity is passed as the owner when
 * the observer is registered.
 */
package com.brilator.ft_main.activity

import android.content.Intent
import android.os.Bundle
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_common.R
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_main.fragment.CommunityFragment

class CommunityActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.flutter_main_activity)
        ElegantBus.getDefault("FlutterEventHandle").observe(
            this, object : ObserverWrapper<Any>() {
                override fun onChanged(flutterEvent: Any?) {
                    // Only the exact string "GoBack" does anything; every other event is ignored.
                    when (flutterEvent) {
                        "GoBack" -> {
                            finishAfterTransition()
                        }
                    }
                }
            }
        )
        val communityFragment = CommunityFragment()
        communityFragment.onStart()
        supportFragmentManager.beginTransaction().run {
            add(R.id.flutter_fragment_container, communityFragment).commit()
        }
    }

    /**
     * The call only defers to super, so a re-delivered intent leaves the shown fragment as it is.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

}
