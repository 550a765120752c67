/*
 * Binds the video preview screen layout, exposing a toolbar, a VideoView, a loading ProgressBar
 * and a RelativeLayout container under a FrameLayout root. The inflate overloads build the tree
 * and call bind, which checks the four IDs in turn and constructs the binding only after every one
 * resolves, otherwise throwing with the name of the first missing ID.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.brilator.ft_common.R;
import com.brilator.ft_common.ui.video_player.VideoView;

public final class VideoPreviewActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final VideoView videoView;

  private VideoPreviewActivityBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout container, @NonNull ProgressBar loadingView,
      @NonNull MaterialToolbar toolbar, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.container = container;
    this.loadingView = loadingView;
    this.toolbar = toolbar;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPreviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without parent layout params, so it can be
    // passed straight to a call that sets it as the screen's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done below so root remains the
    // inflated root. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.video_preview_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPreviewActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run container, loading_view, toolbar, video_view; a layout lacking both the toolbar
      // and the video view reports only toolbar.
      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // All four children resolved; the cast still requires the layout root to be a FrameLayout or
      // it throws ClassCastException.
      return new VideoPreviewActivityBinding((FrameLayout) rootView, container, loadingView, toolbar,
          videoView);
    }
    // id still holds the ID whose lookup broke out of the block; getResourceName converts it to a
    // name such as package:id/video_view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
