/*
 * Binds two text views and an image view of the nfc_tag_item_layout resource to typed fields. Both
 * inflate overloads inflate without attaching, optionally add the root to the parent, and call
 * bind; bind also accepts a root inflated elsewhere. It looks up actions, iv and title in that
 * order. It constructs the binding only after all three are found, and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package com.brilator.ft_nfc_reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_nfc_reader.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class NfcTagItemLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView actions;

  @NonNull
  public final MagicImageView iv;

  @NonNull
  public final MagicTextView title;

  private NfcTagItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView actions, @NonNull MagicImageView iv, @NonNull MagicTextView title) {
    this.rootView = rootView;
    this.actions = actions;
    this.iv = iv;
    this.title = title;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcTagItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcTagItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root, while a non-null parent still
    // supplies its layout params. The manual addView requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.nfc_tag_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcTagItemLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.actions;
      MagicTextView actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.iv;
      // A view under this id that is not a MagicImageView throws ClassCastException at this
      // assignment instead of taking the break.
      MagicImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a MagicConstraintLayout.
      return new NfcTagItemLayoutBinding((MagicConstraintLayout) rootView, actions, iv, title);
    }
    // If title is the one missing, actions and iv were found but are discarded, and the message
    // ends in ":id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
