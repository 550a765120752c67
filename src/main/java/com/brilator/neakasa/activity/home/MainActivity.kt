/*
 * Hosts a three-tab bottom navigation that shows one of three fragments in a shared container and
 * creates each fragment only when its tab is first selected. onCreate sets the IoT SDK country
 * from the user's area code. initFragments then either restores the fragments and the selected tab
 * from a saved Bundle or opens tab 0. switchFragment updates the tab widgets, addFragment attaches
 * the fragment once and records it in fragmentList, and showFragment hides every other recorded
 * fragment. Only fragments in fragmentList are hidden on a switch or receive theme and locale
 * callbacks.
 */
package com.brilator.neakasa.activity.home

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import com.aliyun.iot.aep.sdk.IoTSmart
import com.brilator.neakasa.R
import com.brilator.neakasa.app.BaseActivity
import com.brilator.neakasa.data.global.GlobalData
import com.brilator.neakasa.databinding.MainActivityBinding
import com.brilator.neakasa.fragment.base.VisibilityFragment
import com.brilator.neakasa.fragment.home.HomeFragment
import com.brilator.neakasa.fragment.home.MessageFragment
import com.brilator.neakasa.fragment.home.UserFragment
import com.brilator.neakasa.ui.customize.ComDialog
import com.brilator.neakasa.ui.customize.WorkingDialog
import com.brilator.neakasa.util.multi_language.Res

class MainActivity : BaseActivity() {

    private lateinit var binding: MainActivityBinding
    private val fragmentList: MutableList<VisibilityFragment> = mutableListOf()
    private var homeFragment: HomeFragment? = null
    private var messageFragment: MessageFragment? = null
    private var userFragment: UserFragment? = null
    private var workingDialog: WorkingDialog? = null
    /**
     * Index of the shown tab; -1 means none yet, so the first switchFragment call is never
     * skipped.
     */
    private var currentId = -1
    /**
     * Bundle key under which currentId is saved and read back.
     */
    private val savedCurrentID = "currentId";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance closes
        // at once and skips all setup below.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        // Falls back to "1" when the user, its info or its area code is null; the value is
        // compared as a string with each Country.code.
        val areaCode = GlobalData.get().user?.userInfo?.areaCode?.toString() ?: "1"
        IoTSmart.getCountryList(object : IoTSmart.ICountryListGetCallBack {
            override fun onSucess(countries: MutableList<IoTSmart.Country>?) {
                countries?.let {
                    for (i in 0 until it.size) {
                        val country = it[i]
                        // The first match wins: with areaCode "1", the first country whose code is
                        // "1" is set and the loop stops; with no match the SDK country is left
                        // unchanged.
                        if (country.code == areaCode) {
                            IoTSmart.setCountry(country.domainAbbreviation, null)
                            break
                        }
                    }
                }
            }

            // A failed lookup is ignored, so the SDK country stays as it was.
            override fun onFail(p0: String?, p1: Int, p2: String?) {
            }

        })
        workingDialog = WorkingDialog(this)
        initFragments(savedInstanceState)
        initListener()
    }

    /**
     * When notifications are disabled, shows a dialog whose positive button opens the settings
     * screen that matches the running API level; the negative button only dismisses.
     */
    private fun checkNotification() {
        val notificationManager = NotificationManagerCompat.from(this)
        val areNotificationsEnabled = notificationManager.areNotificationsEnabled()
        if(!areNotificationsEnabled){
            val activity = this
            ComDialog.Builder(this)
                .setTitle("")
                .setMessage("请打开通知")
                .setPositiveButton(Res.string(R.string.go_to_settings)) { dialog ->
                    val intent = Intent()
                    // API 26 and later use the standard app notification settings action with the
                    // package extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    } else if (Build.VERSION.SDK_INT >= 21) {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("app_package", activity.packageName)
                        intent.putExtra("app_uid", activity.applicationInfo.uid)
                    } else {
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts("package", activity.packageName, null)
                    }
                    // Assigning the flags replaces any others, leaving only NEW_TASK.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                }
                .setNegativeButton(Res.string(R.string.cancel),null)
                .create()
                .show()
        }
    }

    /**
     * Any new intent delivered to this instance returns to the home tab; nothing changes if that
     * tab is already shown.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        switchFragment(0)
    }

    override fun onThemeChange() {
        super.onThemeChange()
        // Only fragments already in the list are notified; tabs never opened get no callback.
        if (fragmentList.isNotEmpty()) {
            for (fragment in fragmentList) {
                fragment.onThemeChange()
            }
        }
    }

    override fun onLocaleChanged() {
        super.onLocaleChanged()
        if (fragmentList.isNotEmpty()) {
            for (fragment in fragmentList) {
                fragment.onLocaleChanged()
            }
        }
    }

    /**
     * Tab indices are 0 home, 1 messages and 2 user, the same indices that switchFragment and the
     * saved currentId use.
     */
    private fun initListener() {
        binding.homePage.setOnClickListener { switchFragment(0) }
        binding.messagePage.setOnClickListener { switchFragment(1) }
        binding.myPage.setOnClickListener { switchFragment(2) }
    }

    private fun switchFragment(index: Int) {
        // Selecting the tab that is already shown does nothing.
        if (currentId == index) {
            return
        }
        // All three buttons are cleared before the chosen one is checked.
        binding.homeRb.isChecked = false
        binding.messageRb.isChecked = false
        binding.myRb.isChecked = false
        binding.homeRb.isChecked = index == 0
        binding.homeIndicator.isSelected = index == 0;
        binding.messageRb.isChecked = index == 1
        binding.messageIndicator.isSelected = index == 1;
        binding.myRb.isChecked = index == 2
        binding.myIndicator.isSelected = index == 2;
        // An index outside 0..2 leaves every tab unchecked and shows no fragment, but still
        // becomes currentId.
        when (index) {
            0 -> {
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                }
                // addFragment does nothing for a fragment that is already attached, so calling it
                // on every switch changes nothing.
                addFragment(homeFragment!!, HomeFragment::class.java.name)
                showFragment(homeFragment!!)

            }

            1 -> {
                if (messageFragment == null) {
                    messageFragment = MessageFragment()
                }
                addFragment(messageFragment!!, MessageFragment::class.java.name)
                showFragment(messageFragment!!)
            }

            2 -> {
                if (userFragment == null) {
                    userFragment = UserFragment()
                }
                addFragment(userFragment!!, UserFragment::class.java.name)
                showFragment(userFragment!!)
            }
        }
        // Set only after the switch, so the early return above compares against the previously
        // shown tab.
        currentId = index
    }

    /**
     * Attaches the fragment only when the instance is not added and no fragment carries this tag.
     * Pending transactions run at once, so the fragment is in place before showFragment commits
     * its hide and show transactions.
     */
    private fun addFragment(fragment: VisibilityFragment, tag: String) {
        if (!fragment.isAdded) {
            if (supportFragmentManager.findFragmentByTag(tag) == null) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.container, fragment, tag)
                    .commit()
                supportFragmentManager.executePendingTransactions()
                // Only fragments attached here are appended; a fragment already found under the
                // tag is not, and it is neither hidden nor notified unless initFragments listed
                // it.
                addToList(fragment)
            }
        }
    }

    private fun addToList(fragment: VisibilityFragment?) {
        if (fragment != null) {
            fragmentList.add(fragment)
        }
    }

    /**
     * Each hide is a separate commit and, unlike the add above, is not executed immediately.
     */
    private fun showFragment(fragment: VisibilityFragment) {
        for (f in fragmentList) {
            if (f !== fragment) {
                supportFragmentManager.beginTransaction().hide(f).commit()
            }
        }
        // Skips the show transaction when the fragment already reports itself visible.
        if (fragment.isVisibleToUser) {
            return
        }
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }

    /**
     * On restore, each fragment reference is read under its class-name key (null if it was never
     * saved) and listed, so it is hidden and notified like a newly added one.
     */
    private fun initFragments(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            homeFragment = supportFragmentManager.getFragment(
                savedInstanceState,
                HomeFragment::class.java.name
            ) as HomeFragment?
            messageFragment = supportFragmentManager.getFragment(
                savedInstanceState,
                MessageFragment::class.java.name
            ) as MessageFragment?
            userFragment = supportFragmentManager.getFragment(
                savedInstanceState,
                UserFragment::class.java.name
            ) as UserFragment?
            val id = savedInstanceState.getInt(savedCurrentID, 0)
            // A saved id in 0..3 replaces currentId; any other value leaves -1, and a missing key
            // reads as 0.
            if (id in 0..3) {
                currentId = id
            }
            addToList(homeFragment)
            addToList(messageFragment)
            addToList(userFragment)
            val restoredId = currentId
            // Reset so switchFragment does not return early on the restored value. For example, a
            // saved 2 sets currentId to 2, which is reset to -1, and switchFragment(2) then shows
            // the user tab.
            currentId = -1
            switchFragment(restoredId)
        } else {
            switchFragment(0)
        }
    }

    /**
     * Saves only the fragments that were created, under the keys initFragments reads back,
     * together with the current tab index.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (homeFragment != null) {
            supportFragmentManager.putFragment(
                outState,
                HomeFragment::class.java.name,
                homeFragment!!
            )
        }
        if (messageFragment != null) {
            supportFragmentManager.putFragment(
                outState,
                MessageFragment::class.java.name,
                messageFragment!!
            )
        }
        if (userFragment != null) {
            supportFragmentManager.putFragment(
                outState,
                UserFragment::class.java.name,
                userFragment!!
            )
        }
        outState.putInt(savedCurrentID, currentId)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Runs only while the lifecycle is still INITIALIZED; otherwise neither super nor
        // initFragments is called here.
        if (lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            super.onRestoreInstanceState(savedInstanceState)
            initFragments(savedInstanceState)
        }
    }

    /**
     * Does not call super, so the activity stays alive; instead the home screen is opened in a new
     * task.
     */
    override fun onBackPressed() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }
}
