/*
 * Wraps a layout whose root view is itself a FooterView and which has no child views to look up,
 * so bind only checks for null and casts.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.pull_to_refresh.FooterView;

public final class FooterViewBinding implements ViewBinding {
  @NonNull
  private final FooterView rootView;

  private FooterViewBinding(@NonNull FooterView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FooterView getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterViewBinding bind(@NonNull View rootView) {
    // Without children there is no id to report, so a null root is the one input rejected with a
    // message. A root of another class fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FooterViewBinding((FooterView) rootView);
  }
}
