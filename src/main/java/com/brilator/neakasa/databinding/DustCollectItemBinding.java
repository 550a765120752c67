/*
 * Binds one dust collection option row made of an indicator image, a title and a subtitle. inflate
 * builds the row, and bind confirms all three children before constructing the instance. If one is
 * absent, bind throws a NullPointerException that names the first missing ID.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;

public final class DustCollectItemBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintImageView indicator;

  @NonNull
  public final TintTextView subTitle;

  @NonNull
  public final TintTextView title;

  private DustCollectItemBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintImageView indicator, @NonNull TintTextView subTitle,
      @NonNull TintTextView title) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DustCollectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DustCollectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so a parent with attachToParent false only sets layout
    // parameters. attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.dust_collect_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DustCollectItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order indicator, sub_title, title. Since id is assigned first each time,
    // a break leaves id on the one that returned null.
    missingId: {
      id = R.id.indicator;
      TintImageView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TintTextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TintTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new DustCollectItemBinding((TintConstraintLayout) rootView, indicator, subTitle, title);
    }
    // For example, a layout without sub_title breaks after the second lookup, so id is
    // R.id.sub_title and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
