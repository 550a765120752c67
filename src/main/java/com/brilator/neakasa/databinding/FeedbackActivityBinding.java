/*
 * Binds the views of the feedback_activity layout to typed final fields, so callers reach each
 * view without repeated lookups. Both inflate overloads end in bind, and a caller can also hand
 * bind a root it inflated itself. bind looks up twenty-two ids in a fixed order and stops at the
 * first one it cannot find, throwing with that id's resource name. Only when every lookup succeeds
 * does it build the binding through the private constructor. An instance holds nothing but the
 * view references it was given, fixed at construction.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintEditText;
import com.brilator.sakura.widgets.TintTextInputEditText;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class FeedbackActivityBinding implements ViewBinding {
  /**
   * The view passed to bind, which is what getRoot returns; bind casts it, so the layout's top
   * element must be a TintConstraintLayout or bind fails with ClassCastException.
   */
  @NonNull
  private final TintConstraintLayout rootView_;

  @NonNull
  public final TintTextView commitBtn;

  @NonNull
  public final TintTextInputEditText complainContentEt;

  @NonNull
  public final TintTextView counterTv;

  @NonNull
  public final TintEditText deviceModel;

  @NonNull
  public final ConstraintLayout deviceModelBox;

  @NonNull
  public final RecyclerView deviceModelList;

  @NonNull
  public final ConstraintLayout deviceRelativeBox;

  @NonNull
  public final TintTextView deviceSnTitle;

  @NonNull
  public final TintEditText deviceSnTv;

  @NonNull
  public final RecyclerView photoOrVideoList;

  @NonNull
  public final TintTextView problemContentTitle;

  @NonNull
  public final TintTextView problemTitle;

  @NonNull
  public final TintEditText problemTitleTv;

  /**
   * Despite its name this is not the root: it is whatever view bind found under R.id.root_view,
   * searched from the root. It is a different object from rootView_ unless the root itself carries
   * that id.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView selectModelBtn;

  @NonNull
  public final TintTextView selectModelTitle;

  @NonNull
  public final ImageView selectPhoto;

  @NonNull
  public final ImageView selectVideo;

  @NonNull
  public final TintTextView tipsTv;

  @NonNull
  public final TintToolbar toolbar;

  @NonNull
  public final TintTextView videoOrPhotoSubtitle;

  @NonNull
  public final TintTextView videoOrPhotoTitle;

  /**
   * Private, so instances come only from bind, which has already rejected any null lookup; the
   * constructor only stores references and checks nothing itself.
   */
  private FeedbackActivityBinding(@NonNull TintConstraintLayout rootView_,
      @NonNull TintTextView commitBtn, @NonNull TintTextInputEditText complainContentEt,
      @NonNull TintTextView counterTv, @NonNull TintEditText deviceModel,
      @NonNull ConstraintLayout deviceModelBox, @NonNull RecyclerView deviceModelList,
      @NonNull ConstraintLayout deviceRelativeBox, @NonNull TintTextView deviceSnTitle,
      @NonNull TintEditText deviceSnTv, @NonNull RecyclerView photoOrVideoList,
      @NonNull TintTextView problemContentTitle, @NonNull TintTextView problemTitle,
      @NonNull TintEditText problemTitleTv, @NonNull ConstraintLayout rootView,
      @NonNull ImageView selectModelBtn, @NonNull TintTextView selectModelTitle,
      @NonNull ImageView selectPhoto, @NonNull ImageView selectVideo, @NonNull TintTextView tipsTv,
      @NonNull TintToolbar toolbar, @NonNull TintTextView videoOrPhotoSubtitle,
      @NonNull TintTextView videoOrPhotoTitle) {
    this.rootView_ = rootView_;
    this.commitBtn = commitBtn;
    this.complainContentEt = complainContentEt;
    this.counterTv = counterTv;
    this.deviceModel = deviceModel;
    this.deviceModelBox = deviceModelBox;
    this.deviceModelList = deviceModelList;
    this.deviceRelativeBox = deviceRelativeBox;
    this.deviceSnTitle = deviceSnTitle;
    this.deviceSnTv = deviceSnTv;
    this.photoOrVideoList = photoOrVideoList;
    this.problemContentTitle = problemContentTitle;
    this.problemTitle = problemTitle;
    this.problemTitleTv = problemTitleTv;
    this.rootView = rootView;
    this.selectModelBtn = selectModelBtn;
    this.selectModelTitle = selectModelTitle;
    this.selectPhoto = selectPhoto;
    this.selectVideo = selectVideo;
    this.tipsTv = tipsTv;
    this.toolbar = toolbar;
    this.videoOrPhotoSubtitle = videoOrPhotoSubtitle;
    this.videoOrPhotoTitle = videoOrPhotoTitle;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView_;
  }

  /**
   * With no parent, LayoutInflater has nothing to build the root's LayoutParams from, so the
   * caller must supply them when it later adds the view somewhere.
   */
  @NonNull
  public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Passing parent still lets the inflater create
    // LayoutParams of the parent's type, and the separate addView below does the attaching.
    View root = inflater.inflate(R.layout.feedback_activity, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths converge here, so a layout that lacks a required id fails the same way
    // whether it was inflated here or bound directly.
    return bind(root);
  }

  @NonNull
  public static FeedbackActivityBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so when a lookup fails and control breaks out of the block,
    // id still names the view that was not found.
    int id;
    // The labeled block gives all misses a single exit: any break skips the return and falls
    // through to the error path, and the lookups after the first miss never run.
    missingId: {
      id = R.id.commit_btn;
      // findViewById searches rootView and its descendants. Its generic result is cast at this
      // assignment, so a view of another class under this id fails here with ClassCastException
      // rather than at the null check.
      TintTextView commitBtn = rootView.findViewById(id);
      if (commitBtn == null) {
        break missingId;
      }

      id = R.id.complain_content_et;
      TintTextInputEditText complainContentEt = rootView.findViewById(id);
      if (complainContentEt == null) {
        break missingId;
      }

      id = R.id.counter_tv;
      TintTextView counterTv = rootView.findViewById(id);
      if (counterTv == null) {
        break missingId;
      }

      id = R.id.device_model;
      TintEditText deviceModel = rootView.findViewById(id);
      if (deviceModel == null) {
        break missingId;
      }

      id = R.id.device_model_box;
      ConstraintLayout deviceModelBox = rootView.findViewById(id);
      if (deviceModelBox == null) {
        break missingId;
      }

      id = R.id.device_model_list;
      RecyclerView deviceModelList = rootView.findViewById(id);
      if (deviceModelList == null) {
        break missingId;
      }

      id = R.id.device_relative_box;
      ConstraintLayout deviceRelativeBox = rootView.findViewById(id);
      if (deviceRelativeBox == null) {
        break missingId;
      }

      id = R.id.device_sn_title;
      TintTextView deviceSnTitle = rootView.findViewById(id);
      if (deviceSnTitle == null) {
        break missingId;
      }

      id = R.id.device_sn_tv;
      TintEditText deviceSnTv = rootView.findViewById(id);
      if (deviceSnTv == null) {
        break missingId;
      }

      id = R.id.photo_or_video_list;
      RecyclerView photoOrVideoList = rootView.findViewById(id);
      if (photoOrVideoList == null) {
        break missingId;
      }

      id = R.id.problem_content_title;
      TintTextView problemContentTitle = rootView.findViewById(id);
      if (problemContentTitle == null) {
        break missingId;
      }

      id = R.id.problem_title;
      TintTextView problemTitle = rootView.findViewById(id);
      if (problemTitle == null) {
        break missingId;
      }

      id = R.id.problem_title_tv;
      TintEditText problemTitleTv = rootView.findViewById(id);
      if (problemTitleTv == null) {
        break missingId;
      }

      id = R.id.root_view;
      // The local is named rootView_ so it does not clash with the parameter. It becomes the
      // public rootView field, while the parameter becomes the private rootView_.
      ConstraintLayout rootView_ = rootView.findViewById(id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.select_model_btn;
      ImageView selectModelBtn = rootView.findViewById(id);
      if (selectModelBtn == null) {
        break missingId;
      }

      id = R.id.select_model_title;
      TintTextView selectModelTitle = rootView.findViewById(id);
      if (selectModelTitle == null) {
        break missingId;
      }

      id = R.id.select_photo;
      ImageView selectPhoto = rootView.findViewById(id);
      if (selectPhoto == null) {
        break missingId;
      }

      id = R.id.select_video;
      ImageView selectVideo = rootView.findViewById(id);
      if (selectVideo == null) {
        break missingId;
      }

      id = R.id.tips_tv;
      TintTextView tipsTv = rootView.findViewById(id);
      if (tipsTv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.video_or_photo_subtitle;
      TintTextView videoOrPhotoSubtitle = rootView.findViewById(id);
      if (videoOrPhotoSubtitle == null) {
        break missingId;
      }

      id = R.id.video_or_photo_title;
      TintTextView videoOrPhotoTitle = rootView.findViewById(id);
      if (videoOrPhotoTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeed. Arguments must follow the constructor's
      // parameter order exactly; many neighbours share a type, such as several TintTextView and
      // ImageView values, so a swap would still compile.
      return new FeedbackActivityBinding((TintConstraintLayout) rootView, commitBtn,
          complainContentEt, counterTv, deviceModel, deviceModelBox, deviceModelList,
          deviceRelativeBox, deviceSnTitle, deviceSnTv, photoOrVideoList, problemContentTitle,
          problemTitle, problemTitleTv, rootView_, selectModelBtn, selectModelTitle, selectPhoto,
          selectVideo, tipsTv, toolbar, videoOrPhotoSubtitle, videoOrPhotoTitle);
    }
    // getResourceName turns the int into the readable "package:type/entry" form, e.g.
    // com.brilator.neakasa:id/commit_btn, so the message shows which id is absent rather than a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so neither bind nor inflate declares it, and it reaches the
    // caller through whichever entry point was used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
