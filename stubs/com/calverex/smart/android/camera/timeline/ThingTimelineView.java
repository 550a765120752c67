// Stand-in for the IoT home SDK's ThingTimelineView: a plain view (no recordings here).
package com.calverex.smart.android.camera.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ThingTimelineView extends View {
    public ThingTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
