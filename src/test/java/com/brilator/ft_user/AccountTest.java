package com.brilator.ft_user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brilator.ft_login.activity.LoginRouter;
import com.brilator.ft_user.activity.AccountInfo;
import com.brilator.ft_user.activity.EditPasswordActivity;
import com.brilator.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Account info (/user/accountInfo): change the password; the backend takes it and the app goes back to the login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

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
