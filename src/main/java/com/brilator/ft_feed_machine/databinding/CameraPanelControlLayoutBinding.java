/*
 * Inflates or wraps the camera_panel_control_layout layout and holds final references to its
 * LinearLayout root and eleven TextViews. Either inflate overload passes the new root to bind,
 * which looks up all eleven children in a fixed order, throws on the first one absent, and
 * otherwise hands them to the private constructor. After construction the binding only exposes
 * these references; it does not change them.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;

public final class CameraPanelControlLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind's cast requires the layout's top element to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cloudTxt;

  @NonNull
  public final TextView debugTxt;

  /**
   * The get prefix comes from the get_clarity_Txt id; this is a TextView field, not a getter
   * method.
   */
  @NonNull
  public final TextView getClarityTxt;

  @NonNull
  public final TextView infoTxt;

  @NonNull
  public final TextView messageCenterTxt;

  @NonNull
  public final TextView photoTxt;

  @NonNull
  public final TextView ptzTxt;

  @NonNull
  public final TextView recordTxt;

  @NonNull
  public final TextView replayTxt;

  @NonNull
  public final TextView settingTxt;

  @NonNull
  public final TextView speakTxt;

  /**
   * Parameters follow the order bind passes them; all eleven TextViews share one type, so swapping
   * two arguments would still compile and silently mislabel fields.
   */
  private CameraPanelControlLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cloudTxt, @NonNull TextView debugTxt, @NonNull TextView getClarityTxt,
      @NonNull TextView infoTxt, @NonNull TextView messageCenterTxt, @NonNull TextView photoTxt,
      @NonNull TextView ptzTxt, @NonNull TextView recordTxt, @NonNull TextView replayTxt,
      @NonNull TextView settingTxt, @NonNull TextView speakTxt) {
    this.rootView = rootView;
    this.cloudTxt = cloudTxt;
    this.debugTxt = debugTxt;
    this.getClarityTxt = getClarityTxt;
    this.infoTxt = infoTxt;
    this.messageCenterTxt = messageCenterTxt;
    this.photoTxt = photoTxt;
    this.ptzTxt = ptzTxt;
    this.recordTxt = recordTxt;
    this.replayTxt = replayTxt;
    this.settingTxt = settingTxt;
    this.speakTxt = speakTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraPanelControlLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPanelControlLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root rather than parent, which bind relies on;
    // attaching, when asked, happens separately.
    View root = inflater.inflate(R.layout.camera_panel_control_layout, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true throws NullPointerException here before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraPanelControlLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Ids are tried from cloud_Txt to speak_Txt; with only speak_Txt missing, all ten earlier
    // lookups succeed and the message names speak_Txt.
    missingId: {
      id = R.id.cloud_Txt;
      // findChildViewById looks only under rootView and returns null if rootView is not a
      // ViewGroup, which makes this first lookup fail and report cloud_Txt.
      TextView cloudTxt = ViewBindings.findChildViewById(rootView, id);
      if (cloudTxt == null) {
        break missingId;
      }

      id = R.id.debug_Txt;
      TextView debugTxt = ViewBindings.findChildViewById(rootView, id);
      if (debugTxt == null) {
        break missingId;
      }

      id = R.id.get_clarity_Txt;
      TextView getClarityTxt = ViewBindings.findChildViewById(rootView, id);
      if (getClarityTxt == null) {
        break missingId;
      }

      id = R.id.info_Txt;
      TextView infoTxt = ViewBindings.findChildViewById(rootView, id);
      if (infoTxt == null) {
        break missingId;
      }

      id = R.id.message_center_Txt;
      TextView messageCenterTxt = ViewBindings.findChildViewById(rootView, id);
      if (messageCenterTxt == null) {
        break missingId;
      }

      id = R.id.photo_Txt;
      TextView photoTxt = ViewBindings.findChildViewById(rootView, id);
      if (photoTxt == null) {
        break missingId;
      }

      id = R.id.ptz_Txt;
      TextView ptzTxt = ViewBindings.findChildViewById(rootView, id);
      if (ptzTxt == null) {
        break missingId;
      }

      id = R.id.record_Txt;
      TextView recordTxt = ViewBindings.findChildViewById(rootView, id);
      if (recordTxt == null) {
        break missingId;
      }

      id = R.id.replay_Txt;
      TextView replayTxt = ViewBindings.findChildViewById(rootView, id);
      if (replayTxt == null) {
        break missingId;
      }

      id = R.id.setting_Txt;
      TextView settingTxt = ViewBindings.findChildViewById(rootView, id);
      if (settingTxt == null) {
        break missingId;
      }

      id = R.id.speak_Txt;
      TextView speakTxt = ViewBindings.findChildViewById(rootView, id);
      if (speakTxt == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views.
      return new CameraPanelControlLayoutBinding((LinearLayout) rootView, cloudTxt, debugTxt,
          getClarityTxt, infoTxt, messageCenterTxt, photoTxt, ptzTxt, recordTxt, replayTxt,
          settingTxt, speakTxt);
    }
    // getResourceName turns the failing integer id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
