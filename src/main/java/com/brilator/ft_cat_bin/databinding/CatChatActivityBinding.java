/*
 * Binds the cat_chat_activity layout, exposing its root MagicConstraintLayout, a FrameLayout
 * container and a toolbar. Callers inflate through either inflate overload or call bind on a root
 * that is already inflated. Both paths end in bind, which resolves container and then toolbar and
 * fails fast on the first missing one.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class CatChatActivityBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private CatChatActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatChatActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatChatActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cat_chat_activity, parent, false);
    if (attachToParent) {
      // Attaching happens after inflation rather than inside it; with attachToParent true, parent
      // must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatChatActivityBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root cast is not checked, so a root of
      // another class raises ClassCastException instead.
      return new CatChatActivityBinding((MagicConstraintLayout) rootView, container, toolbar);
    }
    // If container is missing, id still holds R.id.container and toolbar is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
