/*
 * Binds the pcm_audio_activity layout, whose root is a LinearLayout, to nine typed views: a
 * toolbar, a file path label, a record time label, controller and player images, a file selector
 * image, and reset, finish and record-file rows. inflate builds the tree and calls bind. bind
 * looks each view up in a fixed order, throws a NullPointerException naming the first missing ID,
 * and otherwise returns a holder whose fields are set once and never change.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintToolbar;

public final class PcmAudioActivityBinding implements ViewBinding {
  /**
   * The outer LinearLayout, returned by getRoot as the view to place on screen.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView filePath;

  @NonNull
  public final ImageView ivController;

  @NonNull
  public final ImageView ivPlayer;

  @NonNull
  public final LinearLayout llFinish;

  @NonNull
  public final LinearLayout llReset;

  @NonNull
  public final LinearLayout recordFile;

  @NonNull
  public final ImageView selectFile;

  /**
   * R.id.toolbar is also looked up by another binding; findViewById only searches under the given
   * root, so the same ID in different layouts does not clash.
   */
  @NonNull
  public final TintToolbar toolbar;

  @NonNull
  public final TextView tvRecordTime;

  /**
   * Private, so a binding exists only once bind has found all nine views; the argument order must
   * match the constructor call in bind.
   */
  private PcmAudioActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView filePath,
      @NonNull ImageView ivController, @NonNull ImageView ivPlayer, @NonNull LinearLayout llFinish,
      @NonNull LinearLayout llReset, @NonNull LinearLayout recordFile,
      @NonNull ImageView selectFile, @NonNull TintToolbar toolbar, @NonNull TextView tvRecordTime) {
    this.rootView = rootView;
    this.filePath = filePath;
    this.ivController = ivController;
    this.ivPlayer = ivPlayer;
    this.llFinish = llFinish;
    this.llReset = llReset;
    this.recordFile = recordFile;
    this.selectFile = selectFile;
    this.toolbar = toolbar;
    this.tvRecordTime = tvRecordTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PcmAudioActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent, so the root gets default layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PcmAudioActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach false, so it only shapes the root's layout params; addView
    // below attaches it and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.pcm_audio_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PcmAudioActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run from file_path to tv_record_time; each stores its ID first, so a break leaves
      // id at the view that was not found.
      id = R.id.file_path;
      TextView filePath = (TextView) rootView.findViewById(id);
      if (filePath == null) {
        break missingId;
      }

      id = R.id.iv_controller;
      ImageView ivController = (ImageView) rootView.findViewById(id);
      if (ivController == null) {
        break missingId;
      }

      id = R.id.iv_player;
      ImageView ivPlayer = (ImageView) rootView.findViewById(id);
      if (ivPlayer == null) {
        break missingId;
      }

      id = R.id.ll_finish;
      LinearLayout llFinish = (LinearLayout) rootView.findViewById(id);
      if (llFinish == null) {
        break missingId;
      }

      id = R.id.ll_reset;
      LinearLayout llReset = (LinearLayout) rootView.findViewById(id);
      if (llReset == null) {
        break missingId;
      }

      id = R.id.record_file;
      LinearLayout recordFile = (LinearLayout) rootView.findViewById(id);
      if (recordFile == null) {
        break missingId;
      }

      id = R.id.select_file;
      ImageView selectFile = (ImageView) rootView.findViewById(id);
      if (selectFile == null) {
        break missingId;
      }

      // The lookup expects a TintToolbar; if the layout declares another view type under this ID,
      // the cast throws ClassCastException instead.
      id = R.id.toolbar;
      TintToolbar toolbar = (TintToolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = (TextView) rootView.findViewById(id);
      if (tvRecordTime == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root is cast to LinearLayout, which
      // fails with ClassCastException for any other top-level type.
      return new PcmAudioActivityBinding((LinearLayout) rootView, filePath, ivController, ivPlayer,
          llFinish, llReset, recordFile, selectFile, toolbar, tvRecordTime);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
