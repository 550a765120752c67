/*
 * Lists test cases loaded by AutoTestingCaseListPresenter, which reports back through this
 * activity's view callbacks. onCreate shows a full-page loader and asks the presenter for the
 * cases of programId, taking the network choice from the isNetwork extra. updateTestsData then
 * refills the list, sets the title and refreshes the adapter. When a programId is given, a toolbar
 * item, hidden until data arrives, copies the repeat count into the loop count and opens device
 * choice.
 */
package com.calverex.smart.ipc.camera.autotesting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.ipc.camera.autotest.R;
import com.calverex.smart.ipc.camera.autotesting.base.BaseActivity;
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformCaseBean;
import com.calverex.smart.ipc.camera.autotesting.delegate.CaseListDelegate;
import com.calverex.smart.ipc.camera.autotesting.muitltype.MultiTypeAdapter;
import com.calverex.smart.ipc.camera.autotesting.presenter.AutoTestingCaseListPresenter;
import com.calverex.smart.ipc.camera.autotesting.utils.ProgressUtils;
import com.calverex.smart.ipc.camera.autotesting.utils.ToastUtil;
import com.calverex.smart.ipc.camera.autotesting.utils.TopMarginDecoration;
import com.calverex.smart.ipc.camera.autotesting.view.IAutoTestingListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cases of one program (programId), or of the whole platform or local store when programId is
 * empty. A program's cases can be run once the program loaded: its menu item goes on to choosing the
 * camera, with the program's repeat count as the loop count.
 */
public class AutoCameraTestCasesListActivity extends BaseActivity implements IAutoTestingListView<PlatformCaseBean> {
    /**
     * Passed with programId to AutoCameraTestingChoiceDeviceActivity.go when the toolbar item is
     * tapped.
     */
    private static final int EXECUTE_PROGRAM = 0;

    private AutoTestingCaseListPresenter mPresenter;
    /**
     * Handed to the adapter once; updateTestsData refills this same list and then notifies the
     * adapter.
     */
    private final List<PlatformCaseBean> items = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private String programId;

    public static void go(Context context, boolean isNetwork, String programId) {
        Intent intent = new Intent(context, AutoCameraTestCasesListActivity.class);
        intent.putExtra("isNetwork", isNetwork);
        intent.putExtra("programId", programId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_camera_test_cases_list);
        // Must be read before initToolbar, which uses programId to decide whether to add the run
        // menu.
        programId = getIntent().getStringExtra("programId");
        initToolbar();
        RecyclerView recyclerView = findViewById(R.id.auto_testing_case_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.setItems(items);
        // the rows show all a case has
        adapter.register(PlatformCaseBean.class, new CaseListDelegate(item -> { }));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new TopMarginDecoration());
        mPresenter = new AutoTestingCaseListPresenter(this, this);
        ProgressUtils.showLoadingViewFullPage(this);
        // isNetwork defaults to true when the extra is missing.
        mPresenter.loadData(getIntent().getBooleanExtra("isNetwork", true), programId);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolBarTitle(getPageName());
        setDisplayHomeAsUpEnabled(R.drawable.autotest_icon_back, null);
        // Without a programId there is nothing to run, so no menu is set.
        if (!TextUtils.isEmpty(programId)) {
            setMenu(R.menu.manba_toolbar_menu, new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Copies the presenter's repeat count into its loop count before the device
                    // choice screen opens.
                    mPresenter.setProgramLoopNum(mPresenter.getLinkRepeatCount());
                    AutoCameraTestingChoiceDeviceActivity.go(AutoCameraTestCasesListActivity.this,
                            EXECUTE_PROGRAM, programId);
                    // Returning false reports the click as not consumed.
                    return false;
                }
            });
            // The item is hidden here and shown by updateTestsData, so it cannot be tapped before
            // the cases load.
            mToolBar.getMenu().findItem(R.id.manba_action_choice).setTitle(getString(R.string.camera_auto_choose_device)).setVisible(false);
        }
    }

    @Override
    public String getPageName() {
        return getString(R.string.camera_auto_case);
    }

    @Override
    public void updateTestsData(List<PlatformCaseBean> data) {
        // A loaded project name replaces the default title; null keeps the default.
        if (mPresenter.getProjectName() != null) {
            setToolBarTitle(mPresenter.getProjectName());
        }
        // Shows the run item once data arrives, even when the list comes back empty.
        if (!TextUtils.isEmpty(programId)) {
            mToolBar.getMenu().findItem(R.id.manba_action_choice).setVisible(true);
        }
        items.clear();
        items.addAll(data);
        // A full refresh, because the whole list content was replaced.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void errMsg(String err) {
        ToastUtil.shortToast(this, err);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter's work with the screen, after the base class has run its own
        // onDestroy.
        mPresenter.onDestroy();
    }
}
