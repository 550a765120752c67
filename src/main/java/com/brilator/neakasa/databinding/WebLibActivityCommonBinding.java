/*
 * Wraps the web_lib_activity_common layout, whose root FrameLayout is itself the
 * containerFramelayout field, so bind does no id lookups. bind rejects a null root and otherwise
 * casts the root twice to fill both fields.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;

public final class WebLibActivityCommonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as the private rootView; it is not a separate child view.
   */
  @NonNull
  public final FrameLayout containerFramelayout;

  private WebLibActivityCommonBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerFramelayout) {
    this.rootView = rootView;
    this.containerFramelayout = containerFramelayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebLibActivityCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebLibActivityCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.web_lib_activity_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebLibActivityCommonBinding bind(@NonNull View rootView) {
    // Casting null does not fail in Java, so without this check a null root would be stored in
    // both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here, and the missing-view
    // exception of the other bindings never occurs in this class.
    FrameLayout containerFramelayout = (FrameLayout) rootView;
    return new WebLibActivityCommonBinding((FrameLayout) rootView, containerFramelayout);
  }
}
