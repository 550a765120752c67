/*
 * Binds a two-line item layout holding a title and a subtitle text view. inflate creates the
 * layout unattached, adds it to the parent only when asked, then calls bind. bind checks subtitle
 * first and title second, and throws naming the first one missing.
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
import com.brilator.magic.widgets.MagicTextView;

public final class DescriptionItemLayoutBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts its argument to MagicConstraintLayout, so another root
   * type fails with ClassCastException.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView subtitle;

  @NonNull
  public final MagicTextView title;

  private DescriptionItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView subtitle, @NonNull MagicTextView title) {
    this.rootView = rootView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DescriptionItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DescriptionItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only shapes the root's layout params here; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.description_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DescriptionItemLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in "id" for the error message.
    int id;
    // Because subtitle is checked before title, a layout missing both reports subtitle.
    missingId: {
      id = R.id.subtitle;
      MagicTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DescriptionItemLayoutBinding((MagicConstraintLayout) rootView, subtitle, title);
    }
    // e.g. with subtitle found and title missing, id holds R.id.title and the message ends with
    // its package:id/title name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
