/*
 * Wraps the web_404 layout, giving typed access to its root and its error icon. Inflating passes
 * the new root to bind, which requires a child with id error_icon and otherwise throws, so a
 * returned binding always holds both views.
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
import com.brilator.magic.widgets.MagicImageView;

public final class Web404Binding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView errorIcon;

  private Web404Binding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView errorIcon) {
    this.rootView = rootView;
    this.errorIcon = errorIcon;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Web404Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Web404Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for parent; addView
    // then attaches only when asked, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.web_404, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Web404Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before the lookup so the throw below can name it when error_icon is absent.
    missingId: {
      id = R.id.error_icon;
      MagicImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is not a MagicConstraintLayout.
      return new Web404Binding((MagicConstraintLayout) rootView, errorIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
