/*
 * Holds typed references to the views of the cat_bin_settings_layout resource, so callers can
 * reach each settings row, switch, title and divider without their own findViewById calls.
 * Instances come only from the static factories. inflate turns the layout resource into a view
 * tree and hands its root to bind, while bind also accepts a tree inflated elsewhere. bind looks
 * up every required id under the root in a fixed order. It either builds the binding from the
 * views it found or throws, naming the first id it could not find. After construction the object
 * only holds final references, so it never changes which views it points to.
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
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * Each instance points at exactly one view tree, so inflating the layout twice yields two
 * independent bindings whose fields refer to different views.
 */
public final class CatBinSettingsLayoutBinding implements ViewBinding {
  /**
   * This is the root of the bound tree, kept private and exposed through getRoot. bind casts the
   * view it was given to this type, so the root must be a MagicConstraintLayout or bind fails with
   * a ClassCastException before any binding exists.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout alarmBox;

  @NonNull
  public final MagicConstraintLayout alarmSettingsBox;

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

  @NonNull
  public final MagicConstraintLayout cleanAlarmDescBox;

  @NonNull
  public final MagicConstraintLayout cleanSettingsBox;

  @NonNull
  public final MagicConstraintLayout continueCleanBox;

  @NonNull
  public final MagicImageView indicator1;

  @NonNull
  public final MagicImageView indicator2;

  @NonNull
  public final MagicImageView indicatorAutoClean;

  @NonNull
  public final MagicImageView indicatorBuyCatLitterReminder;

  @NonNull
  public final MagicImageView indicatorDoNotDisturb;

  @NonNull
  public final MagicImageView indicatorSandClean;

  @NonNull
  public final MagicTextView lastEmptyTime;

  @NonNull
  public final MagicTextView lastWashTime;

  @NonNull
  public final MagicTextView nextBuyCatLitterReminderTitle;

  @NonNull
  public final MagicTextView nextCleanTitle;

  @NonNull
  public final MagicTextView nextCleanTitle2;

  @NonNull
  public final MagicTextView nextWashTitle;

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
  public final MagicImageView popBtn;

  @NonNull
  public final MagicConstraintLayout restoreBox;

  @NonNull
  public final MagicTextView restoreSubtitle;

  @NonNull
  public final MagicImageView restoreSwitch;

  @NonNull
  public final MagicTextView restoreTitle;

  /**
   * This switch is a MagicImageView, unlike the two trash-can alarm switches further down, which
   * are MagicRadioButton. Code that handles all alarm switches alike has to respect the differing
   * field types.
   */
  @NonNull
  public final MagicImageView sandCleanAlarmSwitch;

  @NonNull
  public final MagicConstraintLayout sandCleanDescBox;

  @NonNull
  public final MagicTextView sandCleanDescTitle;

  @NonNull
  public final MagicTextView sandCleanTitle;

  @NonNull
  public final MagicConstraintLayout securityCheckBox;

  @NonNull
  public final MagicTextView securityCheckDescTitle;

  @NonNull
  public final MagicImageView securityCheckSwitch;

  @NonNull
  public final MagicTextView securityCheckTitle;

  /**
   * split1 and split2 are typed as MagicView, the most general widget type bound here, so only
   * members that type provides are reachable through them without a cast.
   */
  @NonNull
  public final MagicView split1;

  @NonNull
  public final MagicView split2;

  @NonNull
  public final MagicTextView stopCleanDescTitle;

  @NonNull
  public final MagicImageView stopCleanSwitch;

  @NonNull
  public final MagicTextView stopCleanTitle;

  @NonNull
  public final MagicTextView title1;

  @NonNull
  public final MagicTextView title2;

  @NonNull
  public final MagicConstraintLayout toiletReminderBox;

  @NonNull
  public final MagicImageView toiletReminderSwitch;

  @NonNull
  public final MagicTextView toiletReminderTitle;

  /**
   * This field is typed as MagicRadioButton rather than MagicImageView like most other switches,
   * so bind casts the found view to this type. Together with trashCanWashAlarmSwitch, these are
   * the only radio-button fields in the binding.
   */
  @NonNull
  public final MagicRadioButton trashCanCleanAlarmSwitch;

  @NonNull
  public final MagicConstraintLayout trashCanCleanDescBox;

  @NonNull
  public final MagicTextView trashCanCleanDescTitle;

  @NonNull
  public final MagicTextView trashCanCleanTitle;

  @NonNull
  public final MagicRadioButton trashCanWashAlarmSwitch;

  @NonNull
  public final MagicConstraintLayout trashCanWashDescBox;

  @NonNull
  public final MagicTextView trashCanWashDescTitle;

  @NonNull
  public final MagicTextView trashCanWashTitle;

  @NonNull
  public final MagicTextView updateLastEmptyTime;

  @NonNull
  public final MagicTextView updateLastWashTime;

  @NonNull
  public final MagicConstraintLayout washAlarmBox;

  @NonNull
  public final MagicConstraintLayout youngCatBox;

  @NonNull
  public final MagicTextView youngCatDescTitle;

  @NonNull
  public final MagicImageView youngCatSwitch;

  @NonNull
  public final MagicTextView youngCatTitle;

  /**
   * The constructor is private, so the only way to get an instance is through bind, which
   * guarantees every argument is a found view. It does no checks of its own and just stores the
   * references.
   */
  private CatBinSettingsLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout alarmBox, @NonNull MagicConstraintLayout alarmSettingsBox,
      @NonNull MagicConstraintLayout autoCleanBox, @NonNull MagicConstraintLayout autoCleanDescBox,
      @NonNull MagicTextView autoCleanDescTitle, @NonNull MagicImageView autoCleanSwitch,
      @NonNull MagicTextView autoCleanTitle, @NonNull MagicConstraintLayout autoCoverBox,
      @NonNull MagicTextView autoCoverDescTitle, @NonNull MagicImageView autoCoverSwitch,
      @NonNull MagicTextView autoCoverTitle, @NonNull MagicConstraintLayout autoLevelBox,
      @NonNull MagicTextView autoLevelDescTitle, @NonNull MagicImageView autoLevelSwitch,
      @NonNull MagicTextView autoLevelTitle,
      @NonNull MagicConstraintLayout buyCatLitterReminderBox,
      @NonNull MagicConstraintLayout buyCatLitterReminderDescBox,
      @NonNull MagicTextView buyCatLitterReminderDescTitle,
      @NonNull MagicImageView buyCatLitterReminderSwitch,
      @NonNull MagicTextView buyCatLitterReminderTitle,
      @NonNull MagicConstraintLayout cleanAlarmDescBox,
      @NonNull MagicConstraintLayout cleanSettingsBox,
      @NonNull MagicConstraintLayout continueCleanBox, @NonNull MagicImageView indicator1,
      @NonNull MagicImageView indicator2, @NonNull MagicImageView indicatorAutoClean,
      @NonNull MagicImageView indicatorBuyCatLitterReminder,
      @NonNull MagicImageView indicatorDoNotDisturb, @NonNull MagicImageView indicatorSandClean,
      @NonNull MagicTextView lastEmptyTime, @NonNull MagicTextView lastWashTime,
      @NonNull MagicTextView nextBuyCatLitterReminderTitle, @NonNull MagicTextView nextCleanTitle,
      @NonNull MagicTextView nextCleanTitle2, @NonNull MagicTextView nextWashTitle,
      @NonNull MagicConstraintLayout noDisturbBox,
      @NonNull MagicConstraintLayout noDisturbDescBox,
      @NonNull MagicTextView noDisturbDescTitle, @NonNull MagicImageView noDisturbSwitch,
      @NonNull MagicTextView noDisturbTitle, @NonNull MagicImageView popBtn,
      @NonNull MagicConstraintLayout restoreBox, @NonNull MagicTextView restoreSubtitle,
      @NonNull MagicImageView restoreSwitch, @NonNull MagicTextView restoreTitle,
      @NonNull MagicImageView sandCleanAlarmSwitch,
      @NonNull MagicConstraintLayout sandCleanDescBox,
      @NonNull MagicTextView sandCleanDescTitle, @NonNull MagicTextView sandCleanTitle,
      @NonNull MagicConstraintLayout securityCheckBox,
      @NonNull MagicTextView securityCheckDescTitle, @NonNull MagicImageView securityCheckSwitch,
      @NonNull MagicTextView securityCheckTitle, @NonNull MagicView split1,
      @NonNull MagicView split2, @NonNull MagicTextView stopCleanDescTitle,
      @NonNull MagicImageView stopCleanSwitch, @NonNull MagicTextView stopCleanTitle,
      @NonNull MagicTextView title1, @NonNull MagicTextView title2,
      @NonNull MagicConstraintLayout toiletReminderBox,
      @NonNull MagicImageView toiletReminderSwitch, @NonNull MagicTextView toiletReminderTitle,
      @NonNull MagicRadioButton trashCanCleanAlarmSwitch,
      @NonNull MagicConstraintLayout trashCanCleanDescBox,
      @NonNull MagicTextView trashCanCleanDescTitle, @NonNull MagicTextView trashCanCleanTitle,
      @NonNull MagicRadioButton trashCanWashAlarmSwitch,
      @NonNull MagicConstraintLayout trashCanWashDescBox,
      @NonNull MagicTextView trashCanWashDescTitle, @NonNull MagicTextView trashCanWashTitle,
      @NonNull MagicTextView updateLastEmptyTime, @NonNull MagicTextView updateLastWashTime,
      @NonNull MagicConstraintLayout washAlarmBox, @NonNull MagicConstraintLayout youngCatBox,
      @NonNull MagicTextView youngCatDescTitle, @NonNull MagicImageView youngCatSwitch,
      @NonNull MagicTextView youngCatTitle) {
    // Arguments are positional and many share a type, so the argument order in bind's constructor
    // call must match this parameter list exactly. Swapping two same-typed views, such as two
    // MagicTextView titles, would still compile but would bind each field to the wrong view.
    this.rootView = rootView;
    this.alarmBox = alarmBox;
    this.alarmSettingsBox = alarmSettingsBox;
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
    this.buyCatLitterReminderBox = buyCatLitterReminderBox;
    this.buyCatLitterReminderDescBox = buyCatLitterReminderDescBox;
    this.buyCatLitterReminderDescTitle = buyCatLitterReminderDescTitle;
    this.buyCatLitterReminderSwitch = buyCatLitterReminderSwitch;
    this.buyCatLitterReminderTitle = buyCatLitterReminderTitle;
    this.cleanAlarmDescBox = cleanAlarmDescBox;
    this.cleanSettingsBox = cleanSettingsBox;
    this.continueCleanBox = continueCleanBox;
    this.indicator1 = indicator1;
    this.indicator2 = indicator2;
    this.indicatorAutoClean = indicatorAutoClean;
    this.indicatorBuyCatLitterReminder = indicatorBuyCatLitterReminder;
    this.indicatorDoNotDisturb = indicatorDoNotDisturb;
    this.indicatorSandClean = indicatorSandClean;
    this.lastEmptyTime = lastEmptyTime;
    this.lastWashTime = lastWashTime;
    this.nextBuyCatLitterReminderTitle = nextBuyCatLitterReminderTitle;
    this.nextCleanTitle = nextCleanTitle;
    this.nextCleanTitle2 = nextCleanTitle2;
    this.nextWashTitle = nextWashTitle;
    this.noDisturbBox = noDisturbBox;
    this.noDisturbDescBox = noDisturbDescBox;
    this.noDisturbDescTitle = noDisturbDescTitle;
    this.noDisturbSwitch = noDisturbSwitch;
    this.noDisturbTitle = noDisturbTitle;
    this.popBtn = popBtn;
    this.restoreBox = restoreBox;
    this.restoreSubtitle = restoreSubtitle;
    this.restoreSwitch = restoreSwitch;
    this.restoreTitle = restoreTitle;
    this.sandCleanAlarmSwitch = sandCleanAlarmSwitch;
    this.sandCleanDescBox = sandCleanDescBox;
    this.sandCleanDescTitle = sandCleanDescTitle;
    this.sandCleanTitle = sandCleanTitle;
    this.securityCheckBox = securityCheckBox;
    this.securityCheckDescTitle = securityCheckDescTitle;
    this.securityCheckSwitch = securityCheckSwitch;
    this.securityCheckTitle = securityCheckTitle;
    this.split1 = split1;
    this.split2 = split2;
    this.stopCleanDescTitle = stopCleanDescTitle;
    this.stopCleanSwitch = stopCleanSwitch;
    this.stopCleanTitle = stopCleanTitle;
    this.title1 = title1;
    this.title2 = title2;
    this.toiletReminderBox = toiletReminderBox;
    this.toiletReminderSwitch = toiletReminderSwitch;
    this.toiletReminderTitle = toiletReminderTitle;
    this.trashCanCleanAlarmSwitch = trashCanCleanAlarmSwitch;
    this.trashCanCleanDescBox = trashCanCleanDescBox;
    this.trashCanCleanDescTitle = trashCanCleanDescTitle;
    this.trashCanCleanTitle = trashCanCleanTitle;
    this.trashCanWashAlarmSwitch = trashCanWashAlarmSwitch;
    this.trashCanWashDescBox = trashCanWashDescBox;
    this.trashCanWashDescTitle = trashCanWashDescTitle;
    this.trashCanWashTitle = trashCanWashTitle;
    this.updateLastEmptyTime = updateLastEmptyTime;
    this.updateLastWashTime = updateLastWashTime;
    this.washAlarmBox = washAlarmBox;
    this.youngCatBox = youngCatBox;
    this.youngCatDescTitle = youngCatDescTitle;
    this.youngCatSwitch = youngCatSwitch;
    this.youngCatTitle = youngCatTitle;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower MagicConstraintLayout return type, so callers
   * get the root without casting. It returns the view bind received; for bindings made by inflate,
   * this is the top of the freshly inflated tree.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate with no parent and no attaching. Because the root has no parent while
   * inflating, layout parameters declared on the layout's root element are not resolved against a
   * container. The caller must add the returned root somewhere for it to be shown.
   */
  @NonNull
  public static CatBinSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one call. parent may be null only when attachToParent is
   * false, because attaching calls addView on it.
   */
  @NonNull
  public static CatBinSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when the caller asks to attach. A non-null
    // parent still supplies layout parameters for the root, and LayoutInflater then returns the
    // layout's own root rather than the parent, which is the view bind needs to search under.
    View root = inflater.inflate(R.layout.cat_bin_settings_layout, parent, false);
    // Attaching is done by hand afterwards so that bind still receives the layout's own root;
    // addView appends it as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a lookup fails the exception is thrown with the new
    // root already added to the parent.
    return bind(root);
  }

  /**
   * Builds a binding over an existing view tree, whether inflated by inflate above or obtained
   * elsewhere. rootView must be the layout's root: lookups search only among its descendants, and
   * the root itself is cast to MagicConstraintLayout.
   */
  @NonNull
  public static CatBinSettingsLayoutBinding bind(@NonNull View rootView) {
    // Holds the resource id of the lookup in progress. When a lookup fails, control leaves the
    // labelled block with id still set to that failing id, which the code after the block turns
    // into the error message.
    int id;
    // This labelled block is a single exit for every failed lookup: break missingId skips the
    // construction at the end and lands on the throw below, instead of each view needing its own
    // throw. The label does not clash with the local variable of the same name declared after the
    // block, because Java keeps labels and variables in separate namespaces.
    missingId: {
      // Lookups run one at a time and stop at the first miss, so only one missing view is reported
      // even if several are absent. For example, with alarm_box present and alarm_settings_box
      // absent, the second lookup returns null. id is left holding alarm_settings_box's id, and
      // the error names that id.
      id = R.id.alarm_box;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when no view has the id. The result is cast to the declared local type, so a view of the
      // wrong class under this id raises a ClassCastException here rather than a missing-id error.
      MagicConstraintLayout alarmBox = ViewBindings.findChildViewById(rootView, id);
      // A null result means the id is absent from this tree, which is the only failure this block
      // turns into the missing-view message.
      if (alarmBox == null) {
        break missingId;
      }

      id = R.id.alarm_settings_box;
      MagicConstraintLayout alarmSettingsBox = ViewBindings.findChildViewById(rootView, id);
      if (alarmSettingsBox == null) {
        break missingId;
      }

      id = R.id.auto_clean_box;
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

      id = R.id.clean_alarm_desc_box;
      MagicConstraintLayout cleanAlarmDescBox = ViewBindings.findChildViewById(rootView, id);
      if (cleanAlarmDescBox == null) {
        break missingId;
      }

      // Container views such as this box are required just like the leaf views inside them. Each
      // id is checked on its own under the root; nothing here verifies that a title or switch
      // actually sits inside the box it belongs to visually.
      id = R.id.clean_settings_box;
      MagicConstraintLayout cleanSettingsBox = ViewBindings.findChildViewById(rootView, id);
      if (cleanSettingsBox == null) {
        break missingId;
      }

      id = R.id.continue_clean_box;
      MagicConstraintLayout continueCleanBox = ViewBindings.findChildViewById(rootView, id);
      if (continueCleanBox == null) {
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

      id = R.id.last_empty_time;
      MagicTextView lastEmptyTime = ViewBindings.findChildViewById(rootView, id);
      if (lastEmptyTime == null) {
        break missingId;
      }

      id = R.id.last_wash_time;
      MagicTextView lastWashTime = ViewBindings.findChildViewById(rootView, id);
      if (lastWashTime == null) {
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

      id = R.id.next_clean_title2;
      MagicTextView nextCleanTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (nextCleanTitle2 == null) {
        break missingId;
      }

      id = R.id.next_wash_title;
      MagicTextView nextWashTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextWashTitle == null) {
        break missingId;
      }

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

      id = R.id.pop_btn;
      MagicImageView popBtn = ViewBindings.findChildViewById(rootView, id);
      if (popBtn == null) {
        break missingId;
      }

      // restore_subtitle, restore_switch and restore_title are found independently by id. Moving
      // one of them to another container in the layout therefore leaves binding unaffected, as
      // long as it stays under the root.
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

      id = R.id.split1;
      MagicView split1 = ViewBindings.findChildViewById(rootView, id);
      if (split1 == null) {
        break missingId;
      }

      id = R.id.split2;
      MagicView split2 = ViewBindings.findChildViewById(rootView, id);
      if (split2 == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of id, the same order as the fields and constructor
      // parameters. Only the argument order of the final constructor call has to match the
      // parameters. The lookup order decides which id gets reported when several are missing.
      id = R.id.stop_clean_desc_title;
      MagicTextView stopCleanDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (stopCleanDescTitle == null) {
        break missingId;
      }

      id = R.id.stop_clean_switch;
      MagicImageView stopCleanSwitch = ViewBindings.findChildViewById(rootView, id);
      if (stopCleanSwitch == null) {
        break missingId;
      }

      id = R.id.stop_clean_title;
      MagicTextView stopCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (stopCleanTitle == null) {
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

      id = R.id.toilet_reminder_box;
      MagicConstraintLayout toiletReminderBox = ViewBindings.findChildViewById(rootView, id);
      if (toiletReminderBox == null) {
        break missingId;
      }

      id = R.id.toilet_reminder_switch;
      MagicImageView toiletReminderSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toiletReminderSwitch == null) {
        break missingId;
      }

      id = R.id.toilet_reminder_title;
      MagicTextView toiletReminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (toiletReminderTitle == null) {
        break missingId;
      }

      // The found view must be a MagicRadioButton, a stricter requirement than for the image-view
      // switches above. A layout where this id belonged to an image view would pass the null check
      // but fail the cast.
      id = R.id.trash_can_clean_alarm_switch;
      MagicRadioButton trashCanCleanAlarmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (trashCanCleanAlarmSwitch == null) {
        break missingId;
      }

      id = R.id.trash_can_clean_desc_box;
      MagicConstraintLayout trashCanCleanDescBox = ViewBindings.findChildViewById(rootView, id);
      if (trashCanCleanDescBox == null) {
        break missingId;
      }

      id = R.id.trash_can_clean_desc_title;
      MagicTextView trashCanCleanDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (trashCanCleanDescTitle == null) {
        break missingId;
      }

      id = R.id.trash_can_clean_title;
      MagicTextView trashCanCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (trashCanCleanTitle == null) {
        break missingId;
      }

      id = R.id.trash_can_wash_alarm_switch;
      MagicRadioButton trashCanWashAlarmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (trashCanWashAlarmSwitch == null) {
        break missingId;
      }

      id = R.id.trash_can_wash_desc_box;
      MagicConstraintLayout trashCanWashDescBox = ViewBindings.findChildViewById(rootView, id);
      if (trashCanWashDescBox == null) {
        break missingId;
      }

      id = R.id.trash_can_wash_desc_title;
      MagicTextView trashCanWashDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (trashCanWashDescTitle == null) {
        break missingId;
      }

      id = R.id.trash_can_wash_title;
      MagicTextView trashCanWashTitle = ViewBindings.findChildViewById(rootView, id);
      if (trashCanWashTitle == null) {
        break missingId;
      }

      id = R.id.update_last_empty_time;
      MagicTextView updateLastEmptyTime = ViewBindings.findChildViewById(rootView, id);
      if (updateLastEmptyTime == null) {
        break missingId;
      }

      id = R.id.update_last_wash_time;
      MagicTextView updateLastWashTime = ViewBindings.findChildViewById(rootView, id);
      if (updateLastWashTime == null) {
        break missingId;
      }

      id = R.id.wash_alarm_box;
      MagicConstraintLayout washAlarmBox = ViewBindings.findChildViewById(rootView, id);
      if (washAlarmBox == null) {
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

      // This is the last lookup. Getting past this check means every required view was found, so
      // the block completes only through the return below, never by falling out of its end.
      id = R.id.young_cat_title;
      MagicTextView youngCatTitle = ViewBindings.findChildViewById(rootView, id);
      if (youngCatTitle == null) {
        break missingId;
      }

      // Every local is non-null at this point, so the constructor receives only found views. The
      // cast of rootView happens here, after all lookups, so a root of another type fails only
      // once every child id has been found.
      return new CatBinSettingsLayoutBinding((MagicConstraintLayout) rootView, alarmBox,
          alarmSettingsBox, autoCleanBox, autoCleanDescBox, autoCleanDescTitle, autoCleanSwitch,
          autoCleanTitle, autoCoverBox, autoCoverDescTitle, autoCoverSwitch, autoCoverTitle,
          autoLevelBox, autoLevelDescTitle, autoLevelSwitch, autoLevelTitle,
          buyCatLitterReminderBox, buyCatLitterReminderDescBox, buyCatLitterReminderDescTitle,
          buyCatLitterReminderSwitch, buyCatLitterReminderTitle, cleanAlarmDescBox,
          cleanSettingsBox, continueCleanBox, indicator1, indicator2, indicatorAutoClean,
          indicatorBuyCatLitterReminder, indicatorDoNotDisturb, indicatorSandClean, lastEmptyTime,
          lastWashTime, nextBuyCatLitterReminderTitle, nextCleanTitle, nextCleanTitle2,
          nextWashTitle, noDisturbBox, noDisturbDescBox, noDisturbDescTitle, noDisturbSwitch,
          noDisturbTitle, popBtn, restoreBox, restoreSubtitle, restoreSwitch, restoreTitle,
          sandCleanAlarmSwitch, sandCleanDescBox, sandCleanDescTitle, sandCleanTitle,
          securityCheckBox, securityCheckDescTitle, securityCheckSwitch, securityCheckTitle, split1,
          split2, stopCleanDescTitle, stopCleanSwitch, stopCleanTitle, title1, title2,
          toiletReminderBox, toiletReminderSwitch, toiletReminderTitle, trashCanCleanAlarmSwitch,
          trashCanCleanDescBox, trashCanCleanDescTitle, trashCanCleanTitle,
          trashCanWashAlarmSwitch, trashCanWashDescBox, trashCanWashDescTitle, trashCanWashTitle,
          updateLastEmptyTime, updateLastWashTime, washAlarmBox, youngCatBox, youngCatDescTitle,
          youngCatSwitch, youngCatTitle);
    }
    // Reached only through a break, with id set to the lookup that failed. getResourceName turns
    // it into the full package:type/entry form, so the message names the view rather than a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view surfaces as an unchecked NullPointerException at bind time rather than as a
    // later null dereference. Nothing is caught here, and no partially built binding escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
