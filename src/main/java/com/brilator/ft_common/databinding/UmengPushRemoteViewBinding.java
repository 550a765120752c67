/*
 * Binds a notification-style layout with a large icon, a title and a body text view under a
 * RelativeLayout root. The inflate overloads create the tree and pass it to bind, which resolves
 * all three views by ID and builds the binding only if each is present, otherwise throwing with
 * the first missing ID.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class UmengPushRemoteViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MagicImageView notificationLargeIcon;

  @NonNull
  public final MagicTextView notificationText;

  @NonNull
  public final MagicTextView notificationTitle;

  private UmengPushRemoteViewBinding(@NonNull RelativeLayout rootView,
      @NonNull MagicImageView notificationLargeIcon, @NonNull MagicTextView notificationText,
      @NonNull MagicTextView notificationTitle) {
    this.rootView = rootView;
    this.notificationLargeIcon = notificationLargeIcon;
    this.notificationText = notificationText;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UmengPushRemoteViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root without parent layout params; the caller decides where, or
    // whether, to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UmengPushRemoteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout root for bind; when attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.umeng_push_remote_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UmengPushRemoteViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run large icon, text, title; with the title and the large icon both absent, the
      // message names notification_large_icon.
      id = R.id.notification_large_icon;
      MagicImageView notificationLargeIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationLargeIcon == null) {
        break missingId;
      }

      id = R.id.notification_text;
      MagicTextView notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      id = R.id.notification_title;
      MagicTextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new UmengPushRemoteViewBinding((RelativeLayout) rootView, notificationLargeIcon,
          notificationText, notificationTitle);
    }
    // Example: a layout lacking only notification_text leaves id at R.id.notification_text, so the
    // message ends with package:id/notification_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
