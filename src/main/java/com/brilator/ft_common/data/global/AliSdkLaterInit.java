package com.brilator.ft_common.data.global;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import cody.bus.ElegantBus;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brilator.ft_common.app.ImagePipelineConfigFactory;
import com.brilator.ft_common.app.MainApplication;
import com.brilator.ft_common.app.TP;
import com.brilator.ft_common.app.theme_manager.ThemeChangeBroadcastReceiver;
import com.brilator.ft_common.network.AppState;
import com.brilator.ft_common.network.NetworkConnectChangedReceiver;
import com.brilator.ft_common.util.FileUtil;
import com.brilator.ft_common.util.GlideCacheUtil;
import com.brilator.ft_common.util.ble.AttConstant;
import com.brilator.ft_common.util.fastble.BleManager;
import com.brilator.ft_common.util.fastble.scan.BleScanRuleConfig;
import com.brilator.ft_common.util.fault_report.FaultReporter;
import com.brilator.ft_common.util.kt_util.PingTool;
import com.brilator.ft_common.util.network_listener.NetworkListenerHelper;
import com.brilator.ft_resources.R;
import com.brilator.lib_crypto.AES;

import java.util.HashMap;
import java.util.UUID;

import zendesk.android.Zendesk;
import zendesk.android.events.ZendeskEvent;
import zendesk.android.events.ZendeskEventListener;
import zendesk.messaging.android.DefaultMessagingFactory;
import zendesk.messaging.android.push.PushNotifications;

public class AliSdkLaterInit {
    //路由服务
    public static void initARouter(Application application) {
        // A routing init failure is reported instead of crashing startup.
        try {
            ARouter.init(application);
        } catch (RuntimeException e) {
            FaultReporter.Companion.get().commitNormalFault("ARouter init", new HashMap<>());
        }
    }

    //其余SDK初始化
    public static void initOtherSdk(Application application) {
        // Everything below runs on a pool thread so startup is not blocked. Each call registers
        // the receivers again, so call this once.
        TP.get().pool().execute(new Runnable() {
            @Override
            public void run() {
                //预ping服务器
                PingTool.Companion.get().ping();
                // 配置变化监听（语言）
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
                ThemeChangeBroadcastReceiver themeChangeBroadcastReceiver = new ThemeChangeBroadcastReceiver();
                // Registered on the application context and never unregistered, so it lives as
                // long as the process; onReceive still runs on the main thread.
                application.registerReceiver(themeChangeBroadcastReceiver, intentFilter);
                // 注册默认的网络监听服务
                NetworkListenerHelper.init(application).registerNetworkListener();
                /* 这一段主要注册了两个，一个关于网络的App内状态监听，一个关于系统网络状态监听的BroadcastReceiver*/
                //手机网络状态监听
                AppState.getInstance().initNetworkState(application);

                //通用广播
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                NetworkConnectChangedReceiver connectChangedReceiver = new NetworkConnectChangedReceiver();
                application.registerReceiver(connectChangedReceiver, filter);

                //蓝牙初始化
                BleManager.getInstance().init(MainApplication.getInstance());
                //指定UUID的扫描策略
                UUID[] uuids = {AttConstant.mServiceUUID};
                // Scans only for devices advertising the service UUID, and stops after 5000 ms.
                BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                        .setServiceUuids(uuids)
                        .setAutoConnect(false)
                        .setScanTimeOut(5000)
                        .build();
                BleManager.getInstance().initScanRule(scanRuleConfig);
                BleManager.getInstance()
                        .enableLog(false)
                        .setReConnectCount(1, 5000)
                        .setConnectOverTime(5000)
                        .setOperateTimeout(5000);

                //Zendesk相关
                //监听zendesk状态
                ZendeskEventListener listener = new ZendeskEventListener() {
                    @Override
                    public void onEvent(ZendeskEvent zendeskEvent) {
                        if (zendeskEvent instanceof ZendeskEvent.UnreadMessageCountChanged) {
                            // The sticky post lets a subscriber that registers later still see
                            // that unread messages changed; the empty payload carries no data.
                            ElegantBus.getDefault("ZendeskNewMessageArrive").postStickyToCurrentProcess("");
                        } else if (zendeskEvent instanceof ZendeskEvent.AuthenticationFailed) {
                            // 认证失败时不做处理
                        }
                    }
                };

                //获取关联appid
                String channelKey = AES.getChannelKey();
                // A failed initialize is only logged; the remaining steps here run regardless.
                Zendesk.initialize(application,
                        channelKey,
                        zendesk -> zendesk.addEventListener(listener),
                        e -> Log.e("IntegrationApplication", "Messaging failed to initialize", e),
                        new DefaultMessagingFactory());
                PushNotifications.setNotificationSmallIconId(R.drawable.app_logo32);

                //fresco相关
                Fresco.initialize(application,
                        ImagePipelineConfigFactory
                                .getInstance()
                                .getImagePipelineConfig(application)
                );

                // 清理下缓存
                FileUtil.clearDir(application.getExternalCacheDir());

                // 清理下图片缓存
                GlideCacheUtil.getInstance().clearImageDiskCache(application);
            }

        });
    }
}
