/*
 * Wraps the header_view layout, whose root is itself a HeaderView. The binding exposes no child
 * views, so bind only checks the root for null and casts it.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.pull_to_refresh.HeaderView;

import java.util.Objects;

public final class HeaderViewBinding implements ViewBinding {
  @NonNull
  private final HeaderView rootView;

  private HeaderViewBinding(@NonNull HeaderView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public HeaderView getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. If attachToParent is true, parent must be non-null
    // for addView to succeed.
    View root = inflater.inflate(R.layout.header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderViewBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is "rootView".
    Objects.requireNonNull(rootView, "rootView");

    // A root that is not a HeaderView throws ClassCastException.
    return new HeaderViewBinding((HeaderView) rootView);
  }
}
