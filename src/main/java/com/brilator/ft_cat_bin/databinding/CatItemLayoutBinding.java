/*
 * Wraps the three views of cat_item_layout (an image, a text view and a MagicView) under a plain
 * ConstraintLayout root. Both inflate overloads pass the new tree to bind. bind checks the three
 * ids in turn, then builds the holder or throws naming the first absent id.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * LayoutBinding class of the layout file: cat_item_layout.xml.
 */
public final class CatItemLayoutBinding implements ViewBinding {
  /**
   * Unlike the screen layouts, this root is a plain ConstraintLayout, and getRoot returns it with
   * that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MagicImageView catHead;

  @NonNull
  public final MagicTextView catNickname;

  @NonNull
  public final MagicView outerBox;

  /**
   * Private, so bind is the only way to create a holder; the argument order must match the call at
   * its return.
   */
  private CatItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MagicImageView catHead, @NonNull MagicTextView catNickname,
      @NonNull MagicView outerBox) {
    this.rootView = rootView;
    this.catHead = catHead;
    this.catNickname = catNickname;
    this.outerBox = outerBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when asked to, the root is added to parent afterwards, so parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.cat_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatItemLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this labeled block skips the construction and reaches the error path with id
    // still set to the failed lookup.
    missingId: {
      id = R.id.cat_head;
      MagicImageView catHead = ViewBindings.findChildViewById(rootView, id);
      if (catHead == null) {
        break missingId;
      }

      id = R.id.cat_nickname;
      MagicTextView catNickname = ViewBindings.findChildViewById(rootView, id);
      if (catNickname == null) {
        break missingId;
      }

      id = R.id.outer_box;
      MagicView outerBox = ViewBindings.findChildViewById(rootView, id);
      if (outerBox == null) {
        break missingId;
      }

      // Only reached when all three views were found; the root must be a ConstraintLayout for this
      // cast.
      return new CatItemLayoutBinding((ConstraintLayout) rootView, catHead, catNickname, outerBox);
    }
    // Converts the last recorded id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
