/*
 * Robolectric tests that drive the My tab's rows through the app's real screens and backend stub.
 * Each test signs a user in through SignedIn, by email or by a Chinese phone number, then taps
 * views by their resource id names through Screens. It checks which activity each tap starts, and
 * then the texts, toasts, intents and web view URLs that follow. The tests share the process's
 * sign-in, the backend stub and the JVM default locale, so tearDown must put all three back after
 * every test.
 */
package com.brilator.ft_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.brilator.arouter.data.FeedbackDto;
import com.brilator.backend_stub.BackendServer;
import com.brilator.ft_common.ui.web_lib.activity.EasyWebActivity;
import com.brilator.ft_main.activity.MainActivity;
import com.brilator.ft_user.activity.AboutUs;
import com.brilator.ft_user.activity.AppLogReportActivity;
import com.brilator.ft_user.activity.ContactUs;
import com.brilator.ft_user.activity.FeedbackActivity;
import com.brilator.ft_user.activity.FeedbackDetailActivity;
import com.brilator.ft_user.activity.FeedbackHistoryActivity;
import com.brilator.ft_user.activity.FeedbackSuccessActivity;
import com.brilator.ft_user.activity.ModelFaqActivity;
import com.brilator.ft_user.activity.SetLanguageActivity;
import com.brilator.ft_user.activity.UserAgreement;
import com.brilator.start.Screens;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The My tab's other rows: about us (rating, agreements), feedback, language and the product FAQ. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTabTest {

    /**
     * Runs after every test. The sign-out sits in a try so that the backend stub still stops and
     * the default locale still returns to US English when the sign-out itself fails. Without this,
     * a language picked in one test would carry into the next one's URLs and texts.
     */
    @After
    public void tearDown() throws Exception {
        try {
            SignedIn.signOut();
        } finally {
            BackendServer.stop();
            Locale.setDefault(Locale.US);
        }
    }

    /**
     * Looks a string resource up by its name, so assertions compare against the app's own wording
     * in its current language. An unknown name gives identifier 0, and getString then throws
     * Resources.NotFoundException.
     */
    private static String text(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private static List<String> texts(Activity a) {
        return Screens.texts(a.getWindow().getDecorView());
    }

    /**
     * Taps the row, takes the next started activity and asserts its class. If nothing started,
     * SignedIn.started returns null and next.getClass() fails the test with a
     * NullPointerException.
     */
    private static Activity open(Activity from, String row, Class<?> expected) throws Exception {
        Screens.click(from, row);
        Activity next = SignedIn.started();
        assertEquals(expected, next.getClass());
        return next;
    }

    /**
     * In China the rating's "no" leads to the feedback form; what is sent shows in the history with its reply, and the
     * two pictures sent with it in its thread, as the object store serves them.
     */
    @Test
    public void dislikedRatingSendsFeedbackThatShowsInTheHistory() throws Exception {
        Activity main = SignedIn.byPhone("13500135000");
        Activity about = open(main, "about_us_box", AboutUs.class);
        Screens.report(about);
        Screens.click(about, "rate_box");
        // The rating dialog is the latest one shown, so it must be taken before any other dialog
        // opens.
        Dialog rate = ShadowDialog.getLatestDialog();
        Screens.report(about);
        rate.findViewById(about.getResources().getIdentifier("negative_btn", "id", about.getPackageName())).performClick();
        Screens.settle();
        Activity feedback = Screens.next();
        assertEquals(FeedbackActivity.class, feedback.getClass());
        Screens.type(feedback, "complain_content_et", "The drawer does not close after cleaning.");
        // With a body but no title, the commit is refused with the title-required toast and the
        // form stays open.
        Screens.click(feedback, "commit_btn");
        assertEquals(text("feedback_title_cannot_empty"), Screens.toast());
        Screens.type(feedback, "problem_title_tv", "Drawer sticks");
        Screens.click(feedback, "select_photo");
        // The picker intent is only recorded, not run, so its result is delivered by hand below.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        // Two clearly different colours, so the thread can later tell which picture sits at which
        // position.
        int[] colors = {Color.rgb(200, 120, 40), Color.rgb(40, 120, 200)};
        ClipData picked = null;
        for (int i = 0; i < colors.length; i++) {
            File picture = new File(feedback.getCacheDir(), i == 0 ? "lid.jpg" : "hinge.jpg");
            // Each picture is a plain 64×48 bitmap in one colour, written as a JPEG at quality 90
            // into the cache directory.
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The first URI creates the ClipData with an empty label and each later one is added
            // as an item, so two pictures give a ClipData of two items.
            if (picked == null) picked = ClipData.newRawUri("", Uri.fromFile(picture));
            else picked.addItem(new ClipData.Item(Uri.fromFile(picture)));
        }
        Intent chosen = new Intent();
        chosen.setClipData(picked);
        // Hands the selection to the form as the picker's RESULT_OK answer. The settle that
        // follows lets the thumbnails load before the form is committed.
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, chosen);
        Screens.settle();
        Screens.report(feedback);
        Screens.click(feedback, "commit_btn");
        Activity sent = SignedIn.started();
        assertEquals(FeedbackSuccessActivity.class, sent.getClass());
        Screens.report(sent);

        Activity history = open(main, "feedback_box", FeedbackHistoryActivity.class);
        Screens.report(history);
        assertTrue(texts(history).contains("Drawer sticks"));
        ((RecyclerView) Screens.view(history, "feedback_list")).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail intent is taken off the started queue instead of being run, so the sent
        // item's id can be read and a reply added on the backend before the thread screen opens
        // and loads.
        Intent thread = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FeedbackDto sentItem = (FeedbackDto) thread.getSerializableExtra("FeedbackDetailItem");
        // The DTO's id is narrowed to int for the stub; ids above Integer.MAX_VALUE would wrap.
        BackendServer.addFeedbackReply((int) sentItem.getId(), "Please clean the drawer rail.");
        Activity detail = Screens.open(thread);
        assertEquals(FeedbackDetailActivity.class, detail.getClass());
        Screens.await("the reply in the thread", () -> texts(detail).contains("Please clean the drawer rail."));
        RecyclerView pictures = (RecyclerView) Screens.view(detail, "feedback_attachments");
        Screens.await("the thread's pictures", pictures::isShown);
        assertEquals(2, pictures.getAdapter().getItemCount());
        for (int i = 0; i < colors.length; i++) {
            // The lambda needs an effectively final copy of the loop index.
            int at = i;
            Screens.await("picture " + at + " in the thread", () -> {
                RecyclerView.ViewHolder row = pictures.findViewHolderForAdapterPosition(at);
                // A row has no view holder until the list has laid it out, so null only means "not
                // yet" and the wait continues. Position 0 must show the first colour and position
                // 1 the second, matching the order of the ClipData.
                return row != null && Screens.shows(row.itemView.findViewById(detail.getResources()
                        .getIdentifier("file_cover", "id", detail.getPackageName())), colors[at]);
            });
        }
        Screens.report(detail);
    }

    /** About us opens the user agreement and the privacy items, each in the app's language, and the log upload. */
    @Test
    public void aboutUsOpensTheAgreements() throws Exception {
        Activity main = SignedIn.byEmail("terms@example.com");
        Activity about = open(main, "about_us_box", AboutUs.class);
        Activity agreement = open(about, "user_agreement_box", UserAgreement.class);
        Screens.report(agreement);
        // The agreement loads with language=en because tearDown left the default locale at US.
        assertTrue(shadowOf(webView(Screens.view(agreement, "web_view"))).getLastLoadedUrl().contains("/app/UserAgreement?language=en"));
        // The privacy row opens the same activity class, but with its own title and a URL outside
        // the user agreement path.
        Activity privacy = open(about, "privacy_items_box", UserAgreement.class);
        assertTrue(texts(privacy).contains(text("privacy_agreements")));
        assertFalse(shadowOf(webView(Screens.view(privacy, "web_view"))).getLastLoadedUrl().contains("/app/UserAgreement"));
        Activity logs = open(about, "current_version_box", AppLogReportActivity.class);
        Screens.report(logs);
        // Today's date is formatted with Locale.US so its digits and separators match the log
        // list's yyyy-MM-dd labels whatever locale is set.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
        assertTrue(texts(logs).contains(today));
    }

    /** The texts of a list's rows, scrolled to one by one as a user would. */
    private static List<String> rows(RecyclerView list) {
        // Walks every adapter position and scrolls each one into view before reading it.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so 100 ms
        // of main-looper time lets the scroll bind the row first.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            out.addAll(Screens.texts(list.findViewHolderForAdapterPosition(i).itemView));
        }
        return out;
    }

    /**
     * Depth-first, pre-order search that returns the first WebView under the view, or null when
     * there is none. The "web_view" id may name a container rather than the WebView itself.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The row picked is the language the reopened main screen shows; the picked row again changes nothing. */
    @Test
    public void pickedLanguageShowsOnTheMainScreen() throws Exception {
        Activity main = SignedIn.byEmail("lang@example.com");
        Activity lang = open(main, "language_box", SetLanguageActivity.class);
        Screens.report(lang);
        RecyclerView list = (RecyclerView) Screens.view(lang, "language_list");
        // Seven languages are listed. Position 4 gives the French texts checked below and position
        // 2 the Japanese ones.
        assertEquals(7, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Screens.settle();
        // Picking a language makes the app open the main screen again. reopened either delivers
        // that intent to the open screen or returns a newly started one.
        Activity french = SignedIn.myTab(SignedIn.reopened(main));
        Screens.report(french);
        assertTrue(texts(french).contains("Contacter le service client"));

        lang = open(french, "language_box", SetLanguageActivity.class);
        Screens.report(lang);
        list = (RecyclerView) Screens.view(lang, "language_list");
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Screens.settle();
        // Picking the language already in use must start no screen at all.
        assertFalse(Screens.started());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Screens.settle();
        Activity japanese = SignedIn.myTab(SignedIn.reopened(french));
        assertEquals(MainActivity.class, japanese.getClass());
        assertTrue(texts(japanese).contains("サポートに連絡"));
    }

    /** In China with the shop on, the Store tab stays on the main screen after Deutsch is picked, the tabs in German. */
    @Test
    public void storeTabStaysAfterALanguageChange() throws Exception {
        BackendServer.start();
        // The app config has to be set after the stub is started. One shopping entry placed on the
        // home position, with an empty icon URL, is what makes the Store tab appear.
        BackendServer.setAppConfig(JsonParser.parseString("{\"shopping\":[{\"position\":\"home\",\"icon_url\":\"\","
                + "\"jump_url\":\"https://shop.example/home\"}]}").getAsJsonObject());
        Activity main = SignedIn.byPhone("13800138000");
        Screens.report(main);
        assertEquals(View.VISIBLE, Screens.view(main, "store_page").getVisibility());
        Activity lang = open(main, "language_box", SetLanguageActivity.class);
        ((RecyclerView) Screens.view(lang, "language_list")).findViewHolderForAdapterPosition(3).itemView.performClick();
        Screens.settle();
        Activity german = SignedIn.reopened(main);
        Screens.report(german);
        assertEquals(View.VISIBLE, Screens.view(german, "store_page").getVisibility());
        assertTrue(texts(german).toString(), texts(german).containsAll(List.of("Start", "Shop", "Ich")));
        assertTrue(texts(SignedIn.myTab(german)).contains("Sprache"));
        Screens.report(german);
        Screens.click(german, "store_page");
        // Tapping the Store tab opens a screen whose "url" extra is the configured jump_url,
        // unchanged by the language switch.
        assertEquals("https://shop.example/home", SignedIn.started().getIntent().getStringExtra("url"));
    }

    /**
     * In China the product service row lists the supported products; a product opens its FAQ page. Contact support
     * shows the shops' names as whole words.
     */
    @Test
    public void productFaqListsTheProducts() throws Exception {
        // Two supported product keys and one that is not. Only the supported ones may appear in
        // the FAQ list, under their model names.
        IoTCloud.publishProduct("a1D5mAB8t2M", "Litter box", 4);
        IoTCloud.publishProduct("a1bp8GkMOe2", "Robot vacuum", 3);
        IoTCloud.publishProduct("a1NotSupported", "Other maker's lamp", 3);
        Activity main = SignedIn.byPhone("13400134000");
        Activity faq = open(main, "product_service", ModelFaqActivity.class);
        Screens.report(faq);
        RecyclerView list = (RecyclerView) Screens.view(faq, "devices_model_list");
        List<String> shown = rows(list);
        assertTrue(shown.toString(), shown.contains("M1") && shown.contains("N1P"));
        assertFalse(shown.contains("Other maker's lamp"));
        // Position 2 is scrolled into view and given looper time so its view holder exists before
        // the tap. The URL asserted below shows it is the M1 row, opened in English.
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity page = SignedIn.started();
        assertEquals(EasyWebActivity.class, page.getClass());
        String url = page.getIntent().getStringExtra("url");
        assertTrue(url, url.contains("product-service-center/M1?language=en"));

        Activity contact = open(main, "customer_service_icon", ContactUs.class);
        Screens.report(contact);
        // Every shop label on the contact screen must pass Screens.assertWholeWords.
        for (String id : List.of("tv_jd", "tv_tmall", "tv_tiktok", "tv_redbook", "tv_weshi")) {
            Screens.assertWholeWords(Screens.view(contact, id));
        }
        Activity again = open(contact, "go_to_product_service", ModelFaqActivity.class);
        assertTrue(rows((RecyclerView) Screens.view(again, "devices_model_list")).contains("N1P"));
    }

    /** With three pictures on the feedback form, the picker picks the fourth on its own, and the form shows it. */
    @Test
    public void fourthPictureIsPickedOnItsOwn() throws Exception {
        Activity main = SignedIn.byPhone("13200132000");
        Activity about = open(main, "about_us_box", AboutUs.class);
        Screens.click(about, "rate_box");
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(about.getResources().getIdentifier("negative_btn", "id", about.getPackageName())).performClick();
        Screens.settle();
        Activity feedback = Screens.next();
        assertEquals(FeedbackActivity.class, feedback.getClass());
        // Four pictures with differing red channels (0, 60, 120, 180), so each file is distinct.
        Uri[] pictures = new Uri[4];
        for (int i = 0; i < pictures.length; i++) {
            File picture = new File(feedback.getCacheDir(), "part" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(60 * i, 100, 160));
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            pictures[i] = Uri.fromFile(picture);
        }
        Screens.click(feedback, "select_photo");
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The first answer fills the form with three pictures at once through a ClipData of three
        // items.
        ClipData three = ClipData.newRawUri("", pictures[0]);
        three.addItem(new ClipData.Item(pictures[1]));
        three.addItem(new ClipData.Item(pictures[2]));
        Intent chosen = new Intent();
        chosen.setClipData(three);
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, chosen);
        Screens.settle();
        Screens.click(feedback, "select_photo");
        picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
        // On the second pick, the intent carries no EXTRA_PICK_IMAGES_MAX. The photo picker then
        // allows a single choice, which comes back in the intent's data rather than as ClipData.
        assertFalse(picker.hasExtra(MediaStore.EXTRA_PICK_IMAGES_MAX));
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(pictures[3]));
        Screens.settle();
        Screens.report(feedback);
        // The single fourth picture is appended to the three already there, giving four items in
        // the list.
        assertEquals(4, ((RecyclerView) Screens.view(feedback, "photo_or_video_list")).getAdapter().getItemCount());
    }
}
