/*
 * Wraps the web_lib_fragment_agentweb layout, whose relative root is its only bound view. bind
 * performs no child lookups: after a null check it casts the root and stores it both privately and
 * as linearLayout.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicRelativeLayout;

public final class WebLibFragmentAgentwebBinding implements ViewBinding {
  @NonNull
  private final MagicRelativeLayout rootView;

  /**
   * Holds the MagicRelativeLayout root itself, not a child.
   */
  @NonNull
  public final MagicRelativeLayout linearLayout;

  private WebLibFragmentAgentwebBinding(@NonNull MagicRelativeLayout rootView,
      @NonNull MagicRelativeLayout linearLayout) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public MagicRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebLibFragmentAgentwebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebLibFragmentAgentwebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent lends layout params without attaching; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.web_lib_fragment_agentweb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebLibFragmentAgentwebBinding bind(@NonNull View rootView) {
    // Explicit check, since casting a null root would not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MagicRelativeLayout linearLayout = (MagicRelativeLayout) rootView;

    return new WebLibFragmentAgentwebBinding((MagicRelativeLayout) rootView, linearLayout);
  }
}
