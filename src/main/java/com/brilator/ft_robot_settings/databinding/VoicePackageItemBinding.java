package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;

/**
 * rootLayout and the public rootView field refer to the same MagicConstraintLayout. getRoot() returns
 * the former, and callers reach the latter through the field.
 */
public final class VoicePackageItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootLayout;

  @NonNull
  public final MagicTextView languageName;

  @NonNull
  public final MagicConstraintLayout rootView;

  @NonNull
  public final RadioButton selectIndicator;

  private VoicePackageItemBinding(@NonNull MagicConstraintLayout rootLayout,
      @NonNull MagicTextView languageName, @NonNull MagicConstraintLayout rootView,
      @NonNull RadioButton selectIndicator) {
    this.rootLayout = rootLayout;
    this.languageName = languageName;
    this.rootView = rootView;
    this.selectIndicator = selectIndicator;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static VoicePackageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so the parent's layout params apply, then adds the root. attachToParent true
   * with a null parent throws at addView.
   */
  @NonNull
  public static VoicePackageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.voice_package_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoicePackageItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.language_name;
      MagicTextView languageName = rootView.findViewById(id);
      if (languageName == null) {
        break missingId;
      }

      // Casts the root itself for the rootView field. There is no lookup, so this step cannot
      // break out. A non-MagicConstraintLayout root throws ClassCastException here, after language_name
      // was found and before select_indicator is checked.
      MagicConstraintLayout rootView2 = (MagicConstraintLayout) rootView;

      id = R.id.select_indicator;
      RadioButton selectIndicator = rootView.findViewById(id);
      if (selectIndicator == null) {
        break missingId;
      }

      return new VoicePackageItemBinding((MagicConstraintLayout) rootView, languageName, rootView2,
          selectIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
