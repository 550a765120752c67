package com.brilator.magic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.brilator.magic.resource_manager.ImageResManager;
import com.brilator.magic.resource_manager.TextResManager;
import com.brilator.magic.widgets.MagicTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** Text replacement: after a language change, refreshText re-applies a widget's string in the new language. */
@RunWith(RobolectricTestRunner.class)
public class MagicHelperTest {
    @Test
    public void refreshTextShowsTheNewLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageResManager.get().intImageResource(app);
        TextResManager.get().intTextResource(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicTextView label = new MagicTextView(activity);
        activity.setContentView(label);
        label.setTextRes(android.R.string.cancel);
        assertEquals("Cancel", label.getText().toString());

        TextResManager.get().setLocale(Locale.GERMAN);
        // setLocale applies the locale on its own thread.
        for (int i = 0; i < 100 && !Locale.GERMAN.equals(TextResManager.get().getRes().getConfiguration().getLocales().get(0)); i++) {
            Thread.sleep(20);
        }
        MagicHelper.refreshText(activity);
        assertEquals("Abbrechen", label.getText().toString());
    }
}
