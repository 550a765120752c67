/*
 * Binds the nineteen views of the layout cat_info_activity_layout, under a MagicConstraintLayout
 * root, into one typed holder. Besides text, image and container views, it holds a BarChart and a
 * LineChart from the MPAndroidChart library. inflate creates the tree and hands it to bind. bind
 * resolves each id in a fixed sequence and either builds the holder through the private
 * constructor or throws on the first id it cannot find. Callers only read the public final fields
 * and getRoot.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.brilator.ft_cat_bin.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

/**
 * LayoutBinding class of the layout file: cat_info_activity_layout.xml.
 */
public final class CatInfoActivityLayoutBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot and cast to MagicConstraintLayout inside bind.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  /**
   * The nineteen public fields mirror one view each, and all are guaranteed non-null because bind
   * constructs the holder only after every lookup succeeds.
   */
  @NonNull
  public final MagicTextView catBirthdayAndWeight;

  @NonNull
  public final MagicTextView catBrand;

  @NonNull
  public final MagicConstraintLayout catDiagnoseBox;

  @NonNull
  public final MagicImageView catGender;

  @NonNull
  public final MagicConstraintLayout catInfoBox;

  @NonNull
  public final MagicTextView catName;

  @NonNull
  public final MagicImageView catPortrait;

  @NonNull
  public final MagicTextView goCatDiagnoseTitle;

  @NonNull
  public final MagicImageView icon1;

  @NonNull
  public final MagicImageView iconNext;

  @NonNull
  public final MagicImageView indicator;

  @NonNull
  public final MagicTextView titleInfo;

  /**
   * Typed as the chart library's BarChart, so the view under toilet_chart must be that class or a
   * subclass.
   */
  @NonNull
  public final BarChart toiletChart;

  @NonNull
  public final MagicConstraintLayout toiletStaticBox;

  @NonNull
  public final MagicTextView toiletTitle;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  /**
   * Likewise, weight_chart must resolve to a LineChart.
   */
  @NonNull
  public final LineChart weightChart;

  @NonNull
  public final MagicConstraintLayout weightStaticBox;

  @NonNull
  public final MagicTextView weightTitle;

  /**
   * Twenty positional parameters, many of the same type; their order must match the argument list
   * passed in bind, or, for example, catName and catBrand could be swapped without any compile
   * error.
   */
  private CatInfoActivityLayoutBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicTextView catBirthdayAndWeight, @NonNull MagicTextView catBrand,
      @NonNull MagicConstraintLayout catDiagnoseBox, @NonNull MagicImageView catGender,
      @NonNull MagicConstraintLayout catInfoBox, @NonNull MagicTextView catName,
      @NonNull MagicImageView catPortrait, @NonNull MagicTextView goCatDiagnoseTitle,
      @NonNull MagicImageView icon1, @NonNull MagicImageView iconNext,
      @NonNull MagicImageView indicator, @NonNull MagicTextView titleInfo,
      @NonNull BarChart toiletChart, @NonNull MagicConstraintLayout toiletStaticBox,
      @NonNull MagicTextView toiletTitle, @NonNull MagicMaterialToolbar toolbar,
      @NonNull LineChart weightChart, @NonNull MagicConstraintLayout weightStaticBox,
      @NonNull MagicTextView weightTitle) {
    this.rootView = rootView;
    this.catBirthdayAndWeight = catBirthdayAndWeight;
    this.catBrand = catBrand;
    this.catDiagnoseBox = catDiagnoseBox;
    this.catGender = catGender;
    this.catInfoBox = catInfoBox;
    this.catName = catName;
    this.catPortrait = catPortrait;
    this.goCatDiagnoseTitle = goCatDiagnoseTitle;
    this.icon1 = icon1;
    this.iconNext = iconNext;
    this.indicator = indicator;
    this.titleInfo = titleInfo;
    this.toiletChart = toiletChart;
    this.toiletStaticBox = toiletStaticBox;
    this.toiletTitle = toiletTitle;
    this.toolbar = toolbar;
    this.weightChart = weightChart;
    this.weightStaticBox = weightStaticBox;
    this.weightTitle = weightTitle;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatInfoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatInfoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, because attachment is never delegated to the
    // inflater.
    View root = inflater.inflate(R.layout.cat_info_activity_layout, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatInfoActivityLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break inside this block skips the return and falls through to the exception code after it.
    missingId: {
      // Each lookup first records its id in id, so after a break id identifies the view that was
      // missing.
      id = R.id.cat_birthday_and_weight;
      MagicTextView catBirthdayAndWeight = ViewBindings.findChildViewById(rootView, id);
      if (catBirthdayAndWeight == null) {
        break missingId;
      }

      id = R.id.cat_brand;
      MagicTextView catBrand = ViewBindings.findChildViewById(rootView, id);
      if (catBrand == null) {
        break missingId;
      }

      id = R.id.cat_diagnose_box;
      MagicConstraintLayout catDiagnoseBox = ViewBindings.findChildViewById(rootView, id);
      if (catDiagnoseBox == null) {
        break missingId;
      }

      id = R.id.cat_gender;
      MagicImageView catGender = ViewBindings.findChildViewById(rootView, id);
      if (catGender == null) {
        break missingId;
      }

      id = R.id.cat_info_box;
      MagicConstraintLayout catInfoBox = ViewBindings.findChildViewById(rootView, id);
      if (catInfoBox == null) {
        break missingId;
      }

      id = R.id.cat_name;
      MagicTextView catName = ViewBindings.findChildViewById(rootView, id);
      if (catName == null) {
        break missingId;
      }

      id = R.id.cat_portrait;
      MagicImageView catPortrait = ViewBindings.findChildViewById(rootView, id);
      if (catPortrait == null) {
        break missingId;
      }

      id = R.id.go_cat_diagnose_title;
      MagicTextView goCatDiagnoseTitle = ViewBindings.findChildViewById(rootView, id);
      if (goCatDiagnoseTitle == null) {
        break missingId;
      }

      id = R.id.icon1;
      MagicImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon_next;
      MagicImageView iconNext = ViewBindings.findChildViewById(rootView, id);
      if (iconNext == null) {
        break missingId;
      }

      id = R.id.indicator;
      MagicImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.title_info;
      MagicTextView titleInfo = ViewBindings.findChildViewById(rootView, id);
      if (titleInfo == null) {
        break missingId;
      }

      // Lookups are generic, so a view of the wrong class under this id makes the assignment throw
      // ClassCastException rather than break to the missing-view path.
      id = R.id.toilet_chart;
      BarChart toiletChart = ViewBindings.findChildViewById(rootView, id);
      if (toiletChart == null) {
        break missingId;
      }

      id = R.id.toilet_static_box;
      MagicConstraintLayout toiletStaticBox = ViewBindings.findChildViewById(rootView, id);
      if (toiletStaticBox == null) {
        break missingId;
      }

      id = R.id.toilet_title;
      MagicTextView toiletTitle = ViewBindings.findChildViewById(rootView, id);
      if (toiletTitle == null) {
        break missingId;
      }

      // Lookups go in the order of the fields, so when several views are absent only the first in
      // this sequence is reported.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.weight_chart;
      LineChart weightChart = ViewBindings.findChildViewById(rootView, id);
      if (weightChart == null) {
        break missingId;
      }

      id = R.id.weight_static_box;
      MagicConstraintLayout weightStaticBox = ViewBindings.findChildViewById(rootView, id);
      if (weightStaticBox == null) {
        break missingId;
      }

      id = R.id.weight_title;
      MagicTextView weightTitle = ViewBindings.findChildViewById(rootView, id);
      if (weightTitle == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups return non-null; the root must also be a
      // MagicConstraintLayout for the cast to succeed.
      return new CatInfoActivityLayoutBinding((MagicConstraintLayout) rootView,
          catBirthdayAndWeight, catBrand, catDiagnoseBox, catGender, catInfoBox, catName,
          catPortrait, goCatDiagnoseTitle, icon1, iconNext, indicator, titleInfo, toiletChart,
          toiletStaticBox, toiletTitle, toolbar, weightChart, weightStaticBox, weightTitle);
    }
    // Resolves the recorded id to its resource name, so the message names the view rather than a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying that name is what a caller sees when the layout and this
    // holder disagree.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
