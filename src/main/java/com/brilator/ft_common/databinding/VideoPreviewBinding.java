/*
 * Wraps the video_preview layout so callers reach its camera viewfinder, record control, flash
 * icon, title, subtitle and toolbar through typed fields. Either inflate overload builds the view
 * tree and passes its root to bind, which casts the root, finds each required child by id in a
 * fixed order and passes all of them to the private constructor. bind can also be called directly
 * on a tree inflated elsewhere. Every field is assigned once and is final, so one instance stays
 * tied to one view tree.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.brilator.ft_common.ui.customize.RecordView;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class VideoPreviewBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * Holds the same object as the root, cast in bind, and not a separate child.
   */
  @NonNull
  public final MagicConstraintLayout cameraContainer;

  @NonNull
  public final MagicImageView flashLight;

  @NonNull
  public final RecordView recordView;

  @NonNull
  public final MagicTextView subtitle;

  @NonNull
  public final MagicTextView title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final PreviewView viewFinder;

  private VideoPreviewBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout cameraContainer, @NonNull MagicImageView flashLight,
      @NonNull RecordView recordView, @NonNull MagicTextView subtitle,
      @NonNull MagicTextView title, @NonNull Toolbar toolbar, @NonNull PreviewView viewFinder) {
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
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets LayoutInflater build layout params for parent
    // while the next lines decide on attaching; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup first stores its id, so a break leaves id naming the first absent child in the
    // order flash_light, record_view, subtitle, title, toolbar, view_finder; a layout lacking only
    // record_view passes the flash check and breaks at the second test.
    missingId: {
      // Throws ClassCastException if the root is not a MagicConstraintLayout.
      MagicConstraintLayout cameraContainer = (MagicConstraintLayout) rootView;

      id = R.id.flash_light;
      MagicImageView flashLight = ViewBindings.findChildViewById(rootView, id);
      if (flashLight == null) {
        break missingId;
      }

      id = R.id.record_view;
      RecordView recordView = ViewBindings.findChildViewById(rootView, id);
      if (recordView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MagicTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_finder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      return new VideoPreviewBinding((MagicConstraintLayout) rootView, cameraContainer, flashLight,
          recordView, subtitle, title, toolbar, viewFinder);
    }
    // Reached only through a break, and turns the stored id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
