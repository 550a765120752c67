/*
 * Binds the ten views of the layout cat_guide_share_device_layout, including an ImageView, a
 * StepBarNoSpaceView and a toolbar, into a typed holder whose root is a MagicConstraintLayout.
 * Both inflate overloads end in bind, and bind is the only caller of the private constructor. bind
 * looks up each required view by id in a fixed order and throws on the first one that is absent.
 * Every field is therefore non-null once an instance exists.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.ft_common.ui.customize.StepBarNoSpaceView;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * LayoutBinding class of the layout file: cat_guide_share_device_layout.xml.
 */
public final class CatGuideShareDeviceLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type narrows the ViewBinding
   * contract to MagicConstraintLayout.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * Every public view field is final and assigned exactly once by the constructor, so a binding
   * always reflects the tree it was built from.
   */
  @NonNull
  public final MagicConstraintLayout catListBox;

  @NonNull
  public final MagicImageView miaoPng;

  @NonNull
  public final MagicTextView newbieTitle;

  @NonNull
  public final MagicTextView nextStep;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final MagicTextView step1Desc;

  @NonNull
  public final StepBarNoSpaceView stepBar;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextView topTitle;

  /**
   * Parameters are positional and several share a type, so their order must match the argument
   * list at the return in bind, or fields would silently point at the wrong views.
   */
  private CatGuideShareDeviceLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicConstraintLayout catListBox, @NonNull MagicImageView miaoPng,
      @NonNull MagicTextView newbieTitle, @NonNull MagicTextView nextStep,
      @NonNull ImageView qrCode, @NonNull MagicTextView step1Desc,
      @NonNull StepBarNoSpaceView stepBar, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicTextView topTitle) {
    this.rootView = rootView;
    this.catListBox = catListBox;
    this.miaoPng = miaoPng;
    this.newbieTitle = newbieTitle;
    this.nextStep = nextStep;
    this.qrCode = qrCode;
    this.step1Desc = step1Desc;
    this.stepBar = stepBar;
    this.toolbar = toolbar;
    this.topTitle = topTitle;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatGuideShareDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatGuideShareDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for it, but attachment is
    // always false here and is done by hand below.
    View root = inflater.inflate(R.layout.cat_guide_share_device_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatGuideShareDeviceLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup break straight past the return to the
    // error-reporting code after the block.
    missingId: {
      // id is set before each lookup, so after a break it still holds the id of the first view
      // that was not found.
      id = R.id.cat_list_box;
      MagicConstraintLayout catListBox = ViewBindings.findChildViewById(rootView, id);
      if (catListBox == null) {
        break missingId;
      }

      id = R.id.miao_png;
      MagicImageView miaoPng = ViewBindings.findChildViewById(rootView, id);
      if (miaoPng == null) {
        break missingId;
      }

      id = R.id.newbie_title;
      MagicTextView newbieTitle = ViewBindings.findChildViewById(rootView, id);
      if (newbieTitle == null) {
        break missingId;
      }

      id = R.id.next_step;
      MagicTextView nextStep = ViewBindings.findChildViewById(rootView, id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.qr_code;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.step1_desc;
      MagicTextView step1Desc = ViewBindings.findChildViewById(rootView, id);
      if (step1Desc == null) {
        break missingId;
      }

      id = R.id.step_bar;
      StepBarNoSpaceView stepBar = ViewBindings.findChildViewById(rootView, id);
      if (stepBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_title;
      MagicTextView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      // The root must really be a MagicConstraintLayout, or this cast throws ClassCastException
      // instead of the missing-view error.
      return new CatGuideShareDeviceLayoutBinding((MagicConstraintLayout) rootView, catListBox,
          miaoPng, newbieTitle, nextStep, qrCode, step1Desc, stepBar, toolbar, topTitle);
    }
    // Turns the numeric id into its resource name so that the exception message names the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
