/*
 * Handles an NFC tag tap on a screen that never shows: the window is made transparent and
 * animation-free, and a user who is not signed in is sent to the login route with this reader's
 * route as the destination. For a signed-in user, resolveIntent pulls the Tag from one of the
 * three NFC discovery actions and turns it into an id string, and callNfcCmd posts that id to the
 * NFC command endpoint. The server reply becomes a success or failure toast, and every path ends
 * in finish(). onResume and onPause also call finish, so the screen never stays open.
 */
package com.brilator.ft_nfc_reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.ft_common.app.AuthChecker;
import com.brilator.ft_common.app.GlobalToast;
import com.brilator.ft_common.app.JHResult;
import com.brilator.ft_common.app.SDKInit;
import com.brilator.ft_common.app.TP;
import com.brilator.ft_common.data.global.GlobalData;
import com.brilator.ft_common.data.http.JHApi;
import com.brilator.ft_common.data.http.JHError;
import com.brilator.ft_common.util.GsonUtils;
import com.brilator.ft_common.util.multi_language.Res;
import com.brilator.ft_common.util.okhttp.HttpRequest;
import com.brilator.ft_nfc_reader.util.NfcStandard;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NfcReadActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window styling runs before super.onCreate. With the transparent content view and
        // setVisible(false) in onStart, it keeps the screen from showing anything.
        getWindow().setBackgroundDrawable(null);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        setContentView(view);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        Log.e("NFC", "nfc read open");

        // A cached user in GlobalData counts as signed in. AuthChecker is asked to validate a
        // stored user only when that cache is empty.
        boolean isLogin = GlobalData.Companion.get().getUser() != null;
        if (!isLogin) {
            isLogin = AuthChecker.INSTANCE.isUserValid();
        }
        if (!isLogin) {
            goBackToLogin();
        } else {
            // SDK start-up runs only when GlobalData reports it has not been done yet, and it runs
            // before the tag is handled.
            if (!GlobalData.Companion.get().isAliInit()) {
                SDKInit.get().initSDK();
            }
            resolveIntent(getIntent());
        }
    }

    /**
     * Clears the session and opens the login route with LoginRouteDestPage naming this reader's
     * route, then finishes without an exit animation.
     */
    private void goBackToLogin() {
        AuthChecker.INSTANCE.logoutClean();
        ARouter.getInstance().build("/login/login")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withString("LoginRouteDestPage", "/nfc/nfcReader")
                .navigation();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Runs the toast call as a task on TP.get().pool() instead of on the calling thread; the
     * message is captured as final for the Runnable.
     */
    protected void showSnack(final String msg) {
        TP.get().pool().execute(new Runnable() {
            @Override
            public void run() {
                GlobalToast.Companion.get().showThreadToast(msg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        setVisible(false);
    }

    /**
     * finish() runs as soon as the screen resumes, so it closes right after launch. The request
     * started in onCreate still delivers its callback after that.
     */
    @Override
    protected void onResume() {
        finish();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    /**
     * Only the three NFC discovery actions are handled. Any other action, or a discovery intent
     * without a Tag extra, just finishes the screen.
     */
    private void resolveIntent(Intent intent) {
        String action = intent.getAction();

        Log.e("NFC", "nfc action:" + action);

        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag == null) {
                killPage();
            } else {
                String markId = NfcStandard.getTagId(tag);
                callNfcCmd(markId);
            }
        } else {
            killPage();
        }
    }

    /**
     * Posts type=nfc and mark_id to the URL from JHApi.get().callNFCCmd() and maps the reply. An
     * empty body, or one that GsonUtils turns into null, shows the failure text; code 0 shows the
     * success text. Any other code shows the failure text only when JHError.interceptJHError
     * returns true. Each branch ends by finishing.
     */
    private void callNfcCmd(String markId) {
        final String errorStr = Res.string(com.brilator.ft_resources.R.string.exec_failed);

        Map<String, String> map = new HashMap<>();
        map.put("type", "nfc");
        map.put("mark_id", markId);

        String apiUrl = JHApi.get().callNFCCmd();

        Log.e("NFC", "nfc call func:" + markId);

        HttpRequest.Companion.get().sentPostV2(apiUrl, map, true, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String content) {
                Log.e("NFC", "nfc call func result:" + content);

                if (TextUtils.isEmpty(content)) {
                    showSnack(errorStr);
                    killPage();
                } else {
                    JHResult jhResult = GsonUtils.objFromJson(content, JHResult.class);
                    if (jhResult != null) {
                        // A missing code becomes -1, so a reply without one is treated as a
                        // failure, not a success.
                        int code = jhResult.getCode() == null ?
                                -1 : jhResult.getCode();
                        if (code == 0) {
                            showSnack(Res.string(com.brilator.ft_resources.R.string.exec_success));
                            killPage();
                        } else {
                            if (JHError.INSTANCE.interceptJHError(code)) {
                                showSnack(errorStr);
                            }
                            killPage();
                        }
                    } else {
                        showSnack(errorStr);
                        killPage();
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() in step with the tag just read when an existing
        // instance receives another tap.
        setIntent(intent);  // 更新 Intent
        Log.e("NFC", "nfc read new intent");
        resolveIntent(intent);
    }

    private void killPage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.e("NFC", "nfc read dead");
        super.onDestroy();
    }
}
