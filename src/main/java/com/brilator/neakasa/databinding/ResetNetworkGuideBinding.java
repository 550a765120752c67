/*
 * Binds the reset network guide layout under a TintConstraintLayout root, exposing six child
 * views, including a GifImageView from the pl.droidsonroids.gif package, a confirm radio button
 * and a TintTextView named nextBtn. Every creation path ends in bind, which verifies that each
 * child exists before building the binding; otherwise it throws with the missing view's resource
 * name.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

import pl.droidsonroids.gif.GifImageView;

public final class ResetNetworkGuideBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView confirmDesc;

  @NonNull
  public final RadioButton confirmRb;

  /**
   * The assignment in bind casts to GifImageView, so instruction_gif must be declared with that
   * class or a subclass; an ordinary ImageView there throws ClassCastException.
   */
  @NonNull
  public final GifImageView instructionGif;

  @NonNull
  public final TintTextView nextBtn;

  @NonNull
  public final TintTextView resetInstruction;

  @NonNull
  public final TintToolbar toolbar;

  private ResetNetworkGuideBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView confirmDesc, @NonNull RadioButton confirmRb,
      @NonNull GifImageView instructionGif, @NonNull TintTextView nextBtn,
      @NonNull TintTextView resetInstruction, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.confirmDesc = confirmDesc;
    this.confirmRb = confirmRb;
    this.instructionGif = instructionGif;
    this.nextBtn = nextBtn;
    this.resetInstruction = resetInstruction;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetNetworkGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetNetworkGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; parent, if given, only supplies layout parameters. The
    // addView below attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.reset_network_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetNetworkGuideBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Lookups run in the order confirm_desc, confirm_rb, instruction_gif, next_btn,
    // reset_instruction, toolbar. If next_btn is absent, the first three succeed, id is left at
    // next_btn, and the throw below names it.
    missingId: {
      id = R.id.confirm_desc;
      TintTextView confirmDesc = rootView.findViewById(id);
      if (confirmDesc == null) {
        break missingId;
      }

      id = R.id.confirm_rb;
      RadioButton confirmRb = rootView.findViewById(id);
      if (confirmRb == null) {
        break missingId;
      }

      id = R.id.instruction_gif;
      GifImageView instructionGif = rootView.findViewById(id);
      if (instructionGif == null) {
        break missingId;
      }

      id = R.id.next_btn;
      TintTextView nextBtn = rootView.findViewById(id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.reset_instruction;
      TintTextView resetInstruction = rootView.findViewById(id);
      if (resetInstruction == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached once all six views are found, so every field of the new binding is non-null.
      return new ResetNetworkGuideBinding((TintConstraintLayout) rootView, confirmDesc, confirmRb,
          instructionGif, nextBtn, resetInstruction, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
