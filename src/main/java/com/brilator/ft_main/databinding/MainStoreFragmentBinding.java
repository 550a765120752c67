/*
 * Binds the main_store_fragment layout, which has a MagicLinearLayout root, a toolbar and a
 * FrameLayout whose id is parent. inflate builds the view tree and delegates to bind. bind fetches
 * both children by id and throws NullPointerException with the resource name of whichever one is
 * missing first.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class MainStoreFragmentBinding implements ViewBinding {
  @NonNull
  private final MagicLinearLayout rootView;

  /**
   * Found by its own id rather than aliasing the root; it is a FrameLayout child, separate from
   * the MagicLinearLayout root.
   */
  @NonNull
  public final FrameLayout parent;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private MainStoreFragmentBinding(@NonNull MagicLinearLayout rootView,
      @NonNull FrameLayout parent, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.parent = parent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainStoreFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainStoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attachToParent is true; the explicit addView below does the
    // attaching, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.main_store_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainStoreFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // parent is checked before toolbar, and id keeps whichever was assigned last, so a break
    // reports the first of the two that is missing.
    missingId: {
      id = R.id.parent;
      FrameLayout parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast happens only after both lookups succeed, so a root of the wrong type throws
      // ClassCastException rather than a missing-view error.
      return new MainStoreFragmentBinding((MagicLinearLayout) rootView, parent, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
