/*
 * Binds the multi_choice_item_layout layout, a MagicConstraintLayout root holding an is_selected
 * MagicRadioButton and an item_text MagicTextView. inflate builds the tree and calls bind, which
 * looks up is_selected and then item_text. bind throws a NullPointerException naming the first one
 * missing, and otherwise returns a binding over those views and the root.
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

public final class MultiChoiceItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * A view field, not a flag: it holds the radio button found under is_selected.
   */
  @NonNull
  public final MagicRadioButton isSelected;

  @NonNull
  public final MagicTextView itemText;

  /**
   * Private; bind supplies all three views after checking the two children.
   */
  private MultiChoiceItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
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
  public static MultiChoiceItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiChoiceItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value; attaching is done separately below.
    View root = inflater.inflate(R.layout.multi_choice_item_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true with no parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiChoiceItemLayoutBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so the error names the missing one.
    int id;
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

      // The cast throws ClassCastException if the root is not a MagicConstraintLayout.
      return new MultiChoiceItemLayoutBinding((MagicConstraintLayout) rootView, isSelected,
          itemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
