package com.brilator.ft_cat_bin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_login.activity.LoginRouter;
import com.brilator.ft_main.activity.MainActivity;
import com.brilator.start.Accounts;
import com.brilator.start.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A user who registered on the backend stand-in signs in on the login screen (terms agreed, email and password) and
 * lands on the main screen, whose home cards open the devices bound to the account.
 */
public final class SignIn {
    public static final String PASSWORD = "secret123";

    private SignIn() {
    }

    /** Signs in through the login screen; returns the main screen once it shows the user's devices. */
    public static Activity home(String email) throws Exception {
        BackendServer.start();
        Accounts.register(email, PASSWORD);
        Dialog before = ShadowDialog.getLatestDialog();
        Activity router = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginRouter.class));
        // the terms are asked for until they are agreed
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms != before && terms.isShowing()) Screens.clickDialogText(router, "agree");
        Screens.click(router, "phone_or_email_login");
        Activity login = Screens.next();
        Screens.type(login, "username", email);
        Screens.type(login, "password", PASSWORD);
        Screens.click(login, "login");
        Activity main = null;
        for (long end = System.nanoTime() + 60_000_000_000L; !(main instanceof MainActivity) && System.nanoTime() < end; ) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // an intent without a component is for another app (system settings, a store): not opened here
            if (next == null) Screens.settle();
            else if (next.getComponent() != null) main = Screens.open(next);
        }
        if (!(main instanceof MainActivity)) throw new IllegalStateException("no main screen after the login");
        Screens.settle();
        Intent other;
        while ((other = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null && other.getComponent() == null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return main;
    }

    private static RecyclerView cardList(Activity main) {
        RecyclerView list = (RecyclerView) Screens.view(main, "product_list");
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The texts of the main screen's home cards. */
    public static List<String> cards(Activity main) {
        return Screens.texts(cardList(main));
    }

    /**
     * Taps the control of the home card that shows the device's name, once the screen has settled after the card
     * showed (the list's query marks its devices' one-time firmware checks just after the cards show); returns the
     * screen that this opens.
     */
    public static Activity card(Activity main, String nickName, String control) throws Exception {
        Screens.await("a home card showing " + nickName, () -> Screens.texts(cardList(main)).contains(nickName));
        Screens.settle();
        RecyclerView list = cardList(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (Screens.texts(card).contains(nickName)) {
                card.findViewById(main.getResources().getIdentifier(control, "id", main.getPackageName())).performClick();
                return Screens.next();
            }
        }
        throw new IllegalStateException("no home card shows " + nickName + ": " + Screens.texts(list));
    }
}
