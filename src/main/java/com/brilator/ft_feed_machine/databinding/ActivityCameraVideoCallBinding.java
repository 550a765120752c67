/*
 * Inflates or wraps the activity_camera_video_call layout and keeps direct references to its
 * RelativeLayout root and seven child views, so callers skip repeated findViewById lookups. Both
 * inflate overloads end in bind, which resolves each child by id and is the only caller of the
 * private constructor. The object holds no state beyond these final references, set once at
 * construction.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.ft_feed_machine.view.LocalCameraMonitor;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.calverex.smart.camera.middleware.widget.ThingCameraView;

public final class ActivityCameraVideoCallBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it receives to RelativeLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnScreenCamHungUp;

  @NonNull
  public final Button btnScreenCamVideoAnswer;

  @NonNull
  public final ThingCameraView cameraVideoView;

  @NonNull
  public final ConstraintLayout clCamMobileView;

  @NonNull
  public final ImageView ivCamMobileChange;

  @NonNull
  public final LocalCameraMonitor ivCamMobileView;

  @NonNull
  public final MagicMaterialToolbar toolbarView;

  /**
   * Private so that instances only come from bind, which has already checked that every argument
   * is non-null.
   */
  private ActivityCameraVideoCallBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnScreenCamHungUp, @NonNull Button btnScreenCamVideoAnswer,
      @NonNull ThingCameraView cameraVideoView, @NonNull ConstraintLayout clCamMobileView,
      @NonNull ImageView ivCamMobileChange, @NonNull LocalCameraMonitor ivCamMobileView,
      @NonNull MagicMaterialToolbar toolbarView) {
    this.rootView = rootView;
    this.btnScreenCamHungUp = btnScreenCamHungUp;
    this.btnScreenCamVideoAnswer = btnScreenCamVideoAnswer;
    this.cameraVideoView = cameraVideoView;
    this.clCamMobileView = clCamMobileView;
    this.ivCamMobileChange = ivCamMobileChange;
    this.ivCamMobileView = ivCamMobileView;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout parameters and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded because, with true, LayoutInflater.inflate returns the
    // parent rather than the new root, and bind needs the root; the parent here only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.activity_camera_video_call, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, since this call is made on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraVideoCallBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // A break from this labeled block skips the return below and lands on the throw, with id still
    // holding the identifier that failed, so each lookup must assign id before searching.
    missingId: {
      id = R.id.btn_screen_cam_hung_up;
      // findChildViewById searches only the views under rootView, so a root carrying one of these
      // ids would not satisfy its own lookup.
      Button btnScreenCamHungUp = ViewBindings.findChildViewById(rootView, id);
      if (btnScreenCamHungUp == null) {
        break missingId;
      }

      id = R.id.btn_screen_cam_video_answer;
      Button btnScreenCamVideoAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnScreenCamVideoAnswer == null) {
        break missingId;
      }

      id = R.id.camera_video_view;
      ThingCameraView cameraVideoView = ViewBindings.findChildViewById(rootView, id);
      if (cameraVideoView == null) {
        break missingId;
      }

      id = R.id.cl_cam_mobile_view;
      ConstraintLayout clCamMobileView = ViewBindings.findChildViewById(rootView, id);
      if (clCamMobileView == null) {
        break missingId;
      }

      id = R.id.iv_cam_mobile_change;
      ImageView ivCamMobileChange = ViewBindings.findChildViewById(rootView, id);
      if (ivCamMobileChange == null) {
        break missingId;
      }

      id = R.id.iv_cam_mobile_view;
      LocalCameraMonitor ivCamMobileView = ViewBindings.findChildViewById(rootView, id);
      if (ivCamMobileView == null) {
        break missingId;
      }

      id = R.id.toolbar_view;
      MagicMaterialToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; a rootView that is not a RelativeLayout
      // fails here with ClassCastException.
      return new ActivityCameraVideoCallBinding((RelativeLayout) rootView, btnScreenCamHungUp,
          btnScreenCamVideoAnswer, cameraVideoView, clCamMobileView, ivCamMobileChange,
          ivCamMobileView, toolbarView);
    }
    // getResourceName yields a name of the form package:type/entry, so the message names the view
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
