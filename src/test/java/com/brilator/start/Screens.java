package com.brilator.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the program as a user would under Robolectric: opens the screens it starts, reads and pictures them. */
public final class Screens {
    private static int shot;
    /** How long a helper waits for the screen that it expects (a busy machine answers slowly). */
    private static final Duration WAIT = Duration.ofSeconds(60);
    /** The screens opened since the application was created, and that application. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private static Application openedIn;

    private Screens() {
    }

    /** Lets about three seconds pass: the main thread runs what is posted to it, background threads answer. */
    public static void settle() {
        for (int i = 0; i < 30; i++) step();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tenth of a second passes on the main thread while background threads get 50 ms of real time. */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        endEarlierStart();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        opened.add(controller);
        Activity activity = controller.setup().get();
        settle();
        return activity;
    }

    /**
     * A test's application is a new start of the program, but the screens that an earlier test in this JVM opened
     * were never destroyed: they kept observing the app's event bus and their home screens kept their heartbeats
     * calling the IoT cloud, where the new start has no session yet, so its 401 signed out the user of this test.
     * They end as they would when the program's process ends, before this test opens its first screen: all stopped
     * first, so that a 401 their ending still meets (the map tells the robot the app left) reaches no observer.
     */
    private static void endEarlierStart() {
        Application app = RuntimeEnvironment.getApplication();
        if (app == openedIn) return;
        List<ActivityController<? extends Activity>> ending = new ArrayList<>(opened);
        Collections.reverse(ending);
        ending.removeIf(c -> c.get().isDestroyed());
        for (ActivityController<? extends Activity> c : ending) end(c, "stopped", () -> c.pause().stop());
        for (ActivityController<? extends Activity> c : ending) end(c, "destroyed", c::destroy);
        opened.clear();
        openedIn = app;
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void end(ActivityController<? extends Activity> c, String how, Runnable step) {
        try {
            step.run();
        } catch (RuntimeException e) {
            System.out.println("an earlier test's " + c.get().getClass().getSimpleName() + " " + how + " with " + e);
        }
    }

    /**
     * The next activity that the program started, opened; it waits for one (the tap before may have asked a server)
     * up to a minute, and returns null when none was started by then.
     */
    public static Activity next() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.nanoTime() + WAIT.toNanos();
        while (app.peekNextStartedActivity() == null && System.nanoTime() < end) step();
        Intent intent = app.getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** The activity that the program started last, created under a controller that can turn the phone (recreate) or end it. */
    public static <T extends Activity> ActivityController<T> nextControlled(Class<T> cls) {
        return Robolectric.buildActivity(cls, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** Taps the control that opens a sheet and turns the phone: no sheet is left showing that lost what it was opened with. */
    public static void assertSheetClosesOnRotation(ActivityController<? extends Activity> screen, String control) {
        click(screen.get(), control);
        screen.recreate();
        settle();
        Assert.assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Whether the program started an activity that next() would open, without waiting for one. */
    public static boolean started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Leaves the screen as its back control does: it finishes and ends (paused, stopped, destroyed). */
    public static void back(Activity activity) {
        activity.finish();
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get() == activity) c.pause().stop().destroy();
        }
        settle();
    }

    /** Lets time pass until the state is there (up to a minute); throws naming what was awaited otherwise. */
    public static void await(String what, BooleanSupplier state) {
        long end = System.nanoTime() + WAIT.toNanos();
        while (!state.getAsBoolean()) {
            if (System.nanoTime() > end) throw new IllegalStateException("not there after " + WAIT.getSeconds() + " s: " + what);
            step();
        }
    }

    /** Hands the result that a finished screen set to the screen that started it for one. */
    public static void result(Activity parent, Activity child) {
        ShadowActivity c = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
        settle();
    }

    /** The text of the latest toast, whether plain or on its own view; null when none showed. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join(" ", texts(toast.getView()));
    }

    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = id == 0 ? null : activity.findViewById(id);
        if (v == null) throw new IllegalStateException("no view '" + idName + "' on " + activity.getClass().getSimpleName());
        return v;
    }

    /** The view with the text on the latest dialog, or else on another dialog still shown (newest first). */
    private static View dialogView(String text) {
        Dialog latest = ShadowDialog.getLatestDialog();
        View found = latest == null ? null : withText(latest.getWindow().getDecorView(), text);
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(shown);
        for (int i = 0; found == null && i < shown.size(); i++) {
            if (shown.get(i).isShowing()) found = withText(shown.get(i).getWindow().getDecorView(), text);
        }
        return found;
    }

    public static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        settle();
    }

    public static void type(Activity activity, String idName, String text) {
        ((EditText) view(activity, idName)).setText(text);
        settle();
    }

    /** Clicks the view of the shown dialog whose text is the string resource with that name (waiting up to a minute for it). */
    public static void clickDialogText(Activity activity, String stringName) {
        String text = activity.getString(activity.getResources().getIdentifier(stringName, "string", activity.getPackageName()));
        await("'" + text + "' on a shown dialog", () -> dialogView(text) != null);
        dialogView(text).performClick();
        settle();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts a user sees on the view tree: shown text views' texts, or their hints when empty. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText() != null && t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.toString().trim().length() > 0) out.add(s.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Whether the view as drawn has at its middle a colour like this one (each channel within 24). */
    public static boolean shows(View view, int color) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        int shown = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((shown >> shift & 0xff) - (color >> shift & 0xff)) > 24) return false;
        }
        return true;
    }

    /**
     * The shown texts of the view tree that read badly on what is drawn under them: each text's colour (its hint's,
     * when it shows the hint) against the commonest colour of its box, as drawn, below a contrast ratio of 3:1.
     */
    public static List<String> lowContrast(View root) {
        Bitmap bitmap = drawn(root);
        List<String> out = new ArrayList<>();
        collectLowContrast(root, bitmap, out);
        return out;
    }

    private static void collectLowContrast(View v, Bitmap bitmap, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            boolean hint = t.getText() == null || t.getText().length() == 0;
            CharSequence s = hint ? t.getHint() : t.getText();
            Rect box = new Rect();
            if (s != null && s.toString().trim().length() > 0 && t.getGlobalVisibleRect(box)
                    && box.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                int under = commonest(bitmap, box, 1);
                int color = hint ? t.getCurrentHintTextColor() : t.getCurrentTextColor();
                if (!hint && s instanceof Spanned) { // a colour span over the whole text (a menu word) is its colour
                    Spanned sp = (Spanned) s;
                    for (ForegroundColorSpan f : sp.getSpans(0, sp.length(), ForegroundColorSpan.class)) {
                        if (sp.getSpanStart(f) == 0 && sp.getSpanEnd(f) == sp.length()) color = f.getForegroundColor();
                    }
                }
                double ratio = contrast(blend(color, under), under);
                if (ratio < 3) {
                    out.add(String.format("'%s' #%06X on #%06X (%.1f:1)", s.toString().trim(), color & 0xFFFFFF, under & 0xFFFFFF, ratio));
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectLowContrast(g.getChildAt(i), bitmap, out);
        }
    }

    /** Whether the commonest colour drawn on the view is a dark one. */
    public static boolean dark(View root) {
        Bitmap b = drawn(root);
        return luminance(commonest(b, new Rect(0, 0, b.getWidth(), b.getHeight()), 4)) < 0.1;
    }

    /** The view tree as drawn on white (laid out first when it was never laid out, e.g. a toast's view). */
    private static Bitmap drawn(View root) {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        return bitmap;
    }

    /** The commonest colour of the box, read every step pixels each way. */
    private static int commonest(Bitmap bitmap, Rect box, int step) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (int x = box.left; x < box.right; x += step) {
            for (int y = box.top; y < box.bottom; y += step) counts.merge(bitmap.getPixel(x, y), 1, Integer::sum);
        }
        return Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
    }

    private static int blend(int color, int under) {
        float a = Color.alpha(color) / 255f;
        return Color.rgb(Math.round(Color.red(color) * a + Color.red(under) * (1 - a)),
                Math.round(Color.green(color) * a + Color.green(under) * (1 - a)),
                Math.round(Color.blue(color) * a + Color.blue(under) * (1 - a)));
    }

    private static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int c) {
        double[] rgb = {Color.red(c) / 255.0, Color.green(c) / 255.0, Color.blue(c) / 255.0};
        for (int i = 0; i < 3; i++) rgb[i] = rgb[i] <= 0.03928 ? rgb[i] / 12.92 : Math.pow((rgb[i] + 0.055) / 1.055, 2.4);
        return 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2];
    }

    /**
     * For a view that draws its text on a canvas (a wheel): the contrast, on the commonest colour of the view's box as
     * drawn in its window, of the colour drawn there that stands out most (its text's).
     */
    public static double drawnContrast(View view) {
        Bitmap bitmap = drawn(view.getRootView());
        Rect box = new Rect();
        if (!view.getGlobalVisibleRect(box) || !box.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) return 1;
        int under = commonest(bitmap, box, 1);
        double best = 1;
        for (int x = box.left; x < box.right; x++) {
            for (int y = box.top; y < box.bottom; y++) best = Math.max(best, contrast(bitmap.getPixel(x, y), under));
        }
        return best;
    }

    /** Each shown text under the view breaks its lines only at spaces. */
    public static void assertWholeWords(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView label = (TextView) v;
            Layout lines = label.getLayout();
            for (int i = 0; i < lines.getLineCount() - 1; i++) {
                Assert.assertEquals(label.getText() + " breaks at " + lines.getLineEnd(i), ' ', label.getText().charAt(lines.getLineEnd(i) - 1));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) assertWholeWords(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Prints the screen (and a dialog on top of it) with its visible texts, and saves its picture under target/screens. */
    public static void report(Activity activity) {
        View root = activity.getWindow().getDecorView();
        System.out.println("SCREEN " + activity.getClass().getName() + ": " + texts(root));
        save(root, activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            System.out.println("  DIALOG " + dialog.getClass().getName() + ": " + texts(d));
            save(d, activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private static void save(View root, String name) {
        Bitmap bitmap = drawn(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("  picture: " + file.getPath());
    }
}
