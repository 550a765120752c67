/*
 * Wraps the video_preview_activity layout, a FrameLayout root with a RelativeLayout container, a
 * ProgressBar, a toolbar and a VideoView, into typed fields. Inflation always goes through bind,
 * which finds the four children by id in a fixed order. It either returns the holder or throws
 * NullPointerException naming the first id it could not find.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.video_player.VideoView;
import com.brilator.sakura.widgets.TintToolbar;

public final class VideoPreviewActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final TintToolbar toolbar;

  /**
   * The player view type comes from the app's own video_player package, not the platform
   * VideoView.
   */
  @NonNull
  public final VideoView videoView;

  private VideoPreviewActivityBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout container, @NonNull ProgressBar loadingView,
      @NonNull TintToolbar toolbar, @NonNull VideoView videoView) {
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but the root is attached only by the addView below; a null
    // parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.video_preview_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPreviewActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookup order is container, loading_view, toolbar, video_view; if both loading_view and
    // video_view are absent, only loading_view is reported.
    missingId: {
      id = R.id.container;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ProgressBar loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // The FrameLayout cast happens last, after all four children have been found, so a root of
      // another type throws ClassCastException only at this point.
      return new VideoPreviewActivityBinding((FrameLayout) rootView, container, loadingView,
          toolbar, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
