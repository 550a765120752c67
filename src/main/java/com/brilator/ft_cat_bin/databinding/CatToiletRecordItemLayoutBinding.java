/*
 * Binds a record item layout whose root is a plain ConstraintLayout rather than the Magic variant,
 * so getRoot and the root cast use that class. It exposes two image views named for the cat head,
 * a noBelongTips image, name and start-time text views, and two DividerView separators from the
 * ft_common package. bind walks the seven ids in order and either returns a complete holder or
 * throws, naming the first id it could not find.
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

public final class CatToiletRecordItemLayoutBinding implements ViewBinding {
  /**
   * Declared as ConstraintLayout, so a root of any ConstraintLayout subclass still binds, and
   * getRoot returns it typed only as that base class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MagicImageView catHead;

  @NonNull
  public final MagicImageView catHeadLoop;

  @NonNull
  public final MagicTextView catNameTv;

  @NonNull
  public final DividerView dv1;

  @NonNull
  public final DividerView dv2;

  @NonNull
  public final MagicImageView noBelongTips;

  @NonNull
  public final MagicTextView startTimeTv;

  /**
   * Private and called only from bind once all seven children are known to be non-null.
   */
  private CatToiletRecordItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MagicImageView catHead, @NonNull MagicImageView catHeadLoop,
      @NonNull MagicTextView catNameTv, @NonNull DividerView dv1, @NonNull DividerView dv2,
      @NonNull MagicImageView noBelongTips, @NonNull MagicTextView startTimeTv) {
    this.rootView = rootView;
    this.catHead = catHead;
    this.catHeadLoop = catHeadLoop;
    this.catNameTv = catNameTv;
    this.dv1 = dv1;
    this.dv2 = dv2;
    this.noBelongTips = noBelongTips;
    this.startTimeTv = startTimeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatToiletRecordItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the item root is returned detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatToiletRecordItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the returned root is the item itself; the parent, if given,
    // only sets layout params.
    View root = inflater.inflate(R.layout.cat_toilet_record_item_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attaching is requested without a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatToiletRecordItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported below.
    int id;
    missingId: {
      id = R.id.cat_head;
      // Cast to the declared type happens at this assignment; a view with this id of another class
      // throws ClassCastException.
      MagicImageView catHead = ViewBindings.findChildViewById(rootView, id);
      if (catHead == null) {
        break missingId;
      }

      id = R.id.cat_head_loop;
      MagicImageView catHeadLoop = ViewBindings.findChildViewById(rootView, id);
      if (catHeadLoop == null) {
        break missingId;
      }

      id = R.id.cat_name_tv;
      MagicTextView catNameTv = ViewBindings.findChildViewById(rootView, id);
      if (catNameTv == null) {
        break missingId;
      }

      id = R.id.dv1;
      // Both dividers must be DividerView or a subclass; a plain View under dv1 or dv2 would throw
      // ClassCastException rather than be reported as missing.
      DividerView dv1 = ViewBindings.findChildViewById(rootView, id);
      if (dv1 == null) {
        break missingId;
      }

      id = R.id.dv2;
      DividerView dv2 = ViewBindings.findChildViewById(rootView, id);
      if (dv2 == null) {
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

      // The root cast runs after every child lookup, so missing ids are reported before a wrong
      // root class.
      return new CatToiletRecordItemLayoutBinding((ConstraintLayout) rootView, catHead, catHeadLoop,
          catNameTv, dv1, dv2, noBelongTips, startTimeTv);
    }
    // Names the missing child by its resource name in the thrown exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
