package com.brilator.ft_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilator.ft_common.activity.file_selector.crop.CropActivity;
import com.brilator.ft_common.ui.video_player.VideoPreviewActivity;
import com.brilator.ft_user.SignedIn;
import com.brilator.ft_feed_machine.HomeCard;
import com.brilator.start.Screens;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.home.sdk.ThingCloud;
import com.calverex.smart.ipc.camera.autotesting.activity.AutoCameraResultReportActivity;
import com.calverex.smart.ipc.camera.autotesting.activity.AutoCameraTestingProgramListActivity;
import com.calverex.smart.ipc.camera.autotesting.activity.AutoTestingLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLinux;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** ft_common's media screens (video preview, image crop) reached from the screens that open them, and the camera auto-test screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CommonScreensTest.HostDup.class)
public class CommonScreensTest {

    /** The phone's gallery: the picker hands out its content:// URIs, which serve the files put here. */
    public static class Gallery extends ContentProvider {
        /**
         * The authority under which put registers the provider; the URIs put returns use it, so
         * the picked URIs resolve back to this provider's openFile.
         */
        static final String AUTHORITY = "com.example.gallery";

        static Uri put(String name, byte[] bytes) throws Exception {
            Robolectric.setupContentProvider(Gallery.class, AUTHORITY);
            try (FileOutputStream out = new FileOutputStream(file(name))) {
                out.write(bytes);
            }
            return Uri.parse("content://" + AUTHORITY + "/" + name);
        }

        /**
         * The directory is created on every call, so both the first put and an openFile find it;
         * the name is used as given.
         */
        static File file(String name) {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
            dir.mkdirs();
            return new File(dir, name);
        }

        @Override public boolean onCreate() { return true; }
        /**
         * The type is chosen by the path's ending alone: clip.mp4 reports video/mp4, and cat.jpg,
         * like any other name, reports image/jpeg.
         */
        @Override public String getType(Uri uri) { return uri.getPath().endsWith(".mp4") ? "video/mp4" : "image/jpeg"; }
        /**
         * The mode is ignored and the file is always opened read-only; only the URI's last segment
         * is used to find it.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Only files are served: queries give null, inserts null, and deletes and updates report 0
         * rows.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void feedbackVideoOpensInThePreview() throws Exception {
        // 64 zero bytes are not a playable video; the test checks only that the URI reaches the
        // player and that the view lays out.
        Uri clip = Gallery.put("clip.mp4", new byte[64]);
        Activity feedback = SignedIn.open("/user/feedback");
        Screens.click(feedback, "select_photo");
        // The picker the feedback screen asks for is captured rather than run; receiveResult then
        // answers it as a gallery app would, with the clip's URI carried as clip data.
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("clip", clip));
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        Screens.settle();
        RecyclerView tiles = (RecyclerView) Screens.view(feedback, "photo_or_video_list");
        // The tile at adapter position 0 is the one picked clip; tapping its thumbnail is what
        // opens the preview.
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(
                feedback.getResources().getIdentifier("image_thumbnail", "id", feedback.getPackageName())).performClick();

        Activity preview = Screens.next();
        assertEquals(VideoPreviewActivity.class, preview.getClass());
        Screens.report(preview);
        VideoView video = (VideoView) Screens.view(preview, "video_view");
        // The VideoView must be given the content URI unchanged, as the same string.
        assertEquals(clip.toString(), shadowOf(video).getVideoURIString());
        assertEquals(View.GONE, Screens.view(preview, "loading_view").getVisibility());
        // A positive width and height show that the preview was laid out, not only created.
        assertTrue(video.getWidth() > 0 && video.getHeight() > 0);
    }

    /** The host's dup(2), which Robolectric leaves to a native method that gives null: the same descriptor stands in. */
    @Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
    public static class HostDup extends ShadowLinux {
        @Implementation
        protected FileDescriptor dup(FileDescriptor fd) {
            return fd;
        }
    }

    @Test
    public void avatarFromTheAlbumIsCropped() throws Exception {
        // A uniform colour makes any crop show that colour at its centre, so the check at the end
        // holds wherever the crop window sits; JPEG loss is why the colour is compared with a
        // tolerance rather than exactly.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri image = Gallery.put("cat.jpg", jpeg.toByteArray());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity info = SignedIn.open("/user/accountInfo");
        Screens.click(info, "user_box");
        Screens.clickDialogText(info, "album");
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // Choosing the album must start a document-open request; its result is then handed back
        // with the image's URI as data.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        Screens.settle();

        // Once that result settles, the account screen starts the crop screen for a result; the
        // test opens that intent itself.
        ShadowActivity.IntentForResult toCrop = shadowOf(info).getNextStartedActivityForResult();
        Activity crop = Screens.open(toCrop.intent);
        assertEquals(CropActivity.class, crop.getClass());
        Screens.report(crop);
        Screens.click(crop, "done_crop");
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri cropped = shadowOf(crop).getResultIntent().getData();
        Bitmap out = android.graphics.BitmapFactory.decodeFile(cropped.getPath());
        // The crop comes out as a square of 80% of the display width, e.g. a 320-pixel-wide
        // display gives a 256 by 256 image.
        int side = (int) (crop.getResources().getDisplayMetrics().widthPixels * 0.8);
        assertEquals(side, out.getWidth());
        assertEquals(side, out.getHeight());
        int centre = out.getPixel(side / 2, side / 2);
        // Only red and green are compared, each within 8 of the 200 and 120 the photo was filled
        // with.
        assertTrue(Math.abs(Color.red(centre) - 200) < 8 && Math.abs(Color.green(centre) - 120) < 8);
    }

    /** A row of the list that shows the text, tapped. */
    private static void tap(Activity activity, String listId, String text) {
        // A missing row fails with the screen's class name, so the message shows which screen
        // lacked it.
        View row = HomeCard.row(Screens.view(activity, listId), text);
        if (row == null) throw new IllegalStateException("no row '" + text + "' on " + activity.getClass().getSimpleName());
        row.performClick();
        Screens.settle();
    }

    /**
     * The camera auto-test screens, started by their caller's intent: the local program runs on the feeder's camera
     * (its program, cases, device), the report shows each case's outcome as the camera answered it (no frames reach
     * the JVM, so the snapshot fails) and the log screen lists the run's log.
     */
    @Test
    public void autoTestLogScreenListsTheRunsLogs() throws Exception {
        // The bound camera's name is the text that tap later matches on the device list.
        ThingCloud.bind("feed-cam", "viumgfqe6mnaabtp", "Kitchen feeder", Map.of("101", true), Map.of("basic_indicator", "101"));
        SignedIn.byEmail("cam.tester@example.com");
        Application app = RuntimeEnvironment.getApplication();
        Intent entry = new Intent(app, AutoCameraTestingProgramListActivity.class);
        assertNotNull(app.getPackageManager().resolveActivity(entry, 0));
        // The entry intent must first resolve to a declared activity; a copy of it is opened with
        // "remote" false, leaving entry itself unchanged.
        Activity programs = Screens.open(new Intent(entry).putExtra("remote", false));
        Screens.report(programs);
        tap(programs, "auto_test_cases_rv", "Camera basics");
        Activity cases = Screens.next();
        Screens.report(cases);
        Screens.click(cases, "manba_action_choice");
        Activity devices = Screens.next();
        Screens.report(devices);
        tap(devices, "auto_testing_device_rv", "Kitchen feeder");
        Activity run = Screens.next();
        // the run screen shows each case's outcome before the report covers it (on a busy machine, only a frame later)
        Screens.await("the run screen's outcomes", () -> Collections.indexOfSubList(Screens.texts(run.getWindow().getDecorView()),
                List.of("Two-way talk", "Succeeded", "Snapshot", "Failed")) >= 0);
        Screens.report(run);
        // The report is started by the run screen itself, with no tap from the test.
        Activity report = SignedIn.started();
        assertEquals(AutoCameraResultReportActivity.class, report.getClass());
        Screens.report(report);
        List<String> seen = Screens.texts(report.getWindow().getDecorView());
        // As on the run screen, each case name must be followed at once by its outcome, here for
        // all four cases in order.
        assertTrue(seen.toString(), Collections.indexOfSubList(seen, List.of("Live preview", "Passed", "Video clarity",
                "Passed", "Two-way talk", "Passed", "Snapshot", "Failed")) >= 0);
        RecyclerView rows = (RecyclerView) Screens.view(report, "auto_test_report_rv");
        // Scrolling to the last row brings the failed snapshot's detail into view; the next check
        // asks for its name, code and task together in this order.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Screens.settle();
        Screens.report(report);
        seen = Screens.texts(report.getWindow().getDecorView());
        assertTrue(seen.toString(), Collections.indexOfSubList(seen, List.of("Snapshot", "-4", "p2pSnapshot")) >= 0);

        // The log screen is started directly from the programs screen, not through a tap.
        programs.startActivity(new Intent(programs, AutoTestingLogActivity.class));
        Activity logs = Screens.next();
        Screens.report(logs);
        // A log name is the program's name, an underscore, one or more digits and .json.
        assertTrue(Screens.texts(logs.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("Camera basics_\\d+\\.json")));
    }

    /**
     * A program the platform's console created (two cases) is listed on the Platform tab, opens its cases and runs on
     * the feeder's camera to its report, each case's outcome as the camera answered it, with no error shown. A program
     * the console deleted after the tab listed it shows the platform's error on its cases screen and offers no run.
     */
    @Test
    public void platformProgramRunsOnTheFeeder() throws Exception {
        // Each case is a name, a description and a JSON list of tasks the camera runs in order;
        // the returned id is what addProgram takes.
        long mute = Business.addCase("Mute", "Connect, preview, mute, stop, disconnect", "[{\"name\":\"Mute\","
                + "\"repeatCount\":1,\"tasks\":[{\"type\":\"p2pConnect\"},{\"type\":\"p2pStartPreview\"},"
                + "{\"type\":\"p2pMute\",\"params\":{\"mute\":1}},{\"type\":\"p2pStopPreview\"},{\"type\":\"p2pDisconnect\"}]}]");
        long hd = Business.addCase("HD clarity", "Connect, set HD, read it back, disconnect", "[{\"name\":\"HD\","
                + "\"repeatCount\":1,\"tasks\":[{\"type\":\"p2pConnect\"},{\"type\":\"p2pSetVideoClarity\","
                + "\"params\":{\"definition\":4}},{\"type\":\"p2pGetVideoClarity\"},{\"type\":\"p2pDisconnect\"}]}]");
        // Night shift holds both cases and Day shift only Mute, so the "Cases: 2" line the list
        // shows can only be Night shift's.
        Business.addProgram("Night shift", 1, 1, mute, hd);
        long gone = Business.addProgram("Day shift", 1, 1, mute);
        ThingCloud.bind("porch-cam", "viumgfqe6mnaabtp", "Porch feeder", Map.of("101", true), Map.of("basic_indicator", "101"));
        SignedIn.byEmail("platform.tester@example.com");
        Activity platform = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AutoCameraTestingProgramListActivity.class));
        Screens.report(platform);
        assertTrue(Screens.texts(platform.getWindow().getDecorView()).contains("Repeats: 1 Cases: 2 Link repeats: 1"));
        // Day shift is removed after the list was shown, so its row is still there but its cases
        // screen gets the platform's error.
        Business.removeProgram(gone);
        tap(platform, "auto_test_cases_rv", "Day shift");
        Activity stale = Screens.next();
        Screens.report(stale);
        // The error toast names the removed program's id.
        assertEquals("the platform holds no program " + gone, Screens.toast());
        assertFalse(Screens.texts(stale.getWindow().getDecorView()).contains("Choose a device"));
        stale.onBackPressed();
        // The toast count is taken after the stale program's error, so the last check proves the
        // Night shift run showed no toast at all.
        int toasts = ShadowToast.shownToastCount();
        tap(platform, "auto_test_cases_rv", "Night shift");
        Activity cases = Screens.next();
        Screens.report(cases);
        assertTrue(Screens.texts(cases.getWindow().getDecorView()).containsAll(List.of("Night shift", "Mute", "HD clarity")));
        Screens.click(cases, "manba_action_choice");
        tap(Screens.next(), "auto_testing_device_rv", "Porch feeder");
        Activity run = Screens.next();
        Activity report = SignedIn.started();
        Screens.report(run);
        assertEquals(AutoCameraResultReportActivity.class, report.getClass());
        Screens.report(report);
        List<String> seen = Screens.texts(report.getWindow().getDecorView());
        assertTrue(seen.toString(), Collections.indexOfSubList(seen, List.of("Mute", "Passed", "HD clarity", "Passed")) >= 0);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
