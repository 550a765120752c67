/*
 * Binds single_choice_item_layout, a ConstraintLayout row with a RadioButton and a text view. The
 * inflate overloads create the row and pass it to bind. bind finds is_selected and then item_text,
 * and throws NullPointerException naming whichever is missing first.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintTextView;

public final class SingleChoiceItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton isSelected;

  @NonNull
  public final TintTextView itemText;

  private SingleChoiceItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton isSelected, @NonNull TintTextView itemText) {
    this.rootView = rootView;
    this.isSelected = isSelected;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleChoiceItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleChoiceItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the row itself; with a parent and attachToParent true it is added
    // below, and a null parent there throws at addView.
    View root = inflater.inflate(R.layout.single_choice_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleChoiceItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.is_selected;
      RadioButton isSelected = rootView.findViewById(id);
      if (isSelected == null) {
        break missingId;
      }

      id = R.id.item_text;
      TintTextView itemText = rootView.findViewById(id);
      if (itemText == null) {
        break missingId;
      }

      // Runs once both lookups succeed; the root must be a ConstraintLayout or the cast throws
      // ClassCastException.
      return new SingleChoiceItemLayoutBinding((ConstraintLayout) rootView, isSelected, itemText);
    }
    // If neither view exists, the message names is_selected, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
