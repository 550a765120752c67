/*
 * Wraps a layout whose root is itself a FooterView, with no child lookups. inflate creates the
 * view unattached, adds it to the parent only when asked, and bind null-checks and casts it.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.ft_common.R;
import com.brilator.ft_common.ui.customize.pull_to_refresh.FooterView;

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
    // A true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.footer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterViewBinding bind(@NonNull View rootView) {
    // Turns a null argument into NullPointerException with message "rootView" despite the @NonNull
    // annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any view that is not a FooterView fails here with ClassCastException.
    return new FooterViewBinding((FooterView) rootView);
  }
}
