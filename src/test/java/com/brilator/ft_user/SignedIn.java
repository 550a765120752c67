package com.brilator.ft_user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_login.activity.LoginRouter;
import com.brilator.ft_login.activity.PassLoginActivity;
import com.brilator.ft_main.activity.MainActivity;
import com.brilator.ft_user.activity.AccountInfo;
import com.brilator.start.Accounts;
import com.brilator.start.Screens;

import org.robolectric.RuntimeEnvironment;


/**
 * A user signs in on the login screens the launcher opens, as in the login part's tests, and the main screen's My
 * tab is shown: by email and password (area 1), or by phone and SMS code in China (area 86).
 */
public final class SignedIn {
    public static final String PASSWORD = "secret123";

    private SignedIn() {
    }

    private static int users;
    private static boolean signedIn;

    /**
     * The user signs out on account info (the My tab's portrait), if a test signed one in: the app's process, which
     * the next test shares, then holds nothing of theirs (its storage grant points at this test's object store).
     */
    public static void signOut() throws Exception {
        if (!signedIn) return;
        signedIn = false;
        Activity info = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AccountInfo.class));
        Screens.click(info, "logout");
        Screens.clickDialogText(info, "confirm");
    }

    /** A new email account asks for a route without a session: the login screen signs it in, then opens the route. */
    public static Activity open(String path) throws Exception {
        BackendServer.start();
        String email = "user" + (++users) + "@example.com";
        Accounts.register(email, PASSWORD);
        Activity router = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginRouter.class)
                .putExtra("LoginRouteDestPage", path));
        Screens.clickDialogText(router, "agree");
        return login(passwordScreen(router), email, PASSWORD);
    }

    /** Opens the route from the screen, as the program's own links do. */
    public static Activity route(Activity from, String path) throws Exception {
        ARouter.getInstance().build(path).navigation(from);
        return started();
    }

    /** The login hub that the launcher opens on a new install, its agreement dialog answered "agree". */
    static Activity hub() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity hub = Screens.next();
        assertEquals(LoginRouter.class, hub.getClass());
        Screens.clickDialogText(hub, "agree");
        return hub;
    }

    /** A registered email account signs in with its password; returns the main screen on its My tab. */
    public static Activity byEmail(String email) throws Exception {
        BackendServer.start();
        Accounts.register(email, PASSWORD);
        return myTab(withPassword(hub(), email, PASSWORD));
    }

    /** A Chinese phone number registers by SMS code on the China hub; returns the main screen on its My tab. */
    public static Activity byPhone(String phone) throws Exception {
        Activity hub = hub();
        inChina(hub);
        Screens.click(hub, "phone_or_email_login");
        Activity sms = Screens.next();
        Screens.type(sms, "username", phone);
        Screens.click(sms, "get_verify_code");
        Screens.type(sms, "verify_code_value", BackendServer.lastCode(phone));
        Screens.click(sms, "register");
        return myTab(started());
    }

    /** Picks China in the hub's country picker. */
    static void inChina(Activity hub) throws Exception {
        Screens.click(hub, "country_select_box");
        Activity picker = Screens.next();
        Screens.type(picker, "search_bar", "China");
        ((RecyclerView) Screens.view(picker, "country_list")).findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.settle();
        Screens.result(hub, picker);
    }

    /** Signs in with a password on the login hub; returns the next screen, or null when none opened. */
    public static Activity withPassword(Activity hub, String account, String password) throws Exception {
        return login(passwordScreen(hub), account, password);
    }

    /** The hub's password login screen (from the SMS screen in China). */
    public static Activity passwordScreen(Activity hub) throws Exception {
        if (!((RadioButton) Screens.view(hub, "agree_rb")).isChecked()) Screens.click(hub, "agree_rb");
        Screens.click(hub, "phone_or_email_login");
        Activity login = Screens.next();
        if (login.getClass() != PassLoginActivity.class) {
            Screens.click(login, "pass_login");
            login = Screens.next();
        }
        return login;
    }

    public static Activity login(Activity pass, String account, String password) throws Exception {
        Screens.type(pass, "username", account);
        Screens.type(pass, "password", password);
        Screens.click(pass, "login");
        return started();
    }

    /** Shows the main screen's My tab. */
    public static Activity myTab(Activity main) {
        assertEquals(MainActivity.class, main.getClass());
        signedIn = true;
        Screens.settle();
        Screens.click(main, "my_page");
        return main;
    }

    /**
     * The screen the program opens again, as Android opens it: when the manifest launches that screen's class as a
     * single task and the screen is still open, the intent goes to it (onNewIntent); otherwise a new one starts.
     */
    public static Activity reopened(Activity open) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.await("a screen started", Screens::started);
        Intent intent = shadowOf(app).peekNextStartedActivity();
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        if (!info.name.equals(open.getClass().getName()) || info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK
                || open.isFinishing()) return started();
        shadowOf(app).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(open, intent);
        Screens.settle();
        return open;
    }

    /** The next screen the program starts, waiting for the backend's answers; null when none. */
    public static Activity started() throws Exception {
        return Screens.next();
    }
}
