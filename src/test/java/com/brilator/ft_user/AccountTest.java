/*
 * Robolectric tests that sign a user in, open the account-info screen from the portrait, and drive
 * its rows through the app's real screens against the backend stub. Each test checks the results
 * in three places: the shown texts and toasts (compared with the app's string resources), the
 * IoTCloud state, and the backend itself, queried by direct posts. setUp has to run before any
 * screen exists so that every created screen is recorded. tearDown then drives each recorded
 * screen down and stops the backend. leave does the same mid-test for login screens whose flow is
 * over.
 */
package com.brilator.ft_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_login.activity.LoginRouter;
import com.brilator.ft_login.LoginTest;
import com.brilator.ft_common.ui.customize.WorkingDialog;
import com.brilator.ft_main.activity.MainActivity;
import com.brilator.ft_user.activity.AccountInfo;
import com.brilator.ft_user.activity.EditPasswordActivity;
import com.brilator.ft_user.activity.SetPassActivity;
import com.brilator.ft_user.activity.SetPassGetCodeActivity;
import com.brilator.ft_user.activity.UnregisterAccount;
import com.brilator.ft_user.activity.UnregisterAlertActivity;
import com.brilator.lib_crypto.MD5;
import com.brilator.start.Accounts;
import com.brilator.start.Screens;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Account info (/user/accountInfo), opened from the My tab's portrait: nickname, change password, set a password by
 * code, WeChat bind and unbind (Google up to its SDK), delete account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /** The screens this test's app created that can observe its events. */
    private final List<Activity> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Registered before the test body runs, so every activity the test creates is seen here.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) {
                // Only LifecycleOwner screens are kept, because tearDown casts each one to read
                // its lifecycle state.
                if (a instanceof LifecycleOwner) screens.add(a);
            }

            // Only creation matters; the other lifecycle events are ignored.
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle state) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    /**
     * The test's process ends with it, and its screens with it: Robolectric leaves them resumed, still observing the
     * app's event bus, whose events outlive the test's app, so a login screen of an earlier test would take the next
     * test's WeChat answer and sign its account in.
     */
    @After
    public void tearDown() {
        // Screens are taken down in the platform's order (pause, stop, destroy), each step only if
        // its state calls for it: a RESUMED screen gets all three, a STARTED one gets stop and
        // destroy, a CREATED one only destroy, and a destroyed one none.
        for (Activity a : screens) {
            ActivityReflector screen = reflector(ActivityReflector.class, a);
            // The state is read once, before any step, so the later checks still see it as it was
            // and a resumed screen goes on to stop and destroy.
            Lifecycle.State state = ((LifecycleOwner) a).getLifecycle().getCurrentState();
            if (state == Lifecycle.State.RESUMED) screen.performPause();
            if (state.isAtLeast(Lifecycle.State.STARTED)) screen.performStop(true, "stop");
            if (state != Lifecycle.State.DESTROYED) screen.performDestroy();
        }
        BackendServer.stop();
    }

    /**
     * The name is resolved at run time, so assertions match the app's current text rather than a
     * copied literal; an unknown name gives id 0, and getString then throws
     * Resources.NotFoundException.
     */
    private static String text(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /**
     * Fails with ClassCastException if the named view is not a TextView.
     */
    private static String shown(Activity a, String id) {
        return ((TextView) Screens.view(a, id)).getText().toString();
    }

    /**
     * The class assert makes a test fail right here if the portrait opens some other screen.
     */
    private static Activity accountInfo(Activity main) throws Exception {
        Screens.click(main, "user_portrait");
        Activity info = Screens.next();
        assertEquals(AccountInfo.class, info.getClass());
        return info;
    }

    @Test
    public void changeNickname() throws Exception {
        Activity main = SignedIn.byEmail("nick@example.com");
        Activity info = accountInfo(main);
        Screens.report(info);
        Screens.click(info, "nickname_box");
        // The nickname sheet is the latest dialog, so its field and button are looked up inside it
        // by resource name.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(info.getResources().getIdentifier("name_edit_text", "id", info.getPackageName())))
                .setText("Kitty");
        sheet.findViewById(info.getResources().getIdentifier("confirm_btn", "id", info.getPackageName())).performClick();
        // Lets the update reach every screen before the checks below.
        Screens.settle();
        Screens.report(info);
        assertEquals("Kitty", shown(info, "nickname_value"));
        // The new nickname must also reach the main screen's name, the IoT cloud session and the
        // backend's stored user.
        assertEquals("Kitty", shown(main, "machine_name"));
        assertEquals("Kitty", IoTCloud.nickName());
        // Logs in the way the app does, with the password hashed twice with MD5 and every field
        // sent as a string.
        assertEquals("Kitty", backend("/user/login", "account", "nick@example.com", "password", MD5.md5(MD5.md5(SignedIn.PASSWORD)),
                "type", "0").getAsJsonObject("user_info").get("user_name").getAsString());
    }

    /** Turning the phone while the nickname sheet shows leaves no sheet whose confirm does nothing. */
    @Test
    public void nicknameSheetClosesOnRotation() throws Exception {
        Screens.click(SignedIn.byEmail("turn@example.com"), "user_portrait");
        // A controller, not a plain activity, is needed so the helper can rotate the screen.
        ActivityController<AccountInfo> info = Screens.nextControlled(AccountInfo.class);
        Screens.assertSheetClosesOnRotation(info, "nickname_box");
    }

    /** The backend's answer's data to a call with these fields, as the app sends them. */
    private static JsonObject backend(String path, String... fields) throws Exception {
        JsonObject body = new JsonObject();
        // Fields are read as name/value pairs, so ("code", "x") becomes {"code":"x"}; an odd count
        // throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) body.addProperty(fields[i], fields[i + 1]);
        JsonObject answer = JsonParser.parseString(Accounts.post(System.getProperty("jhapi.global.url") + path, body)).getAsJsonObject();
        // A non-zero code fails the test, and the failure message carries the whole answer.
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        return answer.getAsJsonObject("data");
    }

    /** Whether the backend has the WeChat user behind this auth code bound to an account. */
    private static boolean wechatBound(String code) throws Exception {
        // Only a bind_status of 1 counts as bound.
        return backend("/region/by_wechat", "code", code).get("bind_status").getAsInt() == 1;
    }

    /**
     * The login screens left behind, as the system leaves them: those that finished ended, the others stopped under
     * the screens above them. Neither hears the app's events (WeChat's answer) any more.
     */
    private static void leave(Activity... screens) {
        for (Activity a : screens) {
            ActivityReflector screen = reflector(ActivityReflector.class, a);
            // Pause and stop run on every screen, so the screens passed in are expected to be
            // resumed, unlike in tearDown, which checks first.
            screen.performPause();
            screen.performStop(true, "stop");
            // A finishing screen is destroyed, while an unfinished one stays stopped, as the
            // system would leave a screen under others.
            if (a.isFinishing()) screen.performDestroy();
        }
        Screens.settle();
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneIsRefused() throws Exception {
        Activity info = accountInfo(SignedIn.byEmail("pat@example.com"));
        Screens.click(info, "modify_pass_box");
        Activity edit = Screens.next();
        assertEquals(EditPasswordActivity.class, edit.getClass());
        Screens.type(edit, "password", "newsecret456");
        Screens.type(edit, "password2", "newsecret457");
        Screens.click(edit, "next_step");
        // A mismatched second password only shows a toast and leaves the user on the edit screen.
        assertEquals(text("the_password_input_not_same"), Screens.toast());
        Screens.type(edit, "password2", "newsecret456");
        Screens.report(edit);
        Screens.click(edit, "next_step");
        // Runs the main looper's tasks posted up to three seconds ahead, which is how the app's
        // delayed return to login gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity login = Screens.next();
        assertEquals(LoginRouter.class, login.getClass());

        Activity pass = SignedIn.passwordScreen(login);
        // The old password is refused: login yields null, and the toast is the wrong-password
        // message.
        assertNull(SignedIn.login(pass, "pat@example.com", SignedIn.PASSWORD));
        assertEquals(text("jh_code_10172"), Screens.toast());
        assertEquals(MainActivity.class, SignedIn.login(pass, "pat@example.com", "newsecret456").getClass());
    }

    @Test
    public void deletedAccountCanNoLongerSignIn() throws Exception {
        Activity info = accountInfo(SignedIn.byEmail("del@example.com"));
        Screens.click(info, "unregister_box");
        Activity alert = Screens.next();
        assertEquals(UnregisterAlertActivity.class, alert.getClass());
        Screens.report(alert);
        assertTrue(shown(alert, "delete_account_name").contains("del@example.com"));
        Screens.click(alert, "confirm_btn");
        Activity unregister = Screens.next();
        assertEquals(UnregisterAccount.class, unregister.getClass());
        assertEquals("del@example.com", shown(unregister, "username"));
        Screens.click(unregister, "get_verify_code");
        Screens.type(unregister, "verify_code_value", "123");
        Screens.click(unregister, "confirm_btn");
        // A three-digit code is refused locally for length, before the real code is typed.
        assertEquals(text("verify_code_length_too_short"), Screens.toast());
        // The code the backend stub last sent to this account.
        Screens.type(unregister, "verify_code_value", BackendServer.lastCode("del@example.com"));
        Screens.report(unregister);
        Screens.click(unregister, "confirm_btn");
        Activity login = SignedIn.started();
        assertEquals(LoginRouter.class, login.getClass());
        assertEquals(text("unregister_account_success"), Screens.toast());

        // The deleted account's password no longer signs in from the login screen.
        assertNull(SignedIn.withPassword(login, "del@example.com", SignedIn.PASSWORD));
    }

    /**
     * An account made by SMS code has no password: the password row sets one by a code, then opens the password change,
     * and the password signs in.
     */
    @Test
    public void passwordSetByCodeSignsIn() throws Exception {
        Activity info = accountInfo(SignedIn.byPhone("13700137000"));
        Screens.click(info, "modify_pass_box");
        Activity getCode = Screens.next();
        assertEquals(SetPassGetCodeActivity.class, getCode.getClass());
        Screens.type(getCode, "username", "13700137000");
        Screens.click(getCode, "get_verify_code");
        Screens.type(getCode, "verify_code_value", BackendServer.lastCode("13700137000"));
        Screens.report(getCode);
        Screens.click(getCode, "next_step");
        Activity set = Screens.next();
        assertEquals(SetPassActivity.class, set.getClass());
        Screens.type(set, "password", "short");
        Screens.type(set, "password2", "short");
        Screens.click(set, "action_btn");
        // Five characters are refused for length; no request is expected.
        assertEquals(text("password_length_too_short"), Screens.toast());
        Screens.type(set, "password", "phone-pass-1");
        Screens.type(set, "password2", "phone-pass-1");
        Screens.report(set);
        Screens.click(set, "action_btn");
        assertEquals(text("set_password_success"), Screens.toast());
        // Setting the password finishes both screens of the by-code flow.
        assertTrue(set.isFinishing() && getCode.isFinishing());
        Screens.click(info, "modify_pass_box");
        Activity edit = Screens.next();
        Screens.report(edit);
        // The same row now opens the password change, because the account has a password.
        assertEquals(EditPasswordActivity.class, edit.getClass());

        // A fresh login screen, opened directly, signs in with the new password.
        Activity hub = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginRouter.class));
        SignedIn.inChina(hub);
        assertEquals(MainActivity.class, SignedIn.withPassword(hub, "13700137000", "phone-pass-1").getClass());
    }

    /**
     * A password of an account that logged out stays with it: the next account, signed in by SMS code, has none, so
     * its password row sets one by code.
     */
    @Test
    public void passwordRowOfTheNextAccountAfterLogout() throws Exception {
        Activity info = accountInfo(SignedIn.byEmail("gone@example.com"));
        Screens.click(info, "logout");
        Screens.clickDialogText(info, "confirm");
        Activity login = SignedIn.started();
        assertEquals(LoginRouter.class, login.getClass());
        SignedIn.inChina(login);
        // Clicked only when not yet checked, so the terms end up agreed whatever the screen kept
        // from before.
        if (!((RadioButton) Screens.view(login, "agree_rb")).isChecked()) Screens.click(login, "agree_rb");
        Screens.click(login, "phone_or_email_login");
        Activity sms = Screens.next();
        Screens.type(sms, "username", "13300133000");
        Screens.click(sms, "get_verify_code");
        Screens.type(sms, "verify_code_value", BackendServer.lastCode("13300133000"));
        Screens.click(sms, "register");
        // After registering by SMS code, the started screen's My tab leads to the new account's
        // info.
        Activity next = accountInfo(SignedIn.myTab(SignedIn.started()));
        Screens.click(next, "modify_pass_box");
        Activity row = Screens.next();
        Screens.report(row);
        assertEquals(SetPassGetCodeActivity.class, row.getClass());
    }

    /** WeChat's answer to its sign-in, handled by the app's entry screen. */
    private static void wechatAnswers(String code) throws Exception {
        LoginTest.wechatAnswers(code);
        // Lets the app finish handling the answer before the caller checks its toasts and screens.
        Screens.settle();
    }

    /**
     * A WeChat account that signed in another user can't be bound (the backend's refusal carries no data, so the
     * message is the general one); another one is, and shows as bound until it is
     * unbound. Google's tap runs up to its SDK, which answers with its error dialog.
     */
    @Test
    public void wechatBindAndUnbind() throws Exception {
        Activity hub = SignedIn.hub();
        SignedIn.inChina(hub);
        Screens.click(hub, "wx_box");
        // Signing in with this code and binding it to 13900139000 makes this WeChat user belong to
        // another account for the rest of the test.
        wechatAnswers("wx-code-taken");
        Activity bind = SignedIn.started();
        Screens.type(bind, "username", "13900139000");
        Screens.click(bind, "get_verify_code");
        Screens.type(bind, "verify_code_value", BackendServer.lastCode("13900139000"));
        Screens.click(bind, "bind_btn");
        assertEquals(MainActivity.class, SignedIn.started().getClass());
        // The first user's login screens are taken out of hearing, so later WeChat answers reach
        // only the account-info screen.
        leave(hub, bind);

        Activity hub2 = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginRouter.class));
        SignedIn.inChina(hub2);
        Screens.click(hub2, "agree_rb");
        Screens.click(hub2, "phone_or_email_login");
        Activity sms = Screens.next();
        Screens.type(sms, "username", "13600136000");
        Screens.click(sms, "get_verify_code");
        Screens.type(sms, "verify_code_value", BackendServer.lastCode("13600136000"));
        Screens.click(sms, "register");
        Activity info = accountInfo(SignedIn.myTab(SignedIn.started()));
        leave(hub2, sms);
        // Kept to show that no bind or unbind below swaps the signed-in user.
        String identity = IoTCloud.identity();
        assertEquals(text("unbound"), shown(info, "wechat_bind_status"));

        Screens.click(info, "wechat_box");
        // The tap itself only reports that WeChat is missing; the test then delivers WeChat's
        // answer itself.
        assertEquals(text("please_install_wechat_first"), Screens.toast());
        wechatAnswers("wx-code-taken");
        // The taken code is refused: the row stays unbound, the user stays signed in, and the
        // other code is still free.
        assertEquals(text("bind_account_failed"), Screens.toast());
        assertEquals(text("unbound"), shown(info, "wechat_bind_status"));
        assertEquals(identity, IoTCloud.identity());
        assertFalse(wechatBound("wx-code-mine"));

        Screens.click(info, "wechat_box");
        wechatAnswers("wx-code-mine");
        assertEquals(text("bind_account_success"), Screens.toast());
        assertEquals(text("bound"), shown(info, "wechat_bind_status"));
        // The backend now reports the second code's WeChat user as bound.
        assertTrue(wechatBound("wx-code-mine"));
        assertEquals(identity, IoTCloud.identity());
        Screens.report(info);

        // Tapping the row while bound unbinds at once.
        Screens.click(info, "wechat_box");
        assertEquals(text("unbind_success"), Screens.toast());
        assertEquals(text("unbound"), shown(info, "wechat_bind_status"));
        assertFalse(wechatBound("wx-code-mine"));

        Screens.click(info, "google_box");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Google's tap ends in its SDK's alert dialog and leaves the row unbound.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals(text("unbound"), shown(info, "google_status"));
    }

    /**
     * The password was changed on another phone: the change here is refused with the wrong password message, and its
     * working dialog closes over the screen, which stays open.
     */
    @Test
    public void refusedPasswordChangeClosesItsWorkingDialog() throws Exception {
        Activity info = accountInfo(SignedIn.byEmail("moved@example.com"));
        String base = System.getProperty("jhapi.global.url");
        // Sends an email code of type 2 and resets the password through the backend directly, as
        // another phone would, hashing it twice with MD5.
        JsonObject send = new JsonObject();
        send.addProperty("email", "moved@example.com");
        send.addProperty("type", 2);
        Accounts.post(base + "/user/send_email_code", send);
        JsonObject reset = new JsonObject();
        reset.addProperty("account", "moved@example.com");
        reset.addProperty("code", BackendServer.lastCode("moved@example.com"));
        reset.addProperty("password", MD5.md5(MD5.md5("elsewhere789")));
        assertTrue(Accounts.post(base + "/user/reset_password", reset).contains("\"code\":0"));
        Screens.click(info, "modify_pass_box");
        Activity edit = Screens.next();
        assertEquals(EditPasswordActivity.class, edit.getClass());
        Screens.type(edit, "password", "newsecret456");
        Screens.type(edit, "password2", "newsecret456");
        Screens.click(edit, "next_step");
        // The refusal arrives asynchronously, so the test waits for its toast instead of checking
        // once.
        Screens.await("the refusal", () -> text("jh_code_10172").equals(Screens.toast()));
        Screens.settle();
        Screens.report(edit);
        // The latest dialog must be the working dialog, closed, while the edit screen stays open.
        Dialog working = ShadowDialog.getLatestDialog();
        assertTrue(working instanceof WorkingDialog);
        assertFalse(working.isShowing());
        assertFalse(edit.isFinishing());
    }
}
