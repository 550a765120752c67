/*
 * Touch drives the states. ACTION_DOWN schedules startRecord after the long-press timeout. A
 * release before that is a tap and calls onTakePicture. Once startRecord has run, onDraw redraws
 * the progress ring every frame and ends the video when the duration is used up. Release or cancel
 * also ends it through finishRecord, which calls onFinish once, so listeners see onRecordVideo
 * followed by onFinish.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The camera's shutter button: a tap takes a picture; holding it records a video, with a ring
 * showing the time used, until it is released or the video length is reached.
 */
public class RecordView extends View {

    public interface OnRecordListener {
        void onTakePicture();

        void onRecordVideo();

        void onFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private OnRecordListener listener;
    /**
     * In seconds. With 0, the sweep becomes 360 and the first frame ends the recording.
     */
    private int videoDurationSeconds = 10;
    /**
     * True from startRecord until finishRecord.
     */
    private boolean recording;
    private long recordStart;
    /**
     * Separates a tap from a release after a time-limited recording has already ended. That
     * release sees recording false and recordStarted true, so it takes no picture.
     */
    private boolean recordStarted;

    /**
     * Runs on the UI thread through postDelayed, only if the finger is still down when the timeout
     * passes.
     */
    private final Runnable startRecord = () -> {
        recordStarted = true;
        recording = true;
        recordStart = SystemClock.elapsedRealtime();
        if (listener != null) listener.onRecordVideo();
        invalidate();
    };

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoDuration(int seconds) {
        videoDurationSeconds = seconds;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    private void finishRecord() {
        // The guard makes onFinish fire once, even when both the time limit and the release call
        // this method.
        if (!recording) return;
        recording = false;
        if (listener != null) listener.onFinish();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on each press, so the previous gesture's outcome does not carry over.
                recordStarted = false;
                postDelayed(startRecord, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                // Cancels the pending start when the finger lifts before the long-press timeout.
                removeCallbacks(startRecord);
                if (recording) {
                    finishRecord();
                } else if (!recordStarted) {
                    // Keeps click handling and accessibility events for taps.
                    performClick();
                    if (listener != null) listener.onTakePicture();
                }
                return true;
            // A cancel drops a pending start and ends any recording, but never takes a picture.
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startRecord);
                finishRecord();
                return true;
            default:
                // Claiming every event keeps the moves and the final release of this gesture
                // coming to this view.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 120px view the stroke is 10. The red or white disc has radius 60-15=45. The ring
        // is inset by half a stroke, so its centre line has radius 55.
        float stroke = size / 12f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(recording ? Color.RED : Color.WHITE);
        canvas.drawCircle(cx, cy, size / 2f - stroke * 1.5f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        ring.set(cx - size / 2f + stroke / 2, cy - size / 2f + stroke / 2, cx + size / 2f - stroke / 2, cy + size / 2f - stroke / 2);
        canvas.drawArc(ring, 0, 360, false, paint);
        if (recording) {
            long used = SystemClock.elapsedRealtime() - recordStart;
            // For a 10s duration with 2500ms used, the sweep is 360×2500/10000 = 90°, drawn
            // clockwise from the top (-90°).
            float sweep = Math.min(360f, 360f * used / (videoDurationSeconds * 1000f));
            paint.setColor(Color.RED);
            canvas.drawArc(ring, -90, sweep, false, paint);
            // The time limit is checked here, on each drawn frame. postInvalidateOnAnimation keeps
            // frames coming while recording continues.
            if (used >= videoDurationSeconds * 1000L) {
                finishRecord();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }
}
