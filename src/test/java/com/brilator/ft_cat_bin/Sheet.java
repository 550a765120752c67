package com.brilator.ft_cat_bin;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import com.brilator.start.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The bottom sheet a screen shows for one value (name, weight): typed into and confirmed as a user does. */
public final class Sheet {
    private Sheet() {
    }

    public static void confirm(String field, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        Resources res = root.getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ((EditText) root.findViewById(res.getIdentifier(field, "id", pkg))).setText(text);
        root.findViewById(res.getIdentifier("confirm_btn", "id", pkg)).performClick();
        Screens.settle();
    }
}
