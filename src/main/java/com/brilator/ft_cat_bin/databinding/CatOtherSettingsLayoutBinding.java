/*
 * Binds the device settings layout, exposing its root MagicConstraintLayout and 41 child views as
 * typed public fields. inflate inflates the layout, attaches it to a parent only on request and
 * then calls bind. bind looks each child up by id in the order of the field names. At the first
 * view it cannot find, it leaves its labelled block and throws a NullPointerException carrying
 * that id's resource name. Only when all lookups succeed does it cast the root and call the
 * private constructor, so a returned instance never has a null field.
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
import com.brilator.magic.widgets.MagicTextView;

public final class CatOtherSettingsLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows ViewBinding's View return type to
   * MagicConstraintLayout so callers need no cast.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * This field and every public field below are assigned once in the constructor from a lookup
   * that bind has checked for null, so none of them needs a null check where it is used.
   */
  @NonNull
  public final MagicConstraintLayout boxChildLock;

  @NonNull
  public final MagicConstraintLayout boxFirmwareUpdate;

  @NonNull
  public final MagicConstraintLayout boxShareDevice;

  @NonNull
  public final MagicConstraintLayout boxSilentMode;

  @NonNull
  public final MagicConstraintLayout boxTimeFormat;

  @NonNull
  public final MagicConstraintLayout boxWeightFix;

  /**
   * catIvr1 and ivr1 are bound under separate ids, so the layout must contain both; one does not
   * stand in for the other.
   */
  @NonNull
  public final MagicImageView catIvr1;

  @NonNull
  public final MagicConstraintLayout catManagerBox;

  /**
   * catTitle1 and title1 are likewise two distinct views under two ids.
   */
  @NonNull
  public final MagicTextView catTitle1;

  @NonNull
  public final MagicImageView childLockSwitch;

  @NonNull
  public final MagicTextView deleteDevice;

  @NonNull
  public final MagicConstraintLayout deviceNameBox;

  @NonNull
  public final MagicTextView deviceNameTv;

  @NonNull
  public final MagicConstraintLayout group2;

  @NonNull
  public final MagicConstraintLayout groupDeviceInfo;

  @NonNull
  public final MagicConstraintLayout groupDeviceName;

  @NonNull
  public final MagicImageView iv1;

  @NonNull
  public final MagicImageView iv10;

  @NonNull
  public final MagicImageView iv12Lock;

  @NonNull
  public final MagicImageView iv12Silent;

  @NonNull
  public final MagicImageView iv12TimeFormat;

  @NonNull
  public final MagicImageView iv12WeightFix;

  @NonNull
  public final MagicImageView iv4;

  @NonNull
  public final MagicImageView iv5;

  @NonNull
  public final MagicImageView ivCat;

  @NonNull
  public final MagicImageView ivr1;

  @NonNull
  public final MagicImageView ivr10;

  @NonNull
  public final MagicImageView ivr4;

  @NonNull
  public final MagicImageView ivr5;

  @NonNull
  public final MagicTextView newFwIcon;

  @NonNull
  public final MagicImageView silentSwitch;

  @NonNull
  public final MagicImageView timeFormatSwitch;

  @NonNull
  public final MagicTextView title1;

  @NonNull
  public final MagicTextView title10;

  @NonNull
  public final MagicTextView title4;

  @NonNull
  public final MagicTextView title5;

  @NonNull
  public final MagicTextView titleChildLock;

  @NonNull
  public final MagicTextView titleSilent;

  @NonNull
  public final MagicTextView titleTimeFormat;

  @NonNull
  public final MagicTextView titleWeightFix;

  @NonNull
  public final MagicImageView weightFixSwitch;

  /**
   * Private and reached only from bind; its 42 parameters pair with the fields by position, and
   * many share a type (iv4, iv5, ivr4 and ivr5 are all MagicImageView), so reordering arguments in
   * bind compiles but binds the wrong views.
   */
  private CatOtherSettingsLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout boxChildLock,
      @NonNull MagicConstraintLayout boxFirmwareUpdate,
      @NonNull MagicConstraintLayout boxShareDevice,
      @NonNull MagicConstraintLayout boxSilentMode,
      @NonNull MagicConstraintLayout boxTimeFormat,
      @NonNull MagicConstraintLayout boxWeightFix, @NonNull MagicImageView catIvr1,
      @NonNull MagicConstraintLayout catManagerBox, @NonNull MagicTextView catTitle1,
      @NonNull MagicImageView childLockSwitch, @NonNull MagicTextView deleteDevice,
      @NonNull MagicConstraintLayout deviceNameBox, @NonNull MagicTextView deviceNameTv,
      @NonNull MagicConstraintLayout group2, @NonNull MagicConstraintLayout groupDeviceInfo,
      @NonNull MagicConstraintLayout groupDeviceName, @NonNull MagicImageView iv1,
      @NonNull MagicImageView iv10, @NonNull MagicImageView iv12Lock,
      @NonNull MagicImageView iv12Silent, @NonNull MagicImageView iv12TimeFormat,
      @NonNull MagicImageView iv12WeightFix, @NonNull MagicImageView iv4,
      @NonNull MagicImageView iv5, @NonNull MagicImageView ivCat, @NonNull MagicImageView ivr1,
      @NonNull MagicImageView ivr10, @NonNull MagicImageView ivr4, @NonNull MagicImageView ivr5,
      @NonNull MagicTextView newFwIcon, @NonNull MagicImageView silentSwitch,
      @NonNull MagicImageView timeFormatSwitch, @NonNull MagicTextView title1,
      @NonNull MagicTextView title10, @NonNull MagicTextView title4,
      @NonNull MagicTextView title5, @NonNull MagicTextView titleChildLock,
      @NonNull MagicTextView titleSilent, @NonNull MagicTextView titleTimeFormat,
      @NonNull MagicTextView titleWeightFix, @NonNull MagicImageView weightFixSwitch) {
    // These are plain stores with no checks; the fields stay non-null only because bind never
    // calls this with a null argument.
    this.rootView = rootView;
    this.boxChildLock = boxChildLock;
    this.boxFirmwareUpdate = boxFirmwareUpdate;
    this.boxShareDevice = boxShareDevice;
    this.boxSilentMode = boxSilentMode;
    this.boxTimeFormat = boxTimeFormat;
    this.boxWeightFix = boxWeightFix;
    this.catIvr1 = catIvr1;
    this.catManagerBox = catManagerBox;
    this.catTitle1 = catTitle1;
    this.childLockSwitch = childLockSwitch;
    this.deleteDevice = deleteDevice;
    this.deviceNameBox = deviceNameBox;
    this.deviceNameTv = deviceNameTv;
    this.group2 = group2;
    this.groupDeviceInfo = groupDeviceInfo;
    this.groupDeviceName = groupDeviceName;
    this.iv1 = iv1;
    this.iv10 = iv10;
    this.iv12Lock = iv12Lock;
    this.iv12Silent = iv12Silent;
    this.iv12TimeFormat = iv12TimeFormat;
    this.iv12WeightFix = iv12WeightFix;
    this.iv4 = iv4;
    this.iv5 = iv5;
    this.ivCat = ivCat;
    this.ivr1 = ivr1;
    this.ivr10 = ivr10;
    this.ivr4 = ivr4;
    this.ivr5 = ivr5;
    this.newFwIcon = newFwIcon;
    this.silentSwitch = silentSwitch;
    this.timeFormatSwitch = timeFormatSwitch;
    this.title1 = title1;
    this.title10 = title10;
    this.title4 = title4;
    this.title5 = title5;
    this.titleChildLock = titleChildLock;
    this.titleSilent = titleSilent;
    this.titleTimeFormat = titleTimeFormat;
    this.titleWeightFix = titleWeightFix;
    this.weightFixSwitch = weightFixSwitch;
  }

  /**
   * Returns the same root reference that bind received, whether it came from inflate or from a
   * caller.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatOtherSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: the root's layout params are not resolved against any container
    // and the view is left detached, so the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatOtherSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when attaching is requested, because addView below does
    // the attaching; passing parent still lets the inflater create layout params that suit it.
    View root = inflater.inflate(R.layout.cat_other_settings_layout, parent, false);
    // attachToParent true requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated root, so any id absent from the layout file surfaces at
    // inflation time as the exception thrown by bind.
    return bind(root);
  }

  /**
   * Can be called directly on any view that already holds this layout; it runs the same checks as
   * the inflate path and returns a new wrapper on each call, with no caching.
   */
  @NonNull
  public static CatOtherSettingsLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      // The id is stored before each lookup so that after a break it still names the view that
      // failed; for example, with box_child_lock present and box_firmware_update absent, id holds
      // R.id.box_firmware_update, the message names it and no later lookup runs.
      id = R.id.box_child_lock;
      MagicConstraintLayout boxChildLock = ViewBindings.findChildViewById(rootView, id);
      if (boxChildLock == null) {
        break missingId;
      }

      id = R.id.box_firmware_update;
      MagicConstraintLayout boxFirmwareUpdate = ViewBindings.findChildViewById(rootView, id);
      if (boxFirmwareUpdate == null) {
        break missingId;
      }

      id = R.id.box_share_device;
      MagicConstraintLayout boxShareDevice = ViewBindings.findChildViewById(rootView, id);
      if (boxShareDevice == null) {
        break missingId;
      }

      id = R.id.box_silent_mode;
      MagicConstraintLayout boxSilentMode = ViewBindings.findChildViewById(rootView, id);
      if (boxSilentMode == null) {
        break missingId;
      }

      id = R.id.box_time_format;
      MagicConstraintLayout boxTimeFormat = ViewBindings.findChildViewById(rootView, id);
      if (boxTimeFormat == null) {
        break missingId;
      }

      id = R.id.box_weight_fix;
      MagicConstraintLayout boxWeightFix = ViewBindings.findChildViewById(rootView, id);
      if (boxWeightFix == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches the views below rootView and does not test
      // rootView itself, so an id placed only on the root would not be found here.
      id = R.id.cat_ivr1;
      MagicImageView catIvr1 = ViewBindings.findChildViewById(rootView, id);
      if (catIvr1 == null) {
        break missingId;
      }

      id = R.id.cat_manager_box;
      MagicConstraintLayout catManagerBox = ViewBindings.findChildViewById(rootView, id);
      if (catManagerBox == null) {
        break missingId;
      }

      id = R.id.cat_title1;
      MagicTextView catTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (catTitle1 == null) {
        break missingId;
      }

      id = R.id.child_lock_switch;
      MagicImageView childLockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (childLockSwitch == null) {
        break missingId;
      }

      id = R.id.delete_device;
      MagicTextView deleteDevice = ViewBindings.findChildViewById(rootView, id);
      if (deleteDevice == null) {
        break missingId;
      }

      id = R.id.device_name_box;
      MagicConstraintLayout deviceNameBox = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameBox == null) {
        break missingId;
      }

      id = R.id.device_name_tv;
      MagicTextView deviceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameTv == null) {
        break missingId;
      }

      id = R.id.group2;
      MagicConstraintLayout group2 = ViewBindings.findChildViewById(rootView, id);
      if (group2 == null) {
        break missingId;
      }

      id = R.id.group_device_info;
      MagicConstraintLayout groupDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupDeviceInfo == null) {
        break missingId;
      }

      id = R.id.group_device_name;
      MagicConstraintLayout groupDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (groupDeviceName == null) {
        break missingId;
      }

      // Lookups follow the string order of the names, so iv10 and the iv12 views come before iv4
      // and iv5; if several are missing, the first in this order is reported, so with iv10 and iv4
      // both absent the message names iv10.
      id = R.id.iv1;
      MagicImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv10;
      MagicImageView iv10 = ViewBindings.findChildViewById(rootView, id);
      if (iv10 == null) {
        break missingId;
      }

      // Each of the four iv12 views has its own id and all four are required; losing any one stops
      // the binding here.
      id = R.id.iv12_lock;
      MagicImageView iv12Lock = ViewBindings.findChildViewById(rootView, id);
      if (iv12Lock == null) {
        break missingId;
      }

      id = R.id.iv12_silent;
      MagicImageView iv12Silent = ViewBindings.findChildViewById(rootView, id);
      if (iv12Silent == null) {
        break missingId;
      }

      id = R.id.iv12_time_format;
      MagicImageView iv12TimeFormat = ViewBindings.findChildViewById(rootView, id);
      if (iv12TimeFormat == null) {
        break missingId;
      }

      id = R.id.iv12_weight_fix;
      MagicImageView iv12WeightFix = ViewBindings.findChildViewById(rootView, id);
      if (iv12WeightFix == null) {
        break missingId;
      }

      id = R.id.iv4;
      MagicImageView iv4 = ViewBindings.findChildViewById(rootView, id);
      if (iv4 == null) {
        break missingId;
      }

      id = R.id.iv5;
      MagicImageView iv5 = ViewBindings.findChildViewById(rootView, id);
      if (iv5 == null) {
        break missingId;
      }

      id = R.id.iv_cat;
      MagicImageView ivCat = ViewBindings.findChildViewById(rootView, id);
      if (ivCat == null) {
        break missingId;
      }

      id = R.id.ivr1;
      MagicImageView ivr1 = ViewBindings.findChildViewById(rootView, id);
      if (ivr1 == null) {
        break missingId;
      }

      // ivr10 is checked before ivr4 and ivr5 for the same ordering reason.
      id = R.id.ivr10;
      MagicImageView ivr10 = ViewBindings.findChildViewById(rootView, id);
      if (ivr10 == null) {
        break missingId;
      }

      id = R.id.ivr4;
      MagicImageView ivr4 = ViewBindings.findChildViewById(rootView, id);
      if (ivr4 == null) {
        break missingId;
      }

      id = R.id.ivr5;
      MagicImageView ivr5 = ViewBindings.findChildViewById(rootView, id);
      if (ivr5 == null) {
        break missingId;
      }

      id = R.id.new_fw_icon;
      // The generic lookup result is assigned to MagicTextView, so a view with this id but of
      // another class fails here with ClassCastException, not with the missing-view exception
      // below.
      MagicTextView newFwIcon = ViewBindings.findChildViewById(rootView, id);
      if (newFwIcon == null) {
        break missingId;
      }

      // The switch views are bound as MagicImageView, like the icons; bind neither reads nor sets
      // their state and only captures references.
      id = R.id.silent_switch;
      MagicImageView silentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (silentSwitch == null) {
        break missingId;
      }

      id = R.id.time_format_switch;
      MagicImageView timeFormatSwitch = ViewBindings.findChildViewById(rootView, id);
      if (timeFormatSwitch == null) {
        break missingId;
      }

      // title1, title10, title4 and title5 follow the same string order, so title10 is checked
      // before title4.
      id = R.id.title1;
      MagicTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title10;
      MagicTextView title10 = ViewBindings.findChildViewById(rootView, id);
      if (title10 == null) {
        break missingId;
      }

      id = R.id.title4;
      MagicTextView title4 = ViewBindings.findChildViewById(rootView, id);
      if (title4 == null) {
        break missingId;
      }

      id = R.id.title5;
      MagicTextView title5 = ViewBindings.findChildViewById(rootView, id);
      if (title5 == null) {
        break missingId;
      }

      id = R.id.title_child_lock;
      MagicTextView titleChildLock = ViewBindings.findChildViewById(rootView, id);
      if (titleChildLock == null) {
        break missingId;
      }

      id = R.id.title_silent;
      MagicTextView titleSilent = ViewBindings.findChildViewById(rootView, id);
      if (titleSilent == null) {
        break missingId;
      }

      id = R.id.title_time_format;
      MagicTextView titleTimeFormat = ViewBindings.findChildViewById(rootView, id);
      if (titleTimeFormat == null) {
        break missingId;
      }

      id = R.id.title_weight_fix;
      MagicTextView titleWeightFix = ViewBindings.findChildViewById(rootView, id);
      if (titleWeightFix == null) {
        break missingId;
      }

      // This is the last of the 41 lookups; passing it is the only way to reach the return, so the
      // constructor never receives null.
      id = R.id.weight_fix_switch;
      MagicImageView weightFixSwitch = ViewBindings.findChildViewById(rootView, id);
      if (weightFixSwitch == null) {
        break missingId;
      }

      // The root cast runs only after every child lookup, so a root that is not a
      // MagicConstraintLayout is reported as ClassCastException, and only when no child is
      // missing.
      return new CatOtherSettingsLayoutBinding((MagicConstraintLayout) rootView, boxChildLock,
          boxFirmwareUpdate, boxShareDevice, boxSilentMode, boxTimeFormat, boxWeightFix, catIvr1,
          catManagerBox, catTitle1, childLockSwitch, deleteDevice, deviceNameBox, deviceNameTv,
          group2, groupDeviceInfo, groupDeviceName, iv1, iv10, iv12Lock, iv12Silent,
          iv12TimeFormat, iv12WeightFix, iv4, iv5, ivCat, ivr1, ivr10, ivr4, ivr5, newFwIcon,
          silentSwitch, timeFormatSwitch, title1, title10, title4, title5, titleChildLock,
          titleSilent, titleTimeFormat, titleWeightFix, weightFixSwitch);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/entry
    // name and throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus that name, and the type is NullPointerException, so
    // code that wants to handle a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
