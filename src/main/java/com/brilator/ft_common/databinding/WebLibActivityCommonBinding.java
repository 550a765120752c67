/*
 * Wraps the web_lib_activity_common layout, whose root frame is its only bound view. bind needs no
 * child lookups: it checks for null, casts the root and stores it twice, once as the private root
 * and once as the public container field.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicFrameLayout;

public final class WebLibActivityCommonBinding implements ViewBinding {
  @NonNull
  private final MagicFrameLayout rootView;

  /**
   * Refers to the same frame as rootView, not a child of it.
   */
  @NonNull
  public final MagicFrameLayout containerFramelayout;

  private WebLibActivityCommonBinding(@NonNull MagicFrameLayout rootView,
      @NonNull MagicFrameLayout containerFramelayout) {
    this.rootView = rootView;
    this.containerFramelayout = containerFramelayout;
  }

  @Override
  @NonNull
  public MagicFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebLibActivityCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebLibActivityCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With parent given but attach set to false, LayoutInflater still builds layout params for
    // parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.web_lib_activity_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebLibActivityCommonBinding bind(@NonNull View rootView) {
    // Rejects a null root up front with the message rootView, since casting null raises no
    // exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MagicFrameLayout containerFramelayout = (MagicFrameLayout) rootView;

    return new WebLibActivityCommonBinding((MagicFrameLayout) rootView, containerFramelayout);
  }
}
