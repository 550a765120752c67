/*
 * Lets the user pick a camera device from the current home to run an automated test program on.
 * go() packs the program type and id into the intent, and onCreate builds the toolbar, list and
 * adapter before initData checks those extras and loads the home. The home comes from cached home
 * data when present, otherwise from an asynchronous home-detail request. handleHomebean removes
 * every device the camera SDK does not report as an IPC device and shows the rest. Tapping a row
 * forwards type, id and the chosen device id to AutoCameraTestingExecuteActivity.
 */
package com.calverex.smart.ipc.camera.autotesting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.commonbiz.relation.api.AbsRelationService;
import com.calverex.smart.home.sdk.api.IThingHomeDataManager;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.interior.api.IThingHomePlugin;
import com.calverex.smart.ipc.camera.autotest.R;
import com.calverex.smart.ipc.camera.autotesting.base.BaseActivity;
import com.calverex.smart.ipc.camera.autotesting.delegate.DeviceItemDelegate;
import com.calverex.smart.ipc.camera.autotesting.muitltype.MultiTypeAdapter;
import com.calverex.smart.ipc.camera.autotesting.utils.ProgressUtils;
import com.calverex.smart.ipc.camera.autotesting.utils.ToastUtil;
import com.calverex.smart.ipc.camera.autotesting.utils.TopMarginDecoration;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.Iterator;
import java.util.List;

/**
 * Implements ClickCallback so the DeviceItemDelegate created in initAdapter can report row taps
 * back to onClick.
 */
public class AutoCameraTestingChoiceDeviceActivity extends BaseActivity implements DeviceItemDelegate.ClickCallback {

    private RecyclerView mDeviceRecycleView;
    private MultiTypeAdapter adapter;
    /**
     * Both values are read from the intent in initData and passed on unchanged when a device is
     * tapped.
     */
    private int type;
    private String executeId;

    /**
     * The extra keys here must match the ones read back in initData, or validation there fails and
     * the screen closes.
     */
    public static void go(Context context, int type, String executeId) {
        Intent intent = new Intent(context, AutoCameraTestingChoiceDeviceActivity.class);
        intent.putExtra("execute_type", type);
        intent.putExtra("execute_id", executeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_camera_testing_choice_device);
        initToolbar();
        initView();
        // initAdapter must run before initData, because the cached-home path calls handleHomebean
        // synchronously and that writes straight into adapter.
        initAdapter();
        initData();
    }

    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        DeviceItemDelegate deviceItemDelegate = new DeviceItemDelegate(this);
        // Only DeviceBean is registered, so the adapter can only render device rows.
        adapter.register(DeviceBean.class, deviceItemDelegate);
        mDeviceRecycleView.setAdapter(adapter);
        mDeviceRecycleView.addItemDecoration(new TopMarginDecoration());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolBarTitle(getPageName());
        setDisplayHomeAsUpEnabled(R.drawable.autotest_icon_back,null);
    }
    private void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("execute_type",-1);
        executeId = intent.getStringExtra("execute_id");
        // -1 is the default for a missing type, so a missing type or an empty id ends the activity
        // before the loading overlay appears.
        if (type == -1 || TextUtils.isEmpty(executeId)){
            ToastUtil.shortToast(this,R.string.illegal_argument);
            finish();
            return;
        }
        ProgressUtils.showLoadingViewFullPage(this);

        IThingHomePlugin plugin = PluginManager.service(IThingHomePlugin.class);
        if (plugin != null) {
            IThingHomeDataManager dataInstance = plugin.getDataInstance();
            if (dataInstance != null) {
                // Cached home data is tried first; only when it has no bean for the current home
                // id is a new home instance asked for the detail.
                HomeBean homeBean = dataInstance.getHomeBean(getCurrentHomeId());
                if (homeBean != null) {
                    handleHomebean(homeBean);
                } else {
                    plugin.newHomeInstance(getCurrentHomeId()).getHomeDetail(new IThingHomeResultCallback() {
                        @Override
                        public void onSuccess(HomeBean bean) {
                            handleHomebean(bean);
                        }

                        @Override
                        public void onError(String errorCode, String error) {
                            // On failure only the overlay is hidden and the list stays empty.
                            ProgressUtils.hideLoadingViewFullPage();
                        }
                    });
                }
            }
        }
    }
    /**
     * Static and looked up lazily on first use, so every instance of this screen shares one
     * service reference.
     */
    private static AbsRelationService mAbsFamilyService;
    private static long getCurrentHomeId() {
        if (mAbsFamilyService == null) {
            mAbsFamilyService = (AbsRelationService) MicroServiceManager.getInstance().findServiceByInterface(AbsRelationService.class.getName());
        }
        // Falls back to home id 0 when the relation service cannot be found.
        return mAbsFamilyService != null ? mAbsFamilyService.getCurrentGid() : 0L;
    }
    private void handleHomebean(HomeBean homeBean) {
        if(homeBean != null) {
            List<DeviceBean> deviceList = homeBean.getDeviceList();
            // An explicit iterator lets non-camera devices be removed during the loop; calling
            // remove on the list inside a for-each would throw ConcurrentModificationException.
            Iterator<DeviceBean> iterator = deviceList.iterator();
            while (iterator.hasNext()) {
                DeviceBean next = iterator.next();
                // A device survives only if the camera instance exists and reports it as IPC; when
                // the camera instance is null every device is removed and the list shows empty.
                if (ThingIPCSdk.getCameraInstance() != null && ThingIPCSdk.getCameraInstance().isIPCDevice(next.getDevId())) {
                    // camera devices are kept
                }else{
                    iterator.remove();
                }
            }
            adapter.setItems(deviceList);
            adapter.notifyDataSetChanged();
            ProgressUtils.hideLoadingViewFullPage();
        }
    }
    private void initView() {
        mDeviceRecycleView = findViewById(R.id.auto_testing_device_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDeviceRecycleView.setLayoutManager(layoutManager);
    }

    @Override
    public String getPageName() {
        return getString(R.string.camera_auto_choose_device);
    }

    @Override
    public void onClick(DeviceBean deviceBean) {
        // The stored type and execute id are forwarded with the tapped device's id, which the next
        // screen requires to be non-empty.
        AutoCameraTestingExecuteActivity.go(this,type,executeId,deviceBean.devId);
    }
}
