/*
 * Plays audio files through one shared MediaPlayer held by a lazily created singleton. playSound
 * builds or resets the player, prepares the source synchronously and starts it. Pause and resume
 * toggle playback through the isPause flag. Release frees the player, so the next playSound
 * creates a fresh one.
 */
package com.brilator.ft_common.util;

import com.brilator.ft_common.util.kt_util.CrashWriter;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 音频播放工具类
 */

public class MediaHelper {

    private MediaPlayer mPlayer;

    private boolean isPause = false;

    private MediaHelper() {

    }

    /**
     * 获取单例引用
     */
    public static MediaHelper getInstance() {
        return MediaHelperHolder.Instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the class loader creates the
     * instance lazily and only once.
     */
    private static class MediaHelperHolder {
        private static final MediaHelper Instance = new MediaHelper();
    }

    /**
     * 播放声音
     */
    public void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            // Reset returns a used player to the idle state, which setDataSource requires.
            mPlayer.reset();
        }
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnCompletionListener(onCompletionListener);
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPlayer.reset();
                isPause = false;
                // Returning false makes MediaPlayer also call the completion listener after an
                // error.
                return false;
            }
        });
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            CrashWriter.Companion.get().writeExceptionFile(e);
            e.printStackTrace();
            // On a bad path or a setup failure, the player is reset and nothing is started.
            mPlayer.reset();
            isPause = false;
            return;
        } catch (IOException e) {
            CrashWriter.Companion.get().writeExceptionFile(e);
            mPlayer.reset();
            isPause = false;
            return;
        }
        mPlayer.start();
        isPause = false;
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 恢复
     */
    public void resume() {
        if (mPlayer != null && isPause) {
            mPlayer.start();
            isPause = false;
        }
    }

    /**
     * 结束
     */
    public void endPlay() {
        // Only clears the pause flag; the player itself is not stopped.
        isPause = false;
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 获取音频时长
     */
    public int getDuration() {
        if (mPlayer == null) {
            // Without a player there is no source, so the duration reads as 0.
            return 0;
        }
        return mPlayer.getDuration();
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        if (mPlayer == null) {
            return false;
        }
        return mPlayer.isPlaying();
    }

    public boolean isPausing() {
        return isPause;
    }
}
