/*
 * Binds the main_device_msg_item resource, whose MagicConstraintLayout root holds one
 * MagicImageView and three MagicTextView children, all exposed as final fields. The root is
 * reachable twice, through getRoot and through the mainView field, because bind sets both to the
 * same object. inflate delegates to bind, which returns a binding only once every child is found.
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

public final class MainDeviceMsgItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView deleteItem;

  @NonNull
  public final MagicConstraintLayout mainView;

  @NonNull
  public final MagicTextView subtitles;

  @NonNull
  public final MagicTextView time;

  @NonNull
  public final MagicTextView title;

  private MainDeviceMsgItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView deleteItem, @NonNull MagicConstraintLayout mainView,
      @NonNull MagicTextView subtitles, @NonNull MagicTextView time, @NonNull MagicTextView title) {
    this.rootView = rootView;
    this.deleteItem = deleteItem;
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
  public static MainDeviceMsgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDeviceMsgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only to derive LayoutParams. The item is attached separately below, and
    // only when attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.main_device_msg_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDeviceMsgItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // This check runs before the root is cast, so a missing delete_item is reported without the
      // cast being attempted.
      id = R.id.delete_item;
      MagicImageView deleteItem = ViewBindings.findChildViewById(rootView, id);
      if (deleteItem == null) {
        break missingId;
      }

      // Not looked up by id, because findChildViewById skips the root itself. The root is cast
      // directly instead, so mainView becomes the same object that getRoot returns.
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

      // rootView and mainView are passed as the same instance, so changes made through either
      // field act on one view.
      return new MainDeviceMsgItemBinding((MagicConstraintLayout) rootView, deleteItem, mainView,
          subtitles, time, title);
    }
    // If title is missing, for example, id still holds R.id.title and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
