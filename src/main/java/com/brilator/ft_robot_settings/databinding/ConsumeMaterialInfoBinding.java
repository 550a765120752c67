/*
 * Binds the consume_material_info layout, whose root is a MagicConstraintLayout, to nine typed
 * children: text views, an image, a card view, a plain MagicView and a toolbar. Both inflate
 * overloads inflate the layout without attaching it, add it to a parent only on request, and end
 * in bind. bind can also take a root inflated elsewhere. It looks up each child in a fixed order
 * and throws a NullPointerException naming the first absent id, so a returned binding has every
 * field set.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicCardView;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

public final class ConsumeMaterialInfoBinding implements ViewBinding {
  /**
   * Root view; private and exposed only through getRoot.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicImageView brushImg;

  @NonNull
  public final MagicTextView desc;

  @NonNull
  public final MagicCardView descriptionArea;

  @NonNull
  public final MagicTextView percent1;

  /**
   * Bound as a MagicTextView; no click listener is attached here, so the caller wires any reset
   * action.
   */
  @NonNull
  public final MagicTextView resetBtn;

  /**
   * Typed as the base MagicView, so any MagicView subclass under this id satisfies the lookup.
   */
  @NonNull
  public final MagicView split;

  @NonNull
  public final MagicTextView subTitle1;

  @NonNull
  public final MagicTextView title1;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Private; only bind constructs instances, passing views that have each passed a null check.
   */
  private ConsumeMaterialInfoBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicImageView brushImg, @NonNull MagicTextView desc,
      @NonNull MagicCardView descriptionArea, @NonNull MagicTextView percent1,
      @NonNull MagicTextView resetBtn, @NonNull MagicView split, @NonNull MagicTextView subTitle1,
      @NonNull MagicTextView title1, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.brushImg = brushImg;
    this.desc = desc;
    this.descriptionArea = descriptionArea;
    this.percent1 = percent1;
    this.resetBtn = resetBtn;
    this.split = split;
    this.subTitle1 = subTitle1;
    this.title1 = title1;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsumeMaterialInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is left unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsumeMaterialInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the layout's own root and the parent
    // only contributes layout params.
    View root = inflater.inflate(R.layout.consume_material_info, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional attach, so a missing child throws even after the root was
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ConsumeMaterialInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // For example, if percent1 is absent, the image, desc and description_area lookups pass, id
    // stays R.id.percent1, and its name ends the exception message.
    missingId: {
      id = R.id.brush_img;
      // The search looks only below the root and returns null on no match. A view of another type
      // under this id throws ClassCastException at the typed assignment.
      MagicImageView brushImg = ViewBindings.findChildViewById(rootView, id);
      if (brushImg == null) {
        break missingId;
      }

      id = R.id.desc;
      MagicTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.description_area;
      MagicCardView descriptionArea = ViewBindings.findChildViewById(rootView, id);
      if (descriptionArea == null) {
        break missingId;
      }

      id = R.id.percent1;
      MagicTextView percent1 = ViewBindings.findChildViewById(rootView, id);
      if (percent1 == null) {
        break missingId;
      }

      id = R.id.reset_btn;
      MagicTextView resetBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetBtn == null) {
        break missingId;
      }

      id = R.id.split;
      MagicView split = ViewBindings.findChildViewById(rootView, id);
      if (split == null) {
        break missingId;
      }

      id = R.id.sub_title1;
      MagicTextView subTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subTitle1 == null) {
        break missingId;
      }

      id = R.id.title1;
      MagicTextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed, so a wrong root type fails with
      // ClassCastException, not the missing-view message.
      return new ConsumeMaterialInfoBinding((MagicConstraintLayout) rootView, brushImg, desc,
          descriptionArea, percent1, resetBtn, split, subTitle1, title1, toolbar);
    }
    // getResourceName converts the id saved before the failing lookup into a readable resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
