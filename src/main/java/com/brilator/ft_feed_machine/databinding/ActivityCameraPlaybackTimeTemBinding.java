/*
 * Wraps the inflated activity_camera_playback_time_tem layout: a LinearLayout root with two
 * TextViews for a start time and a duration. inflate passes the root to bind, which finds both
 * TextViews by id and builds the binding only when both are present. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;

public final class ActivityCameraPlaybackTimeTemBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final TextView timeDuration;
    
    public final TextView timeStart;

    private ActivityCameraPlaybackTimeTemBinding(LinearLayout rootView, TextView timeDuration,
            TextView timeStart) {
        this.rootView = rootView;
        this.timeDuration = timeDuration;
        this.timeStart = timeStart;
    }
    
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    
    public static ActivityCameraPlaybackTimeTemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    
    public static ActivityCameraPlaybackTimeTemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the result is the layout root. It is added to the
        // parent afterwards only when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_camera_playback_time_tem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    
    public static ActivityCameraPlaybackTimeTemBinding bind(View rootView) {
        
        int id;
        // time_duration is checked first, so if both TextViews are missing only time_duration is
        // reported.
        missingId: {
            id = R.id.time_duration;
            TextView timeDuration = ViewBindings.findChildViewById(rootView, id);
            if (timeDuration == null) {
                break missingId;
            }

            id = R.id.time_start;
            TextView timeStart = ViewBindings.findChildViewById(rootView, id);
            if (timeStart == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new ActivityCameraPlaybackTimeTemBinding((LinearLayout) rootView, timeDuration,
                    timeStart);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
