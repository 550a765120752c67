/*
 * Starts the program from its launcher against a stub backend that was started here. It registers
 * the account and binds two devices first, then opens the splash screen and agrees on the login
 * dialog. Next it logs in by email and reports each screen that follows. Finally it starts again
 * from the launcher to show where the cached session leads.
 */
package com.brilator.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.backend_stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The program's start under Robolectric, as the README names it (not part of the test run):
 * mvn -B test -Dtest=StartProgram
 * MainApplication comes from the manifest; the launcher activity opens, then each screen the program starts.
 * Every screen is printed with its visible texts and pictured under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    /**
     * This is the account that Accounts.register creates and that the password screen then types
     * in.
     */
    static final String EMAIL = "alex@example.com";
    static final String PASSWORD = "secret123";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("APPLICATION " + app.getClass().getName());
        // The backend must be up before register, which posts to it and reads the code it sent.
        BackendServer.start();
        Accounts.register(EMAIL, PASSWORD);
        // Two devices are bound, each with one starting property, before the first screen opens.
        IoTCloud.bind("iot-cat-1", "a1D5mAB8t2M", "cat-dn-1", "Litter box", Map.of("bucketStatus", 0));
        IoTCloud.bind("iot-sweep-1", "a1bp8GkMOe2", "sweep-dn-1", "Hall robot", Map.of("BatteryState", 80));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Screens.open(launch);
        Screens.report(splash);

        Activity login = Screens.next();
        Screens.report(login);
        Screens.clickDialogText(login, "agree");

        Screens.click(login, "phone_or_email_login");
        Activity pass = Screens.next();
        Screens.report(pass);
        Screens.type(pass, "username", EMAIL);
        Screens.type(pass, "password", PASSWORD);
        Screens.click(pass, "login");
        Activity main = Screens.next();
        while (main != null && main.getClass() == pass.getClass()) main = Screens.next();
        // With no screen after login, the test reports the password screen and ends without
        // failing.
        if (main == null) {
            Screens.report(pass);
            System.out.println("no screen after the login");
            return;
        }
        // Two settles give about six seconds for background answers before the main screen is
        // pictured.
        Screens.settle();
        Screens.settle();
        Screens.report(main);

        System.out.println("-- a later start, with the session that login cached --");
        // The application is the same, so Screens.open ends none of the screens opened so far.
        Activity again = Screens.open(launch);
        Screens.report(again);
        Activity next = Screens.next();
        if (next != null) {
            Screens.settle();
            Screens.settle();
            Screens.report(next);
        }
    }
}
