package com.brilator.ft_feed_machine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_login.activity.LoginRouter;
import com.brilator.start.Accounts;
import com.brilator.start.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user who registered on the backend signs in through the login screens and lands on the main screen, whose
 * home cards list the devices of the home cloud; a card opens its device's screen.
 */
public final class HomeCard {
    public static final String PASSWORD = "secret123";

    private HomeCard() {
    }

    /** The main screen after the email login of a newly registered user. */
    public static Activity signIn(String email) throws Exception {
        BackendServer.start();
        Accounts.register(email, PASSWORD);
        // what an earlier session started is left behind
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Dialog before = ShadowDialog.getLatestDialog();
        Activity router = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginRouter.class));
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != before && agreement.isShowing()) Screens.clickDialogText(router, "agree");
        Screens.click(router, "phone_or_email_login");
        Activity login = Screens.started() ? Screens.next() : null;
        if (login == null) {
            // a later sign-in: the terms were agreed before, the box on this screen asks again
            Screens.clickDialogText(router, "agree");
            login = Screens.next();
        }
        Screens.type(login, "username", email);
        Screens.type(login, "password", PASSWORD);
        Screens.click(login, "login");
        Activity main = Screens.next();
        while (main != null && main.getClass() == login.getClass()) main = Screens.next();
        if (main == null) throw new IllegalStateException("no screen after the login");
        Screens.settle();
        return main;
    }

    /** Signs in and taps the home card of the device with that name; returns the screen it opens. */
    public static Activity open(String email, String deviceName) throws Exception {
        return tap(signIn(email), deviceName);
    }

    /** Taps the home card of the device with that name on the main screen; returns the screen it opens. */
    public static Activity tap(Activity main, String deviceName) throws Exception {
        View card = card(main, deviceName);
        if (card == null) throw new IllegalStateException("no home card of " + deviceName + ": " + Screens.texts(main.getWindow().getDecorView()));
        card.findViewById(main.getResources().getIdentifier("item_box", "id", main.getPackageName())).performClick();
        Screens.settle();
        return Screens.next();
    }

    /** The home card that shows the name, swiped to in the main screen's card list; null when none does. */
    public static View card(Activity main, String name) {
        RecyclerView list = (RecyclerView) Screens.view(main, "product_list");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.settle();
            View card = row(list, name);
            if (card != null) return card;
        }
        return null;
    }

    /** The row of a list (under root) that shows the text; null when none does. */
    public static View row(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = row(group.getChildAt(i), text);
            if (found != null) return root instanceof RecyclerView ? group.getChildAt(i) : found;
        }
        return null;
    }
}
