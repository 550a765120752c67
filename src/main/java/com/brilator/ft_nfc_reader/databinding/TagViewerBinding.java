/*
 * Wraps the tag_viewer layout, whose root is a MagicLinearLayout and which exposes no child views.
 * inflate builds the root, and bind checks it for null and casts it before wrapping it.
 */
package com.brilator.ft_nfc_reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.ft_nfc_reader.R;
import com.brilator.magic.widgets.MagicLinearLayout;

public final class TagViewerBinding implements ViewBinding {
  @NonNull
  private final MagicLinearLayout rootView;

  private TagViewerBinding(@NonNull MagicLinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    // Typed as MagicLinearLayout, so callers can use that type's API without casting.
    return rootView;
  }

  @NonNull
  public static TagViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but attaches separately, so the linear layout
    // itself reaches bind.
    View root = inflater.inflate(R.layout.tag_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagViewerBinding bind(@NonNull View rootView) {
    // A null root is rejected here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a MagicLinearLayout fails here with a ClassCastException.
    return new TagViewerBinding((MagicLinearLayout) rootView);
  }
}
