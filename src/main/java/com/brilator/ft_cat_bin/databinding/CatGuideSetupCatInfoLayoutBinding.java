/*
 * Holds typed references to the required views of the cat_guide_setup_cat_info_layout layout: a
 * toolbar, a step bar, title and tip texts, a name input with its clear button, and a
 * RecyclerView. Creation follows the same path as the other bindings here: inflate builds the
 * tree, then bind resolves each ID in order. bind either constructs the binding with every field
 * non-null or throws a NullPointerException naming the first missing ID.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.ft_common.ui.customize.StepBarNoSpaceView;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class CatGuideSetupCatInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView addCatTitle;

  /**
   * Bound as a bare RecyclerView; no adapter is set here, so the caller must supply one before the
   * list shows any items.
   */
  @NonNull
  public final RecyclerView catList;

  /**
   * Unlike catListBox in CatGuideSetBinInfoLayoutBinding, which is a MagicNestScrollView, this one
   * is a MagicConstraintLayout, so code shared by the two screens cannot treat the two fields as
   * the same type.
   */
  @NonNull
  public final MagicConstraintLayout catListBox;

  @NonNull
  public final MagicImageView clearBtn;

  @NonNull
  public final MagicImageView lightIcon;

  @NonNull
  public final MagicImageView miaoPng;

  @NonNull
  public final MagicConstraintLayout nameEditLayout;

  @NonNull
  public final MagicEditText nameEditText;

  @NonNull
  public final MagicTextView newbieTips;

  @NonNull
  public final MagicTextView newbieTitle;

  @NonNull
  public final MagicTextView nextStep;

  @NonNull
  public final MagicTextView setCatBinNicknameTitle;

  @NonNull
  public final StepBarNoSpaceView stepBar;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicTextView weightTips;

  /**
   * Private so that only bind creates instances; the arguments are positional and many share
   * MagicTextView or MagicImageView, so a reordering would compile yet wire the wrong views.
   */
  private CatGuideSetupCatInfoLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView addCatTitle, @NonNull RecyclerView catList,
      @NonNull MagicConstraintLayout catListBox, @NonNull MagicImageView clearBtn,
      @NonNull MagicImageView lightIcon, @NonNull MagicImageView miaoPng,
      @NonNull MagicConstraintLayout nameEditLayout, @NonNull MagicEditText nameEditText,
      @NonNull MagicTextView newbieTips, @NonNull MagicTextView newbieTitle,
      @NonNull MagicTextView nextStep, @NonNull MagicTextView setCatBinNicknameTitle,
      @NonNull StepBarNoSpaceView stepBar, @NonNull MagicMaterialToolbar toolbar,
      @NonNull MagicTextView weightTips) {
    this.rootView = rootView;
    this.addCatTitle = addCatTitle;
    this.catList = catList;
    this.catListBox = catListBox;
    this.clearBtn = clearBtn;
    this.lightIcon = lightIcon;
    this.miaoPng = miaoPng;
    this.nameEditLayout = nameEditLayout;
    this.nameEditText = nameEditText;
    this.newbieTips = newbieTips;
    this.newbieTitle = newbieTitle;
    this.nextStep = nextStep;
    this.setCatBinNicknameTitle = setCatBinNicknameTitle;
    this.stepBar = stepBar;
    this.toolbar = toolbar;
    this.weightTips = weightTips;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the result is detached and the caller must add getRoot() to
   * a container.
   */
  @NonNull
  public static CatGuideSetupCatInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatGuideSetupCatInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is the layout's root rather than
    // parent; parent only supplies layout params, and attaching happens in the next step, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.cat_guide_setup_cat_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatGuideSetupCatInfoLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes id first, so when a check fails the break leaves id naming the absent
    // view; for example, a tree without weight_tips passes the first fourteen checks and fails at
    // the last one.
    missingId: {
      id = R.id.add_cat_title;
      MagicTextView addCatTitle = ViewBindings.findChildViewById(rootView, id);
      if (addCatTitle == null) {
        break missingId;
      }

      id = R.id.cat_list;
      RecyclerView catList = ViewBindings.findChildViewById(rootView, id);
      if (catList == null) {
        break missingId;
      }

      id = R.id.cat_list_box;
      MagicConstraintLayout catListBox = ViewBindings.findChildViewById(rootView, id);
      if (catListBox == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      MagicImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.light_icon;
      MagicImageView lightIcon = ViewBindings.findChildViewById(rootView, id);
      if (lightIcon == null) {
        break missingId;
      }

      id = R.id.miao_png;
      MagicImageView miaoPng = ViewBindings.findChildViewById(rootView, id);
      if (miaoPng == null) {
        break missingId;
      }

      id = R.id.name_edit_layout;
      MagicConstraintLayout nameEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameEditLayout == null) {
        break missingId;
      }

      id = R.id.name_edit_text;
      MagicEditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.newbie_tips;
      MagicTextView newbieTips = ViewBindings.findChildViewById(rootView, id);
      if (newbieTips == null) {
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

      id = R.id.set_cat_bin_nickname_title;
      MagicTextView setCatBinNicknameTitle = ViewBindings.findChildViewById(rootView, id);
      if (setCatBinNicknameTitle == null) {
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

      id = R.id.weight_tips;
      MagicTextView weightTips = ViewBindings.findChildViewById(rootView, id);
      if (weightTips == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned a view; the cast on rootView throws
      // ClassCastException if the root is not a MagicConstraintLayout.
      return new CatGuideSetupCatInfoLayoutBinding((MagicConstraintLayout) rootView, addCatTitle,
          catList, catListBox, clearBtn, lightIcon, miaoPng, nameEditLayout, nameEditText,
          newbieTips, newbieTitle, nextStep, setCatBinNicknameTitle, stepBar, toolbar, weightTips);
    }
    // The name is resolved through the root's Resources, so the message shows the full resource
    // name of the first missing ID rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
