/*
 * Binds the fan_mode_item layout. inflate builds it from R.layout.fan_mode_item, and bind resolves
 * three children by id: language_name, select_indicator and split_line. The root is exposed both
 * through getRoot and through the public rootView field, which hold the same object. The first
 * missing id aborts binding with a NullPointerException that names it.
 */
package com.brilator.ft_air_purifier.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_air_purifier.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class FanModeItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout root;

  @NonNull
  public final MagicTextView languageName;

  /**
   * Filled with the root itself rather than a looked-up child, and identical to what getRoot
   * returns.
   */
  @NonNull
  public final MagicConstraintLayout rootView;

  @NonNull
  public final MagicRadioButton selectIndicator;

  @NonNull
  public final MagicView splitLine;

  private FanModeItemBinding(@NonNull MagicConstraintLayout root,
      @NonNull MagicTextView languageName, @NonNull MagicConstraintLayout rootView,
      @NonNull MagicRadioButton selectIndicator, @NonNull MagicView splitLine) {
    this.root = root;
    this.languageName = languageName;
    this.rootView = rootView;
    this.selectIndicator = selectIndicator;
    this.splitLine = splitLine;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FanModeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FanModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. Attachment happens below through addView, which
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fan_mode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FanModeItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.language_name;
      MagicTextView languageName = ViewBindings.findChildViewById(rootView, id);
      if (languageName == null) {
        break missingId;
      }

      // This cast happens before select_indicator and split_line are looked up. A root of the
      // wrong type therefore raises a ClassCastException even when those views are missing.
      MagicConstraintLayout rootView_ = (MagicConstraintLayout) rootView;

      id = R.id.select_indicator;
      MagicRadioButton selectIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectIndicator == null) {
        break missingId;
      }

      id = R.id.split_line;
      MagicView splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      return new FanModeItemBinding((MagicConstraintLayout) rootView, languageName, rootView_,
          selectIndicator, splitLine);
    }
    // id still holds the last lookup attempted, the one that returned null, so the message names
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
