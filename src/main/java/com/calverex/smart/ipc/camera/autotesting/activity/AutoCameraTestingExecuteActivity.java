/*
 * Runs one test program against one camera and shows its progress live. initData finds the program
 * in DataBox by id, fills the case list and sizes the progress bar to the case count, binds an
 * AutoTestExcuteManagement to the program and device, attaches the camera view and registers this
 * activity for callbacks, then starts execution after one second. Callbacks mark cases as started,
 * failed or finished, advance the bar, append log lines and collect TaskResults. onAllfinish saves
 * the results, stops the manager and posts a message that reveals the report menu item and opens
 * the report; onDestroy tears the manager down and clears the saved log.
 */
package com.calverex.smart.ipc.camera.autotesting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;
import com.calverex.smart.ipc.camera.autotest.R;
import com.calverex.smart.ipc.camera.autotesting.adapter.AutoTestingCaseExcuteAdapter;
import com.calverex.smart.ipc.camera.autotesting.base.BaseActivity;
import com.calverex.smart.ipc.camera.autotesting.bean.TaskResult;
import com.calverex.smart.ipc.camera.autotesting.bean.TestProgram;
import com.calverex.smart.ipc.camera.autotesting.delegate.LogDelegate;
import com.calverex.smart.ipc.camera.autotesting.excute.AutoTestExcuteManagement;
import com.calverex.smart.ipc.camera.autotesting.excute.ConfigCmdType;
import com.calverex.smart.ipc.camera.autotesting.excute.impl.DataBox;
import com.calverex.smart.ipc.camera.autotesting.muitltype.MultiTypeAdapter;
import com.calverex.smart.ipc.camera.autotesting.utils.IAutoTestNotifyEvent;
import com.calverex.smart.ipc.camera.autotesting.utils.ToastUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AutoCameraTestingExecuteActivity extends BaseActivity implements IAutoTestNotifyEvent {

    private static final String TAG = "AutoCameraTestingExcuteActivity";
    /**
     * Message code handled by the handler field to show the report on the main thread.
     */
    private static final int SHOW_REPORT = 1;
    private static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";

    /**
     * Extra keys must match those read in initData; all three values are required there.
     */
    public static void go(Context context, int type, String id,String devId) {
        Intent intent = new Intent(context, AutoCameraTestingExecuteActivity.class);
        intent.putExtra("execute_type", type);
        intent.putExtra("execute_id", id);
        intent.putExtra("execute_dev_id", devId);
        context.startActivity(intent);
    }

    private AutoTestingCaseExcuteAdapter mAdapter;
    private RecyclerView mAutoTestCaseRv;
    private SeekBar mAutoTestProgressBar;
    private TestProgram testProgram;
    private TextView mProgressTv;
    private AutoTestExcuteManagement mExcuteManagement;
    private ThingCameraView mMonitor;
    private String mDevId;
    private RecyclerView mRy;
    /**
     * Filled by updateUI on the UI thread and handed to DataBox in onAllfinish.
     */
    private List<TaskResult> taskResults = new ArrayList<>();
    private List<Object> logData = new ArrayList<>();
    private MultiTypeAdapter mLogAdapter;
    /**
     * Remembers failed case indices so onfinish does not overwrite a case's failure mark with the
     * finished state.
     */
    private Set<Integer> failedCaseIndex = new HashSet<>();
    private long beginTimeMillis;
    /**
     * Stays 0 until onAllfinish, so the menu click treats a nonzero value as a completed run; end
     * minus begin is the duration sent to the report.
     */
    private long endTimeMillis;
    private MenuItem menuItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_camera_testing_excute);
        initToolbar();
        initView();
        initAdapter();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        int programType = intent.getIntExtra("execute_type", -1);
        String programId = intent.getStringExtra("execute_id");
        mDevId = intent.getStringExtra("execute_dev_id");
        if (programType == -1 || TextUtils.isEmpty(programId) || TextUtils.isEmpty(mDevId)) {
            ToastUtil.shortToast(this, R.string.illegal_argument);
            finish();
            return;
        }
        testProgram = DataBox.getInstance().getProgram(programId);
        mAdapter.updateTestCaseList(testProgram.getTestCases());
        // The bar max equals the case count, so it reaches max exactly when the last zero-based
        // index finishes.
        mAutoTestProgressBar.setMax(testProgram.getTestCases().size());
        mExcuteManagement = AutoTestExcuteManagement.getInstance(testProgram, mDevId);
        // The video view is created for this device first, because the manager is then given that
        // created view.
        mMonitor.createVideoView(mDevId);
        mExcuteManagement.generateView(mMonitor.createdView());
        // Registered before the delayed execute, so the first callbacks of the run reach this
        // activity.
        mExcuteManagement.setAutoTestNotifyEvent(this);
        Handler handler = new Handler();
        // beginTimeMillis is taken inside the delayed task, so the one-second wait is not counted
        // in the reported duration.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                beginTimeMillis = System.currentTimeMillis();
                mExcuteManagement.execute();
            }
        },1000);
    }

    @Override
    public String getPageName() {
        return getString(R.string.camera_auto_execution_log);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolBarTitle(getPageName());
        setDisplayHomeAsUpEnabled(R.drawable.autotest_icon_back, null);
        setMenu(R.menu.manba_toolbar_menu, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Before the run completes the click does nothing; afterwards it reopens the
                // report.
                if (endTimeMillis != 0) {
                    showReport();
                }
                return false;
            }
        });
        menuItem = mToolBar.getMenu().findItem(R.id.manba_action_choice);
        menuItem.setTitle(getString(R.string.camera_auto_test_report));
        // Kept hidden until the SHOW_REPORT message makes it visible.
        menuItem.setVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mExcuteManagement != null) {
            mExcuteManagement.destroy();
        }
        taskResults.clear();
        // Drops the results saved in onAllfinish once this screen goes away.
        DataBox.getInstance().saveLog(null);
    }

    private void initAdapter() {
        mAdapter = new AutoTestingCaseExcuteAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAutoTestCaseRv.setLayoutManager(linearLayoutManager);
        mAutoTestCaseRv.setAdapter(mAdapter);
        mLogAdapter = new MultiTypeAdapter();
        mLogAdapter.setItems(logData);
        mLogAdapter.register(String.class, new LogDelegate());
        mRy.setAdapter(mLogAdapter);
        mRy.setLayoutManager(new LinearLayoutManager(this));
        mLogAdapter.notifyDataSetChanged();
        // Without an item animator each appended log line appears immediately instead of animating
        // in.
        mRy.setItemAnimator(null);
    }

    private void initView() {
        mAutoTestProgressBar = findViewById(R.id.auto_test_progressbar);
        mAutoTestCaseRv = findViewById(R.id.auto_test_programs_rv);
        mProgressTv = findViewById(R.id.tv_execute_progress);
        mMonitor = findViewById(R.id.auto_test_monitor);
        mRy = findViewById(R.id.auto_test_case_log_ry);

    }



    @Override
    public void onTestResult(String devId, int pair, TaskResult result) {
        L.d(TAG, "onEventMainThread " + result.toString());
        // updateUI changes view visibility, so the result is handled on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUI(devId, pair, result);
            }
        });

    }

    @Override
    public void onStart(String devId, int pair) {
        // The payload strings let the adapter rebind just the changed state of that case row.
        mAdapter.notifyItemChanged(pair, "testcase_start");
        mAutoTestCaseRv.scrollToPosition(pair);
    }

    @Override
    public void onFailure(String devId, int pair) {
        mAdapter.notifyItemChanged(pair, "testcase_failure");
        // A set, so a case that fails more than once is recorded once.
        failedCaseIndex.add(pair);
    }

    @Override
    public void onfinish(String devId, int pair) {
        if (!failedCaseIndex.contains(pair)) {
            mAdapter.notifyItemChanged(pair, "testcase_finish");
        }
        mAutoTestProgressBar.setProgress(pair + 1);
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        // Float division avoids integer truncation: with 8 cases and pair 2, progress 3 gives
        // 3/8*100 = 37.5, shown as 37.5%; with 3 cases and pair 0 it gives 33.333…, cut to at most
        // two fraction digits as 33.33%, using the default locale's format.
        String result = numberFormat.format((float) mAutoTestProgressBar.getProgress() / (float) mAutoTestProgressBar.getMax() * 100);
        mProgressTv.setText(result + "%");
    }

    @Override
    public void onAllfinish() {
        L.d(TAG, "onAllfinish ");
        String name = testProgram.getName();
        String time_now = getNow(FORMAT_LONG);
        // Results are saved before the manager is destroyed and the monitor hidden.
        DataBox.getInstance().saveLog(taskResults);
        endTimeMillis = System.currentTimeMillis();
        mExcuteManagement.destroy();
        mMonitor.setVisibility(View.GONE);
        // Posting to the handler, created on the main thread with the activity, makes the menu
        // change and report launch run on the main thread.
        handler.sendEmptyMessage(SHOW_REPORT);

    }

    private static String getNow(String format) {
        Date date = new Date();
        return format(date, format);
    }

    public static String format(Date date, String pattern) {
        if (date != null) {
            // A fresh formatter per call; a null date yields an empty string instead of an
            // exception.
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            return df.format(date);
        } else {
            return "";
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_REPORT) {
                menuItem.setVisible(true);
                showReport();
            }
        }
    };

    @Override
    public void updateLog(final String log) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The position is taken before the add so notifyItemInserted points at the new
                // row, which the list then scrolls to.
                int pos = logData.size();
                logData.add(log);
                mLogAdapter.notifyItemInserted(pos);
                mRy.scrollToPosition(logData.size() - 1);
            }
        });
    }

    private void showReport() {
        // Duration in milliseconds from the delayed execute start to onAllfinish.
        long duration = endTimeMillis - beginTimeMillis;

        AutoCameraResultReportActivity.Companion.gotoResultReport(this,duration,mDevId);
    }

    private void updateUI(String devId, int pair, TaskResult result) {
        // Starting preview or playback shows the monitor, stopping either hides it, other task
        // types leave it as is; every result is appended regardless.
        if (result.getTask().getType().equals(ConfigCmdType.P2P_START_PREVIEW.getValue())
                || result.getTask().getType().equals(ConfigCmdType.P2P_START_PLAYBACK.getValue())) {
            mMonitor.setVisibility(View.VISIBLE);
        }
        if (result.getTask().getType().equals(ConfigCmdType.P2P_STOP_PREVIEW.getValue())
                || result.getTask().getType().equals(ConfigCmdType.P2P_STOP_PLAYBACK.getValue())) {
            mMonitor.setVisibility(View.GONE);
        }
        taskResults.add(result);
    }
}
