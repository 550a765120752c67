/*
 * Inflates the cat_trash_can_layout resource and keeps typed references to its twenty-five
 * required child views. The inflate overloads create the view tree and pass its root to bind. bind
 * looks up each id under that root one after another and stops at the first failure. When every
 * lookup succeeds, bind passes the views in declaration order to the private constructor. Nothing
 * in this class changes after construction: the root is returned by getRoot, and each child is
 * exposed as a public final field.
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
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * Callers get an instance only through inflate or bind; both return a fully populated binding or
 * throw.
 */
public final class CatTrashCanLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout alarmBox;

  @NonNull
  public final MagicImageView guideGif;

  @NonNull
  public final MagicImageView indicator1;

  @NonNull
  public final MagicImageView indicator2;

  @NonNull
  public final MagicTextView lastEmptyTime;

  @NonNull
  public final MagicTextView lastWashTime;

  @NonNull
  public final MagicImageView levelIcon;

  @NonNull
  public final MagicTextView nextCleanTitle;

  @NonNull
  public final MagicTextView nextWashTitle;

  @NonNull
  public final MagicTextView replaceBagFaqTitle;

  @NonNull
  public final View ringStatus;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicRadioButton trashCanCleanAlarmSwitch;

  @NonNull
  public final MagicConstraintLayout trashCanCleanDescBox;

  @NonNull
  public final MagicTextView trashCanCleanDescTitle;

  @NonNull
  public final MagicTextView trashCanCleanTitle;

  @NonNull
  public final MagicTextView trashCanQuantity;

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
  public final MagicView whiteInnerRing;

  /**
   * Parameter order must match the argument order at the single call in bind, because several
   * neighboring parameters share a type and a swap would still compile.
   */
  private CatTrashCanLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout alarmBox, @NonNull MagicImageView guideGif,
      @NonNull MagicImageView indicator1, @NonNull MagicImageView indicator2,
      @NonNull MagicTextView lastEmptyTime, @NonNull MagicTextView lastWashTime,
      @NonNull MagicImageView levelIcon, @NonNull MagicTextView nextCleanTitle,
      @NonNull MagicTextView nextWashTitle, @NonNull MagicTextView replaceBagFaqTitle,
      @NonNull View ringStatus, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicRadioButton trashCanCleanAlarmSwitch,
      @NonNull MagicConstraintLayout trashCanCleanDescBox,
      @NonNull MagicTextView trashCanCleanDescTitle, @NonNull MagicTextView trashCanCleanTitle,
      @NonNull MagicTextView trashCanQuantity, @NonNull MagicRadioButton trashCanWashAlarmSwitch,
      @NonNull MagicConstraintLayout trashCanWashDescBox,
      @NonNull MagicTextView trashCanWashDescTitle, @NonNull MagicTextView trashCanWashTitle,
      @NonNull MagicTextView updateLastEmptyTime, @NonNull MagicTextView updateLastWashTime,
      @NonNull MagicConstraintLayout washAlarmBox, @NonNull MagicView whiteInnerRing) {
    this.rootView = rootView;
    this.alarmBox = alarmBox;
    this.guideGif = guideGif;
    this.indicator1 = indicator1;
    this.indicator2 = indicator2;
    this.lastEmptyTime = lastEmptyTime;
    this.lastWashTime = lastWashTime;
    this.levelIcon = levelIcon;
    this.nextCleanTitle = nextCleanTitle;
    this.nextWashTitle = nextWashTitle;
    this.replaceBagFaqTitle = replaceBagFaqTitle;
    this.ringStatus = ringStatus;
    this.toolbar = toolbar;
    this.trashCanCleanAlarmSwitch = trashCanCleanAlarmSwitch;
    this.trashCanCleanDescBox = trashCanCleanDescBox;
    this.trashCanCleanDescTitle = trashCanCleanDescTitle;
    this.trashCanCleanTitle = trashCanCleanTitle;
    this.trashCanQuantity = trashCanQuantity;
    this.trashCanWashAlarmSwitch = trashCanWashAlarmSwitch;
    this.trashCanWashDescBox = trashCanWashDescBox;
    this.trashCanWashDescTitle = trashCanWashDescTitle;
    this.trashCanWashTitle = trashCanWashTitle;
    this.updateLastEmptyTime = updateLastEmptyTime;
    this.updateLastWashTime = updateLastWashTime;
    this.washAlarmBox = washAlarmBox;
    this.whiteInnerRing = whiteInnerRing;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatTrashCanLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The root gets no layout params from a container,
    // and the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatTrashCanLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater's return value as the inflated root rather than the
    // parent. That matters because bind casts this value to the layout's root type.
    View root = inflater.inflate(R.layout.cat_trash_can_layout, parent, false);
    // With attachToParent true and a null parent, this line throws. Callers that attach must
    // supply the container.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before binding, so a failed lookup in bind leaves the root already added
    // to parent.
    return CatTrashCanLayoutBinding.bind(root);
  }

  @NonNull
  public static CatTrashCanLayoutBinding bind(@NonNull View rootView) {
    // The local id is reassigned before each lookup so that it always names the view being
    // searched for at the moment a break leaves the block.
    int id;
    missingId: {
      // Each lookup searches below rootView for the id. A null result breaks out to the error path
      // instead of continuing with later ids.
      id = R.id.alarm_box;
      MagicConstraintLayout alarmBox = ViewBindings.findChildViewById(rootView, id);
      if (alarmBox == null) {
        break missingId;
      }

      id = R.id.guide_gif;
      MagicImageView guideGif = ViewBindings.findChildViewById(rootView, id);
      if (guideGif == null) {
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

      id = R.id.level_icon;
      MagicImageView levelIcon = ViewBindings.findChildViewById(rootView, id);
      if (levelIcon == null) {
        break missingId;
      }

      id = R.id.next_clean_title;
      MagicTextView nextCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextCleanTitle == null) {
        break missingId;
      }

      id = R.id.next_wash_title;
      MagicTextView nextWashTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextWashTitle == null) {
        break missingId;
      }

      id = R.id.replace_bag_faq_title;
      MagicTextView replaceBagFaqTitle = ViewBindings.findChildViewById(rootView, id);
      if (replaceBagFaqTitle == null) {
        break missingId;
      }

      id = R.id.ring_status;
      View ringStatus = ViewBindings.findChildViewById(rootView, id);
      if (ringStatus == null) {
        break missingId;
      }

      // R.id.toolbar is also used by the other bindings in this package. The lookup is confined to
      // this root, so a toolbar in another inflated layout is never picked up.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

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

      // Example: if only trash_can_quantity is missing, the sixteen earlier lookups succeed, the
      // break leaves id at R.id.trash_can_quantity, and the exception names that id. The eight
      // later ids are never looked up.
      id = R.id.trash_can_quantity;
      MagicTextView trashCanQuantity = ViewBindings.findChildViewById(rootView, id);
      if (trashCanQuantity == null) {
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

      id = R.id.white_inner_ring;
      MagicView whiteInnerRing = ViewBindings.findChildViewById(rootView, id);
      if (whiteInnerRing == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups returned non-null. The cast succeeds only if the
      // layout's root element is a MagicConstraintLayout.
      return new CatTrashCanLayoutBinding((MagicConstraintLayout) rootView, alarmBox, guideGif,
          indicator1, indicator2, lastEmptyTime, lastWashTime, levelIcon, nextCleanTitle,
          nextWashTitle, replaceBagFaqTitle, ringStatus, toolbar, trashCanCleanAlarmSwitch,
          trashCanCleanDescBox, trashCanCleanDescTitle, trashCanCleanTitle, trashCanQuantity,
          trashCanWashAlarmSwitch, trashCanWashDescBox, trashCanWashDescTitle, trashCanWashTitle,
          updateLastEmptyTime, updateLastWashTime, washAlarmBox, whiteInnerRing);
    }
    // getResourceName returns the id's full name in package:type/entry form, which makes the
    // failing view easy to find in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
