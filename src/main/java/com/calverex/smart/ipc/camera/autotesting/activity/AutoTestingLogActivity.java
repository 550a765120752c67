/*
 * Lists the file names found in the app's "logs" cache directory. initData resolves and creates
 * that directory, then a background thread reads the file names into the files field and sends
 * UPDATE. The handler, bound to the main thread, wraps the array in a list and hands it to the
 * adapter. onDestroy drops any pending UPDATE so the adapter is not updated after the screen is
 * gone.
 */
package com.calverex.smart.ipc.camera.autotesting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.ipc.camera.autotest.R;
import com.calverex.smart.ipc.camera.autotesting.adapter.AutoTestingLogsAdapter;
import com.calverex.smart.ipc.camera.autotesting.base.BaseActivity;
import com.calverex.smart.ipc.camera.autotesting.cache.FileManager;
import com.calverex.smart.ipc.camera.autotesting.cache.StorageUtils;
import com.calverex.smart.ipc.camera.autotesting.callback.AutoTestOnItemClickListener;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class AutoTestingLogActivity extends BaseActivity {
    private RecyclerView mLogRecycleView;
    private AutoTestingLogsAdapter mAdapter;
    private File cacheFileDir;
    /**
     * Written by the background thread in initData and read only after the UPDATE message arrives.
     */
    private String[] files;
    private static final int UPDATE = 1;
    /**
     * Created during construction on the main thread, so handleMessage runs where the adapter may
     * be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE) {
                // Arrays.asList gives a fixed-size list backed by the array.
                List<String> list = Arrays.asList(files);
                mAdapter.updateLogs(list);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_testing_logs);
        initToolbar();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, including an UPDATE still
        // queued.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolBarTitle(getPageName());

    }

    private void initData() {
        cacheFileDir = StorageUtils.getIndividualCacheLogDirectory(this,"logs");
        // mkdir creates only the last path level and returns false without error if the directory
        // already exists.
        cacheFileDir.mkdir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                files = FileManager.getFiles(cacheFileDir);
                // The message is sent after files is assigned, so the handler reads the finished
                // array.
                handler.sendEmptyMessage(UPDATE);
            }
        }).start();
    }

    private void initView() {
        mLogRecycleView = findViewById(R.id.auto_testing_logs_rv);
        mAdapter = new AutoTestingLogsAdapter(this, new AutoTestOnItemClickListener<String>() {
            @Override
            public void onItemLongClick(View view, String file) {
                String absolutePath = cacheFileDir.getAbsolutePath();
                String path = absolutePath + File.separator + file;

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLogRecycleView.setLayoutManager(linearLayoutManager);
        mLogRecycleView.setAdapter(mAdapter);
    }

    @Override
    public String getPageName() {
        // The title is a fixed literal rather than a string resource.
        return "日志列表";
    }
}
