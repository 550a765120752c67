/*
 * Binds the views of the cloud-storage camera layout to typed final fields, so an activity can use
 * them without its own lookups. Callers either inflate the layout or pass an already inflated
 * root, and both paths end in bind. bind looks up each of the fifteen child views by id and builds
 * the object only if every one exists; otherwise it throws, naming the first missing id. The root
 * is cast to RelativeLayout, so the layout's top element must be one.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;

public final class ActivityCameraCloudStorageBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot; it is the view bind received, narrowed to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is final and assigned once in the constructor, so it stays non-null
   * and fixed for the binding's lifetime.
   */
  @NonNull
  public final ThingCameraView cameraCloudVideoView;

  @NonNull
  public final ImageView cameraMute;

  @NonNull
  public final RelativeLayout cameraVideoViewRl;

  @NonNull
  public final RecyclerView dateRv;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final Button pauseBtn;

  @NonNull
  public final Button queryBtn;

  @NonNull
  public final Button recordEnd;

  @NonNull
  public final Button recordStart;

  @NonNull
  public final Button resumeBtn;

  @NonNull
  public final Button snapshotBtn;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final Button stopBtn;

  @NonNull
  public final RecyclerView timeRv;

  @NonNull
  public final MagicMaterialToolbar toolbarView;

  /**
   * Private, so every instance comes from bind after all fifteen lookups have succeeded; arguments
   * are stored without further checks.
   */
  private ActivityCameraCloudStorageBinding(@NonNull RelativeLayout rootView,
      @NonNull ThingCameraView cameraCloudVideoView, @NonNull ImageView cameraMute,
      @NonNull RelativeLayout cameraVideoViewRl, @NonNull RecyclerView dateRv,
      @NonNull LinearLayout llBottom, @NonNull Button pauseBtn, @NonNull Button queryBtn,
      @NonNull Button recordEnd, @NonNull Button recordStart, @NonNull Button resumeBtn,
      @NonNull Button snapshotBtn, @NonNull TextView statusTv, @NonNull Button stopBtn,
      @NonNull RecyclerView timeRv, @NonNull MagicMaterialToolbar toolbarView) {
    this.rootView = rootView;
    this.cameraCloudVideoView = cameraCloudVideoView;
    this.cameraMute = cameraMute;
    this.cameraVideoViewRl = cameraVideoViewRl;
    this.dateRv = dateRv;
    this.llBottom = llBottom;
    this.pauseBtn = pauseBtn;
    this.queryBtn = queryBtn;
    this.recordEnd = recordEnd;
    this.recordStart = recordStart;
    this.resumeBtn = resumeBtn;
    this.snapshotBtn = snapshotBtn;
    this.statusTv = statusTv;
    this.stopBtn = stopBtn;
    this.timeRv = timeRv;
    this.toolbarView = toolbarView;
  }

  /**
   * Overrides the ViewBinding method with a narrower RelativeLayout return type, so callers need
   * no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraCloudStorageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout parameters from, so
    // those on the XML root are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraCloudStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added by hand below; passing the parent still
    // lets the inflater build matching layout parameters. attachToParent true needs a non-null
    // parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_camera_cloud_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths finish here, so a layout missing any expected view fails at inflation
    // time rather than later.
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and id is updated before each one, so when the block is left
   * early it holds the id that was not found.
   */
  @NonNull
  public static ActivityCameraCloudStorageBinding bind(@NonNull View rootView) {
    // 任一必需控件缺失时跳出代码块，按其资源名抛出异常
    int id;
    missingId: {
      // If several views are missing, only the first in this sequence is reported; e.g. with both
      // camera_mute and timeRv absent, the message names camera_mute.
      id = R.id.camera_cloud_video_view;
      ThingCameraView cameraCloudVideoView = ViewBindings.findChildViewById(rootView, id);
      if (cameraCloudVideoView == null) {
        break missingId;
      }

      id = R.id.camera_mute;
      ImageView cameraMute = ViewBindings.findChildViewById(rootView, id);
      if (cameraMute == null) {
        break missingId;
      }

      id = R.id.camera_video_view_Rl;
      RelativeLayout cameraVideoViewRl = ViewBindings.findChildViewById(rootView, id);
      if (cameraVideoViewRl == null) {
        break missingId;
      }

      id = R.id.dateRv;
      RecyclerView dateRv = ViewBindings.findChildViewById(rootView, id);
      if (dateRv == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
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

      id = R.id.record_end;
      Button recordEnd = ViewBindings.findChildViewById(rootView, id);
      if (recordEnd == null) {
        break missingId;
      }

      id = R.id.record_start;
      Button recordStart = ViewBindings.findChildViewById(rootView, id);
      if (recordStart == null) {
        break missingId;
      }

      id = R.id.resume_btn;
      Button resumeBtn = ViewBindings.findChildViewById(rootView, id);
      if (resumeBtn == null) {
        break missingId;
      }

      id = R.id.snapshot_btn;
      Button snapshotBtn = ViewBindings.findChildViewById(rootView, id);
      if (snapshotBtn == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.stop_btn;
      Button stopBtn = ViewBindings.findChildViewById(rootView, id);
      if (stopBtn == null) {
        break missingId;
      }

      id = R.id.timeRv;
      RecyclerView timeRv = ViewBindings.findChildViewById(rootView, id);
      if (timeRv == null) {
        break missingId;
      }

      id = R.id.toolbar_view;
      MagicMaterialToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds; a root that is not a RelativeLayout fails
      // here with a ClassCastException instead of the missing-view error.
      return new ActivityCameraCloudStorageBinding((RelativeLayout) rootView, cameraCloudVideoView,
          cameraMute, cameraVideoViewRl, dateRv, llBottom, pauseBtn, queryBtn, recordEnd,
          recordStart, resumeBtn, snapshotBtn, statusTv, stopBtn, timeRv, toolbarView);
    }
    // getResourceName gives the full package:type/entry form, so a missing status_tv produces a
    // message ending in id/status_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
