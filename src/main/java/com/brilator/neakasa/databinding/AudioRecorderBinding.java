/*
 * Collects typed references to the audio_recorder layout: its TintConstraintLayout root, a
 * toolbar, two ImageViews and the custom AudioPlayView and RecordView. The inflate overloads
 * create the view tree and pass its root to bind, which resolves each child by id in a fixed order
 * and returns a binding only when all five are found. An absent id ends bind with a
 * NullPointerException carrying the resource name, so no partly filled binding is returned.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.AudioPlayView;
import com.brilator.neakasa.ui.customize.RecordView;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintToolbar;

public final class AudioRecorderBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final AudioPlayView audioPlayView;

  @NonNull
  public final ImageView doneBtn;

  @NonNull
  public final ImageView img;

  @NonNull
  public final RecordView recordView;

  @NonNull
  public final TintToolbar toolbar;

  /**
   * Private; bind is the only caller, and it calls only after confirming every argument is
   * non-null.
   */
  private AudioRecorderBinding(@NonNull TintConstraintLayout rootView,
      @NonNull AudioPlayView audioPlayView, @NonNull ImageView doneBtn, @NonNull ImageView img,
      @NonNull RecordView recordView, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.audioPlayView = audioPlayView;
    this.doneBtn = doneBtn;
    this.img = img;
    this.recordView = recordView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioRecorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the binding wraps the layout root; attaching is a separate
    // addView that requires a non-null parent.
    View root = inflater.inflate(R.layout.audio_recorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioRecorderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.audio_play_view;
      // The generic findViewById casts to AudioPlayView, so a view with this id but of another
      // class raises ClassCastException instead of reaching the null branch.
      AudioPlayView audioPlayView = rootView.findViewById(id);
      if (audioPlayView == null) {
        break missingId;
      }

      id = R.id.done_btn;
      ImageView doneBtn = rootView.findViewById(id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = rootView.findViewById(id);
      if (img == null) {
        break missingId;
      }

      id = R.id.record_view;
      RecordView recordView = rootView.findViewById(id);
      if (recordView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new AudioRecorderBinding((TintConstraintLayout) rootView, audioPlayView, doneBtn, img,
          recordView, toolbar);
    }
    // Only reached by a break, when id still holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
