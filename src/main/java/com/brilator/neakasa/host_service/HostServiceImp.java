/*
 * Supplies host-app services behind the HostProvider interface: fixed build and market flags,
 * ARouter navigation, analytics forwarded to the FirebaseUtils singleton, and Zendesk messaging.
 * init must run before gotoActivity, because that navigation uses the stored context. Zendesk
 * login state is kept in one flag that only the SDK callbacks change. Both login overloads return
 * early once a login has succeeded, and logout clears the flag whichever callback fires.
 */
package com.brilator.neakasa.host_service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.arouter.host_service.HostProvider;
import com.brilator.ft_common.app.LangUtils;
import com.brilator.ft_common.util.JWTGenerator;
import com.brilator.neakasa.fcm_push.FirebaseUtils;

import java.util.Map;

import kotlin.Unit;

import zendesk.android.FailureCallback;
import zendesk.android.SuccessCallback;
import zendesk.android.Zendesk;
import zendesk.android.ZendeskUser;

public class HostServiceImp implements HostProvider {
    /**
     * Stored by init and used by gotoActivity, so it is null until init has run.
     */
    private Context context;

    /**
     * Changed only inside Zendesk callbacks, so it stays false until loginUser reports success
     * asynchronously; a second login call made before then starts another login.
     */
    private boolean isLogin = false;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void gotoActivity(Bundle bundle) {
        // FLAG_ACTIVITY_NEW_TASK lets navigation start from the stored context even when it is not
        // an Activity; greenChannel skips ARouter interceptors for this route.
        ARouter.getInstance().build("/user/feedbackDetail")
                .greenChannel()
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(context);
    }

    @Override
    public boolean isOversea() {
        return true;
    }

    @Override
    public boolean isXiaomi() {
        return false;
    }


    @Override
    public String getPackedDate() {
        return "05/23 15:35";
    }

    @Override
    public String getBuildFlavor() {
       return "google";
    }

    @Override
    public void initFirebase(Application context) {
        FirebaseUtils.Companion.get().initFirebase(context);
    }

    @Override
    public boolean isFirebaseInit() {
        return FirebaseUtils.Companion.get().isFirebaseInit();
    }

    @Override
    public void logScreen(String screenName) {
        FirebaseUtils.Companion.get().logScreen(screenName);
    }

    @Override
    public void logEvent(String event, Map<String, String> value) {
        FirebaseUtils.Companion.get().log(event,value);
    }

    @Override
    public void goToZendesk(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Applies the app's chosen locale to the passed context's resources before messaging
        // opens, so the Zendesk screen follows that locale rather than the device setting.
        configuration.setLocale(LangUtils.getCurrentLocale());
        context.getResources().updateConfiguration(configuration, resources.getDisplayMetrics());
        Zendesk.getInstance().getMessaging().showMessaging(context);
    }

    @Override
    public Boolean isZendeskLogin() {
        return isLogin;
    }

    @Override
    public void zenUserLogin(int userId, String userName) {
        if(isLogin){
            return;
        }
        // Built from the user id and name; when genToken returns null no login is attempted and
        // isLogin stays false.
        String token = JWTGenerator.genToken(userId,userName);
        if(token != null){
            Zendesk.getInstance().loginUser(token, new SuccessCallback<ZendeskUser>() {
                @Override
                public void onSuccess(ZendeskUser zendeskUser) {
                    isLogin = true;
                    Log.i("Zendesk","create user success");
                }
            }, new FailureCallback<Throwable>() {
                @Override
                public void onFailure(Throwable throwable) {
                    Log.i("Zendesk","create user failed,"+throwable.getLocalizedMessage());
                }
            });
        }
    }


    @Override
    public void zenUserLogin( String token) {
        if(isLogin){
            return;
        }
        // Null or empty tokens are ignored; unlike the other overload, a failed login here
        // explicitly sets isLogin back to false.
        if(token != null && !TextUtils.isEmpty(token)){
            Zendesk.getInstance().loginUser(token, new SuccessCallback<ZendeskUser>() {
                @Override
                public void onSuccess(ZendeskUser zendeskUser) {
                    isLogin = true;
                }
            }, new FailureCallback<Throwable>() {
                @Override
                public void onFailure(Throwable throwable) {
                    isLogin = false;
                }
            });
        }
    }

    @Override
    public void zenUserLogout() {
        // Both callbacks clear isLogin, so even after a failed logout the next zenUserLogin call
        // tries to log in again.
        Zendesk.getInstance().logoutUser(new SuccessCallback<Unit>() {
            @Override
            public void onSuccess(Unit unit) {
                isLogin = false;
            }
        }, new FailureCallback<Throwable>() {
            @Override
            public void onFailure(Throwable throwable) {
                isLogin = false;
            }
        });
    }

    @Override
    public boolean haveZendeskNewMessage() {
        // Returns true for one or more unread messages and false when the count is zero.
        return Zendesk.getInstance().getMessaging().getUnreadMessageCount() >0;
    }
}
