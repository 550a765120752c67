/*
 * Builds a typed holder for the views of the cat_clean_sand_layout resource, so that callers get
 * each required child as a final field instead of looking it up by id themselves. Control flows
 * from either inflate overload into bind. bind looks up every expected child by id, one after
 * another in a fixed order, and then passes all of them to the private constructor. If any lookup
 * comes back empty, bind stops at that id and throws, naming it. After that point an instance
 * never changes, and getRoot hands back the outer layout so callers can attach it or set it as
 * content.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.ft_common.ui.customize.RingView;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * One instance wraps one inflated view tree. Every field is filled exactly once in the
 * constructor, and bind reaches the constructor only after all its lookups have succeeded. That is
 * why each field can be declared final and non-null, and why readers need no null checks after a
 * successful bind or inflate.
 */
public final class CatCleanSandLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object that was passed to bind,
   * cast to MagicConstraintLayout, so that cast must succeed for a binding to exist at all.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout autoCleanBox;

  @NonNull
  public final MagicConstraintLayout autoCleanDescBox;

  @NonNull
  public final MagicTextView autoCleanDescTitle;

  @NonNull
  public final MagicImageView autoCleanSwitch;

  @NonNull
  public final MagicTextView autoCleanTitle;

  @NonNull
  public final MagicConstraintLayout autoCoverBox;

  @NonNull
  public final MagicTextView autoCoverDescTitle;

  @NonNull
  public final MagicImageView autoCoverSwitch;

  @NonNull
  public final MagicTextView autoCoverTitle;

  @NonNull
  public final MagicConstraintLayout autoLevelBox;

  @NonNull
  public final MagicTextView autoLevelDescTitle;

  @NonNull
  public final MagicImageView autoLevelSwitch;

  @NonNull
  public final MagicTextView autoLevelTitle;

  /**
   * Declared as a text view, unlike the other fields ending in Box, which are constraint layouts.
   * Code that reads it must treat it as a MagicTextView, because bind looks it up under that type.
   */
  @NonNull
  public final MagicTextView buyCatLitterBox;

  @NonNull
  public final MagicConstraintLayout buyCatLitterReminderBox;

  @NonNull
  public final MagicConstraintLayout buyCatLitterReminderDescBox;

  @NonNull
  public final MagicTextView buyCatLitterReminderDescTitle;

  @NonNull
  public final MagicImageView buyCatLitterReminderSwitch;

  @NonNull
  public final MagicTextView buyCatLitterReminderTitle;

  /**
   * Typed as a plain View, so any kind of view carrying this id satisfies the lookup in bind.
   * cleanClickArea and smoothClickArea below are typed the same way.
   */
  @NonNull
  public final View calibrationClickArea;

  @NonNull
  public final MagicImageView calibrationIcon;

  @NonNull
  public final MagicTextView calibrationTitle;

  @NonNull
  public final MagicConstraintLayout cleanAlarmDescBox;

  @NonNull
  public final View cleanClickArea;

  @NonNull
  public final MagicImageView cleanIcon;

  @NonNull
  public final MagicTextView cleanTitle;

  @NonNull
  public final MagicImageView flatIcon;

  @NonNull
  public final MagicTextView flatTitle;

  /**
   * Both guidelines come from ConstraintLayout. bind requires them like any other child, so
   * deleting one from the layout makes every bind throw, even if no code ever reads the field.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final MagicImageView indicatorAutoClean;

  @NonNull
  public final MagicImageView indicatorBuyCatLitterReminder;

  @NonNull
  public final MagicImageView indicatorDoNotDisturb;

  @NonNull
  public final MagicImageView indicatorSandClean;

  @NonNull
  public final MagicImageView levelIcon;

  @NonNull
  public final MagicTextView nextBuyCatLitterReminderTitle;

  @NonNull
  public final MagicTextView nextCleanTitle;

  @NonNull
  public final MagicConstraintLayout noDisturbBox;

  @NonNull
  public final MagicConstraintLayout noDisturbDescBox;

  @NonNull
  public final MagicTextView noDisturbDescTitle;

  @NonNull
  public final MagicImageView noDisturbSwitch;

  @NonNull
  public final MagicTextView noDisturbTitle;

  @NonNull
  public final MagicConstraintLayout opPanelBox;

  @NonNull
  public final MagicImageView popBtn;

  /**
   * The only field whose type comes from the ft_common module and not from the magic widgets
   * package. Its lookup in bind therefore needs that class on the classpath.
   */
  @NonNull
  public final RingView ringStatus;

  @NonNull
  public final MagicImageView sandCleanAlarmSwitch;

  @NonNull
  public final MagicConstraintLayout sandCleanDescBox;

  @NonNull
  public final MagicTextView sandCleanDescTitle;

  @NonNull
  public final MagicTextView sandCleanTitle;

  @NonNull
  public final MagicTextView sandQuantity;

  @NonNull
  public final MagicConstraintLayout securityCheckBox;

  @NonNull
  public final MagicTextView securityCheckDescTitle;

  @NonNull
  public final MagicImageView securityCheckSwitch;

  @NonNull
  public final MagicTextView securityCheckTitle;

  @NonNull
  public final View smoothClickArea;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicView whiteInnerRing;

  @NonNull
  public final MagicConstraintLayout youngCatBox;

  @NonNull
  public final MagicTextView youngCatDescTitle;

  @NonNull
  public final MagicImageView youngCatSwitch;

  @NonNull
  public final MagicTextView youngCatTitle;

  /**
   * Private, so bind is the only way to create an instance. Many adjacent parameters share a type,
   * for example autoCleanDescTitle and autoCleanTitle, which are both MagicTextView. Swapping two
   * such arguments in the call at the end of bind would still compile but would wire the wrong
   * views, so the parameter order and the argument order must be changed together.
   */
  private CatCleanSandLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout autoCleanBox,
      @NonNull MagicConstraintLayout autoCleanDescBox, @NonNull MagicTextView autoCleanDescTitle,
      @NonNull MagicImageView autoCleanSwitch, @NonNull MagicTextView autoCleanTitle,
      @NonNull MagicConstraintLayout autoCoverBox, @NonNull MagicTextView autoCoverDescTitle,
      @NonNull MagicImageView autoCoverSwitch, @NonNull MagicTextView autoCoverTitle,
      @NonNull MagicConstraintLayout autoLevelBox, @NonNull MagicTextView autoLevelDescTitle,
      @NonNull MagicImageView autoLevelSwitch, @NonNull MagicTextView autoLevelTitle,
      @NonNull MagicTextView buyCatLitterBox,
      @NonNull MagicConstraintLayout buyCatLitterReminderBox,
      @NonNull MagicConstraintLayout buyCatLitterReminderDescBox,
      @NonNull MagicTextView buyCatLitterReminderDescTitle,
      @NonNull MagicImageView buyCatLitterReminderSwitch,
      @NonNull MagicTextView buyCatLitterReminderTitle, @NonNull View calibrationClickArea,
      @NonNull MagicImageView calibrationIcon, @NonNull MagicTextView calibrationTitle,
      @NonNull MagicConstraintLayout cleanAlarmDescBox, @NonNull View cleanClickArea,
      @NonNull MagicImageView cleanIcon, @NonNull MagicTextView cleanTitle,
      @NonNull MagicImageView flatIcon, @NonNull MagicTextView flatTitle,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2,
      @NonNull MagicImageView indicatorAutoClean,
      @NonNull MagicImageView indicatorBuyCatLitterReminder,
      @NonNull MagicImageView indicatorDoNotDisturb, @NonNull MagicImageView indicatorSandClean,
      @NonNull MagicImageView levelIcon, @NonNull MagicTextView nextBuyCatLitterReminderTitle,
      @NonNull MagicTextView nextCleanTitle, @NonNull MagicConstraintLayout noDisturbBox,
      @NonNull MagicConstraintLayout noDisturbDescBox,
      @NonNull MagicTextView noDisturbDescTitle, @NonNull MagicImageView noDisturbSwitch,
      @NonNull MagicTextView noDisturbTitle, @NonNull MagicConstraintLayout opPanelBox,
      @NonNull MagicImageView popBtn, @NonNull RingView ringStatus,
      @NonNull MagicImageView sandCleanAlarmSwitch,
      @NonNull MagicConstraintLayout sandCleanDescBox, @NonNull MagicTextView sandCleanDescTitle,
      @NonNull MagicTextView sandCleanTitle, @NonNull MagicTextView sandQuantity,
      @NonNull MagicConstraintLayout securityCheckBox,
      @NonNull MagicTextView securityCheckDescTitle, @NonNull MagicImageView securityCheckSwitch,
      @NonNull MagicTextView securityCheckTitle, @NonNull View smoothClickArea,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicView whiteInnerRing,
      @NonNull MagicConstraintLayout youngCatBox, @NonNull MagicTextView youngCatDescTitle,
      @NonNull MagicImageView youngCatSwitch, @NonNull MagicTextView youngCatTitle) {
    // Plain field assignments with no checks. Non-null values are guaranteed only because bind
    // exits before this point whenever a lookup fails.
    this.rootView = rootView;
    this.autoCleanBox = autoCleanBox;
    this.autoCleanDescBox = autoCleanDescBox;
    this.autoCleanDescTitle = autoCleanDescTitle;
    this.autoCleanSwitch = autoCleanSwitch;
    this.autoCleanTitle = autoCleanTitle;
    this.autoCoverBox = autoCoverBox;
    this.autoCoverDescTitle = autoCoverDescTitle;
    this.autoCoverSwitch = autoCoverSwitch;
    this.autoCoverTitle = autoCoverTitle;
    this.autoLevelBox = autoLevelBox;
    this.autoLevelDescTitle = autoLevelDescTitle;
    this.autoLevelSwitch = autoLevelSwitch;
    this.autoLevelTitle = autoLevelTitle;
    this.buyCatLitterBox = buyCatLitterBox;
    this.buyCatLitterReminderBox = buyCatLitterReminderBox;
    this.buyCatLitterReminderDescBox = buyCatLitterReminderDescBox;
    this.buyCatLitterReminderDescTitle = buyCatLitterReminderDescTitle;
    this.buyCatLitterReminderSwitch = buyCatLitterReminderSwitch;
    this.buyCatLitterReminderTitle = buyCatLitterReminderTitle;
    this.calibrationClickArea = calibrationClickArea;
    this.calibrationIcon = calibrationIcon;
    this.calibrationTitle = calibrationTitle;
    this.cleanAlarmDescBox = cleanAlarmDescBox;
    this.cleanClickArea = cleanClickArea;
    this.cleanIcon = cleanIcon;
    this.cleanTitle = cleanTitle;
    this.flatIcon = flatIcon;
    this.flatTitle = flatTitle;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.indicatorAutoClean = indicatorAutoClean;
    this.indicatorBuyCatLitterReminder = indicatorBuyCatLitterReminder;
    this.indicatorDoNotDisturb = indicatorDoNotDisturb;
    this.indicatorSandClean = indicatorSandClean;
    this.levelIcon = levelIcon;
    this.nextBuyCatLitterReminderTitle = nextBuyCatLitterReminderTitle;
    this.nextCleanTitle = nextCleanTitle;
    this.noDisturbBox = noDisturbBox;
    this.noDisturbDescBox = noDisturbDescBox;
    this.noDisturbDescTitle = noDisturbDescTitle;
    this.noDisturbSwitch = noDisturbSwitch;
    this.noDisturbTitle = noDisturbTitle;
    this.opPanelBox = opPanelBox;
    this.popBtn = popBtn;
    this.ringStatus = ringStatus;
    this.sandCleanAlarmSwitch = sandCleanAlarmSwitch;
    this.sandCleanDescBox = sandCleanDescBox;
    this.sandCleanDescTitle = sandCleanDescTitle;
    this.sandCleanTitle = sandCleanTitle;
    this.sandQuantity = sandQuantity;
    this.securityCheckBox = securityCheckBox;
    this.securityCheckDescTitle = securityCheckDescTitle;
    this.securityCheckSwitch = securityCheckSwitch;
    this.securityCheckTitle = securityCheckTitle;
    this.smoothClickArea = smoothClickArea;
    this.toolbar = toolbar;
    this.whiteInnerRing = whiteInnerRing;
    this.youngCatBox = youngCatBox;
    this.youngCatDescTitle = youngCatDescTitle;
    this.youngCatSwitch = youngCatSwitch;
    this.youngCatTitle = youngCatTitle;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    // Returns the same reference on every call, and it is the view bind received. For a binding
    // built by inflate, that is the freshly inflated layout root.
    return rootView;
  }

  @NonNull
  public static CatCleanSandLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. With no parent, LayoutInflater cannot create layout params
    // for the root, so the layout_ attributes on the root element are not applied until some
    // caller adds the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatCleanSandLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach. LayoutInflater
    // returns the parent, not the inflated view, when it attaches, and bind needs the inflated
    // root itself. The parent is still passed so that the root gets layout params that match it.
    View root = inflater.inflate(R.layout.cat_clean_sand_layout, parent, false);
    // Attaching is done by hand after inflation. A caller that passes true must also pass a
    // non-null parent, because with a null parent the addView call below dereferences null.
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout is fully inflated, and attached when requested, before any lookup runs. A missing
    // id therefore throws only after the view may already have been added to the parent.
    return bind(root);
  }

  /**
   * Works both on a tree produced by inflate and on one inflated elsewhere. The rootView passed in
   * must be a MagicConstraintLayout, or the cast in the final constructor call throws
   * ClassCastException. That happens only after all child lookups have succeeded.
   */
  @NonNull
  public static CatCleanSandLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup currently in progress. When a break fires, it still names the
    // view that failed. For example, if auto_clean_box is found but auto_clean_desc_box is not, id
    // equals R.id.auto_clean_desc_box at the break, and that is the id the error message reports.
    int id;
    // A labeled block serves as a single failure exit. Each null check breaks out to the error
    // code after the block, and the only successful path is the return at its end. Lookups run in
    // the same order as the constructor's parameters, so the first missing id in that order is the
    // one reported.
    missingId: {
      id = R.id.auto_clean_box;
      // ViewBindings.findChildViewById searches the views under rootView and returns null when the
      // id is absent. Its generic return is cast to the declared local type, so a view with this
      // id but of a different class throws ClassCastException here instead of reaching the null
      // check.
      MagicConstraintLayout autoCleanBox = ViewBindings.findChildViewById(rootView, id);
      if (autoCleanBox == null) {
        break missingId;
      }

      id = R.id.auto_clean_desc_box;
      MagicConstraintLayout autoCleanDescBox = ViewBindings.findChildViewById(rootView, id);
      if (autoCleanDescBox == null) {
        break missingId;
      }

      id = R.id.auto_clean_desc_title;
      MagicTextView autoCleanDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoCleanDescTitle == null) {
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

      id = R.id.auto_cover_box;
      MagicConstraintLayout autoCoverBox = ViewBindings.findChildViewById(rootView, id);
      if (autoCoverBox == null) {
        break missingId;
      }

      id = R.id.auto_cover_desc_title;
      MagicTextView autoCoverDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoCoverDescTitle == null) {
        break missingId;
      }

      id = R.id.auto_cover_switch;
      MagicImageView autoCoverSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoCoverSwitch == null) {
        break missingId;
      }

      id = R.id.auto_cover_title;
      MagicTextView autoCoverTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoCoverTitle == null) {
        break missingId;
      }

      // The auto_level group follows the same box, description, switch and title pattern as the
      // auto_clean and auto_cover groups. The auto_cover and auto_level groups have no description
      // box, so only those ids are required for them.
      id = R.id.auto_level_box;
      MagicConstraintLayout autoLevelBox = ViewBindings.findChildViewById(rootView, id);
      if (autoLevelBox == null) {
        break missingId;
      }

      id = R.id.auto_level_desc_title;
      MagicTextView autoLevelDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoLevelDescTitle == null) {
        break missingId;
      }

      id = R.id.auto_level_switch;
      MagicImageView autoLevelSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoLevelSwitch == null) {
        break missingId;
      }

      id = R.id.auto_level_title;
      MagicTextView autoLevelTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoLevelTitle == null) {
        break missingId;
      }

      id = R.id.buy_cat_litter_box;
      // Looked up as MagicTextView, so the view with id buy_cat_litter_box in the layout must be
      // that class or a subclass of it.
      MagicTextView buyCatLitterBox = ViewBindings.findChildViewById(rootView, id);
      if (buyCatLitterBox == null) {
        break missingId;
      }

      id = R.id.buy_cat_litter_reminder_box;
      MagicConstraintLayout buyCatLitterReminderBox = ViewBindings.findChildViewById(rootView, id);
      if (buyCatLitterReminderBox == null) {
        break missingId;
      }

      id = R.id.buy_cat_litter_reminder_desc_box;
      MagicConstraintLayout buyCatLitterReminderDescBox = ViewBindings.findChildViewById(rootView, id);
      if (buyCatLitterReminderDescBox == null) {
        break missingId;
      }

      id = R.id.buy_cat_litter_reminder_desc_title;
      MagicTextView buyCatLitterReminderDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (buyCatLitterReminderDescTitle == null) {
        break missingId;
      }

      id = R.id.buy_cat_litter_reminder_switch;
      MagicImageView buyCatLitterReminderSwitch = ViewBindings.findChildViewById(rootView, id);
      if (buyCatLitterReminderSwitch == null) {
        break missingId;
      }

      id = R.id.buy_cat_litter_reminder_title;
      MagicTextView buyCatLitterReminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (buyCatLitterReminderTitle == null) {
        break missingId;
      }

      id = R.id.calibration_click_area;
      // The declared type is View, so this lookup can fail only when the id is absent, never
      // because of the view's class.
      View calibrationClickArea = ViewBindings.findChildViewById(rootView, id);
      if (calibrationClickArea == null) {
        break missingId;
      }

      id = R.id.calibration_icon;
      MagicImageView calibrationIcon = ViewBindings.findChildViewById(rootView, id);
      if (calibrationIcon == null) {
        break missingId;
      }

      id = R.id.calibration_title;
      MagicTextView calibrationTitle = ViewBindings.findChildViewById(rootView, id);
      if (calibrationTitle == null) {
        break missingId;
      }

      // This description box has no title or switch looked up next to it, unlike the other
      // description boxes. Only the container id is required here.
      id = R.id.clean_alarm_desc_box;
      MagicConstraintLayout cleanAlarmDescBox = ViewBindings.findChildViewById(rootView, id);
      if (cleanAlarmDescBox == null) {
        break missingId;
      }

      id = R.id.clean_click_area;
      View cleanClickArea = ViewBindings.findChildViewById(rootView, id);
      if (cleanClickArea == null) {
        break missingId;
      }

      id = R.id.clean_icon;
      MagicImageView cleanIcon = ViewBindings.findChildViewById(rootView, id);
      if (cleanIcon == null) {
        break missingId;
      }

      id = R.id.clean_title;
      MagicTextView cleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanTitle == null) {
        break missingId;
      }

      id = R.id.flat_icon;
      MagicImageView flatIcon = ViewBindings.findChildViewById(rootView, id);
      if (flatIcon == null) {
        break missingId;
      }

      id = R.id.flat_title;
      MagicTextView flatTitle = ViewBindings.findChildViewById(rootView, id);
      if (flatTitle == null) {
        break missingId;
      }

      id = R.id.guideline1;
      // Guideline lookups behave like the others. A missing guideline aborts bind with its name in
      // the message, even though guidelines are only layout helpers.
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      // The four indicator images are each required separately. Removing any single one from the
      // layout stops the whole binding.
      id = R.id.indicator_auto_clean;
      MagicImageView indicatorAutoClean = ViewBindings.findChildViewById(rootView, id);
      if (indicatorAutoClean == null) {
        break missingId;
      }

      id = R.id.indicator_buy_cat_litter_reminder;
      MagicImageView indicatorBuyCatLitterReminder = ViewBindings.findChildViewById(rootView, id);
      if (indicatorBuyCatLitterReminder == null) {
        break missingId;
      }

      id = R.id.indicator_do_not_disturb;
      MagicImageView indicatorDoNotDisturb = ViewBindings.findChildViewById(rootView, id);
      if (indicatorDoNotDisturb == null) {
        break missingId;
      }

      id = R.id.indicator_sand_clean;
      MagicImageView indicatorSandClean = ViewBindings.findChildViewById(rootView, id);
      if (indicatorSandClean == null) {
        break missingId;
      }

      id = R.id.level_icon;
      MagicImageView levelIcon = ViewBindings.findChildViewById(rootView, id);
      if (levelIcon == null) {
        break missingId;
      }

      id = R.id.next_buy_cat_litter_reminder_title;
      MagicTextView nextBuyCatLitterReminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextBuyCatLitterReminderTitle == null) {
        break missingId;
      }

      id = R.id.next_clean_title;
      MagicTextView nextCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextCleanTitle == null) {
        break missingId;
      }

      // The no_disturb group brings its own box and description box, so both containers and their
      // title, description title and switch must all be present.
      id = R.id.no_disturb_box;
      MagicConstraintLayout noDisturbBox = ViewBindings.findChildViewById(rootView, id);
      if (noDisturbBox == null) {
        break missingId;
      }

      id = R.id.no_disturb_desc_box;
      MagicConstraintLayout noDisturbDescBox = ViewBindings.findChildViewById(rootView, id);
      if (noDisturbDescBox == null) {
        break missingId;
      }

      id = R.id.no_disturb_desc_title;
      MagicTextView noDisturbDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (noDisturbDescTitle == null) {
        break missingId;
      }

      id = R.id.no_disturb_switch;
      MagicImageView noDisturbSwitch = ViewBindings.findChildViewById(rootView, id);
      if (noDisturbSwitch == null) {
        break missingId;
      }

      id = R.id.no_disturb_title;
      MagicTextView noDisturbTitle = ViewBindings.findChildViewById(rootView, id);
      if (noDisturbTitle == null) {
        break missingId;
      }

      // The container opPanelBox is looked up independently of its children. Each child is found
      // directly under rootView rather than inside this box, so moving a child elsewhere in the
      // tree does not break the lookup.
      id = R.id.op_panel_box;
      MagicConstraintLayout opPanelBox = ViewBindings.findChildViewById(rootView, id);
      if (opPanelBox == null) {
        break missingId;
      }

      id = R.id.pop_btn;
      MagicImageView popBtn = ViewBindings.findChildViewById(rootView, id);
      if (popBtn == null) {
        break missingId;
      }

      id = R.id.ring_status;
      // RingView must match the class of the view that carries ring_status in the layout, for the
      // same reason as the typed lookups above.
      RingView ringStatus = ViewBindings.findChildViewById(rootView, id);
      if (ringStatus == null) {
        break missingId;
      }

      id = R.id.sand_clean_alarm_switch;
      MagicImageView sandCleanAlarmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (sandCleanAlarmSwitch == null) {
        break missingId;
      }

      id = R.id.sand_clean_desc_box;
      MagicConstraintLayout sandCleanDescBox = ViewBindings.findChildViewById(rootView, id);
      if (sandCleanDescBox == null) {
        break missingId;
      }

      id = R.id.sand_clean_desc_title;
      MagicTextView sandCleanDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (sandCleanDescTitle == null) {
        break missingId;
      }

      id = R.id.sand_clean_title;
      MagicTextView sandCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (sandCleanTitle == null) {
        break missingId;
      }

      id = R.id.sand_quantity;
      MagicTextView sandQuantity = ViewBindings.findChildViewById(rootView, id);
      if (sandQuantity == null) {
        break missingId;
      }

      id = R.id.security_check_box;
      MagicConstraintLayout securityCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (securityCheckBox == null) {
        break missingId;
      }

      id = R.id.security_check_desc_title;
      MagicTextView securityCheckDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (securityCheckDescTitle == null) {
        break missingId;
      }

      id = R.id.security_check_switch;
      MagicImageView securityCheckSwitch = ViewBindings.findChildViewById(rootView, id);
      if (securityCheckSwitch == null) {
        break missingId;
      }

      id = R.id.security_check_title;
      MagicTextView securityCheckTitle = ViewBindings.findChildViewById(rootView, id);
      if (securityCheckTitle == null) {
        break missingId;
      }

      id = R.id.smooth_click_area;
      View smoothClickArea = ViewBindings.findChildViewById(rootView, id);
      if (smoothClickArea == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is held with its concrete MagicMaterialToolbar type, so callers can use its
      // toolbar methods without casting.
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.white_inner_ring;
      MagicView whiteInnerRing = ViewBindings.findChildViewById(rootView, id);
      if (whiteInnerRing == null) {
        break missingId;
      }

      id = R.id.young_cat_box;
      MagicConstraintLayout youngCatBox = ViewBindings.findChildViewById(rootView, id);
      if (youngCatBox == null) {
        break missingId;
      }

      id = R.id.young_cat_desc_title;
      MagicTextView youngCatDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (youngCatDescTitle == null) {
        break missingId;
      }

      id = R.id.young_cat_switch;
      MagicImageView youngCatSwitch = ViewBindings.findChildViewById(rootView, id);
      if (youngCatSwitch == null) {
        break missingId;
      }

      id = R.id.young_cat_title;
      // This is the last required lookup. Reaching the next statement means that every local is
      // non-null.
      MagicTextView youngCatTitle = ViewBindings.findChildViewById(rootView, id);
      if (youngCatTitle == null) {
        break missingId;
      }

      // The cast of rootView happens only here, after all children are found. A wrong root type
      // therefore surfaces as ClassCastException and not as the missing-id error. The arguments
      // follow the constructor's parameter order exactly.
      return new CatCleanSandLayoutBinding((MagicConstraintLayout) rootView, autoCleanBox,
          autoCleanDescBox, autoCleanDescTitle, autoCleanSwitch, autoCleanTitle, autoCoverBox,
          autoCoverDescTitle, autoCoverSwitch, autoCoverTitle, autoLevelBox, autoLevelDescTitle,
          autoLevelSwitch, autoLevelTitle, buyCatLitterBox, buyCatLitterReminderBox,
          buyCatLitterReminderDescBox, buyCatLitterReminderDescTitle, buyCatLitterReminderSwitch,
          buyCatLitterReminderTitle, calibrationClickArea, calibrationIcon, calibrationTitle,
          cleanAlarmDescBox, cleanClickArea, cleanIcon, cleanTitle, flatIcon, flatTitle, guideline1,
          guideline2, indicatorAutoClean, indicatorBuyCatLitterReminder, indicatorDoNotDisturb,
          indicatorSandClean, levelIcon, nextBuyCatLitterReminderTitle, nextCleanTitle, noDisturbBox,
          noDisturbDescBox, noDisturbDescTitle, noDisturbSwitch, noDisturbTitle, opPanelBox,
          popBtn, ringStatus, sandCleanAlarmSwitch, sandCleanDescBox, sandCleanDescTitle,
          sandCleanTitle, sandQuantity, securityCheckBox, securityCheckDescTitle,
          securityCheckSwitch, securityCheckTitle, smoothClickArea, toolbar, whiteInnerRing,
          youngCatBox, youngCatDescTitle, youngCatSwitch, youngCatTitle);
    }
    // Reached only through a break, with id still holding the failed lookup. getResourceName
    // returns the full package:type/entry form for that id, so the message names the exact
    // resource rather than an opaque number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps bind's non-null contract. Only the first
    // missing view in lookup order is reported, and later ids are never checked, so several absent
    // views show up one at a time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
