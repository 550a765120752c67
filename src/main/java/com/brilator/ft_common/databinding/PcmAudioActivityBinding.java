/*
 * Gives typed, final references to the nine views of the pcm_audio_activity layout under a
 * MagicLinearLayout root, among them a MagicMaterialToolbar and three MagicLinearLayout children.
 * The inflate overloads build the layout and hand its root to bind, and bind may also be called on
 * a view inflated some other way. bind searches each ID in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. Only after all nine are found does it
 * cast the root and build the binding.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.R;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class PcmAudioActivityBinding implements ViewBinding {
  @NonNull
  private final MagicLinearLayout rootView;

  @NonNull
  public final MagicTextView filePath;

  @NonNull
  public final MagicImageView ivController;

  @NonNull
  public final MagicImageView ivPlayer;

  /**
   * A child container found by ID, distinct from the root returned by getRoot.
   */
  @NonNull
  public final MagicLinearLayout llFinish;

  @NonNull
  public final MagicLinearLayout llReset;

  @NonNull
  public final MagicLinearLayout recordFile;

  @NonNull
  public final MagicImageView selectFile;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextView tvRecordTime;

  /**
   * Private, so a binding exists only once bind has found every view.
   */
  private PcmAudioActivityBinding(@NonNull MagicLinearLayout rootView,
      @NonNull MagicTextView filePath, @NonNull MagicImageView ivController,
      @NonNull MagicImageView ivPlayer, @NonNull MagicLinearLayout llFinish,
      @NonNull MagicLinearLayout llReset, @NonNull MagicLinearLayout recordFile,
      @NonNull MagicImageView selectFile, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicTextView tvRecordTime) {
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
  public MagicLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PcmAudioActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes produce no LayoutParams and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PcmAudioActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns this layout's root; with true it would return the parent
    // instead.
    View root = inflater.inflate(R.layout.pcm_audio_activity, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PcmAudioActivityBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so the error names the missing one.
    int id;
    // The search order sets the error text: with both ll_reset and toolbar missing, only ll_reset
    // is named.
    missingId: {
      id = R.id.file_path;
      MagicTextView filePath = ViewBindings.findChildViewById(rootView, id);
      if (filePath == null) {
        break missingId;
      }

      id = R.id.iv_controller;
      MagicImageView ivController = ViewBindings.findChildViewById(rootView, id);
      if (ivController == null) {
        break missingId;
      }

      id = R.id.iv_player;
      MagicImageView ivPlayer = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayer == null) {
        break missingId;
      }

      id = R.id.ll_finish;
      MagicLinearLayout llFinish = ViewBindings.findChildViewById(rootView, id);
      if (llFinish == null) {
        break missingId;
      }

      id = R.id.ll_reset;
      MagicLinearLayout llReset = ViewBindings.findChildViewById(rootView, id);
      if (llReset == null) {
        break missingId;
      }

      id = R.id.record_file;
      MagicLinearLayout recordFile = ViewBindings.findChildViewById(rootView, id);
      if (recordFile == null) {
        break missingId;
      }

      id = R.id.select_file;
      MagicImageView selectFile = ViewBindings.findChildViewById(rootView, id);
      if (selectFile == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Declared as MagicMaterialToolbar, so a differently typed view under toolbar throws
      // ClassCastException at this assignment.
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      MagicTextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      // The root cast comes after all nine lookups and throws ClassCastException if the root is
      // not a MagicLinearLayout.
      return new PcmAudioActivityBinding((MagicLinearLayout) rootView, filePath, ivController,
          ivPlayer, llFinish, llReset, recordFile, selectFile, toolbar, tvRecordTime);
    }
    // getResourceName turns the failed id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
