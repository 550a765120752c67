/*
 * Binds the week-bar layout by inflating it straight into a caller-supplied parent; the binding
 * keeps no child references, only the view it was bound to.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brilator.ft_common.R;

public final class CustomWeekBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private CustomWeekBarBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomWeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this overload attaches the inflated views to parent itself, so bind
    // wraps parent and getRoot returns the caller's view, not a new one.
    inflater.inflate(R.layout.custom_week_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static CustomWeekBarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CustomWeekBarBinding(rootView);
  }
}
