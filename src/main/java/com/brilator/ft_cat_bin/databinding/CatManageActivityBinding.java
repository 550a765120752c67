/*
 * Binds six views of cat_manage_activity under a MagicConstraintLayout root: a RecyclerView, a
 * SwipeRefreshLayout, an image, a toolbar, and a container with a title. inflate produces the tree
 * and passes it to bind. bind resolves the six ids in order, then constructs the holder through
 * its private constructor or throws naming the first missing id. Two of the fields share names and
 * types with those in CatListFooterBinding.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * LayoutBinding class of the layout file: cat_manage_activity.xml.
 */
public final class CatManageActivityBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a MagicConstraintLayout, matching the cast in bind.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * Only the RecyclerView itself is bound; its adapter and items are set up by callers.
   */
  @NonNull
  public final RecyclerView catList;

  @NonNull
  public final ConstraintLayout copyCatEntrance;

  @NonNull
  public final MagicTextView copyTitle;

  @NonNull
  public final MagicImageView emptyHolder;

  /**
   * The SwipeRefreshLayout is found by id under the root like every other view, not assumed to be
   * the root.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Parameters are positional; the order must match the arguments at the return in bind.
   */
  private CatManageActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull RecyclerView catList, @NonNull ConstraintLayout copyCatEntrance,
      @NonNull MagicTextView copyTitle, @NonNull MagicImageView emptyHolder,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.catList = catList;
    this.copyCatEntrance = copyCatEntrance;
    this.copyTitle = copyTitle;
    this.emptyHolder = emptyHolder;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatManageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatManageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attachment happens on the next lines
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.cat_manage_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatManageActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this block and skips the constructor call.
    missingId: {
      // id is updated before each lookup so that, after a break, it identifies the first missing
      // view.
      id = R.id.cat_list;
      RecyclerView catList = ViewBindings.findChildViewById(rootView, id);
      if (catList == null) {
        break missingId;
      }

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

      id = R.id.empty_holder;
      MagicImageView emptyHolder = ViewBindings.findChildViewById(rootView, id);
      if (emptyHolder == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only with all six views non-null; a root that is not a MagicConstraintLayout makes
      // this cast throw.
      return new CatManageActivityBinding((MagicConstraintLayout) rootView, catList,
          copyCatEntrance, copyTitle, emptyHolder, refreshLayout, toolbar);
    }
    // Resolves the recorded id to a resource name so that the thrown NullPointerException says
    // which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
