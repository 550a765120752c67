// Stand-in for the IoT home SDK's ThingCameraView: a plain container (no video stream here); createVideoView puts
// an empty black surface view in it, the view a P2P session renders to.
package com.calverex.smart.camera.middleware.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ThingCameraView extends FrameLayout {
    public ThingCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View videoView;

    public void createVideoView(String devId) {
        if (videoView == null) {
            videoView = new View(getContext());
            videoView.setBackgroundColor(Color.BLACK);
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public Object createdView() {
        return videoView;
    }
}
