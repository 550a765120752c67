/*
 * Reads a video's width, height, rotation and duration with MediaMetadataRetriever on a background
 * thread and passes them to a callback. A single shared instance owns a cached thread pool, so
 * each request runs on an idle or newly created worker.
 */
package com.brilator.neakasa.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoUtils {

    private final ExecutorService executors;

    private VideoUtils() {
        executors = Executors.newCachedThreadPool();
    }


    public static VideoUtils get() {
        return VideoUtilsHolder.ins;
    }

    private static class VideoUtilsHolder {
        private static final VideoUtils ins = new VideoUtils();
    }


    /**
     * 获取视频宽高、旋转角度和时长，在子线程执行
     *
     * @param videoPath 视频地址
     * @param widAndHet 结果回调
     */
    public void getVideoWidthAndHeightAndVideoTimes(String videoPath, VideoInformation widAndHet) {
        // The callback runs on the pool thread, not the caller's, and is invoked from the finally
        // block once the retriever is released.
        executors.execute(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = null;
                float height = 0;
                float width = 0;
                float videoTimes = 0;
                int rotationInt = 0;
                try {
                    retriever = new MediaMetadataRetriever();
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                    // The headers are used when videoPath is a network URL.
                    retriever.setDataSource(videoPath, headers);
                    // Duration is in milliseconds. A missing key makes extractMetadata return
                    // null; parseFloat then throws, which sends control to the catch.
                    videoTimes = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    width = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    // A missing or non-numeric rotation stays 0 without affecting the other
                    // values.
                    if (!TextUtils.isEmpty(rotation) && TextUtils.isDigitsOnly(rotation)) {
                        rotationInt = Integer.parseInt(rotation);
                    }
                } catch (Exception e) {
                    // 任一信息读取失败时全部按 0 回调
                    width = 0;
                    height = 0;
                    rotationInt = 0;
                    videoTimes = 0;
                } finally {
                    if (retriever != null) {
                        retriever.release();
                    }
                    widAndHet.dealWithVideoInformation(width, height, rotationInt, videoTimes);
                }
            }
        });
    }


    public interface VideoInformation {
        /**
         * After any read failure all four values are 0, so a zero width marks a failed read.
         */
        void dealWithVideoInformation(float width, float height, int rotation, float videoTimes);
    }


}
