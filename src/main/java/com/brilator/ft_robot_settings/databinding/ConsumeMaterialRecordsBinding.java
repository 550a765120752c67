/*
 * Holds typed references to the views of the consume_material_records layout, so callers can reach
 * them without repeated lookups. A caller gets an instance from one of the two inflate methods,
 * which inflate the layout and pass its root to bind, or by calling bind on a view that is already
 * inflated. bind looks up each required child by ID in a fixed order. It either builds the binding
 * from all of them or throws an exception naming the first ID it could not find. Once built, the
 * instance holds only final view references and keeps no other state.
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
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * 消耗品记录
 */
public final class ConsumeMaterialRecordsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the view it receives to
   * MagicConstraintLayout, so the layout's top element must be of that type.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * The arrow, indicator, percent, subTitle and title fields share the suffix numbers 1 to 4. The
   * binding assigns each of them by ID only and does not tie a numbered view to any of the four
   * box fields.
   */
  @NonNull
  public final MagicImageView arrow1;

  @NonNull
  public final MagicImageView arrow2;

  @NonNull
  public final MagicImageView arrow3;

  @NonNull
  public final MagicImageView arrow4;

  /**
   * dustBagBox, filterWebBox, mainBrushBox and sideBrushBox are container views. Like every other
   * field here they are required, so bind fails if any one of them is absent.
   */
  @NonNull
  public final MagicConstraintLayout dustBagBox;

  @NonNull
  public final MagicConstraintLayout filterWebBox;

  @NonNull
  public final MagicImageView indicator1;

  @NonNull
  public final MagicImageView indicator2;

  @NonNull
  public final MagicImageView indicator3;

  @NonNull
  public final MagicImageView indicator4;

  @NonNull
  public final MagicConstraintLayout mainBrushBox;

  @NonNull
  public final MagicTextView percent1;

  @NonNull
  public final MagicTextView percent2;

  @NonNull
  public final MagicTextView percent3;

  @NonNull
  public final MagicTextView percent4;

  @NonNull
  public final MagicConstraintLayout sideBrushBox;

  @NonNull
  public final MagicTextView subTitle1;

  @NonNull
  public final MagicTextView subTitle2;

  @NonNull
  public final MagicTextView subTitle3;

  @NonNull
  public final MagicTextView subTitle4;

  @NonNull
  public final MagicTextView title1;

  @NonNull
  public final MagicTextView title2;

  @NonNull
  public final MagicTextView title3;

  @NonNull
  public final MagicTextView title4;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null. The constructor just stores them.
   */
  private ConsumeMaterialRecordsBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView arrow1, @NonNull MagicImageView arrow2,
      @NonNull MagicImageView arrow3, @NonNull MagicImageView arrow4,
      @NonNull MagicConstraintLayout dustBagBox, @NonNull MagicConstraintLayout filterWebBox,
      @NonNull MagicImageView indicator1, @NonNull MagicImageView indicator2,
      @NonNull MagicImageView indicator3, @NonNull MagicImageView indicator4,
      @NonNull MagicConstraintLayout mainBrushBox, @NonNull MagicTextView percent1,
      @NonNull MagicTextView percent2, @NonNull MagicTextView percent3,
      @NonNull MagicTextView percent4, @NonNull MagicConstraintLayout sideBrushBox,
      @NonNull MagicTextView subTitle1, @NonNull MagicTextView subTitle2,
      @NonNull MagicTextView subTitle3, @NonNull MagicTextView subTitle4,
      @NonNull MagicTextView title1, @NonNull MagicTextView title2, @NonNull MagicTextView title3,
      @NonNull MagicTextView title4, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.arrow1 = arrow1;
    this.arrow2 = arrow2;
    this.arrow3 = arrow3;
    this.arrow4 = arrow4;
    this.dustBagBox = dustBagBox;
    this.filterWebBox = filterWebBox;
    this.indicator1 = indicator1;
    this.indicator2 = indicator2;
    this.indicator3 = indicator3;
    this.indicator4 = indicator4;
    this.mainBrushBox = mainBrushBox;
    this.percent1 = percent1;
    this.percent2 = percent2;
    this.percent3 = percent3;
    this.percent4 = percent4;
    this.sideBrushBox = sideBrushBox;
    this.subTitle1 = subTitle1;
    this.subTitle2 = subTitle2;
    this.subTitle3 = subTitle3;
    this.subTitle4 = subTitle4;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.title4 = title4;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same view that bind was given, typed as MagicConstraintLayout rather than plain
   * View.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container until the
   * caller adds it somewhere.
   */
  @NonNull
  public static ConsumeMaterialRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsumeMaterialRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater for layout parameters, but attaching is always left
    // false here and done by addView below. When the inflater attaches, it returns the parent
    // instead of the layout root, so attaching separately keeps the layout root as the view that
    // gets bound.
    View root = inflater.inflate(R.layout.consume_material_records, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in a fixed order, arrow1 through toolbar, and returns a binding only when all
   * of them are found.
   */
  @NonNull
  public static ConsumeMaterialRecordsBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below. Reaching the
    // return inside the block means every view was found.
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the ID that failed.
      // For example, if arrow1 and arrow2 exist but arrow3 does not, the block breaks with id
      // equal to R.id.arrow3 and the message names that resource. Views missing later in the order
      // are not reported.
      id = R.id.arrow1;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no view carries the ID.
      MagicImageView arrow1 = ViewBindings.findChildViewById(rootView, id);
      if (arrow1 == null) {
        break missingId;
      }

      id = R.id.arrow2;
      MagicImageView arrow2 = ViewBindings.findChildViewById(rootView, id);
      if (arrow2 == null) {
        break missingId;
      }

      id = R.id.arrow3;
      MagicImageView arrow3 = ViewBindings.findChildViewById(rootView, id);
      if (arrow3 == null) {
        break missingId;
      }

      id = R.id.arrow4;
      MagicImageView arrow4 = ViewBindings.findChildViewById(rootView, id);
      if (arrow4 == null) {
        break missingId;
      }

      id = R.id.dust_bag_box;
      MagicConstraintLayout dustBagBox = ViewBindings.findChildViewById(rootView, id);
      if (dustBagBox == null) {
        break missingId;
      }

      id = R.id.filter_web_box;
      MagicConstraintLayout filterWebBox = ViewBindings.findChildViewById(rootView, id);
      if (filterWebBox == null) {
        break missingId;
      }

      id = R.id.indicator1;
      MagicImageView indicator1 = ViewBindings.findChildViewById(rootView, id);
      if (indicator1 == null) {
        break missingId;
      }

      id = R.id.indicator2;
      MagicImageView indicator2 = ViewBindings.findChildViewById(rootView, id);
      if (indicator2 == null) {
        break missingId;
      }

      id = R.id.indicator3;
      MagicImageView indicator3 = ViewBindings.findChildViewById(rootView, id);
      if (indicator3 == null) {
        break missingId;
      }

      id = R.id.indicator4;
      MagicImageView indicator4 = ViewBindings.findChildViewById(rootView, id);
      if (indicator4 == null) {
        break missingId;
      }

      id = R.id.main_brush_box;
      MagicConstraintLayout mainBrushBox = ViewBindings.findChildViewById(rootView, id);
      if (mainBrushBox == null) {
        break missingId;
      }

      id = R.id.percent1;
      MagicTextView percent1 = ViewBindings.findChildViewById(rootView, id);
      if (percent1 == null) {
        break missingId;
      }

      id = R.id.percent2;
      MagicTextView percent2 = ViewBindings.findChildViewById(rootView, id);
      if (percent2 == null) {
        break missingId;
      }

      id = R.id.percent3;
      MagicTextView percent3 = ViewBindings.findChildViewById(rootView, id);
      if (percent3 == null) {
        break missingId;
      }

      id = R.id.percent4;
      MagicTextView percent4 = ViewBindings.findChildViewById(rootView, id);
      if (percent4 == null) {
        break missingId;
      }

      id = R.id.side_brush_box;
      MagicConstraintLayout sideBrushBox = ViewBindings.findChildViewById(rootView, id);
      if (sideBrushBox == null) {
        break missingId;
      }

      id = R.id.sub_title1;
      MagicTextView subTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subTitle1 == null) {
        break missingId;
      }

      id = R.id.sub_title2;
      MagicTextView subTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subTitle2 == null) {
        break missingId;
      }

      id = R.id.sub_title3;
      MagicTextView subTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (subTitle3 == null) {
        break missingId;
      }

      id = R.id.sub_title4;
      MagicTextView subTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (subTitle4 == null) {
        break missingId;
      }

      id = R.id.title1;
      MagicTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      MagicTextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title3;
      MagicTextView title3 = ViewBindings.findChildViewById(rootView, id);
      if (title3 == null) {
        break missingId;
      }

      id = R.id.title4;
      MagicTextView title4 = ViewBindings.findChildViewById(rootView, id);
      if (title4 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast holds only when the root view is a MagicConstraintLayout. Any other type throws
      // ClassCastException here, after all the child lookups have passed.
      return new ConsumeMaterialRecordsBinding((MagicConstraintLayout) rootView, arrow1, arrow2,
          arrow3, arrow4, dustBagBox, filterWebBox, indicator1, indicator2, indicator3, indicator4,
          mainBrushBox, percent1, percent2, percent3, percent4, sideBrushBox, subTitle1, subTitle2,
          subTitle3, subTitle4, title1, title2, title3, title4, toolbar);
    }
    // Turns the numeric ID into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying the resource name, not as a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
