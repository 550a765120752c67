// Stand-in for SiliCompressor (com.iceteck.silicompressorr.SiliCompressor): video compression, done here with LiTr (served).
package com.iceteck.silicompressorr;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.HandlerThread;

import com.linkedin.android.litr.MediaTransformer;
import com.linkedin.android.litr.TransformationListener;
import com.linkedin.android.litr.TransformationOptions;
import com.linkedin.android.litr.analytics.TrackTransformationInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class SiliCompressor {
    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context);
    }

    /**
     * Transcodes the video at videoFilePath to H.264 of width x height at bitrate (bits/s) into destinationDir
     * (the output file path), waiting until done. Returns the output path, or the source path if it failed.
     */
    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight, int bitrate) {
        HandlerThread thread = new HandlerThread("SiliCompressor");
        thread.start();
        MediaTransformer transformer = new MediaTransformer(context, thread.getLooper(), Executors.newSingleThreadExecutor());
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outWidth, outHeight);
        video.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        video.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = {false};
        String id = String.valueOf(System.nanoTime());
        try {
            transformer.transform(id, Uri.fromFile(new File(videoFilePath)), destinationDir, video, null,
                    new TransformationListener() {
                        @Override
                        public void onStarted(String id) {
                        }

                        @Override
                        public void onProgress(String id, float progress) {
                        }

                        @Override
                        public void onCompleted(String id, List<TrackTransformationInfo> stats) {
                            ok[0] = true;
                            done.countDown();
                        }

                        @Override
                        public void onCancelled(String id, List<TrackTransformationInfo> stats) {
                            done.countDown();
                        }

                        @Override
                        public void onError(String id, Throwable cause, List<TrackTransformationInfo> stats) {
                            done.countDown();
                        }
                    }, new TransformationOptions.Builder().build());
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            // a source LiTr can't read: the source is kept
        } finally {
            transformer.release();
            thread.quitSafely();
        }
        return ok[0] ? destinationDir : videoFilePath;
    }
}
