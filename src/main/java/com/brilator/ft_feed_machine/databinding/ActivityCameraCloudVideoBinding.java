/*
 * Binds the cloud video playback layout: a camera view, a progress bar, a mute icon and pause and
 * resume buttons, each held in a final field. Instances come only from bind, reached directly or
 * through either inflate. bind looks up all five views by id and either builds the binding or
 * throws, naming the first id it could not find.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;

public final class ActivityCameraCloudVideoBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to RelativeLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnPauseVideoMsg;

  @NonNull
  public final Button btnResumeVideoMsg;

  @NonNull
  public final ProgressBar cameraCloudVideoProgressbar;

  @NonNull
  public final ThingCameraView cameraCloudVideoView;

  @NonNull
  public final ImageView cameraMute;

  /**
   * Only bind calls this, after each of the five views was found non-null.
   */
  private ActivityCameraCloudVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnPauseVideoMsg, @NonNull Button btnResumeVideoMsg,
      @NonNull ProgressBar cameraCloudVideoProgressbar,
      @NonNull ThingCameraView cameraCloudVideoView, @NonNull ImageView cameraMute) {
    this.rootView = rootView;
    this.btnPauseVideoMsg = btnPauseVideoMsg;
    this.btnResumeVideoMsg = btnResumeVideoMsg;
    this.cameraCloudVideoProgressbar = cameraCloudVideoProgressbar;
    this.cameraCloudVideoView = cameraCloudVideoView;
    this.cameraMute = cameraMute;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraCloudVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must add the returned root to a
    // view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraCloudVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the parent, when given, is used for layout parameters and
    // is then joined by addView only if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_camera_cloud_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraCloudVideoBinding bind(@NonNull View rootView) {
    // 任一必需控件缺失时跳出代码块，按其资源名抛出异常
    int id;
    missingId: {
      // Lookup order sets which id is reported: if btn_pause_video_msg is absent, the others are
      // never searched.
      id = R.id.btn_pause_video_msg;
      Button btnPauseVideoMsg = ViewBindings.findChildViewById(rootView, id);
      if (btnPauseVideoMsg == null) {
        break missingId;
      }

      id = R.id.btn_resume_video_msg;
      Button btnResumeVideoMsg = ViewBindings.findChildViewById(rootView, id);
      if (btnResumeVideoMsg == null) {
        break missingId;
      }

      id = R.id.camera_cloud_video_progressbar;
      ProgressBar cameraCloudVideoProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (cameraCloudVideoProgressbar == null) {
        break missingId;
      }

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

      // Reached only when all five lookups returned views; the root must be a RelativeLayout or
      // this cast throws.
      return new ActivityCameraCloudVideoBinding((RelativeLayout) rootView, btnPauseVideoMsg,
          btnResumeVideoMsg, cameraCloudVideoProgressbar, cameraCloudVideoView, cameraMute);
    }
    // id still holds the last value assigned before the break, which is the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
