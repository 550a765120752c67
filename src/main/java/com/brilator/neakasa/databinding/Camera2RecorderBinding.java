/*
 * Holds typed references to the camera2_recorder layout: a FrameLayout root, a TextureView, a
 * PhotoView, a VideoView, a RecordView, a toolbar, a ConstraintLayout and three ImageViews. bind,
 * reached directly or through inflate, resolves nine children by id in a fixed order and builds
 * the binding only when each is found; otherwise it throws a NullPointerException naming the first
 * absent id. The cameraContainer field is not looked up at all: it is the root itself, so
 * cameraContainer and getRoot return the same FrameLayout.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.RecordView;
import com.brilator.neakasa.ui.video_player.VideoView;

public final class Camera2RecorderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same object as rootView, so anything done to it also affects the root.
   */
  @NonNull
  public final FrameLayout cameraContainer;

  @NonNull
  public final ImageView cancelBtn;

  @NonNull
  public final ImageView confirmBtn;

  @NonNull
  public final ImageView flashLight;

  @NonNull
  public final PhotoView imgHolder;

  @NonNull
  public final ConstraintLayout previewPage;

  @NonNull
  public final RecordView recordView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final TextureView viewFinder;

  /**
   * Private and called only from bind, which passes the root twice, once as rootView and once as
   * cameraContainer.
   */
  private Camera2RecorderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cameraContainer, @NonNull ImageView cancelBtn,
      @NonNull ImageView confirmBtn, @NonNull ImageView flashLight, @NonNull PhotoView imgHolder,
      @NonNull ConstraintLayout previewPage, @NonNull RecordView recordView,
      @NonNull Toolbar toolbar, @NonNull VideoView videoView, @NonNull TextureView viewFinder) {
    this.rootView = rootView;
    this.cameraContainer = cameraContainer;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.flashLight = flashLight;
    this.imgHolder = imgHolder;
    this.previewPage = previewPage;
    this.recordView = recordView;
    this.toolbar = toolbar;
    this.videoView = videoView;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Camera2RecorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Camera2RecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root comes back; attachment, when requested,
    // goes through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.camera2_recorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Camera2RecorderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The root is cast straight to FrameLayout instead of searched by id, so it needs no null
      // check; a root of another class throws ClassCastException here, before any lookup.
      FrameLayout cameraContainer = (FrameLayout) rootView;

      // Lookups run in order; with cancel_btn present and flash_light absent, the break leaves id
      // at R.id.flash_light and the message names it.
      id = R.id.cancel_btn;
      ImageView cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      ImageView confirmBtn = rootView.findViewById(id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.flash_light;
      ImageView flashLight = rootView.findViewById(id);
      if (flashLight == null) {
        break missingId;
      }

      id = R.id.img_holder;
      PhotoView imgHolder = rootView.findViewById(id);
      if (imgHolder == null) {
        break missingId;
      }

      id = R.id.preview_page;
      ConstraintLayout previewPage = rootView.findViewById(id);
      if (previewPage == null) {
        break missingId;
      }

      id = R.id.record_view;
      RecordView recordView = rootView.findViewById(id);
      if (recordView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is the androidx Toolbar; because the generic findViewById casts, a view with this id
      // but of another class raises ClassCastException rather than taking the null path.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.view_finder;
      TextureView viewFinder = rootView.findViewById(id);
      if (viewFinder == null) {
        break missingId;
      }

      return new Camera2RecorderBinding((FrameLayout) rootView, cameraContainer, cancelBtn,
          confirmBtn, flashLight, imgHolder, previewPage, recordView, toolbar, videoView,
          viewFinder);
    }
    // Reached only through a break, so id always names an id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
