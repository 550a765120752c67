/*
 * Launches the app through its launcher intent and walks the start: agreement on the login router,
 * email and password login against the backend stub, the main screen and its devices, and later
 * events such as a second start, an expired session, a push tap or a lost network. setUp starts
 * the stub and registers one account before each test, and tearDown stops it. loginScreen and
 * logIn chain these steps and return whichever screen opens next, so each test begins from the
 * same fresh login.
 */
package com.brilator.ft_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_login.activity.LoginRouter;
import com.brilator.ft_login.activity.PassLoginActivity;
import com.brilator.ft_main.activity.MainActivity;
import com.brilator.start.Screens;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The start of the program: launcher, agreement, email login against the backend, main screen, a later start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Intent launch;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // The account logIn types; every login in these tests uses this email.
        com.brilator.start.Accounts.register("kim@example.com", "right-pass");
        Application app = RuntimeEnvironment.getApplication();
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private Activity loginScreen() throws Exception {
        Screens.open(launch);
        Activity router = Screens.next();
        assertEquals(LoginRouter.class, router.getClass());
        // The agreement must be tapped before the email login is offered.
        Screens.clickDialogText(router, "agree");
        Screens.click(router, "phone_or_email_login");
        return Screens.next();
    }

    private Activity logIn(Activity pass, String password) throws Exception {
        Screens.type(pass, "username", "kim@example.com");
        Screens.type(pass, "password", password);
        Screens.click(pass, "login");
        return Screens.next();
    }

    @Test
    public void newInstallShowsAgreementAndConsentIsKept() throws Exception {
        Activity pass = loginScreen();
        assertEquals(PassLoginActivity.class, pass.getClass());
        // The consent is read back from storage with false as the default, so the check passes
        // only if agreeing stored true.
        assertTrue(MMKV.defaultMMKV().decodeBool("UserAgreementAgreed_version6", false));
    }

    @Test
    public void emailLoginOpensMainWithTheUsersDevices() throws Exception {
        // The device is bound before the login, so the main screen's list includes "Kitchen box".
        IoTCloud.bind("iot-cat-7", "a1D5mAB8t2M", "cat-dn-7", "Kitchen box", Map.of("bucketStatus", 0));
        Activity main = logIn(loginScreen(), "right-pass");
        assertEquals(MainActivity.class, main.getClass());
        Screens.settle();
        Screens.settle();
        assertTrue(Screens.texts(main.getWindow().getDecorView()).contains("Kitchen box"));

        // a later start with the cached session goes straight to the main screen
        Screens.open(launch);
        assertEquals(MainActivity.class, Screens.next().getClass());
    }

    @Test
    public void failedTokenRefreshLogsOutToTheLoginScreen() throws Exception {
        Activity main = logIn(loginScreen(), "right-pass");
        assertEquals(MainActivity.class, main.getClass());
        // Expiring the session makes the following screens end at the login router; the loop skips
        // any screen in between, and if none comes login is null and the next line fails the test.
        IoTCloud.expireSession();
        Activity login = Screens.next();
        while (login != null && login.getClass() != LoginRouter.class) login = Screens.next();
        assertEquals(LoginRouter.class, login.getClass());
        // The router is told the session expired through its "isExpired" extra.
        assertTrue(login.getIntent().getBooleanExtra("isExpired", false));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithItsError() throws Exception {
        Activity pass = loginScreen();
        Screens.type(pass, "username", "kim@example.com");
        Screens.type(pass, "password", "wrong-pass");
        Screens.click(pass, "login");
        // The expected error is the app's own string resource, and the toast is awaited until it
        // equals that string.
        String error = pass.getString(com.brilator.ft_resources.R.string.jh_code_10172);
        Screens.await("the wrong password's error", () -> error.equals(Screens.toast()));
        // A wrong password must start no screen and leave the login button enabled.
        assertFalse(Screens.started());
        assertTrue(!pass.isFinishing() && Screens.view(pass, "login").isEnabled());
    }

    @Test
    public void openingAVendorChannelNotificationOpensItsLink() throws Exception {
        // a vendor push channel opens the launcher with the message in its "data" extra
        Intent tap = new Intent(launch);
        // The "data" extra holds JSON whose "_j_data_" field is itself a JSON string naming an
        // outer web view and the URL.
        tap.putExtra("data", "{\"_j_data_\":\"{\\\"redirectType\\\":\\\"outer_webview\\\","
                + "\\\"url\\\":\\\"https://example.com/news\\\"}\"}");
        Screens.open(tap);
        boolean opened = false;
        // Every started intent is drained and checked; opened is OR-ed, so the link may come in
        // any position among them.
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
             i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            opened |= Intent.ACTION_VIEW.equals(i.getAction()) && "https://example.com/news".equals(i.getDataString());
        }
        assertTrue(opened);
    }

    /** In airplane mode (no network at all), the start button on a robot's home card says the network is down. */
    @Test
    public void startOnARobotCardInAirplaneModeSaysTheNetworkIsDown() throws Exception {
        IoTCloud.bind("iot-sweep-7", "a1bp8GkMOe2", "sweep-dn-7", "Study robot", Map.of("BatteryState", 70));
        Activity main = logIn(loginScreen(), "right-pass");
        Screens.settle();
        // A null active network stands for no network at all, as in airplane mode.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Screens.click(main, "start_clean_btn");
        assertEquals(main.getString(com.brilator.ft_resources.R.string.network_abnormal_alert), Screens.toast());
    }
}
