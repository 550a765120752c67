package com.brilator.ft_robot_settings;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_resources.R;
import com.brilator.ft_sweep_robot.SweepHome;
import com.brilator.start.Accounts;
import com.brilator.start.Screens;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * A user signs in from the launcher, opens the robot from its card on the home screen and its settings from the map
 * screen's menu.
 */
final class RobotHome {
    static final String PASSWORD = "secret123";
    private static int users;

    private RobotHome() {
    }

    /** A new account's email, registered on the backend. */
    static String register() throws Exception {
        BackendServer.start();
        String email = "owner" + (++users) + "@example.com";
        Accounts.register(email, PASSWORD);
        return email;
    }

    /** The launcher, the login screen (terms agreed), the email login: returns the main screen. */
    static Activity signIn(String email) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity login = Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity next = Screens.next();
        if (next != null) {
            login = next;
            Screens.clickDialogText(login, "agree");
        }
        return logIn(login, email);
    }

    /** On the login screen: the email login; returns the main screen. */
    static Activity logIn(Activity login, String email) throws Exception {
        Screens.click(login, "phone_or_email_login");
        Activity pass = Screens.started() ? Screens.next() : null;
        if (pass == null) {
            // after a logout the login screen asks for the terms again before it goes on
            Screens.clickDialogText(login, "agree");
            pass = Screens.started() ? Screens.next() : null;
            if (pass == null) {
                Screens.click(login, "phone_or_email_login");
                pass = Screens.next();
            }
        }
        Screens.type(pass, "username", email);
        Screens.type(pass, "password", PASSWORD);
        Screens.click(pass, "login");
        Activity main = Screens.next();
        while (main != null && main.getClass() == pass.getClass()) main = Screens.next();
        Screens.settle();
        return main;
    }

    /** The My tab, the account screen's logout, confirmed: returns the login screen. */
    static Activity logOut(Activity main) throws Exception {
        Screens.click(main, "my_page");
        Activity account = go(main, "user_portrait");
        Screens.click(account, "logout");
        Screens.clickDialogText(account, "confirm");
        return Screens.next();
    }

    /** A robot bound to a new account, opened from its home card: returns the map screen. */
    static Activity openRobot(String iotId, Map<String, ?> properties) throws Exception {
        String email = register();
        IoTCloud.bind(iotId, "a1bp8GkMOe2", "dn-" + iotId, "Hall robot", properties);
        return SweepHome.openCard(signIn(email), "Hall robot");
    }

    /** The map screen's settings menu: returns the settings hub. */
    static Activity settings(Activity map) throws Exception {
        toolbar(map.getWindow().getDecorView()).getMenu().performIdentifierAction(R.id.device_menu, 0);
        Screens.settle();
        return Screens.next();
    }

    /** The robot's settings, reached from its home card and the map's menu. */
    static Activity openSettings(String iotId, Map<String, ?> properties) throws Exception {
        return settings(openRobot(iotId, properties));
    }

    /** Taps a box of the screen: returns the screen it opens. */
    static Activity go(Activity from, String box) throws Exception {
        Screens.click(from, box);
        return Screens.next();
    }

    static Toolbar toolbar(View v) {
        if (v instanceof Toolbar) return (Toolbar) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Toolbar t = toolbar(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
