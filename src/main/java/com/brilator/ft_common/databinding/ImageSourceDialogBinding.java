/*
 * Gives typed, final references to the views of the image_source_dialog layout so callers skip
 * repeated ID lookups. Either inflate overload builds the layout and passes its root to bind, and
 * a caller holding an already inflated view can call bind directly. bind looks up nine children in
 * a fixed order and stops at the first one absent, throwing a NullPointerException that names it.
 * Otherwise it casts the root and hands everything to the private constructor. Each binding is
 * tied to the one view tree it was bound from.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class ImageSourceDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it with the same view as the public rootView field.
   */
  @NonNull
  private final MagicLinearLayout root;

  @NonNull
  public final MagicTextView cancelBtn;

  @NonNull
  public final MagicTextView fromAlbum;

  @NonNull
  public final MagicTextView fromCamera;

  @NonNull
  public final MagicTextView negativeBtn;

  @NonNull
  public final MagicTextView recordVideo;

  /**
   * Not found by ID: bind fills it with the root itself, so it and root always hold one object.
   */
  @NonNull
  public final MagicLinearLayout rootView;

  @NonNull
  public final MagicView split2;

  @NonNull
  public final MagicView split3;

  @NonNull
  public final MagicView split4;

  @NonNull
  public final MagicTextView title;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ImageSourceDialogBinding(@NonNull MagicLinearLayout root,
      @NonNull MagicTextView cancelBtn, @NonNull MagicTextView fromAlbum,
      @NonNull MagicTextView fromCamera, @NonNull MagicTextView negativeBtn,
      @NonNull MagicTextView recordVideo, @NonNull MagicLinearLayout rootView,
      @NonNull MagicView split2, @NonNull MagicView split3, @NonNull MagicView split4,
      @NonNull MagicTextView title) {
    this.root = root;
    this.cancelBtn = cancelBtn;
    this.fromAlbum = fromAlbum;
    this.fromCamera = fromCamera;
    this.negativeBtn = negativeBtn;
    this.recordVideo = recordVideo;
    this.rootView = rootView;
    this.split2 = split2;
    this.split3 = split3;
    this.split4 = split4;
    this.title = title;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageSourceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout_ attributes get no LayoutParams, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageSourceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so inflate returns the layout's own root rather than the parent; the parent
    // is used only to build LayoutParams.
    View root = inflater.inflate(R.layout.image_source_dialog, parent, false);
    // A true flag needs a non-null parent, or addView runs on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageSourceDialogBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so the error names the missing one.
    int id;
    // The first missing view ends the search: if both from_album and title are absent, only
    // from_album is named.
    missingId: {
      id = R.id.cancel_btn;
      MagicTextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.from_album;
      MagicTextView fromAlbum = ViewBindings.findChildViewById(rootView, id);
      if (fromAlbum == null) {
        break missingId;
      }

      id = R.id.from_camera;
      MagicTextView fromCamera = ViewBindings.findChildViewById(rootView, id);
      if (fromCamera == null) {
        break missingId;
      }

      id = R.id.negative_btn;
      MagicTextView negativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (negativeBtn == null) {
        break missingId;
      }

      id = R.id.record_video;
      MagicTextView recordVideo = ViewBindings.findChildViewById(rootView, id);
      if (recordVideo == null) {
        break missingId;
      }

      // This cast runs after five lookups, so a wrong root type shows as a ClassCastException only
      // once those children were found.
      MagicLinearLayout rootView_ = (MagicLinearLayout) rootView;

      id = R.id.split2;
      MagicView split2 = ViewBindings.findChildViewById(rootView, id);
      if (split2 == null) {
        break missingId;
      }

      id = R.id.split3;
      MagicView split3 = ViewBindings.findChildViewById(rootView, id);
      if (split3 == null) {
        break missingId;
      }

      id = R.id.split4;
      MagicView split4 = ViewBindings.findChildViewById(rootView, id);
      if (split4 == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ImageSourceDialogBinding((MagicLinearLayout) rootView, cancelBtn, fromAlbum,
          fromCamera, negativeBtn, recordVideo, rootView_, split2, split3, split4, title);
    }
    // getResourceName gives the package:type/name form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
