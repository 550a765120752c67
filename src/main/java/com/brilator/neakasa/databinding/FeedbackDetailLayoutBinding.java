/*
 * Binds twenty-one views of the feedback_detail_layout layout, plus the root, to typed final
 * fields. Both inflate overloads inflate the layout detached and may add the root to a parent
 * before calling bind. bind then looks up each id in a fixed order, breaks out at the first one
 * missing and throws with its resource name. Only a complete set of lookups reaches the private
 * constructor, so every public field of a built instance refers to a found view.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.RefreshLayout;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintEditText;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;
import com.brilator.sakura.widgets.TintView;

public final class FeedbackDetailLayoutBinding implements ViewBinding {
  /**
   * The top view passed to bind, which getRoot returns; bind casts it to TintConstraintLayout.
   */
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentBox;

  @NonNull
  public final TintTextView contentCom;

  @NonNull
  public final TintTextView contentTv;

  @NonNull
  public final TintTextView createTime;

  @NonNull
  public final RecyclerView currentAttachments;

  /**
   * Here R.id.device_model is typed as a TintTextView, while FeedbackActivityBinding binds the
   * same id as a TintEditText. Each binding's casts hold only for its own layout.
   */
  @NonNull
  public final TintTextView deviceModel;

  @NonNull
  public final LinearLayout deviceModelBox;

  @NonNull
  public final TintTextView deviceSn;

  @NonNull
  public final LinearLayout deviceSnBox;

  @NonNull
  public final RecyclerView feedbackAttachments;

  @NonNull
  public final RecyclerView feedbackList;

  /**
   * This is the com.brilator.neakasa.ui.customize RefreshLayout. FeedbackHistoryBinding binds the
   * same refresh_layout id as a PullToRefreshAndLoadLayout.
   */
  @NonNull
  public final RefreshLayout refreshLayout;

  @NonNull
  public final TintEditText replyContent;

  @NonNull
  public final ImageView selectImage;

  @NonNull
  public final ImageView selectVideo;

  /**
   * Typed as a RadioButton, so code using this field gets the compound-button API, including its
   * checked state.
   */
  @NonNull
  public final RadioButton sendBtn;

  @NonNull
  public final TintView space1;

  @NonNull
  public final LinearLayout titleBox;

  @NonNull
  public final TintTextView titleCom;

  @NonNull
  public final TintTextView titleTv;

  @NonNull
  public final TintToolbar toolbar;

  /**
   * Private and assignment-only; bind is the sole caller and has already checked each argument for
   * null.
   */
  private FeedbackDetailLayoutBinding(@NonNull TintConstraintLayout rootView,
      @NonNull LinearLayout contentBox, @NonNull TintTextView contentCom,
      @NonNull TintTextView contentTv, @NonNull TintTextView createTime,
      @NonNull RecyclerView currentAttachments, @NonNull TintTextView deviceModel,
      @NonNull LinearLayout deviceModelBox, @NonNull TintTextView deviceSn,
      @NonNull LinearLayout deviceSnBox, @NonNull RecyclerView feedbackAttachments,
      @NonNull RecyclerView feedbackList, @NonNull RefreshLayout refreshLayout,
      @NonNull TintEditText replyContent, @NonNull ImageView selectImage,
      @NonNull ImageView selectVideo, @NonNull RadioButton sendBtn, @NonNull TintView space1,
      @NonNull LinearLayout titleBox, @NonNull TintTextView titleCom, @NonNull TintTextView titleTv,
      @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.contentBox = contentBox;
    this.contentCom = contentCom;
    this.contentTv = contentTv;
    this.createTime = createTime;
    this.currentAttachments = currentAttachments;
    this.deviceModel = deviceModel;
    this.deviceModelBox = deviceModelBox;
    this.deviceSn = deviceSn;
    this.deviceSnBox = deviceSnBox;
    this.feedbackAttachments = feedbackAttachments;
    this.feedbackList = feedbackList;
    this.refreshLayout = refreshLayout;
    this.replyContent = replyContent;
    this.selectImage = selectImage;
    this.selectVideo = selectVideo;
    this.sendBtn = sendBtn;
    this.space1 = space1;
    this.titleBox = titleBox;
    this.titleCom = titleCom;
    this.titleTv = titleTv;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root handed to bind, not any of the child boxes.
   */
  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. A non-null parent is used only to build matching LayoutParams,
    // and attachToParent true then requires that parent to be non-null for the addView call.
    View root = inflater.inflate(R.layout.feedback_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackDetailLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it identifies exactly the view that was not found.
    int id;
    // The labeled block is the single exit for misses: a break jumps past the return to the error
    // path, leaving the remaining lookups unrun.
    missingId: {
      id = R.id.content_box;
      // The generic findViewById result is cast at this assignment. If the layout declared another
      // class under this id, this line would throw ClassCastException before the null check is
      // reached.
      LinearLayout contentBox = rootView.findViewById(id);
      if (contentBox == null) {
        break missingId;
      }

      id = R.id.content_com;
      TintTextView contentCom = rootView.findViewById(id);
      if (contentCom == null) {
        break missingId;
      }

      id = R.id.content_tv;
      TintTextView contentTv = rootView.findViewById(id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.create_time;
      TintTextView createTime = rootView.findViewById(id);
      if (createTime == null) {
        break missingId;
      }

      id = R.id.current_attachments;
      RecyclerView currentAttachments = rootView.findViewById(id);
      if (currentAttachments == null) {
        break missingId;
      }

      id = R.id.device_model;
      TintTextView deviceModel = rootView.findViewById(id);
      if (deviceModel == null) {
        break missingId;
      }

      id = R.id.device_model_box;
      LinearLayout deviceModelBox = rootView.findViewById(id);
      if (deviceModelBox == null) {
        break missingId;
      }

      id = R.id.device_sn;
      TintTextView deviceSn = rootView.findViewById(id);
      if (deviceSn == null) {
        break missingId;
      }

      id = R.id.device_sn_box;
      LinearLayout deviceSnBox = rootView.findViewById(id);
      if (deviceSnBox == null) {
        break missingId;
      }

      id = R.id.feedback_attachments;
      RecyclerView feedbackAttachments = rootView.findViewById(id);
      if (feedbackAttachments == null) {
        break missingId;
      }

      id = R.id.feedback_list;
      RecyclerView feedbackList = rootView.findViewById(id);
      if (feedbackList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      RefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.reply_content;
      TintEditText replyContent = rootView.findViewById(id);
      if (replyContent == null) {
        break missingId;
      }

      id = R.id.select_image;
      ImageView selectImage = rootView.findViewById(id);
      if (selectImage == null) {
        break missingId;
      }

      id = R.id.select_video;
      ImageView selectVideo = rootView.findViewById(id);
      if (selectVideo == null) {
        break missingId;
      }

      id = R.id.send_btn;
      // The layout must declare a RadioButton, or a subclass, under send_btn for this assignment
      // to succeed.
      RadioButton sendBtn = rootView.findViewById(id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.space_1;
      TintView space1 = rootView.findViewById(id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.title_box;
      LinearLayout titleBox = rootView.findViewById(id);
      if (titleBox == null) {
        break missingId;
      }

      id = R.id.title_com;
      TintTextView titleCom = rootView.findViewById(id);
      if (titleCom == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TintTextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups succeed. Arguments must follow the constructor
      // order; many share a type, such as the TintTextView, LinearLayout and RecyclerView values,
      // so a swap would still compile. The root cast fails if the top element is not a
      // TintConstraintLayout.
      return new FeedbackDetailLayoutBinding((TintConstraintLayout) rootView, contentBox,
          contentCom, contentTv, createTime, currentAttachments, deviceModel, deviceModelBox,
          deviceSn, deviceSnBox, feedbackAttachments, feedbackList, refreshLayout, replyContent,
          selectImage, selectVideo, sendBtn, space1, titleBox, titleCom, titleTv, toolbar);
    }
    // Reports the absent id by its resource name, for example com.brilator.neakasa:id/send_btn, rather
    // than as an int.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so it passes out of bind and either inflate overload without
    // being declared.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
