/*
 * Wraps the video_preview layout, a ConstraintLayout root with a flash image, a RecordView, two
 * text views, a toolbar and a CameraX PreviewView. bind takes the root itself as cameraContainer,
 * then finds the six children by id and throws NullPointerException naming the first one missing.
 * Because cameraContainer and the private rootView end up as the same object, getRoot and the
 * public field give the same view.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.RecordView;

public final class VideoPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: it holds the same root object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout cameraContainer;

  @NonNull
  public final ImageView flashLight;

  @NonNull
  public final RecordView recordView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final PreviewView viewFinder;

  private VideoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cameraContainer, @NonNull ImageView flashLight,
      @NonNull RecordView recordView, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull Toolbar toolbar, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.cameraContainer = cameraContainer;
    this.flashLight = flashLight;
    this.recordView = recordView;
    this.subtitle = subtitle;
    this.title = title;
    this.toolbar = toolbar;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, and the root is added only by the addView below when asked;
    // a null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root doubles as cameraContainer, so this cast runs before any lookup. A root that is
      // not a ConstraintLayout throws ClassCastException here, whatever children it has, and no
      // missing-view message is produced.
      ConstraintLayout cameraContainer = (ConstraintLayout) rootView;

      // Lookups follow in the order flash_light, record_view, subtitle, title, toolbar,
      // view_finder, and only the first missing one is named.
      id = R.id.flash_light;
      ImageView flashLight = rootView.findViewById(id);
      if (flashLight == null) {
        break missingId;
      }

      id = R.id.record_view;
      RecordView recordView = rootView.findViewById(id);
      if (recordView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_finder;
      PreviewView viewFinder = rootView.findViewById(id);
      if (viewFinder == null) {
        break missingId;
      }

      // This cast repeats the earlier one on the same object, so by this point it cannot fail.
      return new VideoPreviewBinding((ConstraintLayout) rootView, cameraContainer, flashLight,
          recordView, subtitle, title, toolbar, viewFinder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
