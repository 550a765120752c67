/*
 * Binds one device message item with a delete icon, a title, subtitles and a time label. bind
 * looks up these four children and throws if one is missing. It exposes the root twice, as the
 * private rootView returned by getRoot and as the public mainView field, so both name the same
 * TintConstraintLayout.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintImageView;
import com.brilator.sakura.widgets.TintTextView;

public final class DeviceMsgItemBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintImageView deleteItem;

  @NonNull
  public final TintConstraintLayout mainView;

  @NonNull
  public final TintTextView subtitles;

  @NonNull
  public final TintTextView time;

  @NonNull
  public final TintTextView title;

  private DeviceMsgItemBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintImageView deleteItem, @NonNull TintConstraintLayout mainView,
      @NonNull TintTextView subtitles, @NonNull TintTextView time, @NonNull TintTextView title) {
    this.rootView = rootView;
    this.deleteItem = deleteItem;
    this.mainView = mainView;
    this.subtitles = subtitles;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceMsgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceMsgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout parameters. addView attaches the item when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.device_msg_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceMsgItemBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the ID being searched. Breaking out leaves id on the first
    // missing one, in the order delete_item, subtitles, time, title.
    missingId: {
      id = R.id.delete_item;
      TintImageView deleteItem = rootView.findViewById(id);
      if (deleteItem == null) {
        break missingId;
      }

      // mainView has no lookup of its own; it is the root cast to TintConstraintLayout. The cast
      // runs between the delete_item and subtitles lookups, so a wrong root type throws
      // ClassCastException before the remaining children are checked.
      TintConstraintLayout rootView1 = (TintConstraintLayout) rootView;

      id = R.id.subtitles;
      TintTextView subtitles = rootView.findViewById(id);
      if (subtitles == null) {
        break missingId;
      }

      id = R.id.time;
      TintTextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TintTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new DeviceMsgItemBinding((TintConstraintLayout) rootView, deleteItem, rootView1,
              subtitles, time, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
