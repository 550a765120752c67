// Stand-in for androidx camera-view (androidx.camera.view.PreviewView), which the registry does not serve: the view
// a camera preview is shown in. No current code feeds it a camera, so it is a plain container here.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {
    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
