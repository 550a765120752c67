/*
 * Binds the cat_clean_record_item_layout layout to seven typed child references under a plain
 * ConstraintLayout root. bind resolves them in a fixed order: cat_head, clean_desc, dv1, dv2,
 * indicator, no_belong_tips, start_time_tv. It stops at the first absent one and reports its
 * resource name in a NullPointerException; only when all are found does it cast the root and call
 * the private constructor. inflate builds the tree detached, optionally adds it to the parent, and
 * then binds, so a binding never exists with a null field.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.ft_common.ui.customize.DividerView;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class CatCleanRecordItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View catHead;

  @NonNull
  public final MagicTextView cleanDesc;

  @NonNull
  public final DividerView dv1;

  @NonNull
  public final DividerView dv2;

  @NonNull
  public final MagicImageView indicator;

  @NonNull
  public final MagicImageView noBelongTips;

  @NonNull
  public final MagicTextView startTimeTv;

  private CatCleanRecordItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View catHead, @NonNull MagicTextView cleanDesc, @NonNull DividerView dv1,
      @NonNull DividerView dv2, @NonNull MagicImageView indicator,
      @NonNull MagicImageView noBelongTips, @NonNull MagicTextView startTimeTv) {
    this.rootView = rootView;
    this.catHead = catHead;
    this.cleanDesc = cleanDesc;
    this.dv1 = dv1;
    this.dv2 = dv2;
    this.indicator = indicator;
    this.noBelongTips = noBelongTips;
    this.startTimeTv = startTimeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatCleanRecordItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatCleanRecordItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At this point parent only supplies layout params; the view is attached below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.cat_clean_record_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatCleanRecordItemLayoutBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.cat_head;
      // Because the target type is View, this lookup accepts any view class; the typed lookups
      // below throw ClassCastException at assignment if the view found has another class.
      View catHead = ViewBindings.findChildViewById(rootView, id);
      if (catHead == null) {
        break missingId;
      }

      id = R.id.clean_desc;
      MagicTextView cleanDesc = ViewBindings.findChildViewById(rootView, id);
      if (cleanDesc == null) {
        break missingId;
      }

      id = R.id.dv1;
      DividerView dv1 = ViewBindings.findChildViewById(rootView, id);
      if (dv1 == null) {
        break missingId;
      }

      id = R.id.dv2;
      DividerView dv2 = ViewBindings.findChildViewById(rootView, id);
      if (dv2 == null) {
        break missingId;
      }

      id = R.id.indicator;
      MagicImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.no_belong_tips;
      MagicImageView noBelongTips = ViewBindings.findChildViewById(rootView, id);
      if (noBelongTips == null) {
        break missingId;
      }

      id = R.id.start_time_tv;
      MagicTextView startTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (startTimeTv == null) {
        break missingId;
      }

      // Every lookup succeeded, so the binding holds the root plus seven non-null children.
      return new CatCleanRecordItemLayoutBinding((ConstraintLayout) rootView, catHead, cleanDesc,
          dv1, dv2, indicator, noBelongTips, startTimeTv);
    }
    // When, say, dv2 is absent, the checks for indicator, no_belong_tips and start_time_tv are
    // skipped and the resource name of dv2 is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
