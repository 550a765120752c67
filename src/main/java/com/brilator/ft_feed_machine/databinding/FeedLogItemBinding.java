/*
 * Binds the feed_log_item layout: a MagicConstraintLayout root with a day bar, text views for the
 * day, time, title and subtitles, and two image views. bind fetches seven children by ID and takes
 * the eighth, mainView, from the root itself. A missing child stops binding and throws with that
 * child's resource name. The inflate overloads only create the view and route it through bind.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class FeedLogItemBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicConstraintLayout dayBar;

  @NonNull
  public final MagicTextView dayTime;

  @NonNull
  public final MagicImageView deleteItem;

  @NonNull
  public final MagicImageView deviceTypeIcon;

  /**
   * Same object as rootView, so mainView and getRoot() return one view, and changes made through
   * either affect the whole item.
   */
  @NonNull
  public final MagicConstraintLayout mainView;

  @NonNull
  public final MagicTextView subtitles;

  @NonNull
  public final MagicTextView time;

  @NonNull
  public final MagicTextView title;

  private FeedLogItemBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout dayBar, @NonNull MagicTextView dayTime,
      @NonNull MagicImageView deleteItem, @NonNull MagicImageView deviceTypeIcon,
      @NonNull MagicConstraintLayout mainView, @NonNull MagicTextView subtitles,
      @NonNull MagicTextView time, @NonNull MagicTextView title) {
    this.rootView = rootView;
    this.dayBar = dayBar;
    this.dayTime = dayTime;
    this.deleteItem = deleteItem;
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
  public static FeedLogItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedLogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the returned View is the item root that bind
    // expects, not the parent.
    View root = inflater.inflate(R.layout.feed_log_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedLogItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order except for mainView; id is reassigned before each one so that the
    // throw below reports the right view.
    missingId: {
      id = R.id.day_bar;
      MagicConstraintLayout dayBar = ViewBindings.findChildViewById(rootView, id);
      if (dayBar == null) {
        break missingId;
      }

      id = R.id.day_time;
      MagicTextView dayTime = ViewBindings.findChildViewById(rootView, id);
      if (dayTime == null) {
        break missingId;
      }

      id = R.id.delete_item;
      MagicImageView deleteItem = ViewBindings.findChildViewById(rootView, id);
      if (deleteItem == null) {
        break missingId;
      }

      id = R.id.device_type_icon;
      MagicImageView deviceTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeIcon == null) {
        break missingId;
      }

      // The root layout itself is the main view.
      MagicConstraintLayout mainView = (MagicConstraintLayout) rootView;

      // mainView needs no null check because it is rootView; id still holds the device icon ID at
      // this point, but nothing in between can break.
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

      // rootView is passed both as the root and, through mainView, as a field, so both arguments
      // are the same instance.
      return new FeedLogItemBinding((MagicConstraintLayout) rootView, dayBar, dayTime, deleteItem,
          deviceTypeIcon, mainView, subtitles, time, title);
    }
    // Reached only through a break, so id is always one of the seven lookup IDs and never stands
    // for mainView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
