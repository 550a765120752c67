/*
 * Gives typed references to every required view in the cat_guide_set_bin_info_layout layout, so
 * callers avoid repeated findViewById calls. Both inflate overloads build the tree from that
 * layout and pass its root to bind. bind looks up each child by ID in a fixed order and hands them
 * all to the private constructor. An instance exists only when every lookup succeeded, so every
 * public field is non-null for its whole life; a missing view instead makes bind throw a
 * NullPointerException naming that ID. The root must be a MagicConstraintLayout, and getRoot
 * returns that same object.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.ft_common.ui.customize.MarkerView2;
import com.brilator.ft_common.ui.customize.StepBarNoSpaceView;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicNestScrollView;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Instances are immutable: every field is final and set once in the constructor, so inflating the
 * layout again needs a new binding rather than an update of this one.
 */
public final class CatGuideSetBinInfoLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which can declare the narrower
   * MagicConstraintLayout return type in place of the plain View of the ViewBinding interface.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView autoBurySubtitle;

  @NonNull
  public final MagicImageView autoBurySwitch;

  @NonNull
  public final MagicTextView autoBuryTitle;

  @NonNull
  public final MagicImageView autoCleanSwitch;

  @NonNull
  public final MagicTextView autoCleanTitle;

  @NonNull
  public final MagicNestScrollView catListBox;

  @NonNull
  public final MarkerView2 markerView;

  @NonNull
  public final MagicImageView miaoPng;

  @NonNull
  public final MagicTextView newbieTitle;

  @NonNull
  public final MagicTextView nextStep;

  @NonNull
  public final MagicConstraintLayout repeatCleanBox;

  @NonNull
  public final MagicTextView repeatCleanDescTitle;

  /**
   * Typed as a plain RadioButton rather than one of the Magic widgets, so callers use the
   * RadioButton API here; smartCleanSwitch has the same type, while the auto-bury, auto-clean and
   * restore switches are image views.
   */
  @NonNull
  public final RadioButton repeatCleanSwitch;

  @NonNull
  public final MagicTextView repeatCleanTitle;

  @NonNull
  public final MagicConstraintLayout restoreBox;

  @NonNull
  public final MagicTextView restoreSubtitle;

  @NonNull
  public final MagicImageView restoreSwitch;

  @NonNull
  public final MagicTextView restoreTitle;

  @NonNull
  public final MagicTextView setCleanTimeTips;

  @NonNull
  public final MagicTextView setCleanTimeTitle;

  @NonNull
  public final MagicConstraintLayout smartCleanBox;

  @NonNull
  public final MagicTextView smartCleanDescTitle;

  @NonNull
  public final RadioButton smartCleanSwitch;

  @NonNull
  public final MagicTextView smartCleanTitle;

  @NonNull
  public final StepBarNoSpaceView stepBar;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private so that only bind can create an instance, which is what keeps every field non-null.
   * The parameter order must match the argument order in bind exactly, because many neighbouring
   * parameters share a type (autoBurySubtitle and autoBuryTitle are both MagicTextView), so a swap
   * would still compile but wire the wrong views.
   */
  private CatGuideSetBinInfoLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView autoBurySubtitle, @NonNull MagicImageView autoBurySwitch,
      @NonNull MagicTextView autoBuryTitle, @NonNull MagicImageView autoCleanSwitch,
      @NonNull MagicTextView autoCleanTitle, @NonNull MagicNestScrollView catListBox,
      @NonNull MarkerView2 markerView, @NonNull MagicImageView miaoPng,
      @NonNull MagicTextView newbieTitle, @NonNull MagicTextView nextStep,
      @NonNull MagicConstraintLayout repeatCleanBox, @NonNull MagicTextView repeatCleanDescTitle,
      @NonNull RadioButton repeatCleanSwitch, @NonNull MagicTextView repeatCleanTitle,
      @NonNull MagicConstraintLayout restoreBox, @NonNull MagicTextView restoreSubtitle,
      @NonNull MagicImageView restoreSwitch, @NonNull MagicTextView restoreTitle,
      @NonNull MagicTextView setCleanTimeTips, @NonNull MagicTextView setCleanTimeTitle,
      @NonNull MagicConstraintLayout smartCleanBox, @NonNull MagicTextView smartCleanDescTitle,
      @NonNull RadioButton smartCleanSwitch, @NonNull MagicTextView smartCleanTitle,
      @NonNull StepBarNoSpaceView stepBar, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.autoBurySubtitle = autoBurySubtitle;
    this.autoBurySwitch = autoBurySwitch;
    this.autoBuryTitle = autoBuryTitle;
    this.autoCleanSwitch = autoCleanSwitch;
    this.autoCleanTitle = autoCleanTitle;
    this.catListBox = catListBox;
    this.markerView = markerView;
    this.miaoPng = miaoPng;
    this.newbieTitle = newbieTitle;
    this.nextStep = nextStep;
    this.repeatCleanBox = repeatCleanBox;
    this.repeatCleanDescTitle = repeatCleanDescTitle;
    this.repeatCleanSwitch = repeatCleanSwitch;
    this.repeatCleanTitle = repeatCleanTitle;
    this.restoreBox = restoreBox;
    this.restoreSubtitle = restoreSubtitle;
    this.restoreSwitch = restoreSwitch;
    this.restoreTitle = restoreTitle;
    this.setCleanTimeTips = setCleanTimeTips;
    this.setCleanTimeTitle = setCleanTimeTitle;
    this.smartCleanBox = smartCleanBox;
    this.smartCleanDescTitle = smartCleanDescTitle;
    this.smartCleanSwitch = smartCleanSwitch;
    this.smartCleanTitle = smartCleanTitle;
    this.stepBar = stepBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; with a null parent the inflater has no container to
   * build layout params from, so layout_ attributes on the layout's root element take effect only
   * once the caller adds the view to a container.
   */
  @NonNull
  public static CatGuideSetBinInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatGuideSetBinInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and uses parent only for layout params, so the
    // returned view is the layout's own root, which bind needs, rather than the parent that
    // inflate returns when it attaches.
    View root = inflater.inflate(R.layout.cat_guide_set_bin_info_layout, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatGuideSetBinInfoLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below, skipping the
    // constructor; id is assigned before each lookup, so after a break it still holds the ID that
    // was not found.
    missingId: {
      id = R.id.auto_bury_subtitle;
      MagicTextView autoBurySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (autoBurySubtitle == null) {
        break missingId;
      }

      id = R.id.auto_bury_switch;
      MagicImageView autoBurySwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoBurySwitch == null) {
        break missingId;
      }

      id = R.id.auto_bury_title;
      MagicTextView autoBuryTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoBuryTitle == null) {
        break missingId;
      }

      id = R.id.auto_clean_switch;
      MagicImageView autoCleanSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoCleanSwitch == null) {
        break missingId;
      }

      id = R.id.auto_clean_title;
      MagicTextView autoCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoCleanTitle == null) {
        break missingId;
      }

      id = R.id.cat_list_box;
      MagicNestScrollView catListBox = ViewBindings.findChildViewById(rootView, id);
      if (catListBox == null) {
        break missingId;
      }

      id = R.id.marker_view;
      MarkerView2 markerView = ViewBindings.findChildViewById(rootView, id);
      if (markerView == null) {
        break missingId;
      }

      id = R.id.miao_png;
      MagicImageView miaoPng = ViewBindings.findChildViewById(rootView, id);
      if (miaoPng == null) {
        break missingId;
      }

      id = R.id.newbie_title;
      MagicTextView newbieTitle = ViewBindings.findChildViewById(rootView, id);
      if (newbieTitle == null) {
        break missingId;
      }

      id = R.id.next_step;
      MagicTextView nextStep = ViewBindings.findChildViewById(rootView, id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.repeat_clean_box;
      MagicConstraintLayout repeatCleanBox = ViewBindings.findChildViewById(rootView, id);
      if (repeatCleanBox == null) {
        break missingId;
      }

      id = R.id.repeat_clean_desc_title;
      MagicTextView repeatCleanDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (repeatCleanDescTitle == null) {
        break missingId;
      }

      id = R.id.repeat_clean_switch;
      RadioButton repeatCleanSwitch = ViewBindings.findChildViewById(rootView, id);
      if (repeatCleanSwitch == null) {
        break missingId;
      }

      id = R.id.repeat_clean_title;
      MagicTextView repeatCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (repeatCleanTitle == null) {
        break missingId;
      }

      id = R.id.restore_box;
      MagicConstraintLayout restoreBox = ViewBindings.findChildViewById(rootView, id);
      if (restoreBox == null) {
        break missingId;
      }

      id = R.id.restore_subtitle;
      MagicTextView restoreSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (restoreSubtitle == null) {
        break missingId;
      }

      // Worked example: if the tree lacked restore_switch, the lookups through restore_subtitle
      // would succeed, id would become R.id.restore_switch, the null check would break out, and
      // the message would end in id/restore_switch. Only the first missing ID in this order is
      // ever reported.
      id = R.id.restore_switch;
      MagicImageView restoreSwitch = ViewBindings.findChildViewById(rootView, id);
      if (restoreSwitch == null) {
        break missingId;
      }

      id = R.id.restore_title;
      MagicTextView restoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (restoreTitle == null) {
        break missingId;
      }

      id = R.id.set_clean_time_tips;
      MagicTextView setCleanTimeTips = ViewBindings.findChildViewById(rootView, id);
      if (setCleanTimeTips == null) {
        break missingId;
      }

      id = R.id.set_clean_time_title;
      MagicTextView setCleanTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (setCleanTimeTitle == null) {
        break missingId;
      }

      id = R.id.smart_clean_box;
      MagicConstraintLayout smartCleanBox = ViewBindings.findChildViewById(rootView, id);
      if (smartCleanBox == null) {
        break missingId;
      }

      id = R.id.smart_clean_desc_title;
      MagicTextView smartCleanDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (smartCleanDescTitle == null) {
        break missingId;
      }

      id = R.id.smart_clean_switch;
      RadioButton smartCleanSwitch = ViewBindings.findChildViewById(rootView, id);
      if (smartCleanSwitch == null) {
        break missingId;
      }

      id = R.id.smart_clean_title;
      MagicTextView smartCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (smartCleanTitle == null) {
        break missingId;
      }

      id = R.id.step_bar;
      StepBarNoSpaceView stepBar = ViewBindings.findChildViewById(rootView, id);
      if (stepBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a MagicConstraintLayout,
      // even when every child was found.
      return new CatGuideSetBinInfoLayoutBinding((MagicConstraintLayout) rootView,
          autoBurySubtitle, autoBurySwitch, autoBuryTitle, autoCleanSwitch, autoCleanTitle,
          catListBox, markerView, miaoPng, newbieTitle, nextStep, repeatCleanBox, repeatCleanDescTitle,
          repeatCleanSwitch, repeatCleanTitle, restoreBox, restoreSubtitle, restoreSwitch,
          restoreTitle, setCleanTimeTips, setCleanTimeTitle, smartCleanBox, smartCleanDescTitle,
          smartCleanSwitch, smartCleanTitle, stepBar, toolbar);
    }
    // This point is reached only through a break. getResourceName turns the numeric ID into a
    // readable name for the message, such as "com.brilator.ft_cat_bin:id/toolbar" with this module's
    // package.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and of both inflate overloads are not
    // forced to handle it, and the failure surfaces where the binding is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
