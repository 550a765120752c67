package com.brilator.ft_cat_bin;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brilator.start.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The dialog or bottom sheet a screen shows on top (a value, a picker, a list): typed into and tapped as a user does. */
public final class Sheet {
    private Sheet() {
    }

    private static View view(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        int id = root.getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        View v = root.findViewById(id);
        if (v == null) throw new IllegalStateException("no view '" + idName + "' on the shown dialog " + dialog);
        return v;
    }

    public static void confirm(String field, String text) {
        ((EditText) view(field)).setText(text);
        tap("confirm_btn");
    }

    public static void tap(String idName) {
        view(idName).performClick();
        Screens.settle();
    }

    /** In the dialog's list, taps the control (or the row itself when null) of the row that shows the text. */
    public static void pick(String listId, String text, String control) {
        ViewGroup list = (ViewGroup) view(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text == null || Screens.texts(row).contains(text)) {
                (control == null ? row : row.findViewById(row.getResources().getIdentifier(control, "id",
                        RuntimeEnvironment.getApplication().getPackageName()))).performClick();
                Screens.settle();
                return;
            }
        }
        throw new IllegalStateException("no row shows " + text + ": " + Screens.texts(list));
    }
}
