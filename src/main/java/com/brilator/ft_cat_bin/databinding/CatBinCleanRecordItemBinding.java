/*
 * Binds one clean-record item layout to three typed references: a content text, a status indicator
 * view and a time title. inflate builds the tree from cat_bin_clean_record_item and passes it to
 * bind. bind checks each ID in turn and either builds the binding or throws, naming the first ID
 * that was not found.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class CatBinCleanRecordItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView contentTv;

  /**
   * Typed as a plain View, so any view class with the ID status_indicator satisfies the lookup.
   */
  @NonNull
  public final View statusIndicator;

  @NonNull
  public final MagicTextView titleTime;

  private CatBinCleanRecordItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView contentTv, @NonNull View statusIndicator,
      @NonNull MagicTextView titleTime) {
    this.rootView = rootView;
    this.contentTv = contentTv;
    this.statusIndicator = statusIndicator;
    this.titleTime = titleTime;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatBinCleanRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatBinCleanRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams. Attaching is done by addView so that bind receives
    // the item's own root, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cat_bin_clean_record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatBinCleanRecordItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id set to the missing ID and jumps past the return to the throw
    // below.
    missingId: {
      id = R.id.content_tv;
      MagicTextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.status_indicator;
      View statusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusIndicator == null) {
        break missingId;
      }

      id = R.id.title_time;
      MagicTextView titleTime = ViewBindings.findChildViewById(rootView, id);
      if (titleTime == null) {
        break missingId;
      }

      // rootView must be a MagicConstraintLayout, or this cast throws ClassCastException before
      // the binding exists.
      return new CatBinCleanRecordItemBinding((MagicConstraintLayout) rootView, contentTv,
          statusIndicator, titleTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
