/*
 * Binds the two views of cat_list_footer, a ConstraintLayout container and a MagicTextView, under
 * a ConstraintLayout root. inflate feeds the inflated tree into bind. bind verifies both ids in
 * order and either constructs the holder or throws with the name of the missing one.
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
import com.brilator.magic.widgets.MagicTextView;

/**
 * LayoutBinding class of the layout file: cat_list_footer.xml.
 */
public final class CatListFooterBinding implements ViewBinding {
  /**
   * Returned by getRoot; any view passed to bind must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field and copyTitle use the same names and types as the two matching fields in
   * CatManageActivityBinding.
   */
  @NonNull
  public final ConstraintLayout copyCatEntrance;

  @NonNull
  public final MagicTextView copyTitle;

  private CatListFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout copyCatEntrance, @NonNull MagicTextView copyTitle) {
    this.rootView = rootView;
    this.copyCatEntrance = copyCatEntrance;
    this.copyTitle = copyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below, so a true attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.cat_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatListFooterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing view breaks out of this block, past the return, to the code that reports it.
    missingId: {
      id = R.id.copy_cat_entrance;
      ConstraintLayout copyCatEntrance = ViewBindings.findChildViewById(rootView, id);
      if (copyCatEntrance == null) {
        break missingId;
      }

      id = R.id.copy_title;
      MagicTextView copyTitle = ViewBindings.findChildViewById(rootView, id);
      if (copyTitle == null) {
        break missingId;
      }

      // Both lookups succeeded here; the cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new CatListFooterBinding((ConstraintLayout) rootView, copyCatEntrance, copyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds the resource name of the first view that was not found, copy_cat_entrance
    // being checked before copy_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
