/*
 * Receives the extras of a tapped feedback notification and forwards them to the feedback-detail
 * route, or to the login route when no user session exists. PushMsgHandler starts it with a Bundle
 * holding a FeedbackDto. That same Bundle is passed on under the LoginRouteDestPayloads key. The
 * activity sets no content view, and it calls finishAfterTransition on every path unless it is
 * already finishing.
 */
package com.brilator.ft_common.jpush;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.ft_common.app.AuthChecker;
import com.brilator.ft_common.app.SDKInit;
import com.brilator.ft_common.data.global.GlobalData;

public class JPushCustomClickActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent receivedIntent = getIntent();
        if (receivedIntent != null) {
            if (receivedIntent.getExtras() != null) {
                Bundle b = receivedIntent.getExtras();
                // The user held in GlobalData is checked first, and AuthChecker decides only when
                // no user is held there.
                boolean isUserLogin = GlobalData.Companion.get().getUser() != null;
                if (!isUserLogin) {
                    isUserLogin = AuthChecker.INSTANCE.isUserValid();
                }

                if (!isUserLogin) {
                    goBackToLogin(b);
                } else {
                    // GlobalData reports whether SDKInit has already run, and SDKInit runs here
                    // before navigating if it has not.
                    if (!GlobalData.Companion.get().isAliInit()) {
                        SDKInit.get().initSDK();
                    }

                    // NEW_TASK is needed because this hop may start outside an existing task.
                    // CLEAR_TOP brings an existing feedback-detail screen forward instead of
                    // stacking a new one.
                    ARouter.getInstance()
                            .build("/user/feedbackDetail")
                            .withBundle("LoginRouteDestPayloads", b)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation();

                    if (!isFinishing()) {
                        finishAfterTransition();
                    }
                }
            } else {
                if (!isFinishing()) {
                    finishAfterTransition();
                }
            }
        } else {
            if (!isFinishing()) {
                finishAfterTransition();
            }
        }
    }

    /**
     * Clears stored login state first. It then opens the login route and passes the original
     * Bundle and the feedback-detail route as extras.
     */
    private void goBackToLogin(final Bundle b) {
        AuthChecker.INSTANCE.logoutClean();

        // 重新进入让用户登录
        ARouter.getInstance()
                .build("/login/login")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withBundle("LoginRouteDestPayloads", b)
                .withString("LoginRouteDestPage", "/user/feedbackDetail")
                .navigation();

        if (!isFinishing()) {
            finishAfterTransition();
        }

        // Passing zero for both animations removes the exit transition of this activity, which
        // shows nothing.
        overridePendingTransition(0, 0);
    }
}
