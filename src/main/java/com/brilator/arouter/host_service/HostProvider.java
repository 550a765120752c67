/*
 * Contract for services the host app exposes to other modules through ARouter: build info (packed
 * date, flavor, Xiaomi and overseas flags), Firebase setup and analytics logging, Zendesk login,
 * logout and messages, and launching an activity from a Bundle.
 */
package com.brilator.arouter.host_service;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface HostProvider extends IProvider {
    String getPackedDate();
    String getBuildFlavor();
    boolean isXiaomi();
    boolean isOversea();
    void initFirebase(Application application);
    boolean isFirebaseInit();
    void logScreen(String name);
    void logEvent(String name, Map<String, String> param);
    Boolean isZendeskLogin();
    void zenUserLogin(String id);
    void zenUserLogin(int role, String name);
    void zenUserLogout();
    void goToZendesk(Context context);
    boolean haveZendeskNewMessage();
    void gotoActivity(Bundle bundle);
}
