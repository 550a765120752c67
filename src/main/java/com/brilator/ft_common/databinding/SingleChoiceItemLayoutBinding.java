/*
 * Binds a single-choice row layout holding a radio button, isSelected, and a label, itemText,
 * under a constraint-layout root. The inflate overloads produce the tree and pass it to bind,
 * which succeeds only when both IDs resolve and otherwise throws naming the missing one.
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
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;

public final class SingleChoiceItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicRadioButton isSelected;

  @NonNull
  public final MagicTextView itemText;

  private SingleChoiceItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicRadioButton isSelected, @NonNull MagicTextView itemText) {
    this.rootView = rootView;
    this.isSelected = isSelected;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleChoiceItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is returned unattached and without parent layout params; the caller
    // must add getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleChoiceItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is always the row's root; when attachToParent is true a
    // non-null parent is required for addView.
    View root = inflater.inflate(R.layout.single_choice_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleChoiceItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // is_selected is looked up first, so a layout missing both views reports is_selected, and
      // item_text is only checked once the radio button is found.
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

      // The cast requires the root to be a MagicConstraintLayout; a different root type throws
      // ClassCastException.
      return new SingleChoiceItemLayoutBinding((MagicConstraintLayout) rootView, isSelected,
          itemText);
    }
    // Example: if only item_text is absent, id was last set to R.id.item_text and the message ends
    // with package:id/item_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
