/*
 * Gives typed, final references to the ten controls of the media_controller layout, whose root is
 * a LinearLayoutCompat. The inflate overloads build the layout and delegate to bind, which can
 * also be called on a view inflated elsewhere. bind finds each child by ID in a fixed order and
 * throws a NullPointerException naming the first missing one. Only after all ten succeed does it
 * cast the root and call the private constructor. No field is reassigned after construction.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;

public final class MediaControllerBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; unlike some other bindings here, no public field repeats it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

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
   * Reached only from bind, so each argument was checked non-null before this runs.
   */
  private MediaControllerBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageButton ffwd,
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
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the root gets no LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded; inflating with true would return the parent instead of this
    // layout's root.
    View root = inflater.inflate(R.layout.media_controller, parent, false);
    // Throws NullPointerException if attachToParent is true but parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaControllerBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so the error names the missing one.
    int id;
    // Order matters for the error text: with both pause and time missing, the message names pause,
    // which is searched first.
    missingId: {
      id = R.id.ffwd;
      // The generic return is cast to the declared field type at this assignment, so a view of the
      // wrong class under this ID throws ClassCastException rather than being skipped.
      ImageButton ffwd = ViewBindings.findChildViewById(rootView, id);
      if (ffwd == null) {
        break missingId;
      }

      id = R.id.is_full_screen;
      ImageView isFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (isFullScreen == null) {
        break missingId;
      }

      id = R.id.line;
      TextView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.mediacontroller_progress;
      SeekBar mediacontrollerProgress = ViewBindings.findChildViewById(rootView, id);
      if (mediacontrollerProgress == null) {
        break missingId;
      }

      id = R.id.next;
      ImageButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pause;
      ImageButton pause = ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.prev;
      ImageButton prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.rew;
      ImageButton rew = ViewBindings.findChildViewById(rootView, id);
      if (rew == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.time_current;
      TextView timeCurrent = ViewBindings.findChildViewById(rootView, id);
      if (timeCurrent == null) {
        break missingId;
      }

      // The root cast comes last and throws ClassCastException if the bound view is not a
      // LinearLayoutCompat.
      return new MediaControllerBinding((LinearLayoutCompat) rootView, ffwd, isFullScreen, line,
          mediacontrollerProgress, next, pause, prev, rew, time, timeCurrent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
