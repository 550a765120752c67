/*
 * Wraps the tag_divider layout, which has no child views bound by ID, so the binding holds only
 * its root. inflate builds the view, and bind checks it and wraps it.
 */
package com.brilator.ft_nfc_reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.ft_nfc_reader.R;

public final class TagDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private TagDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TagDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent to get layout params but attaches separately, so the view returned
    // is the divider itself and not the parent.
    View root = inflater.inflate(R.layout.tag_divider, parent, false);
    if (attachToParent) {
      // Only valid when parent is non-null, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagDividerBinding bind(@NonNull View rootView) {
    // No child lookups happen here, so a null root is the only check. No cast is made, so any View
    // type is accepted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TagDividerBinding(rootView);
  }
}
