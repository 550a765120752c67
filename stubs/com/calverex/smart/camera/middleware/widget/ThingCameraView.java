// Stand-in for the IoT home SDK's ThingCameraView: a plain container (no video stream here).
package com.calverex.smart.camera.middleware.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ThingCameraView extends FrameLayout {
    public ThingCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
