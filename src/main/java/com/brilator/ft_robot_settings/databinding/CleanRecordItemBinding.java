/*
 * Gives typed access to the four child views of the clean_record_item layout and to its
 * MagicConstraintLayout root. The inflate overloads inflate the layout detached and route the root
 * through bind. bind looks up the children in order and throws a NullPointerException naming the
 * first absent one. The root is exposed twice: getRoot returns the private root field, and the
 * public rootView field holds the same view object.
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
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicTextView;

public final class CleanRecordItemBinding implements ViewBinding {
  /**
   * Same object as the public rootView field; bind passes the one root view for both.
   */
  @NonNull
  private final MagicConstraintLayout root;

  @NonNull
  public final MagicTextView cleanInfo;

  @NonNull
  public final MagicTextView cleanStatus;

  @NonNull
  public final MagicTextView cleanTime;

  @NonNull
  public final MagicImageView rightArrow;

  /**
   * Never searched for by id: bind fills it from the root it was given, so it is present whenever
   * binding succeeds.
   */
  @NonNull
  public final MagicConstraintLayout rootView;

  private CleanRecordItemBinding(@NonNull MagicConstraintLayout root,
      @NonNull MagicTextView cleanInfo, @NonNull MagicTextView cleanStatus,
      @NonNull MagicTextView cleanTime, @NonNull MagicImageView rightArrow,
      @NonNull MagicConstraintLayout rootView) {
    this.root = root;
    this.cleanInfo = cleanInfo;
    this.cleanStatus = cleanStatus;
    this.cleanTime = cleanTime;
    this.rightArrow = rightArrow;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CleanRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CleanRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root to parent only when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.clean_record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CleanRecordItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // For example, if right_arrow is missing, the three text views bind, id is left at
    // R.id.right_arrow, and its resource name ends the exception message.
    missingId: {
      id = R.id.clean_info;
      // The lookup searches only below the root, so the root's own id is not looked up here.
      MagicTextView cleanInfo = ViewBindings.findChildViewById(rootView, id);
      if (cleanInfo == null) {
        break missingId;
      }

      id = R.id.clean_status;
      MagicTextView cleanStatus = ViewBindings.findChildViewById(rootView, id);
      if (cleanStatus == null) {
        break missingId;
      }

      id = R.id.clean_time;
      MagicTextView cleanTime = ViewBindings.findChildViewById(rootView, id);
      if (cleanTime == null) {
        break missingId;
      }

      id = R.id.right_arrow;
      MagicImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      // Cast happens after all four lookups pass. A root of another type throws ClassCastException
      // here rather than the missing-view exception.
      MagicConstraintLayout rootView_ = (MagicConstraintLayout) rootView;

      return new CleanRecordItemBinding((MagicConstraintLayout) rootView, cleanInfo, cleanStatus,
          cleanTime, rightArrow, rootView_);
    }
    // getResourceName converts the saved id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
