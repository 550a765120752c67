/*
 * Holds typed references to the ten views of the media_controller layout, such as the transport
 * buttons, the progress SeekBar and the time labels. inflate builds the tree and passes its root
 * to bind, which looks up each view by id and then calls the private constructor. bind throws if
 * any view is missing, so every field of a returned binding is non-null.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;

public final class MediaControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ffwd;

  @NonNull
  public final ImageView isFullScreen;

  @NonNull
  public final TextView line;

  @NonNull
  public final SeekBar mediacontrollerProgress;

  @NonNull
  public final ImageButton next;

  @NonNull
  public final ImageButton pause;

  @NonNull
  public final ImageButton prev;

  @NonNull
  public final ImageButton rew;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView timeCurrent;

  /**
   * next, pause, prev and rew are adjacent ImageButton parameters, as are time and timeCurrent as
   * TextViews. A misordered argument in bind would compile and bind the wrong view.
   */
  private MediaControllerBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ffwd,
      @NonNull ImageView isFullScreen, @NonNull TextView line,
      @NonNull SeekBar mediacontrollerProgress, @NonNull ImageButton next,
      @NonNull ImageButton pause, @NonNull ImageButton prev, @NonNull ImageButton rew,
      @NonNull TextView time, @NonNull TextView timeCurrent) {
    this.rootView = rootView;
    this.ffwd = ffwd;
    this.isFullScreen = isFullScreen;
    this.line = line;
    this.mediacontrollerProgress = mediacontrollerProgress;
    this.next = next;
    this.pause = pause;
    this.prev = prev;
    this.rew = rew;
    this.time = time;
    this.timeCurrent = timeCurrent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root stays the layout's own LinearLayout, which bind casts.
    // parent is still passed so the root's layout attributes turn into LayoutParams for it.
    View root = inflater.inflate(R.layout.media_controller, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in a fixed order, and the first one that returns null ends the search. For
   * example, if pause and time are both missing, pause is the one named. A view found under an id
   * but of another class fails its typed assignment with ClassCastException.
   */
  @NonNull
  public static MediaControllerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ffwd;
      ImageButton ffwd = rootView.findViewById(id);
      if (ffwd == null) {
        break missingId;
      }

      id = R.id.is_full_screen;
      ImageView isFullScreen = rootView.findViewById(id);
      if (isFullScreen == null) {
        break missingId;
      }

      id = R.id.line;
      TextView line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.mediacontroller_progress;
      SeekBar mediacontrollerProgress = rootView.findViewById(id);
      if (mediacontrollerProgress == null) {
        break missingId;
      }

      id = R.id.next;
      ImageButton next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pause;
      ImageButton pause = rootView.findViewById(id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.prev;
      ImageButton prev = rootView.findViewById(id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.rew;
      ImageButton rew = rootView.findViewById(id);
      if (rew == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.time_current;
      TextView timeCurrent = rootView.findViewById(id);
      if (timeCurrent == null) {
        break missingId;
      }

      // The root cast happens only after all ten lookups pass, so a root that is not a
      // LinearLayout fails here.
      return new MediaControllerBinding((LinearLayout) rootView, ffwd, isFullScreen, line,
          mediacontrollerProgress, next, pause, prev, rew, time, timeCurrent);
    }
    // getResourceName turns the failing id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
