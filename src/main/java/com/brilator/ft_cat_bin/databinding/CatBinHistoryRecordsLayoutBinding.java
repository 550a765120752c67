/*
 * Binds the history-records screen, whose views include four record-type labels (clean, sand,
 * toilet, weight), a toolbar, a top bar, a frame container and an empty-state box with a
 * placeholder image. inflate loads cat_bin_history_records_layout and passes the root to bind.
 * bind resolves the nine children in a fixed order, stopping at the first ID that is absent. The
 * caller receives either a binding with every reference set, or a NullPointerException naming that
 * ID.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class CatBinHistoryRecordsLayoutBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicTextView cleanRecords;

  /**
   * A frame layout bound by the ID container. Whatever it hosts is added by other code, so this
   * binding only guarantees that the frame exists.
   */
  @NonNull
  public final MagicFrameLayout container;

  /**
   * emptyBox and emptyPlaceholder are separate references, so the box and its image can be handled
   * independently.
   */
  @NonNull
  public final MagicConstraintLayout emptyBox;

  @NonNull
  public final MagicImageView emptyPlaceholder;

  @NonNull
  public final MagicTextView sandRecords;

  @NonNull
  public final MagicTextView toiletRecords;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicLinearLayout topBar;

  @NonNull
  public final MagicTextView weightRecords;

  private CatBinHistoryRecordsLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView cleanRecords, @NonNull MagicFrameLayout container,
      @NonNull MagicConstraintLayout emptyBox, @NonNull MagicImageView emptyPlaceholder,
      @NonNull MagicTextView sandRecords, @NonNull MagicTextView toiletRecords,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicLinearLayout topBar,
      @NonNull MagicTextView weightRecords) {
    this.rootView = rootView;
    this.cleanRecords = cleanRecords;
    this.container = container;
    this.emptyBox = emptyBox;
    this.emptyPlaceholder = emptyPlaceholder;
    this.sandRecords = sandRecords;
    this.toiletRecords = toiletRecords;
    this.toolbar = toolbar;
    this.topBar = topBar;
    this.weightRecords = weightRecords;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatBinHistoryRecordsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatBinHistoryRecordsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the returned root is this layout's own root, never the
    // parent. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.cat_bin_history_records_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatBinHistoryRecordsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup. A miss breaks out with id still holding that value, so the
    // exception names the first absent view in lookup order.
    missingId: {
      id = R.id.clean_records;
      MagicTextView cleanRecords = ViewBindings.findChildViewById(rootView, id);
      if (cleanRecords == null) {
        break missingId;
      }

      id = R.id.container;
      MagicFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.empty_box;
      MagicConstraintLayout emptyBox = ViewBindings.findChildViewById(rootView, id);
      if (emptyBox == null) {
        break missingId;
      }

      id = R.id.empty_placeholder;
      MagicImageView emptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (emptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.sand_records;
      MagicTextView sandRecords = ViewBindings.findChildViewById(rootView, id);
      if (sandRecords == null) {
        break missingId;
      }

      id = R.id.toilet_records;
      MagicTextView toiletRecords = ViewBindings.findChildViewById(rootView, id);
      if (toiletRecords == null) {
        break missingId;
      }

      // The toolbar lookup only searches this root's children, so the name is resolved within this
      // layout alone.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_bar;
      MagicLinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.weight_records;
      MagicTextView weightRecords = ViewBindings.findChildViewById(rootView, id);
      if (weightRecords == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The root is cast, so it must be a
      // MagicConstraintLayout, or ClassCastException is thrown instead.
      return new CatBinHistoryRecordsLayoutBinding((MagicConstraintLayout) rootView, cleanRecords,
          container, emptyBox, emptyPlaceholder, sandRecords, toiletRecords, toolbar, topBar,
          weightRecords);
    }
    // Converts the numeric ID into its package:type/entry name, for example one ending in
    // ":id/weight_records", so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
