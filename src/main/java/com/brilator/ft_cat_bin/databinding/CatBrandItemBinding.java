/*
 * Wraps the inflated cat_brand_item layout in an object holding typed references to its root and
 * four child views, so callers avoid repeated lookups. Both inflate overloads inflate the layout
 * without attaching it, then hand the root to bind. bind resolves every child or throws. The
 * constructor is private, so bind is the sole way an instance is built. The root must be a
 * MagicConstraintLayout, since bind casts it without a check.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class CatBrandItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView_;

  @NonNull
  public final ImageView catHead;

  @NonNull
  public final MagicTextView languageName;

  @NonNull
  public final MagicConstraintLayout rootView;

  @NonNull
  public final MagicRadioButton selectIndicator;

  @NonNull
  public final MagicView splitLine;

  private CatBrandItemBinding(@NonNull MagicConstraintLayout rootView_,
      @NonNull ImageView catHead, @NonNull MagicTextView languageName,
      @NonNull MagicConstraintLayout rootView, @NonNull MagicRadioButton selectIndicator,
      @NonNull MagicView splitLine) {
    this.rootView_ = rootView_;
    this.catHead = catHead;
    this.languageName = languageName;
    this.rootView = rootView;
    this.selectIndicator = selectIndicator;
    this.splitLine = splitLine;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static CatBrandItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-generated layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatBrandItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params from parent
    // without adding the view, so the addView below keeps those params; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.cat_brand_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatBrandItemBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.cat_head;
      ImageView catHead = ViewBindings.findChildViewById(rootView, id);
      if (catHead == null) {
        break missingId;
      }

      id = R.id.language_name;
      MagicTextView languageName = ViewBindings.findChildViewById(rootView, id);
      if (languageName == null) {
        break missingId;
      }

      // No lookup happens here, so id stays at language_name; a root of another class throws
      // ClassCastException before select_indicator and split_line are checked.
      MagicConstraintLayout rootView_ = (MagicConstraintLayout) rootView;

      id = R.id.select_indicator;
      MagicRadioButton selectIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectIndicator == null) {
        break missingId;
      }

      id = R.id.split_line;
      MagicView splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      return new CatBrandItemBinding((MagicConstraintLayout) rootView, catHead, languageName,
          rootView_, selectIndicator, splitLine);
    }
    // id holds the first failing lookup in check order; for example, if only split_line is absent,
    // the message ends with the resource name of split_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
