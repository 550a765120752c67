/*
 * Maps the cat_guide_calibrate_sand_layout layout onto typed view fields. These include a toolbar,
 * a StepBarNoSpaceView, a scroll container, a radio group, six level radio buttons, three step
 * descriptions and a next_step text. inflate produces the tree and passes it to bind, which checks
 * 22 ids in order. bind either fills the private constructor or throws, naming the first id it
 * could not find. The resulting object keeps no other state and exposes the root through getRoot.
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
import com.brilator.ft_common.ui.customize.StepBarNoSpaceView;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicNestScrollView;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicRadioGroup;
import com.brilator.magic.widgets.MagicTextView;

public final class CatGuideCalibrateSandLayoutBinding implements ViewBinding {
  /**
   * Private root of the tree. It is the view bind received, not one searched for by id.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicNestScrollView catListBox;

  @NonNull
  public final MagicImageView instructionIv;

  @NonNull
  public final MagicRadioButton level100;

  @NonNull
  public final MagicRadioButton level50;

  @NonNull
  public final MagicRadioButton level60;

  @NonNull
  public final MagicRadioButton level70;

  @NonNull
  public final MagicRadioButton level80;

  @NonNull
  public final MagicRadioButton level90;

  @NonNull
  public final MagicRadioGroup levelGroup;

  @NonNull
  public final MagicLinearLayout levelSelectBox;

  @NonNull
  public final MagicTextView messageTv;

  @NonNull
  public final MagicImageView miaoPng;

  @NonNull
  public final MagicTextView newbieTitle;

  @NonNull
  public final MagicTextView nextStep;

  @NonNull
  public final MagicImageView pic1;

  @NonNull
  public final MagicImageView pic2;

  @NonNull
  public final MagicTextView step1Desc;

  @NonNull
  public final MagicTextView step2Desc;

  @NonNull
  public final MagicTextView step3Desc;

  @NonNull
  public final StepBarNoSpaceView stepBar;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextView topTitle;

  /**
   * Assigns the views bind resolved. Being private, it can be reached only through bind, so every
   * field is non-null after construction.
   */
  private CatGuideCalibrateSandLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicNestScrollView catListBox, @NonNull MagicImageView instructionIv,
      @NonNull MagicRadioButton level100, @NonNull MagicRadioButton level50,
      @NonNull MagicRadioButton level60, @NonNull MagicRadioButton level70,
      @NonNull MagicRadioButton level80, @NonNull MagicRadioButton level90,
      @NonNull MagicRadioGroup levelGroup, @NonNull MagicLinearLayout levelSelectBox,
      @NonNull MagicTextView messageTv, @NonNull MagicImageView miaoPng,
      @NonNull MagicTextView newbieTitle, @NonNull MagicTextView nextStep,
      @NonNull MagicImageView pic1, @NonNull MagicImageView pic2, @NonNull MagicTextView step1Desc,
      @NonNull MagicTextView step2Desc, @NonNull MagicTextView step3Desc,
      @NonNull StepBarNoSpaceView stepBar, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicTextView topTitle) {
    this.rootView = rootView;
    this.catListBox = catListBox;
    this.instructionIv = instructionIv;
    this.level100 = level100;
    this.level50 = level50;
    this.level60 = level60;
    this.level70 = level70;
    this.level80 = level80;
    this.level90 = level90;
    this.levelGroup = levelGroup;
    this.levelSelectBox = levelSelectBox;
    this.messageTv = messageTv;
    this.miaoPng = miaoPng;
    this.newbieTitle = newbieTitle;
    this.nextStep = nextStep;
    this.pic1 = pic1;
    this.pic2 = pic2;
    this.step1Desc = step1Desc;
    this.step2Desc = step2Desc;
    this.step3Desc = step3Desc;
    this.stepBar = stepBar;
    this.toolbar = toolbar;
    this.topTitle = topTitle;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatGuideCalibrateSandLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching. The caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatGuideCalibrateSandLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is this layout's top element. The parent, when
    // given, only supplies the layout parameters for that element.
    View root = inflater.inflate(R.layout.cat_guide_calibrate_sand_layout, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent. Passing true with a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    // The tree is bound after attaching, so a missing view throws while root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static CatGuideCalibrateSandLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before every lookup and a break skips the return. The code after this block
    // therefore always sees the id of the failed lookup.
    missingId: {
      id = R.id.cat_list_box;
      MagicNestScrollView catListBox = ViewBindings.findChildViewById(rootView, id);
      if (catListBox == null) {
        break missingId;
      }

      id = R.id.instruction_iv;
      MagicImageView instructionIv = ViewBindings.findChildViewById(rootView, id);
      if (instructionIv == null) {
        break missingId;
      }

      // The level buttons are checked as level_100 first, then level_50 up to level_90. If
      // level_100 and any other level button are both absent, the message names level_100.
      id = R.id.level_100;
      MagicRadioButton level100 = ViewBindings.findChildViewById(rootView, id);
      if (level100 == null) {
        break missingId;
      }

      id = R.id.level_50;
      MagicRadioButton level50 = ViewBindings.findChildViewById(rootView, id);
      if (level50 == null) {
        break missingId;
      }

      id = R.id.level_60;
      MagicRadioButton level60 = ViewBindings.findChildViewById(rootView, id);
      if (level60 == null) {
        break missingId;
      }

      id = R.id.level_70;
      MagicRadioButton level70 = ViewBindings.findChildViewById(rootView, id);
      if (level70 == null) {
        break missingId;
      }

      id = R.id.level_80;
      MagicRadioButton level80 = ViewBindings.findChildViewById(rootView, id);
      if (level80 == null) {
        break missingId;
      }

      id = R.id.level_90;
      MagicRadioButton level90 = ViewBindings.findChildViewById(rootView, id);
      if (level90 == null) {
        break missingId;
      }

      id = R.id.level_group;
      MagicRadioGroup levelGroup = ViewBindings.findChildViewById(rootView, id);
      if (levelGroup == null) {
        break missingId;
      }

      id = R.id.level_select_box;
      MagicLinearLayout levelSelectBox = ViewBindings.findChildViewById(rootView, id);
      if (levelSelectBox == null) {
        break missingId;
      }

      id = R.id.message_tv;
      MagicTextView messageTv = ViewBindings.findChildViewById(rootView, id);
      if (messageTv == null) {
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

      id = R.id.pic1;
      MagicImageView pic1 = ViewBindings.findChildViewById(rootView, id);
      if (pic1 == null) {
        break missingId;
      }

      id = R.id.pic2;
      MagicImageView pic2 = ViewBindings.findChildViewById(rootView, id);
      if (pic2 == null) {
        break missingId;
      }

      id = R.id.step1_desc;
      MagicTextView step1Desc = ViewBindings.findChildViewById(rootView, id);
      if (step1Desc == null) {
        break missingId;
      }

      id = R.id.step2_desc;
      MagicTextView step2Desc = ViewBindings.findChildViewById(rootView, id);
      if (step2Desc == null) {
        break missingId;
      }

      id = R.id.step3_desc;
      MagicTextView step3Desc = ViewBindings.findChildViewById(rootView, id);
      if (step3Desc == null) {
        break missingId;
      }

      id = R.id.step_bar;
      // StepBarNoSpaceView comes from the ft_common package rather than the Magic widgets. The
      // lookup casts to it, so a view of another class with this id throws ClassCastException.
      StepBarNoSpaceView stepBar = ViewBindings.findChildViewById(rootView, id);
      if (stepBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_title;
      MagicTextView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      // Runs only once all 22 lookups have found views. The root itself must be a
      // MagicConstraintLayout or the cast throws ClassCastException.
      return new CatGuideCalibrateSandLayoutBinding((MagicConstraintLayout) rootView, catListBox,
          instructionIv, level100, level50, level60, level70, level80, level90, levelGroup,
          levelSelectBox, messageTv, miaoPng, newbieTitle, nextStep, pic1, pic2, step1Desc,
          step2Desc, step3Desc, stepBar, toolbar, topTitle);
    }
    // Converts the failed numeric id into its resource name, for example one ending in
    // id/step_bar, so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails as a NullPointerException carrying that name. Nothing partially bound is returned to
    // the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
