/*
 * Binds the settings_activity layout to typed, final view fields so callers reach each child view
 * without their own id lookups. Control runs from either inflate overload, which builds the view
 * tree and optionally attaches it, into bind, which looks up every required id under the root and
 * only then calls the private constructor. bind is all-or-nothing: the first id with no matching
 * view stops the lookups and raises a NullPointerException naming that id, so a returned binding
 * never holds a null field. The root view itself is kept privately and handed out by getRoot.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * Implements ViewBinding, whose one required method here is getRoot; instances come only from
 * bind, called directly or through inflate, because the constructor is private.
 */
public final class SettingsActivityBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to MagicConstraintLayout there; if the layout's top-level view
   * is of another type, that cast fails with ClassCastException before any binding exists.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * Every public field is final and set once by the constructor from the lookups in bind, which
   * runs first and rejects any null, so holders can read these without null checks for the
   * binding's lifetime.
   */
  @NonNull
  public final MagicConstraintLayout boxAddAppointment;

  @NonNull
  public final MagicConstraintLayout boxCallRobot;

  @NonNull
  public final MagicConstraintLayout boxCleanRecord;

  @NonNull
  public final MagicConstraintLayout boxConsume;

  @NonNull
  public final MagicConstraintLayout boxDust;

  @NonNull
  public final MagicConstraintLayout boxFirmwareUpdate;

  @NonNull
  public final MagicConstraintLayout boxForbid;

  @NonNull
  public final MagicConstraintLayout boxForbidTime;

  @NonNull
  public final MagicConstraintLayout boxRemote;

  @NonNull
  public final MagicConstraintLayout boxShareDevice;

  @NonNull
  public final MagicConstraintLayout boxVoicePackage;

  @NonNull
  public final MagicTextView deleteDevice;

  @NonNull
  public final MagicConstraintLayout deviceNameBox;

  @NonNull
  public final MagicTextView deviceNameTv;

  /**
   * Declared as plain ConstraintLayout, like startTimeBox, unlike the other boxes; bind looks it
   * up with this type, so the view under this id must be a ConstraintLayout or the lookup's
   * assignment fails.
   */
  @NonNull
  public final ConstraintLayout endTimeBox;

  @NonNull
  public final MagicTextView endTimeTitle;

  @NonNull
  public final MagicTextView endTimeValue;

  @NonNull
  public final MagicImageView forbidSwitch;

  @NonNull
  public final MagicConstraintLayout group2;

  @NonNull
  public final MagicConstraintLayout group3;

  @NonNull
  public final MagicConstraintLayout groupAppointment;

  @NonNull
  public final MagicConstraintLayout groupDeviceInfo;

  @NonNull
  public final MagicConstraintLayout groupDeviceName;

  /**
   * The iv, ivr and title fields are declared in the lexical order of their ids (iv1, iv10, iv11,
   * iv12, iv2 and so on), so a suffix does not give a field's position in the list.
   */
  @NonNull
  public final MagicImageView iv1;

  @NonNull
  public final MagicImageView iv10;

  @NonNull
  public final MagicImageView iv11;

  @NonNull
  public final MagicImageView iv12;

  @NonNull
  public final MagicImageView iv2;

  @NonNull
  public final MagicImageView iv3;

  @NonNull
  public final MagicImageView iv4;

  @NonNull
  public final MagicImageView iv5;

  @NonNull
  public final MagicImageView iv6;

  @NonNull
  public final MagicImageView iv7;

  @NonNull
  public final MagicImageView iv8;

  @NonNull
  public final MagicImageView iv9;

  @NonNull
  public final MagicImageView ivr1;

  @NonNull
  public final MagicImageView ivr10;

  @NonNull
  public final MagicImageView ivr11;

  @NonNull
  public final MagicImageView ivr12;

  @NonNull
  public final MagicImageView ivr13;

  @NonNull
  public final MagicImageView ivr2;

  @NonNull
  public final MagicImageView ivr3;

  @NonNull
  public final MagicImageView ivr4;

  @NonNull
  public final MagicImageView ivr5;

  @NonNull
  public final MagicImageView ivr6;

  @NonNull
  public final MagicImageView ivr7;

  @NonNull
  public final MagicImageView ivr8;

  @NonNull
  public final MagicImageView ivr9;

  @NonNull
  public final MagicTextView newFwIcon;

  @NonNull
  public final MagicImageView question12;

  @NonNull
  public final MagicView split5;

  @NonNull
  public final ConstraintLayout startTimeBox;

  @NonNull
  public final MagicTextView startTimeTitle;

  @NonNull
  public final MagicTextView startTimeValue;

  @NonNull
  public final MagicTextView title1;

  @NonNull
  public final MagicTextView title10;

  @NonNull
  public final MagicTextView title11;

  @NonNull
  public final MagicTextView title12;

  @NonNull
  public final MagicTextView title2;

  @NonNull
  public final MagicTextView title3;

  @NonNull
  public final MagicTextView title4;

  @NonNull
  public final MagicTextView title5;

  @NonNull
  public final MagicTextView title6;

  @NonNull
  public final MagicTextView title7;

  @NonNull
  public final MagicTextView title8;

  @NonNull
  public final MagicTextView title9;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private SettingsActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout boxAddAppointment, @NonNull MagicConstraintLayout boxCallRobot,
      @NonNull MagicConstraintLayout boxCleanRecord, @NonNull MagicConstraintLayout boxConsume,
      @NonNull MagicConstraintLayout boxDust, @NonNull MagicConstraintLayout boxFirmwareUpdate,
      @NonNull MagicConstraintLayout boxForbid, @NonNull MagicConstraintLayout boxForbidTime,
      @NonNull MagicConstraintLayout boxRemote, @NonNull MagicConstraintLayout boxShareDevice,
      @NonNull MagicConstraintLayout boxVoicePackage, @NonNull MagicTextView deleteDevice,
      @NonNull MagicConstraintLayout deviceNameBox, @NonNull MagicTextView deviceNameTv,
      @NonNull ConstraintLayout endTimeBox, @NonNull MagicTextView endTimeTitle,
      @NonNull MagicTextView endTimeValue, @NonNull MagicImageView forbidSwitch,
      @NonNull MagicConstraintLayout group2, @NonNull MagicConstraintLayout group3,
      @NonNull MagicConstraintLayout groupAppointment,
      @NonNull MagicConstraintLayout groupDeviceInfo, @NonNull MagicConstraintLayout groupDeviceName,
      @NonNull MagicImageView iv1, @NonNull MagicImageView iv10, @NonNull MagicImageView iv11,
      @NonNull MagicImageView iv12, @NonNull MagicImageView iv2, @NonNull MagicImageView iv3,
      @NonNull MagicImageView iv4, @NonNull MagicImageView iv5, @NonNull MagicImageView iv6,
      @NonNull MagicImageView iv7, @NonNull MagicImageView iv8, @NonNull MagicImageView iv9,
      @NonNull MagicImageView ivr1, @NonNull MagicImageView ivr10, @NonNull MagicImageView ivr11,
      @NonNull MagicImageView ivr12, @NonNull MagicImageView ivr13, @NonNull MagicImageView ivr2,
      @NonNull MagicImageView ivr3, @NonNull MagicImageView ivr4, @NonNull MagicImageView ivr5,
      @NonNull MagicImageView ivr6, @NonNull MagicImageView ivr7, @NonNull MagicImageView ivr8,
      @NonNull MagicImageView ivr9, @NonNull MagicTextView newFwIcon,
      @NonNull MagicImageView question12, @NonNull MagicView split5,
      @NonNull ConstraintLayout startTimeBox, @NonNull MagicTextView startTimeTitle,
      @NonNull MagicTextView startTimeValue, @NonNull MagicTextView title1,
      @NonNull MagicTextView title10, @NonNull MagicTextView title11,
      @NonNull MagicTextView title12, @NonNull MagicTextView title2, @NonNull MagicTextView title3,
      @NonNull MagicTextView title4, @NonNull MagicTextView title5, @NonNull MagicTextView title6,
      @NonNull MagicTextView title7, @NonNull MagicTextView title8, @NonNull MagicTextView title9,
      @NonNull MagicMaterialToolbar toolbar) {
    // Plain reference stores with no copying, so the binding and the view tree share the same
    // objects and changes made through a field show in the displayed views.
    this.rootView = rootView;
    this.boxAddAppointment = boxAddAppointment;
    this.boxCallRobot = boxCallRobot;
    this.boxCleanRecord = boxCleanRecord;
    this.boxConsume = boxConsume;
    this.boxDust = boxDust;
    this.boxFirmwareUpdate = boxFirmwareUpdate;
    this.boxForbid = boxForbid;
    this.boxForbidTime = boxForbidTime;
    this.boxRemote = boxRemote;
    this.boxShareDevice = boxShareDevice;
    this.boxVoicePackage = boxVoicePackage;
    this.deleteDevice = deleteDevice;
    this.deviceNameBox = deviceNameBox;
    this.deviceNameTv = deviceNameTv;
    this.endTimeBox = endTimeBox;
    this.endTimeTitle = endTimeTitle;
    this.endTimeValue = endTimeValue;
    this.forbidSwitch = forbidSwitch;
    this.group2 = group2;
    this.group3 = group3;
    this.groupAppointment = groupAppointment;
    this.groupDeviceInfo = groupDeviceInfo;
    this.groupDeviceName = groupDeviceName;
    this.iv1 = iv1;
    this.iv10 = iv10;
    this.iv11 = iv11;
    this.iv12 = iv12;
    this.iv2 = iv2;
    this.iv3 = iv3;
    this.iv4 = iv4;
    this.iv5 = iv5;
    this.iv6 = iv6;
    this.iv7 = iv7;
    this.iv8 = iv8;
    this.iv9 = iv9;
    this.ivr1 = ivr1;
    this.ivr10 = ivr10;
    this.ivr11 = ivr11;
    this.ivr12 = ivr12;
    this.ivr13 = ivr13;
    this.ivr2 = ivr2;
    this.ivr3 = ivr3;
    this.ivr4 = ivr4;
    this.ivr5 = ivr5;
    this.ivr6 = ivr6;
    this.ivr7 = ivr7;
    this.ivr8 = ivr8;
    this.ivr9 = ivr9;
    this.newFwIcon = newFwIcon;
    this.question12 = question12;
    this.split5 = split5;
    this.startTimeBox = startTimeBox;
    this.startTimeTitle = startTimeTitle;
    this.startTimeValue = startTimeValue;
    this.title1 = title1;
    this.title10 = title10;
    this.title11 = title11;
    this.title12 = title12;
    this.title2 = title2;
    this.title3 = title3;
    this.title4 = title4;
    this.title5 = title5;
    this.title6 = title6;
    this.title7 = title7;
    this.title8 = title8;
    this.title9 = title9;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same object given to bind, so after inflate(inflater, parent, true) it is the
   * child just added to parent, not parent itself.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument overload with no parent and no attach; with no parent,
   * LayoutInflater builds no layout params from the root's layout_ attributes, and the caller is
   * left to attach the view or set it as content.
   */
  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates R.layout.settings_activity and binds it. parent may be null only when attachToParent
   * is false, since attaching calls addView on it.
   */
  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot even when attaching: with true, LayoutInflater returns
    // parent rather than the new view, and bind must receive the layout's own root. Passing parent
    // still lets the root's layout_ attributes produce layout params suited to parent.
    View root = inflater.inflate(R.layout.settings_activity, parent, false);
    // Attaching happens before bind, so the view is already in parent if bind then throws for a
    // missing id.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches below the inflated root only, so parent's other children are never considered.
    return bind(root);
  }

  /**
   * Accepts any already-built view, such as one set through setContentView, as long as its tree
   * carries every id listed below; lookups run in this fixed sequence and stop at the first
   * absence.
   */
  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: each failed lookup breaks out of it, skipping the constructor call and
    // falling through to the error below; only the path where all lookups succeed returns from
    // inside it.
    missingId: {
      // id is assigned before each lookup and left unchanged on break, so after the block it names
      // exactly the view that was not found.
      id = R.id.box_add_appointment;
      // findChildViewById is generic, so the result is cast to the declared type on assignment; a
      // view with this id but of a different type raises ClassCastException here rather than
      // taking the missing-id path.
      MagicConstraintLayout boxAddAppointment = ViewBindings.findChildViewById(rootView, id);
      // A null here means no view under rootView carries this id.
      if (boxAddAppointment == null) {
        break missingId;
      }

      id = R.id.box_call_robot;
      MagicConstraintLayout boxCallRobot = ViewBindings.findChildViewById(rootView, id);
      if (boxCallRobot == null) {
        break missingId;
      }

      id = R.id.box_clean_record;
      MagicConstraintLayout boxCleanRecord = ViewBindings.findChildViewById(rootView, id);
      if (boxCleanRecord == null) {
        break missingId;
      }

      id = R.id.box_consume;
      MagicConstraintLayout boxConsume = ViewBindings.findChildViewById(rootView, id);
      if (boxConsume == null) {
        break missingId;
      }

      id = R.id.box_dust;
      MagicConstraintLayout boxDust = ViewBindings.findChildViewById(rootView, id);
      // Example: in a tree lacking R.id.box_dust, the four lookups above succeed, this one returns
      // null, the break leaves id equal to R.id.box_dust, and the thrown message ends in that id's
      // resource name.
      if (boxDust == null) {
        break missingId;
      }

      id = R.id.box_firmware_update;
      MagicConstraintLayout boxFirmwareUpdate = ViewBindings.findChildViewById(rootView, id);
      if (boxFirmwareUpdate == null) {
        break missingId;
      }

      id = R.id.box_forbid;
      MagicConstraintLayout boxForbid = ViewBindings.findChildViewById(rootView, id);
      if (boxForbid == null) {
        break missingId;
      }

      id = R.id.box_forbid_time;
      MagicConstraintLayout boxForbidTime = ViewBindings.findChildViewById(rootView, id);
      if (boxForbidTime == null) {
        break missingId;
      }

      id = R.id.box_remote;
      MagicConstraintLayout boxRemote = ViewBindings.findChildViewById(rootView, id);
      if (boxRemote == null) {
        break missingId;
      }

      id = R.id.box_share_device;
      MagicConstraintLayout boxShareDevice = ViewBindings.findChildViewById(rootView, id);
      if (boxShareDevice == null) {
        break missingId;
      }

      id = R.id.box_voice_package;
      MagicConstraintLayout boxVoicePackage = ViewBindings.findChildViewById(rootView, id);
      if (boxVoicePackage == null) {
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

      id = R.id.end_time_box;
      ConstraintLayout endTimeBox = ViewBindings.findChildViewById(rootView, id);
      if (endTimeBox == null) {
        break missingId;
      }

      id = R.id.end_time_title;
      MagicTextView endTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (endTimeTitle == null) {
        break missingId;
      }

      id = R.id.end_time_value;
      MagicTextView endTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (endTimeValue == null) {
        break missingId;
      }

      id = R.id.forbid_switch;
      MagicImageView forbidSwitch = ViewBindings.findChildViewById(rootView, id);
      if (forbidSwitch == null) {
        break missingId;
      }

      id = R.id.group2;
      MagicConstraintLayout group2 = ViewBindings.findChildViewById(rootView, id);
      if (group2 == null) {
        break missingId;
      }

      id = R.id.group3;
      MagicConstraintLayout group3 = ViewBindings.findChildViewById(rootView, id);
      if (group3 == null) {
        break missingId;
      }

      id = R.id.group_appointment;
      MagicConstraintLayout groupAppointment = ViewBindings.findChildViewById(rootView, id);
      if (groupAppointment == null) {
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

      // From here the iv, ivr and title lookups follow the lexical order of their ids, so when
      // several are absent the one reported is the first in this sequence, for instance iv10
      // before iv2.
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

      id = R.id.iv11;
      MagicImageView iv11 = ViewBindings.findChildViewById(rootView, id);
      if (iv11 == null) {
        break missingId;
      }

      id = R.id.iv12;
      MagicImageView iv12 = ViewBindings.findChildViewById(rootView, id);
      if (iv12 == null) {
        break missingId;
      }

      id = R.id.iv2;
      MagicImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv3;
      MagicImageView iv3 = ViewBindings.findChildViewById(rootView, id);
      if (iv3 == null) {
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

      id = R.id.iv6;
      MagicImageView iv6 = ViewBindings.findChildViewById(rootView, id);
      if (iv6 == null) {
        break missingId;
      }

      id = R.id.iv7;
      MagicImageView iv7 = ViewBindings.findChildViewById(rootView, id);
      if (iv7 == null) {
        break missingId;
      }

      id = R.id.iv8;
      MagicImageView iv8 = ViewBindings.findChildViewById(rootView, id);
      if (iv8 == null) {
        break missingId;
      }

      id = R.id.iv9;
      MagicImageView iv9 = ViewBindings.findChildViewById(rootView, id);
      if (iv9 == null) {
        break missingId;
      }

      id = R.id.ivr1;
      MagicImageView ivr1 = ViewBindings.findChildViewById(rootView, id);
      if (ivr1 == null) {
        break missingId;
      }

      id = R.id.ivr10;
      MagicImageView ivr10 = ViewBindings.findChildViewById(rootView, id);
      if (ivr10 == null) {
        break missingId;
      }

      id = R.id.ivr11;
      MagicImageView ivr11 = ViewBindings.findChildViewById(rootView, id);
      if (ivr11 == null) {
        break missingId;
      }

      id = R.id.ivr12;
      MagicImageView ivr12 = ViewBindings.findChildViewById(rootView, id);
      if (ivr12 == null) {
        break missingId;
      }

      id = R.id.ivr13;
      MagicImageView ivr13 = ViewBindings.findChildViewById(rootView, id);
      if (ivr13 == null) {
        break missingId;
      }

      id = R.id.ivr2;
      MagicImageView ivr2 = ViewBindings.findChildViewById(rootView, id);
      if (ivr2 == null) {
        break missingId;
      }

      id = R.id.ivr3;
      MagicImageView ivr3 = ViewBindings.findChildViewById(rootView, id);
      if (ivr3 == null) {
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

      id = R.id.ivr6;
      MagicImageView ivr6 = ViewBindings.findChildViewById(rootView, id);
      if (ivr6 == null) {
        break missingId;
      }

      id = R.id.ivr7;
      MagicImageView ivr7 = ViewBindings.findChildViewById(rootView, id);
      if (ivr7 == null) {
        break missingId;
      }

      id = R.id.ivr8;
      MagicImageView ivr8 = ViewBindings.findChildViewById(rootView, id);
      if (ivr8 == null) {
        break missingId;
      }

      id = R.id.ivr9;
      MagicImageView ivr9 = ViewBindings.findChildViewById(rootView, id);
      if (ivr9 == null) {
        break missingId;
      }

      id = R.id.new_fw_icon;
      MagicTextView newFwIcon = ViewBindings.findChildViewById(rootView, id);
      if (newFwIcon == null) {
        break missingId;
      }

      id = R.id.question12;
      MagicImageView question12 = ViewBindings.findChildViewById(rootView, id);
      if (question12 == null) {
        break missingId;
      }

      id = R.id.split5;
      MagicView split5 = ViewBindings.findChildViewById(rootView, id);
      if (split5 == null) {
        break missingId;
      }

      id = R.id.start_time_box;
      ConstraintLayout startTimeBox = ViewBindings.findChildViewById(rootView, id);
      if (startTimeBox == null) {
        break missingId;
      }

      id = R.id.start_time_title;
      MagicTextView startTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (startTimeTitle == null) {
        break missingId;
      }

      id = R.id.start_time_value;
      MagicTextView startTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (startTimeValue == null) {
        break missingId;
      }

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

      id = R.id.title11;
      MagicTextView title11 = ViewBindings.findChildViewById(rootView, id);
      if (title11 == null) {
        break missingId;
      }

      id = R.id.title12;
      MagicTextView title12 = ViewBindings.findChildViewById(rootView, id);
      if (title12 == null) {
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

      id = R.id.title5;
      MagicTextView title5 = ViewBindings.findChildViewById(rootView, id);
      if (title5 == null) {
        break missingId;
      }

      id = R.id.title6;
      MagicTextView title6 = ViewBindings.findChildViewById(rootView, id);
      if (title6 == null) {
        break missingId;
      }

      id = R.id.title7;
      MagicTextView title7 = ViewBindings.findChildViewById(rootView, id);
      if (title7 == null) {
        break missingId;
      }

      id = R.id.title8;
      MagicTextView title8 = ViewBindings.findChildViewById(rootView, id);
      if (title8 == null) {
        break missingId;
      }

      id = R.id.title9;
      MagicTextView title9 = ViewBindings.findChildViewById(rootView, id);
      if (title9 == null) {
        break missingId;
      }

      // Last lookup; getting past this check means all 67 required ids were found.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast only here, so a top-level view that is not a MagicConstraintLayout passes
      // every lookup and still fails at this point with ClassCastException.
      return new SettingsActivityBinding((MagicConstraintLayout) rootView, boxAddAppointment,
          boxCallRobot, boxCleanRecord, boxConsume, boxDust, boxFirmwareUpdate, boxForbid,
          boxForbidTime, boxRemote, boxShareDevice, boxVoicePackage, deleteDevice, deviceNameBox,
          deviceNameTv, endTimeBox, endTimeTitle, endTimeValue, forbidSwitch, group2, group3,
          groupAppointment, groupDeviceInfo, groupDeviceName, iv1, iv10, iv11, iv12, iv2, iv3, iv4,
          iv5, iv6, iv7, iv8, iv9, ivr1, ivr10, ivr11, ivr12, ivr13, ivr2, ivr3, ivr4, ivr5, ivr6,
          ivr7, ivr8, ivr9, newFwIcon, question12, split5, startTimeBox, startTimeTitle,
          startTimeValue, title1, title10, title11, title12, title2, title3, title4, title5,
          title6, title7, title8, title9, toolbar);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, for example ending in id/box_dust, so the message names the layout
    // id instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, in line with the @NonNull return type; callers never
    // receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
