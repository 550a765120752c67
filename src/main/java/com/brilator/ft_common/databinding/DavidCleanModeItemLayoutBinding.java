/*
 * Binds a list-item layout made of a radio button, a text label and an image, keeping typed
 * references to all three. inflate creates the layout unattached and optionally adds it to the
 * parent before handing it to bind. bind looks up the three children by id in order and throws a
 * NullPointerException naming the first one absent, so a returned binding never holds a null view.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;

public final class DavidCleanModeItemLayoutBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; bind only accepts a view of this class, otherwise the cast
   * throws ClassCastException.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicRadioButton isSelected;

  @NonNull
  public final MagicTextView itemText;

  @NonNull
  public final MagicImageView selectWindPowerLevel;

  private DavidCleanModeItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicRadioButton isSelected, @NonNull MagicTextView itemText,
      @NonNull MagicImageView selectWindPowerLevel) {
    this.rootView = rootView;
    this.isSelected = isSelected;
    this.itemText = itemText;
    this.selectWindPowerLevel = selectWindPowerLevel;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DavidCleanModeItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DavidCleanModeItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.david_clean_mode_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DavidCleanModeItemLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in "id" for the error message.
    int id;
    // Order is is_selected, item_text, then select_wind_power_level; the first missing one stops
    // the search.
    missingId: {
      id = R.id.is_selected;
      MagicRadioButton isSelected = ViewBindings.findChildViewById(rootView, id);
      if (isSelected == null) {
        break missingId;
      }

      id = R.id.item_text;
      MagicTextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.select_wind_power_level;
      MagicImageView selectWindPowerLevel = ViewBindings.findChildViewById(rootView, id);
      if (selectWindPowerLevel == null) {
        break missingId;
      }

      // All three children were found, so every field of the binding is non-null.
      return new DavidCleanModeItemLayoutBinding((MagicConstraintLayout) rootView, isSelected,
          itemText, selectWindPowerLevel);
    }
    // e.g. if is_selected and item_text are present but select_wind_power_level is not, id still
    // holds that last constant and the message names its package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
