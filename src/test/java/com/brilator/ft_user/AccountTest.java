package com.brilator.ft_user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brilator.ft_login.activity.LoginRouter;
import com.brilator.ft_user.activity.AccountInfo;
import com.brilator.ft_user.activity.EditPasswordActivity;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Account info (/user/accountInfo): a new nickname is taken by the IoT account and the backend, then shown; a changed
 * password is taken by the backend and the app goes back to the login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void changeNickname() throws Exception {
        Activity info = SignedIn.open("/user/accountInfo");
        Screens.click(info, "nickname_box");
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(info.getResources().getIdentifier("name_edit_text", "id", info.getPackageName())))
                .setText("Kitty");
        sheet.findViewById(info.getResources().getIdentifier("confirm_btn", "id", info.getPackageName())).performClick();
        Screens.settle();
        Screens.report(info);
        assertEquals("Kitty", ((TextView) Screens.view(info, "nickname_value")).getText().toString());
    }

    @Test
    public void changePassword() throws Exception {
        Activity info = SignedIn.open("/user/accountInfo");
        assertEquals(AccountInfo.class, info.getClass());
        Screens.click(info, "modify_pass_box");
        Activity edit = Screens.next();
        assertEquals(EditPasswordActivity.class, edit.getClass());
        Screens.type(edit, "password", "newsecret456");
        Screens.type(edit, "password2", "newsecret456");
        Screens.click(edit, "next_step");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity login = Screens.next();
        Screens.report(login);
        assertEquals(LoginRouter.class, login.getClass());
    }
}
