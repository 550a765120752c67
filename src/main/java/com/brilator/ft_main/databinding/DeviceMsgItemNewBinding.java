/*
 * Holds typed references to the device_msg_item_new views for one message row: the delete icon,
 * the device name and type icon, the subtitle, the time and the title. inflate creates the layout,
 * and bind finds those six views by id. The root serves both as rootView and as mainView. The
 * first id that is not found is named in a NullPointerException.
 */
package com.brilator.ft_main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_main.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class DeviceMsgItemNewBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView deleteItem;

  @NonNull
  public final MagicTextView deviceName;

  @NonNull
  public final MagicImageView deviceTypeIcon;

  /**
   * Same object as rootView; bind assigns the root here rather than looking it up.
   */
  @NonNull
  public final MagicConstraintLayout mainView;

  @NonNull
  public final MagicTextView subtitles;

  @NonNull
  public final MagicTextView time;

  @NonNull
  public final MagicTextView title;

  private DeviceMsgItemNewBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView deleteItem, @NonNull MagicTextView deviceName,
      @NonNull MagicImageView deviceTypeIcon, @NonNull MagicConstraintLayout mainView,
      @NonNull MagicTextView subtitles, @NonNull MagicTextView time, @NonNull MagicTextView title) {
    this.rootView = rootView;
    this.deleteItem = deleteItem;
    this.deviceName = deviceName;
    this.deviceTypeIcon = deviceTypeIcon;
    this.mainView = mainView;
    this.subtitles = subtitles;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceMsgItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceMsgItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.device_msg_item_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceMsgItemNewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves the missing view's id for the message.
    missingId: {
      id = R.id.delete_item;
      MagicImageView deleteItem = ViewBindings.findChildViewById(rootView, id);
      if (deleteItem == null) {
        break missingId;
      }

      id = R.id.device_name;
      MagicTextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_type_icon;
      MagicImageView deviceTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeIcon == null) {
        break missingId;
      }

      // The root itself is mainView, so no lookup and no id update happen here, and this step
      // cannot break out.
      MagicConstraintLayout mainView = (MagicConstraintLayout) rootView;

      id = R.id.subtitles;
      MagicTextView subtitles = ViewBindings.findChildViewById(rootView, id);
      if (subtitles == null) {
        break missingId;
      }

      id = R.id.time;
      MagicTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast twice; a root that is not a MagicConstraintLayout already fails at the
      // earlier mainView cast.
      return new DeviceMsgItemNewBinding((MagicConstraintLayout) rootView, deleteItem, deviceName,
          deviceTypeIcon, mainView, subtitles, time, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
