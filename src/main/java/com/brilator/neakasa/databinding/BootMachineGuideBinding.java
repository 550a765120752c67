/*
 * Provides typed access to the boot_machine_guide layout: a TintConstraintLayout root with a
 * toolbar, three TintTextViews, a RadioButton and a GifImageView. Instances come only from bind,
 * reached directly or through inflate, which looks up each of the six children by id in order and
 * constructs the binding after all are present. The first absent child stops binding with a
 * NullPointerException whose message holds the resource name.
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

public final class BootMachineGuideBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView bootInstruction;

  @NonNull
  public final TintTextView confirmDesc;

  @NonNull
  public final RadioButton confirmRb;

  @NonNull
  public final GifImageView instructionGif;

  @NonNull
  public final TintTextView nextBtn;

  @NonNull
  public final TintToolbar toolbar;

  /**
   * The argument order must match the call at the end of bind; three parameters share the
   * TintTextView type, so swapping them would still compile but bind the wrong views.
   */
  private BootMachineGuideBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView bootInstruction, @NonNull TintTextView confirmDesc,
      @NonNull RadioButton confirmRb, @NonNull GifImageView instructionGif,
      @NonNull TintTextView nextBtn, @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.bootInstruction = bootInstruction;
    this.confirmDesc = confirmDesc;
    this.confirmRb = confirmRb;
    this.instructionGif = instructionGif;
    this.nextBtn = nextBtn;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BootMachineGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BootMachineGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout parameters; attaching happens in the addView that
    // follows.
    View root = inflater.inflate(R.layout.boot_machine_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BootMachineGuideBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // If boot_instruction and toolbar were both absent, the error names boot_instruction,
      // because the first failing lookup breaks out before the rest run.
      id = R.id.boot_instruction;
      TintTextView bootInstruction = rootView.findViewById(id);
      if (bootInstruction == null) {
        break missingId;
      }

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

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast rather than found by id, so a root of another class throws
      // ClassCastException even after all six lookups succeed.
      return new BootMachineGuideBinding((TintConstraintLayout) rootView, bootInstruction,
          confirmDesc, confirmRb, instructionGif, nextBtn, toolbar);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
