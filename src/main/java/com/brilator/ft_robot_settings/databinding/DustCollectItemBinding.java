/*
 * Binds the three views of the dust_collect_item layout, an indicator image plus title and
 * subtitle text, to final fields. inflate builds the layout and passes its root to bind, which
 * finds each view by ID and either returns the binding or throws naming the first missing ID.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class DustCollectItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView indicator;

  @NonNull
  public final MagicTextView subTitle;

  @NonNull
  public final MagicTextView title;

  /**
   * Only bind constructs instances, after all three lookups succeed.
   */
  private DustCollectItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView indicator, @NonNull MagicTextView subTitle,
      @NonNull MagicTextView title) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DustCollectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters during inflation. The view is added to it only when
   * attachToParent is true, and in that case parent must be non-null.
   */
  @NonNull
  public static DustCollectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dust_collect_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DustCollectItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves the failing ID in it. With indicator
    // present and sub_title absent, the exception names sub_title even if title is also missing.
    missingId: {
      id = R.id.indicator;
      MagicImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.sub_title;
      MagicTextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a MagicConstraintLayout for this cast to succeed.
      return new DustCollectItemBinding((MagicConstraintLayout) rootView, indicator, subTitle,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
