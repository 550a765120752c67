/*
 * Holds typed references to the views of the settings_activity layout, so callers can reach them
 * without doing their own lookups. Callers get an instance from an inflate method, which inflates
 * the layout and passes the new tree to bind, or by calling bind directly on a tree that already
 * exists. bind looks up each required child by id in a fixed order. Only when all forty-five are
 * found does it call the private constructor, which stores them in final fields. The first id that
 * is not found ends the search with a NullPointerException naming that id.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class SettingsActivityBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is private while the child views are public,
   * and it has this type because bind casts the view it receives to TintConstraintLayout.
   */
  @NonNull
  private final TintConstraintLayout rootView;

  /**
   * Each public field is set once in the constructor from a lookup in bind that has already
   * returned non-null, so no field is null on a constructed binding.
   */
  @NonNull
  public final ConstraintLayout boxCallRobot;

  @NonNull
  public final ConstraintLayout boxCleanRecord;

  @NonNull
  public final ConstraintLayout boxConsume;

  @NonNull
  public final ConstraintLayout boxDust;

  @NonNull
  public final ConstraintLayout boxFirmwareUpdate;

  @NonNull
  public final ConstraintLayout boxRemote;

  @NonNull
  public final ConstraintLayout boxShareDevice;

  @NonNull
  public final ConstraintLayout boxVoicePackage;

  @NonNull
  public final TintTextView deleteDevice;

  @NonNull
  public final TintTextView deviceNameTv;

  @NonNull
  public final ConstraintLayout group2;

  @NonNull
  public final ConstraintLayout group3;

  @NonNull
  public final ConstraintLayout groupDeviceInfo;

  @NonNull
  public final ConstraintLayout groupDeviceName;

  /**
   * The iv, ivr and title fields come in numbered sets of ten, ordered iv1, iv10, iv2 and so on.
   * The constructor parameters and the argument list in bind use the same order. Arguments are
   * positional and many share a type, so a view added or removed in one list but not the other can
   * still compile and put views into the wrong fields.
   */
  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv10;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView iv3;

  @NonNull
  public final ImageView iv4;

  @NonNull
  public final ImageView iv5;

  @NonNull
  public final ImageView iv6;

  @NonNull
  public final ImageView iv7;

  @NonNull
  public final ImageView iv8;

  @NonNull
  public final ImageView iv9;

  @NonNull
  public final ImageView ivr1;

  @NonNull
  public final ImageView ivr10;

  @NonNull
  public final ImageView ivr2;

  @NonNull
  public final ImageView ivr3;

  @NonNull
  public final ImageView ivr4;

  @NonNull
  public final ImageView ivr5;

  @NonNull
  public final ImageView ivr6;

  @NonNull
  public final ImageView ivr7;

  @NonNull
  public final ImageView ivr8;

  @NonNull
  public final ImageView ivr9;

  @NonNull
  public final TintTextView title1;

  @NonNull
  public final TintTextView title10;

  @NonNull
  public final TintTextView title2;

  @NonNull
  public final TintTextView title3;

  @NonNull
  public final TintTextView title4;

  @NonNull
  public final TintTextView title5;

  @NonNull
  public final TintTextView title6;

  @NonNull
  public final TintTextView title7;

  @NonNull
  public final TintTextView title8;

  @NonNull
  public final TintTextView title9;

  @NonNull
  public final TintToolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor just copies references and does no checks of its own.
   */
  private SettingsActivityBinding(@NonNull TintConstraintLayout rootView,
      @NonNull ConstraintLayout boxCallRobot, @NonNull ConstraintLayout boxCleanRecord,
      @NonNull ConstraintLayout boxConsume, @NonNull ConstraintLayout boxDust,
      @NonNull ConstraintLayout boxFirmwareUpdate, @NonNull ConstraintLayout boxRemote,
      @NonNull ConstraintLayout boxShareDevice, @NonNull ConstraintLayout boxVoicePackage,
      @NonNull TintTextView deleteDevice, @NonNull TintTextView deviceNameTv,
      @NonNull ConstraintLayout group2, @NonNull ConstraintLayout group3,
      @NonNull ConstraintLayout groupDeviceInfo, @NonNull ConstraintLayout groupDeviceName,
      @NonNull ImageView iv1, @NonNull ImageView iv10, @NonNull ImageView iv2,
      @NonNull ImageView iv3, @NonNull ImageView iv4, @NonNull ImageView iv5, @NonNull ImageView iv6,
      @NonNull ImageView iv7, @NonNull ImageView iv8, @NonNull ImageView iv9, @NonNull ImageView ivr1,
      @NonNull ImageView ivr10, @NonNull ImageView ivr2, @NonNull ImageView ivr3,
      @NonNull ImageView ivr4, @NonNull ImageView ivr5, @NonNull ImageView ivr6,
      @NonNull ImageView ivr7, @NonNull ImageView ivr8, @NonNull ImageView ivr9,
      @NonNull TintTextView title1, @NonNull TintTextView title10, @NonNull TintTextView title2,
      @NonNull TintTextView title3, @NonNull TintTextView title4, @NonNull TintTextView title5,
      @NonNull TintTextView title6, @NonNull TintTextView title7, @NonNull TintTextView title8,
      @NonNull TintTextView title9, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.boxCallRobot = boxCallRobot;
    this.boxCleanRecord = boxCleanRecord;
    this.boxConsume = boxConsume;
    this.boxDust = boxDust;
    this.boxFirmwareUpdate = boxFirmwareUpdate;
    this.boxRemote = boxRemote;
    this.boxShareDevice = boxShareDevice;
    this.boxVoicePackage = boxVoicePackage;
    this.deleteDevice = deleteDevice;
    this.deviceNameTv = deviceNameTv;
    this.group2 = group2;
    this.group3 = group3;
    this.groupDeviceInfo = groupDeviceInfo;
    this.groupDeviceName = groupDeviceName;
    this.iv1 = iv1;
    this.iv10 = iv10;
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
    this.ivr2 = ivr2;
    this.ivr3 = ivr3;
    this.ivr4 = ivr4;
    this.ivr5 = ivr5;
    this.ivr6 = ivr6;
    this.ivr7 = ivr7;
    this.ivr8 = ivr8;
    this.ivr9 = ivr9;
    this.title1 = title1;
    this.title10 = title10;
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
   * Implements ViewBinding by returning the view bind was given, so after inflate it is the top
   * view of the newly inflated layout.
   */
  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a parent and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the
    // parent's type without attaching. Inflating with attach set to true would return the parent
    // itself, which bind would then search and try to cast as the root.
    View root = inflater.inflate(R.layout.settings_activity, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id still throws even though the root may already
    // sit inside parent.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one made by inflate. Each findViewById searches the whole
   * subtree, so if an id appears more than once, the first match the search reaches is used.
   */
  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id set for the error message.
    int id;
    // On success the block returns from inside. So reaching the code after the block always means
    // one of the breaks fired.
    missingId: {
      // Lookups run in the listed order and stop at the first null, so when several views are
      // missing only the earliest is reported. For example, if box_dust and toolbar are both
      // absent, the error names box_dust and toolbar is never searched for.
      id = R.id.box_call_robot;
      // The generic findViewById takes its type from the variable it is assigned to. A view with
      // this id but of an unrelated class therefore throws ClassCastException here instead of
      // returning null.
      ConstraintLayout boxCallRobot = rootView.findViewById(id);
      if (boxCallRobot == null) {
        break missingId;
      }

      id = R.id.box_clean_record;
      ConstraintLayout boxCleanRecord = rootView.findViewById(id);
      if (boxCleanRecord == null) {
        break missingId;
      }

      id = R.id.box_consume;
      ConstraintLayout boxConsume = rootView.findViewById(id);
      if (boxConsume == null) {
        break missingId;
      }

      id = R.id.box_dust;
      ConstraintLayout boxDust = rootView.findViewById(id);
      if (boxDust == null) {
        break missingId;
      }

      id = R.id.box_firmware_update;
      ConstraintLayout boxFirmwareUpdate = rootView.findViewById(id);
      if (boxFirmwareUpdate == null) {
        break missingId;
      }

      id = R.id.box_remote;
      ConstraintLayout boxRemote = rootView.findViewById(id);
      if (boxRemote == null) {
        break missingId;
      }

      id = R.id.box_share_device;
      ConstraintLayout boxShareDevice = rootView.findViewById(id);
      if (boxShareDevice == null) {
        break missingId;
      }

      id = R.id.box_voice_package;
      ConstraintLayout boxVoicePackage = rootView.findViewById(id);
      if (boxVoicePackage == null) {
        break missingId;
      }

      id = R.id.delete_device;
      TintTextView deleteDevice = rootView.findViewById(id);
      if (deleteDevice == null) {
        break missingId;
      }

      id = R.id.device_name_tv;
      TintTextView deviceNameTv = rootView.findViewById(id);
      if (deviceNameTv == null) {
        break missingId;
      }

      id = R.id.group2;
      ConstraintLayout group2 = rootView.findViewById(id);
      if (group2 == null) {
        break missingId;
      }

      id = R.id.group3;
      ConstraintLayout group3 = rootView.findViewById(id);
      if (group3 == null) {
        break missingId;
      }

      id = R.id.group_device_info;
      ConstraintLayout groupDeviceInfo = rootView.findViewById(id);
      if (groupDeviceInfo == null) {
        break missingId;
      }

      id = R.id.group_device_name;
      ConstraintLayout groupDeviceName = rootView.findViewById(id);
      if (groupDeviceName == null) {
        break missingId;
      }

      id = R.id.iv1;
      ImageView iv1 = rootView.findViewById(id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv10;
      ImageView iv10 = rootView.findViewById(id);
      if (iv10 == null) {
        break missingId;
      }

      id = R.id.iv2;
      ImageView iv2 = rootView.findViewById(id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv3;
      ImageView iv3 = rootView.findViewById(id);
      if (iv3 == null) {
        break missingId;
      }

      id = R.id.iv4;
      ImageView iv4 = rootView.findViewById(id);
      if (iv4 == null) {
        break missingId;
      }

      id = R.id.iv5;
      ImageView iv5 = rootView.findViewById(id);
      if (iv5 == null) {
        break missingId;
      }

      id = R.id.iv6;
      ImageView iv6 = rootView.findViewById(id);
      if (iv6 == null) {
        break missingId;
      }

      id = R.id.iv7;
      ImageView iv7 = rootView.findViewById(id);
      if (iv7 == null) {
        break missingId;
      }

      id = R.id.iv8;
      ImageView iv8 = rootView.findViewById(id);
      if (iv8 == null) {
        break missingId;
      }

      id = R.id.iv9;
      ImageView iv9 = rootView.findViewById(id);
      if (iv9 == null) {
        break missingId;
      }

      id = R.id.ivr1;
      ImageView ivr1 = rootView.findViewById(id);
      if (ivr1 == null) {
        break missingId;
      }

      id = R.id.ivr10;
      ImageView ivr10 = rootView.findViewById(id);
      if (ivr10 == null) {
        break missingId;
      }

      id = R.id.ivr2;
      ImageView ivr2 = rootView.findViewById(id);
      if (ivr2 == null) {
        break missingId;
      }

      id = R.id.ivr3;
      ImageView ivr3 = rootView.findViewById(id);
      if (ivr3 == null) {
        break missingId;
      }

      id = R.id.ivr4;
      ImageView ivr4 = rootView.findViewById(id);
      if (ivr4 == null) {
        break missingId;
      }

      id = R.id.ivr5;
      ImageView ivr5 = rootView.findViewById(id);
      if (ivr5 == null) {
        break missingId;
      }

      id = R.id.ivr6;
      ImageView ivr6 = rootView.findViewById(id);
      if (ivr6 == null) {
        break missingId;
      }

      id = R.id.ivr7;
      ImageView ivr7 = rootView.findViewById(id);
      if (ivr7 == null) {
        break missingId;
      }

      id = R.id.ivr8;
      ImageView ivr8 = rootView.findViewById(id);
      if (ivr8 == null) {
        break missingId;
      }

      id = R.id.ivr9;
      ImageView ivr9 = rootView.findViewById(id);
      if (ivr9 == null) {
        break missingId;
      }

      id = R.id.title1;
      TintTextView title1 = rootView.findViewById(id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title10;
      TintTextView title10 = rootView.findViewById(id);
      if (title10 == null) {
        break missingId;
      }

      id = R.id.title2;
      TintTextView title2 = rootView.findViewById(id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title3;
      TintTextView title3 = rootView.findViewById(id);
      if (title3 == null) {
        break missingId;
      }

      id = R.id.title4;
      TintTextView title4 = rootView.findViewById(id);
      if (title4 == null) {
        break missingId;
      }

      id = R.id.title5;
      TintTextView title5 = rootView.findViewById(id);
      if (title5 == null) {
        break missingId;
      }

      id = R.id.title6;
      TintTextView title6 = rootView.findViewById(id);
      if (title6 == null) {
        break missingId;
      }

      id = R.id.title7;
      TintTextView title7 = rootView.findViewById(id);
      if (title7 == null) {
        break missingId;
      }

      id = R.id.title8;
      TintTextView title8 = rootView.findViewById(id);
      if (title8 == null) {
        break missingId;
      }

      id = R.id.title9;
      TintTextView title9 = rootView.findViewById(id);
      if (title9 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast is the only check on the type of rootView itself. A root of another class passes
      // every lookup and then fails here with ClassCastException.
      return new SettingsActivityBinding((TintConstraintLayout) rootView, boxCallRobot,
          boxCleanRecord, boxConsume, boxDust, boxFirmwareUpdate, boxRemote, boxShareDevice,
          boxVoicePackage, deleteDevice, deviceNameTv, group2, group3, groupDeviceInfo,
          groupDeviceName, iv1, iv10, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, ivr1, ivr10, ivr2,
          ivr3, ivr4, ivr5, ivr6, ivr7, ivr8, ivr9, title1, title10, title2, title3, title4, title5,
          title6, title7, title8, title9, toolbar);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into
    // the package:type/entry form, so a missing deleteDevice is reported with a name ending in
    // id/delete_device.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException rather than a dedicated type, and its message is
    // the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
