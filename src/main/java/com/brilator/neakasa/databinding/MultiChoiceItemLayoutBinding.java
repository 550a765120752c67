/*
 * Gives typed access to the radio button and text view of one multi_choice_item_layout row.
 * Inflation and binding are split: inflate creates the views and then calls bind. bind looks the
 * children up in a fixed order and stops at the first one that is absent. It reports that absent
 * child by resource name through a NullPointerException, or else returns an immutable holder
 * rooted at the layout's ConstraintLayout.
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

public final class MultiChoiceItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton isSelected;

  @NonNull
  public final TintTextView itemText;

  private MultiChoiceItemLayoutBinding(@NonNull ConstraintLayout rootView,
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
  public static MultiChoiceItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiChoiceItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent here with attach false makes the inflated root get layout params suited to
    // that parent, while addView below decides whether it is really attached.
    View root = inflater.inflate(R.layout.multi_choice_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiChoiceItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, is_selected then item_text, and the labeled break skips
      // straight to the error once one returns null.
      id = R.id.is_selected;
      RadioButton isSelected = (RadioButton) rootView.findViewById(id);
      if (isSelected == null) {
        break missingId;
      }

      id = R.id.item_text;
      TintTextView itemText = (TintTextView) rootView.findViewById(id);
      if (itemText == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; a root of any other type makes this cast throw
      // ClassCastException instead of the missing-view error.
      return new MultiChoiceItemLayoutBinding((ConstraintLayout) rootView, isSelected, itemText);
    }
    // getResources().getResourceName turns the numeric ID into its package:type/entry name, so the
    // exception text names the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
