/*
 * Wraps the inflated activity_camera_playback layout: a RelativeLayout root with a video view,
 * mute icon, date input and query controls, two RecyclerViews, pause, resume and stop buttons, a
 * timeline view with its container and a toolbar. The public inflate overloads inflate the layout
 * and hand the root to bind. bind looks up fifteen child ids one after another and calls the
 * private constructor only when all are present. Every public field is therefore non-null in any
 * instance. The first absent id stops the search and is reported in a NullPointerException.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.calverex.smart.android.camera.timeline.ThingTimelineView;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;

public final class ActivityCameraPlaybackBinding implements ViewBinding {

    private final RelativeLayout rootView;

    public final ImageView cameraMute;
    
    public final ThingCameraView cameraVideoView;
    
    public final RelativeLayout cameraVideoViewRl;
    
    public final EditText dateInputEdt;
    
    public final LinearLayout llBtn;
    
    public final Button pauseBtn;
    
    public final Button queryBtn;
    
    public final RecyclerView queryList;
    
    public final LinearLayout queryLl;
    
    public final Button resumeBtn;
    
    public final RecyclerView rvMonth;
    
    public final Button stopBtn;
    
    public final ThingTimelineView timeline;
    
    public final RelativeLayout timelineLayout;
    
    public final MagicMaterialToolbar toolbarView;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private ActivityCameraPlaybackBinding(RelativeLayout rootView, ImageView cameraMute,
            ThingCameraView cameraVideoView, RelativeLayout cameraVideoViewRl,
            EditText dateInputEdt, LinearLayout llBtn, Button pauseBtn, Button queryBtn,
            RecyclerView queryList, LinearLayout queryLl, Button resumeBtn, RecyclerView rvMonth,
            Button stopBtn, ThingTimelineView timeline, RelativeLayout timelineLayout,
            MagicMaterialToolbar toolbarView) {
        this.rootView = rootView;
        this.cameraMute = cameraMute;
        this.cameraVideoView = cameraVideoView;
        this.cameraVideoViewRl = cameraVideoViewRl;
        this.dateInputEdt = dateInputEdt;
        this.llBtn = llBtn;
        this.pauseBtn = pauseBtn;
        this.queryBtn = queryBtn;
        this.queryList = queryList;
        this.queryLl = queryLl;
        this.resumeBtn = resumeBtn;
        this.rvMonth = rvMonth;
        this.stopBtn = stopBtn;
        this.timeline = timeline;
        this.timelineLayout = timelineLayout;
        this.toolbarView = toolbarView;
    }
    
    /**
     * Returns the same root that bind searched, so the fields are all descendants of this view.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    
    /**
     * Inflates without a parent and without attaching, so layout parameters on the root element
     * are not resolved against any container.
     */
    public static ActivityCameraPlaybackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    
    public static ActivityCameraPlaybackBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from attaching and makes it return the layout root
        // rather than the parent. The manual addView that follows does the attaching only when
        // asked.
        View root = inflater.inflate(R.layout.activity_camera_playback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    
    public static ActivityCameraPlaybackBinding bind(View rootView) {
        
        int id;
        // Checks run in the order the fields are declared. If the first six ids are found but
        // query_btn is not, id is left as R.id.query_btn, the message names query_btn, and
        // query_list through toolbar_view are never searched.
        missingId: {
            id = R.id.camera_mute;
            ImageView cameraMute = ViewBindings.findChildViewById(rootView, id);
            if (cameraMute == null) {
                break missingId;
            }

            id = R.id.camera_video_view;
            ThingCameraView cameraVideoView = ViewBindings.findChildViewById(rootView, id);
            if (cameraVideoView == null) {
                break missingId;
            }

            id = R.id.camera_video_view_Rl;
            RelativeLayout cameraVideoViewRl = ViewBindings.findChildViewById(rootView, id);
            if (cameraVideoViewRl == null) {
                break missingId;
            }

            id = R.id.date_input_edt;
            EditText dateInputEdt = ViewBindings.findChildViewById(rootView, id);
            if (dateInputEdt == null) {
                break missingId;
            }

            id = R.id.ll_btn;
            LinearLayout llBtn = ViewBindings.findChildViewById(rootView, id);
            if (llBtn == null) {
                break missingId;
            }

            id = R.id.pause_btn;
            Button pauseBtn = ViewBindings.findChildViewById(rootView, id);
            if (pauseBtn == null) {
                break missingId;
            }

            id = R.id.query_btn;
            Button queryBtn = ViewBindings.findChildViewById(rootView, id);
            if (queryBtn == null) {
                break missingId;
            }

            id = R.id.query_list;
            RecyclerView queryList = ViewBindings.findChildViewById(rootView, id);
            if (queryList == null) {
                break missingId;
            }

            id = R.id.query_ll;
            LinearLayout queryLl = ViewBindings.findChildViewById(rootView, id);
            if (queryLl == null) {
                break missingId;
            }

            id = R.id.resume_btn;
            Button resumeBtn = ViewBindings.findChildViewById(rootView, id);
            if (resumeBtn == null) {
                break missingId;
            }

            id = R.id.rv_month;
            RecyclerView rvMonth = ViewBindings.findChildViewById(rootView, id);
            if (rvMonth == null) {
                break missingId;
            }

            id = R.id.stop_btn;
            Button stopBtn = ViewBindings.findChildViewById(rootView, id);
            if (stopBtn == null) {
                break missingId;
            }

            id = R.id.timeline;
            // Declared as ThingTimelineView, so the view found under this id is returned as that
            // type without any check here.
            ThingTimelineView timeline = ViewBindings.findChildViewById(rootView, id);
            if (timeline == null) {
                break missingId;
            }

            id = R.id.timeline_layout;
            RelativeLayout timelineLayout = ViewBindings.findChildViewById(rootView, id);
            if (timelineLayout == null) {
                break missingId;
            }

            id = R.id.toolbar_view;
            MagicMaterialToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout, which throws ClassCastException if bind was
            // given a root of another type, even after all lookups succeeded.
            return new ActivityCameraPlaybackBinding((RelativeLayout) rootView, cameraMute,
                    cameraVideoView, cameraVideoViewRl, dateInputEdt, llBtn, pauseBtn, queryBtn,
                    queryList, queryLl, resumeBtn, rvMonth, stopBtn, timeline, timelineLayout,
                    toolbarView);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // identifies the id in readable form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
