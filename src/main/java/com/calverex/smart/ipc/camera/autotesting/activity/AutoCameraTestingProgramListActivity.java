/*
 * Shows a test program list inside a ViewPager, with a toolbar action that opens the test case
 * list. The "remote" extra, true when absent, decides which single AutoTestingProgramsListFragment
 * goes into the pager: one with the isNetWork argument set to true, or one with no arguments. Two
 * tab titles are built from string resources and handed to the pager adapter along with the
 * fragment list. The menu action opens AutoCameraTestCasesListActivity with the same flag.
 */
package com.calverex.smart.ipc.camera.autotesting.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calverex.smart.ipc.camera.autotest.R;
import com.calverex.smart.ipc.camera.autotesting.adapter.AutoTestingProgramListViewPagerAdapter;
import com.calverex.smart.ipc.camera.autotesting.base.BaseActivity;
import com.calverex.smart.ipc.camera.autotesting.fragment.AutoTestingProgramsListFragment;

import java.util.ArrayList;
import java.util.List;

public class AutoCameraTestingProgramListActivity extends BaseActivity {

    private ViewPager mViewPager;
    private List<Fragment> fragments;
    private boolean isNetwork;
    private String[] table = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_camera_testing_list);
        // Defaults to true when the extra is absent.
        isNetwork = getIntent().getBooleanExtra("remote", true);
        // Built before initViewPager, which passes these titles to the pager adapter.
        table = new String[]{getString(R.string.camera_auto_platform_proj), getString(R.string.camera_auto_local_proj)};
        initToolbar();
        initView();
        initFragment();
        initViewPager();
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        AutoTestingProgramsListFragment fragmentNet = new AutoTestingProgramsListFragment();
        Bundle bundle = new Bundle();
        // Only this fragment gets the isNetWork argument; the local one is created without
        // arguments.
        bundle.putBoolean("isNetWork", true);
        fragmentNet.setArguments(bundle);
        AutoTestingProgramsListFragment fragmentLocal = new AutoTestingProgramsListFragment();
        // Exactly one fragment goes into the list, chosen by the remote flag.
        if (isNetwork) {
            fragments.add(fragmentNet);
        } else {
            fragments.add(fragmentLocal);
        }
    }

    private void initViewPager() {
        AutoTestingProgramListViewPagerAdapter adapter = new AutoTestingProgramListViewPagerAdapter(getSupportFragmentManager(), fragments, table);
        mViewPager.setAdapter(adapter);
    }

    private void initView() {
        mViewPager = findViewById(R.id.auto_testing_programs_viewpager);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolBarTitle(getPageName());
        setMenu(R.menu.manba_toolbar_menu, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Passes the current remote flag and an empty string as the second argument.
                AutoCameraTestCasesListActivity.go(AutoCameraTestingProgramListActivity.this, isNetwork, "");
                return false;
            }
        });
        // The shared menu item is reused here with the test case title.
        MenuItem menuItem = mToolBar.getMenu().findItem(R.id.manba_action_choice);
        menuItem.setTitle(getString(R.string.camera_auto_case));
        setDisplayHomeAsUpEnabled(R.drawable.autotest_icon_back, null);

    }

    @Override
    public String getPageName() {
        return getString(R.string.camera_auto_proj_list);
    }

}
