/*
 * Binds the brand fragment layout: a big title, a title, a brand RecyclerView and a FlexboxLayout
 * of tags. inflate loads cat_brand_fragment and passes it to bind. bind finds each child by ID and
 * throws, naming the first absent one. The root view is stored twice, once privately for getRoot
 * and once as the public rootView field.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class CatBrandFragmentBinding implements ViewBinding {
  /**
   * Backs getRoot. bind passes the same object here and to rootView, so both point at one view.
   */
  @NonNull
  private final MagicConstraintLayout root;

  @NonNull
  public final MagicTextView bigTitle;

  @NonNull
  public final RecyclerView brandList;

  /**
   * Not a separate child: bind sets it to the layout root itself, so it is identical to getRoot().
   */
  @NonNull
  public final MagicConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout tagsLayout;

  @NonNull
  public final MagicTextView title;

  private CatBrandFragmentBinding(@NonNull MagicConstraintLayout root,
      @NonNull MagicTextView bigTitle, @NonNull RecyclerView brandList,
      @NonNull MagicConstraintLayout rootView, @NonNull FlexboxLayout tagsLayout,
      @NonNull MagicTextView title) {
    this.root = root;
    this.bigTitle = bigTitle;
    this.brandList = brandList;
    this.rootView = rootView;
    this.tagsLayout = tagsLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CatBrandFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatBrandFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind gets this layout's root. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.cat_brand_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatBrandFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still naming the absent view, for the exception below.
    missingId: {
      id = R.id.big_title;
      MagicTextView bigTitle = ViewBindings.findChildViewById(rootView, id);
      if (bigTitle == null) {
        break missingId;
      }

      id = R.id.brand_list;
      RecyclerView brandList = ViewBindings.findChildViewById(rootView, id);
      if (brandList == null) {
        break missingId;
      }

      // The root is cast here, before the tags and title lookups. If the root is the wrong class,
      // ClassCastException is thrown even when those children are missing.
      MagicConstraintLayout rootView_ = (MagicConstraintLayout) rootView;

      id = R.id.tags_layout;
      FlexboxLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The same rootView is cast again and passed as root, next to rootView_, so the root and
      // rootView fields receive the same instance.
      return new CatBrandFragmentBinding((MagicConstraintLayout) rootView, bigTitle, brandList,
          rootView_, tagsLayout, title);
    }
    // Turns the ID into its package:type/entry name, for example one ending in ":id/tags_layout",
    // which is used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
