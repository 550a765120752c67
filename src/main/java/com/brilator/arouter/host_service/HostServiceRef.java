/*
 * Gives modules null-tolerant access to the HostProvider registered at RouterMap.hostProvider,
 * through a lazily built singleton. Each method forwards to the provider. When none was resolved,
 * queries return "" or false and actions do nothing, so callers cannot tell a missing host from a
 * negative answer. Analytics calls such as logScreen and logEvent are dropped silently in that
 * case.
 */
package com.brilator.arouter.host_service;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.arouter.RouterMap;

import java.util.Map;

public class HostServiceRef {

    /**
     * Public and non-final, so outside code may replace it; the null checks below read it on every
     * call.
     */
    public HostProvider mHostService;

    /**
     * Resolved once, on the first getInstance call, through the holder class below. A failed route
     * lookup or a ClassCastException sets the field to null instead of propagating.
     */
    private HostServiceRef() {
        try {
            Object obj = ARouter.getInstance().build(RouterMap.hostProvider).navigation();
            if (obj != null) {
                mHostService = (HostProvider) obj;
            }
        } catch (RuntimeException exception) {
            mHostService = null;
        }
    }


    public static HostServiceRef getInstance() {
        return ClassSingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder class only when getInstance first touches it. This makes
     * construction lazy and thread-safe without locking.
     */
    private static class ClassSingletonHolder {
        private final static HostServiceRef instance = new HostServiceRef();
    }

    public String getPackedDate() {
        if (mHostService == null) {
            return "";
        }
        return mHostService.getPackedDate();
    }

    public String getBuildFlavor() {
        if (mHostService == null) {
            return "";
        }
        return mHostService.getBuildFlavor();
    }

    public boolean isOversea() {
        if (mHostService == null) {
            return false;
        }
        return mHostService.isOversea();
    }

    public boolean isXiaomi() {
        if (mHostService == null) {
            return false;
        }
        return mHostService.isXiaomi();
    }

    public void initFirebaseUtil(Application application) {
        if (mHostService == null) {
            return;
        }
        mHostService.initFirebase(application);
    }

    public boolean isFirebaseInit() {
        if (mHostService == null) {
            return false;
        }
        return mHostService.isFirebaseInit();
    }

    public void logScreen(String name) {
        if (mHostService == null) {
            return;
        }
        mHostService.logScreen(name);
    }

    public void logEvent(String name, Map<String, String> param) {
        if (mHostService == null) {
            return;
        }
        mHostService.logEvent(name, param);
    }

    /**
     * The method returns a Boolean, so the false default is autoboxed. When a provider is present,
     * its value passes through unchanged, including a null.
     */
    public Boolean isZendeskLogin() {
        if (mHostService == null) {
            return false;
        }
        return mHostService.isZendeskLogin();
    }

    public void goToZendesk(Context context) {
        if (mHostService == null) {
            return;
        }
        mHostService.goToZendesk(context);
    }

    /**
     * Each of the two overloads reaches the provider's matching zenUserLogin: this one by role and
     * name, the next by id.
     */
    public void zenUserLogin(int role, String name) {
        if (mHostService == null) {
            return;
        }
        mHostService.zenUserLogin(role, name);
    }

    public void zenUserLogin(String id) {
        if (mHostService == null) {
            return;
        }
        mHostService.zenUserLogin(id);
    }

    public void zenUserLogout() {
        if (mHostService == null) {
            return;
        }
        mHostService.zenUserLogout();
    }

    public boolean haveZendeskNewMessage() {
        if (mHostService == null) {
            return false;
        }
        return mHostService.haveZendeskNewMessage();
    }


    public void goToActivity(Bundle bundle){
        if (mHostService == null) {
            return;
        }
        mHostService.gotoActivity(bundle);
    }
}
