/*
 * Robolectric tests that start the backend stub before each test, open login screens through the
 * shared Screens helper, type and click by resource-id names, and check toasts, started screens
 * and stored preferences. Verification codes are read back from the backend stub, so steps that
 * request one wait on it with Screens.await. The helpers run in a set order: hub() answers the
 * agreement first, pickCountry hands its result back to the hub, and the WeChat helpers deliver a
 * sign-in answer as the WeChat app would. tearDown stops the backend and restores Locale.US as the
 * default.
 */
package com.brilator.ft_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_login.activity.BindThirdPartyAccountActivity;
import com.brilator.ft_login.activity.CountryPickActivity;
import com.brilator.ft_login.activity.EmailRegisterActivity;
import com.brilator.ft_login.activity.ForgetPassActivity;
import com.brilator.ft_login.activity.LoginRouter;
import com.brilator.ft_login.activity.PassLoginActivity;
import com.brilator.ft_login.activity.PhoneLoginRegisterActivity;
import com.brilator.ft_login.activity.SetPwdActivity;
import com.brilator.ft_main.activity.MainActivity;
import com.brilator.ft_user.SignedIn;
import com.brilator.start.Accounts;
import com.brilator.neakasa.wxapi.WXEntryActivity;
import com.brilator.start.Screens;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Logging in from the launcher's login hub: the hub by country, SMS register and login, email register,
 * forgot password, the agreement refused, Google's SDK error path, WeChat to the bind screen and back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    private Application app;

    @Before
    public void setUp() {
        // The backend must run before any screen opens, because the screens and the tests' account
        // setup and code lookups talk to it.
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        // Puts the default locale back so a test run under a German qualifier does not change how
        // later tests match country names and texts.
        Locale.setDefault(Locale.US);
    }

    private String text(String name) {
        // Looks the string resource up by name at run time, so assertions follow the current
        // locale's resources instead of fixed English text.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private List<String> texts(Activity a) {
        return Screens.texts(a.getWindow().getDecorView());
    }

    /** The word shown on the control: a shown text inside its bounds, whole on one line; null while the control is not shown. */
    private static String wordOn(Activity a, View control) {
        Rect box = new Rect();
        // getGlobalVisibleRect is false when no part of the control is on screen, which yields
        // null; otherwise its on-screen box bounds the search for a label.
        return control.getGlobalVisibleRect(box) ? wordIn(a.getWindow().getDecorView(), box) : null;
    }

    private static String wordIn(View v, Rect box) {
        // A hidden or gone view ends the search of its whole subtree, so a label under an
        // invisible parent never counts.
        if (v.getVisibility() != View.VISIBLE) return null;
        Rect r = new Rect();
        // Only non-empty TextViews lying wholly inside the box count; EditTexts are left out so
        // typed input is never taken for the control's label.
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).length() > 0 && v.getGlobalVisibleRect(r) && box.contains(r)) {
            TextView t = (TextView) v;
            Layout l = t.getLayout();
            // The label must lay out as one line, with no ellipsis, within the width minus both
            // paddings; e.g. a 120px view with 8px padding each side allows 104px of text. A label
            // that breaks this fails the test here instead of returning null.
            assertTrue("'" + t.getText() + "' fits its control", l.getLineCount() == 1 && l.getEllipsisCount(0) == 0
                    && l.getLineWidth(0) <= t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight());
            return t.getText().toString();
        }
        // Children are searched depth first in order, and the first label found wins.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String word = wordIn(g.getChildAt(i), box);
                if (word != null) return word;
            }
        }
        return null;
    }

    /** The login hub as the launcher opens it on a new install, its agreement dialog answered "agree". */
    private Activity hub() throws Exception {
        // Starts whatever the package's launch intent names, as a fresh install would, and the
        // next started screen must be the hub.
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity hub = Screens.next();
        assertEquals(LoginRouter.class, hub.getClass());
        // The agreement has to be answered before the hub's login buttons open their screens.
        Screens.clickDialogText(hub, "agree");
        return hub;
    }

    /** Taps the screen's "get code" and returns the new code that the backend sent to the account. */
    private String sentCode(Activity screen, String account) {
        // The account's previous code is kept so the wait below ends only when a different code
        // arrives, not on one left from an earlier request.
        String before = BackendServer.lastCode(account);
        Screens.click(screen, "get_verify_code");
        Screens.await("a new code for " + account, () -> !Objects.equals(before, BackendServer.lastCode(account)));
        return BackendServer.lastCode(account);
    }

    /** Picks a country in the hub's picker by searching its name. */
    private void pickCountry(Activity hub, String name) throws Exception {
        Screens.click(hub, "country_select_box");
        Activity picker = Screens.next();
        assertEquals(CountryPickActivity.class, picker.getClass());
        Screens.report(picker);
        Screens.type(picker, "search_bar", name);
        RecyclerView list = (RecyclerView) Screens.view(picker, "country_list");
        // The search leaves the matching country at position 0, so that row is the one tapped.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.settle();
        assertTrue(picker.isFinishing());
        // The picker finishes after the tap; Screens.result delivers its result to the hub, which
        // then relabels its country line.
        Screens.result(hub, picker);
    }

    @Test
    public void hubByCountryThenSmsRegisterAndSmsLogin() throws Exception {
        Activity hub = hub();
        Screens.report(hub);
        // Under the default US locale the hub offers email login and Google and hides WeChat;
        // after China is picked below, phone login and WeChat show instead.
        assertTrue(texts(hub).contains("United States(+1)"));
        assertTrue(texts(hub).contains(text("email_login")));
        assertEquals(View.VISIBLE, Screens.view(hub, "google_box").getVisibility());
        assertEquals(View.GONE, Screens.view(hub, "wx_box").getVisibility());

        pickCountry(hub, "China");
        Screens.report(hub);
        assertTrue(texts(hub).contains("China(+86)"));
        assertTrue(texts(hub).contains(text("phone_login")));
        assertEquals(View.GONE, Screens.view(hub, "google_box").getVisibility());
        assertEquals(View.VISIBLE, Screens.view(hub, "wx_box").getVisibility());

        Screens.click(hub, "phone_or_email_login");
        Activity sms = Screens.next();
        assertEquals(PhoneLoginRegisterActivity.class, sms.getClass());
        Screens.type(sms, "username", "12345");
        // A five-digit number fails the phone format check, so no code is requested.
        Screens.click(sms, "get_verify_code");
        assertEquals(text("phone_format_incorrect"), Screens.toast());
        Screens.type(sms, "username", "13800138000");
        String code = sentCode(sms, "13800138000");
        Screens.report(sms);
        Screens.type(sms, "verify_code_value", "000000");
        Screens.click(sms, "register");
        // The wrong code is refused by the backend, whose answer comes asynchronously, so the
        // toast is awaited rather than read at once.
        Screens.await("the wrong code's error", () -> text("jh_code_10073").equals(Screens.toast()));
        Screens.type(sms, "verify_code_value", code);
        Screens.click(sms, "register");
        assertEquals(MainActivity.class, Screens.next().getClass());

        // the same number later signs in with a new code
        Activity again = Screens.open(new Intent(app, LoginRouter.class));
        pickCountry(again, "China");
        // This hub was not opened through hub(), so the agreement is ticked with its radio button
        // before the login button is used.
        Screens.click(again, "agree_rb");
        Screens.click(again, "phone_or_email_login");
        sms = Screens.next();
        Screens.type(sms, "username", "13800138000");
        Screens.type(sms, "verify_code_value", sentCode(sms, "13800138000"));
        Screens.click(sms, "register");
        assertEquals(MainActivity.class, Screens.next().getClass());
    }

    /** A German phone's first start: the hub names its country from the German list. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void germanPhoneHubNamesGermanyInGerman() throws Exception {
        Activity hub = hub();
        Screens.report(hub);
        // The de-rDE qualifier makes the hub name the default country from the German list.
        assertTrue(texts(hub).toString(), texts(hub).contains("Deutschland(+49)"));
    }

    @Test
    public void emailRegisterOpensMain() throws Exception {
        Activity hub = hub();
        Screens.click(hub, "phone_or_email_login");
        Activity pass = Screens.next();
        assertEquals(PassLoginActivity.class, pass.getClass());
        Screens.report(pass);
        Screens.click(pass, "go_to_register");
        Activity reg = Screens.next();
        assertEquals(EmailRegisterActivity.class, reg.getClass());
        // The password box stays hidden until a code has been sent; the await below waits for it
        // to appear.
        assertEquals(View.GONE, Screens.view(reg, "password_box").getVisibility());
        Screens.type(reg, "username", "not-an-email");
        Screens.click(reg, "get_verify_code");
        assertEquals(text("username_email_format_incorrect"), Screens.toast());

        Screens.type(reg, "username", "sam@example.com");
        Screens.click(reg, "get_verify_code");
        Screens.await("the password box once the code is sent", () -> Screens.view(reg, "password_box").getVisibility() == View.VISIBLE);
        Screens.type(reg, "verify_code_value", BackendServer.lastCode("sam@example.com"));
        Screens.type(reg, "password", "short");
        Screens.report(reg);
        Screens.click(reg, "register");
        // A password of five characters is refused for length before any account is created.
        assertEquals(text("password_length_too_short"), Screens.toast());
        Screens.type(reg, "password", "long-enough-1");
        Screens.click(reg, "register");
        assertEquals(MainActivity.class, Screens.next().getClass());
    }

    @Test
    public void forgotPasswordSignsInWithTheNewOneOnly() throws Exception {
        // The account exists with the old password first, so the end of the test can show that
        // only the new one works.
        Accounts.register("lee@example.com", "old-pass-1");
        Activity hub = hub();
        Screens.click(hub, "phone_or_email_login");
        Activity pass = Screens.next();
        Screens.click(pass, "forget_pass2");
        Activity forget = Screens.next();
        assertEquals(ForgetPassActivity.class, forget.getClass());
        Screens.type(forget, "username", "lee@example.com");
        String code = sentCode(forget, "lee@example.com");
        Screens.type(forget, "verify_code_value", "123");
        Screens.report(forget);
        Screens.click(forget, "next_step");
        // A three-character code is refused for length by the screen itself.
        assertEquals(text("verify_code_length_too_short"), Screens.toast());
        Screens.type(forget, "verify_code_value", code);
        Screens.click(forget, "next_step");
        Activity set = Screens.next();
        assertEquals(SetPwdActivity.class, set.getClass());
        Screens.type(set, "password", "new-pass-22");
        Screens.type(set, "password2", "new-pass-23");
        Screens.click(set, "action_btn");
        // Differing passwords in the two fields are refused before anything reaches the backend.
        assertEquals(text("the_password_input_not_same"), Screens.toast());
        Screens.type(set, "password2", "new-pass-22");
        Screens.report(set);
        Screens.click(set, "action_btn");
        Screens.await("the new password's confirmation", () -> text("reset_password_success").equals(Screens.toast()));
        // After the reset both the set-password and forgot-password screens finish, leaving the
        // password login screen for the rest of the test.
        assertTrue(set.isFinishing() && forget.isFinishing());

        // the e-mail field as a user fills it: tapped, typed into; its Clear shows its word and empties it
        Screens.view(pass, "username").requestFocus();
        Screens.type(pass, "username", "lee@example.com");
        View clear = Screens.view(pass, "clear_btn");
        // The Clear control shows its label only while the field holds text; once it has emptied
        // the field, wordOn gives null.
        assertEquals(text("nfc_clear_name"), wordOn(pass, clear));
        Screens.report(pass);
        Screens.click(pass, "clear_btn");
        assertEquals("", ((TextView) Screens.view(pass, "username")).getText().toString());
        assertNull(wordOn(pass, clear));
        Screens.type(pass, "username", "lee@example.com");
        Screens.type(pass, "password", "old-pass-1");
        Screens.click(pass, "login");
        Screens.await("the wrong password's error", () -> text("jh_code_10172").equals(Screens.toast()));
        // The old password is refused and no screen is started.
        assertFalse(Screens.started());
        Screens.type(pass, "password", "new-pass-22");
        Screens.click(pass, "login");
        assertEquals(MainActivity.class, Screens.next().getClass());
    }

    /** A mistyped password with "remember password" left unchecked is not kept for the next login screen. */
    @Test
    public void unrememberedFailedLoginKeepsNoPassword() throws Exception {
        Accounts.register("kim@example.com", "right-pass-1");
        // SignedIn.passwordScreen opens the password login screen from the hub; remember password
        // is left as it is.
        Activity pass = SignedIn.passwordScreen(hub());
        Screens.type(pass, "username", "kim@example.com");
        Screens.type(pass, "password", "wrong-pass-1");
        Screens.click(pass, "login");
        Screens.await("the wrong password's error", () -> text("jh_code_10172").equals(Screens.toast()));
        Activity again = Screens.open(new Intent(app, PassLoginActivity.class));
        // A fresh login screen shows whatever password was stored, and an empty field means none
        // was kept.
        assertEquals("", ((TextView) Screens.view(again, "password")).getText().toString());
    }

    /** A remembered password fills the next login screen, where one tap on "remember password" unchecks it. */
    @Test
    public void rememberedPasswordUnchecksOnOneTap() throws Exception {
        Accounts.register("kim@example.com", "right-pass-1");
        Activity pass = SignedIn.passwordScreen(hub());
        // One tap checks remember password before the successful login, so the password is stored
        // for the next screen.
        Screens.click(pass, "remember_pass");
        assertEquals(MainActivity.class, SignedIn.login(pass, "kim@example.com", "right-pass-1").getClass());
        Activity again = Screens.open(new Intent(app, PassLoginActivity.class));
        assertEquals("right-pass-1", ((TextView) Screens.view(again, "password")).getText().toString());
        Screens.click(again, "remember_pass");
        // On the refilled screen a single tap must leave the box unchecked.
        assertFalse(((RadioButton) Screens.view(again, "remember_pass")).isChecked());
    }

    @Test
    public void refusedAgreementOpensNoLogin() throws Exception {
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity hub = Screens.next();
        Screens.clickDialogText(hub, "refuse");
        // Refusing leaves the stored agreement flag false in the default MMKV store.
        assertFalse(MMKV.defaultMMKV().decodeBool("UserAgreementAgreed_version6", false));
        Screens.click(hub, "phone_or_email_login");
        Screens.report(hub);
        Screens.clickDialogText(hub, "refuse");
        // Tapping login while unagreed brings the agreement dialog back; refusing again starts no
        // screen and leaves the radio unchecked.
        assertFalse(Screens.started());
        assertFalse(((RadioButton) Screens.view(hub, "agree_rb")).isChecked());

        Screens.click(hub, "phone_or_email_login");
        Screens.clickDialogText(hub, "agree");
        assertEquals(PassLoginActivity.class, Screens.next().getClass());
        // Agreeing from that dialog both opens the password login screen and stores the flag as
        // true.
        assertTrue(MMKV.defaultMMKV().decodeBool("UserAgreementAgreed_version6", false));
    }

    @Test
    public void googleSignInTakesTheSdkErrorPath() throws Exception {
        Activity hub = hub();
        Screens.click(hub, "google_box");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        Screens.report(hub);
        // Tapping Google shows an alert dialog and starts no screen.
        assertFalse(Screens.started());
    }

    /** What the WeChat app sends back to the app's entry screen once its user allowed the sign-in; returns that screen. */
    public static Activity wechatAnswers(String code) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "Moke";
        Bundle bundle = new Bundle();
        // Builds a successful SendAuth response carrying the given code and writes its fields into
        // the bundle, with the token key added next to them.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The message is addressed to this app's WXEntryActivity.
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                // Reporting WeChat's package name makes the message look as if the WeChat app sent
                // it.
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(wechat, args));
        Activity entry = Screens.next();
        assertEquals(WXEntryActivity.class, entry.getClass());
        return entry;
    }

    /** WeChat's answer handled: its entry screen is done; returns the screen it started. */
    private Activity wechatSignsIn(String code) throws Exception {
        // The entry screen handles the answer and finishes; the next started screen is where the
        // sign-in led.
        assertTrue(wechatAnswers(code).isFinishing());
        return Screens.next();
    }

    /** WeChat isn't installed here: after its toast, its app's answer arrives as it would from WeChat. */
    @Test
    public void wechatSignInBindsThenSignsIn() throws Exception {
        Activity hub = hub();
        pickCountry(hub, "China");
        Screens.click(hub, "wx_box");
        assertEquals(text("please_install_wechat_first"), Screens.toast());
        // WeChat is not installed here, so the button only shows its toast and starts nothing; the
        // answer is then delivered directly.
        assertFalse(Screens.started());

        Activity bind = wechatSignsIn("wx-code-7");
        // A WeChat code not yet bound to an account leads to the bind screen first.
        assertEquals(BindThirdPartyAccountActivity.class, bind.getClass());
        Screens.type(bind, "username", "13900139000");
        String code = sentCode(bind, "13900139000");
        Screens.type(bind, "verify_code_value", "12");
        Screens.report(bind);
        Screens.click(bind, "bind_btn");
        // A two-digit code is refused for length before binding.
        assertEquals(text("verify_code_length_too_short"), Screens.toast());
        Screens.type(bind, "verify_code_value", code);
        Screens.click(bind, "bind_btn");
        assertEquals(MainActivity.class, Screens.next().getClass());

        Activity again = Screens.open(new Intent(app, LoginRouter.class));
        pickCountry(again, "China");
        Screens.click(again, "agree_rb");
        Screens.click(again, "wx_box");
        // The same WeChat code, now bound, goes straight to the main screen without the bind step.
        assertEquals(MainActivity.class, wechatSignsIn("wx-code-7").getClass());
    }
}
