package com.brilator.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_main.MainScreenTest;
import com.brilator.ft_user.activity.SetLanguageActivity;
import com.brilator.start.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Recolour and text replacement of the magic widgets, as the My tab's night mode and the language screen start them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicHelperTest {
    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Scrolls the list on the screen to the row that shows this text, as a user looks for it, and taps that row. */
    private static void tapRow(View root, String text) {
        RecyclerView list = (RecyclerView) findList(root);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.settle();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && find(row, text) != null) {
                row.performClick();
                Screens.settle();
                return;
            }
        }
        throw new AssertionError("no row '" + text + "'");
    }

    private static View findList(View v) {
        if (v instanceof RecyclerView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** My → night mode → dark: the shown screen's magic widgets take the night colours, and so do the home toolbar's words. */
    @Test
    public void nightModeRecoloursTheScreen() throws Exception {
        Activity main = MainScreenTest.signIn();
        Screens.click(main, "my_page");
        TextView about = (TextView) Screens.view(main, "title_us");
        View tabs = Screens.view(main, "bottom_bar");
        assertEquals(0xFFFFFFFF, ((ColorDrawable) tabs.getBackground()).getColor());
        int day = about.getCurrentTextColor();
        assertEquals(main.getColor(com.brilator.ft_resources.R.color.text_primary), day);
        Screens.click(main, "night_box");
        Dialog choice = ShadowDialog.getLatestDialog();
        Screens.report(main);
        tapRow(choice.getWindow().getDecorView(), main.getString(com.brilator.ft_resources.R.string.theme_dark));
        Screens.report(main);
        assertEquals(0xFFEEEEEE, about.getCurrentTextColor());
        assertEquals(0xFFEEEEEE, ((TextView) Screens.view(main, "machine_name")).getCurrentTextColor());
        assertEquals(0xFF121212, ((ColorDrawable) tabs.getBackground()).getColor());
        Screens.click(main, "home_page");
        Screens.report(main);
        assertEquals(0xFFEEEEEE, ((TextView) Screens.view(main, "icon_message_text")).getCurrentTextColor());
        assertEquals(0xFFEEEEEE, ((TextView) Screens.view(main, "add_device_text")).getCurrentTextColor());
    }

    /**
     * My → language → Deutsch: the main screen's texts, the My tab's and a home card's labels, are replaced by the German
     * ones, and the language list opened again offers "follow system" in German.
     */
    @Test
    public void languageScreenReplacesTexts() throws Exception {
        IoTCloud.bind("iot-cat-lang", "a1D5mAB8t2M", "cat-dn-lang", "Hall box", Map.of("bucketStatus", 0));
        Activity main = MainScreenTest.signIn();
        Screens.click(main, "my_page");
        TextView service = (TextView) Screens.view(main, "custom_title");
        String english = service.getText().toString();
        Screens.click(main, "language_box");
        Activity languages = Screens.next();
        assertEquals(SetLanguageActivity.class, languages.getClass());
        Screens.report(languages);
        tapRow(languages.getWindow().getDecorView(), "Deutsch");
        Screens.settle();
        Screens.report(main);
        assertEquals("Kundendienst kontaktieren", service.getText().toString());
        assertNotEquals(english, service.getText().toString());
        Screens.click(main, "home_page");
        Screens.report(main);
        assertEquals("Abfallbehälter", ((TextView) Screens.view(main, "trash_bin_title")).getText().toString());
        Activity home = Screens.next(); // the main screen that the choice went to
        Screens.click(home, "my_page");
        Screens.click(home, "language_box");
        Activity german = Screens.next();
        Screens.report(german);
        assertTrue(Screens.texts(german.getWindow().getDecorView()).contains("Wie System"));
    }
}
