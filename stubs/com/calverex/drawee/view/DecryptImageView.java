// Stand-in for the IoT home SDK's DecryptImageView: a plain ImageView.
package com.calverex.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DecryptImageView extends ImageView {
    public DecryptImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
