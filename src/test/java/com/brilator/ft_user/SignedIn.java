package com.brilator.ft_user;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_login.activity.LoginRouter;
import com.brilator.start.Accounts;
import com.brilator.start.Screens;

import org.robolectric.RuntimeEnvironment;

/**
 * A user who registered on the backend stand-in asks for a screen without a session: the login screen agrees to the
 * terms, signs in by email and then opens the route it was asked for.
 */
public final class SignedIn {
    public static final String PASSWORD = "secret123";
    private static int users;

    private SignedIn() {
    }

    public static Activity open(String path) throws Exception {
        BackendServer.start();
        String email = "user" + (++users) + "@example.com";
        Accounts.register(email, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRouter.class)
                .putExtra("LoginRouteDestPage", path);
        Activity router = Screens.open(intent);
        Screens.clickDialogText(router, "agree");
        Screens.click(router, "phone_or_email_login");
        Activity login = Screens.next();
        Screens.type(login, "username", email);
        Screens.type(login, "password", PASSWORD);
        Screens.click(login, "login");
        return started();
    }

    /** Opens the route from the screen, as the program's own links do. */
    public static Activity route(Activity from, String path) throws Exception {
        ARouter.getInstance().build(path).navigation(from);
        return started();
    }

    private static Activity started() throws Exception {
        Activity next = Screens.next();
        for (int i = 0; next == null && i < 10; i++) {
            Screens.settle();
            next = Screens.next();
        }
        if (next == null) throw new IllegalStateException("no screen started");
        return next;
    }
}
