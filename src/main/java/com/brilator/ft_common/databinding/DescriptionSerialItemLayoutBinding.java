/*
 * Binds an item layout pairing a dot view with a subtitle text view. inflate creates the layout
 * unattached, adds it to the parent only on request, then calls bind. bind looks up dot first and
 * subtitle second. It either returns a binding with both references set, or throws naming the
 * first id absent.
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
import com.brilator.magic.widgets.MagicView;

public final class DescriptionSerialItemLayoutBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind requires the given view to be a MagicConstraintLayout or the
   * cast throws.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicView dot;

  @NonNull
  public final MagicTextView subtitle;

  private DescriptionSerialItemLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicView dot, @NonNull MagicTextView subtitle) {
    this.rootView = rootView;
    this.dot = dot;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DescriptionSerialItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DescriptionSerialItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps bind working on the layout root; a true attachToParent with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.description_serial_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DescriptionSerialItemLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.dot;
      MagicView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      // R.id.subtitle is the same constant used by DescriptionItemLayoutBinding, but the lookup
      // only searches this binding's rootView.
      id = R.id.subtitle;
      MagicTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new DescriptionSerialItemLayoutBinding((MagicConstraintLayout) rootView, dot,
          subtitle);
    }
    // e.g. a layout with dot but without subtitle leaves id at R.id.subtitle, so the message ends
    // in its package:id/subtitle name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
