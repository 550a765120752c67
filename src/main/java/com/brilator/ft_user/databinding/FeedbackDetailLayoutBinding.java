/*
 * Binds the feedback detail screen layout, holding typed references to its toolbar, refresh
 * container, title, content, device and time text views, three RecyclerViews and the reply input
 * controls. Either inflate overload inflates R.layout.feedback_detail_layout and passes the tree
 * to bind. bind checks 23 child ids in a fixed order and only then calls the private constructor,
 * so every public field of a returned binding is non-null. The first absent id aborts bind with a
 * NullPointerException naming it. Fields are final, so a binding always reflects the tree it was
 * made from.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.RefreshLayout;
import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicRadioButton;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * Implements ViewBinding so getRoot returns the inflated MagicConstraintLayout. Unlike the
 * feedback form binding, there is no separate root_view child here, and rootView is the top view
 * itself.
 */
public final class FeedbackDetailLayoutBinding implements ViewBinding {
    @NonNull
    private final MagicConstraintLayout rootView;

    @NonNull
    public final MagicConstraintLayout bottomAreaBox;

    @NonNull
    public final MagicLinearLayout contentBox;

    @NonNull
    public final MagicTextView contentCom;

    @NonNull
    public final MagicTextView contentTv;

    @NonNull
    public final MagicTextView createTime;

    @NonNull
    public final RecyclerView currentAttachments;

    @NonNull
    public final MagicTextView deviceModel;

    @NonNull
    public final MagicLinearLayout deviceModelBox;

    @NonNull
    public final MagicTextView deviceSn;

    @NonNull
    public final MagicLinearLayout deviceSnBox;

    @NonNull
    public final RecyclerView feedbackAttachments;

    @NonNull
    public final RecyclerView feedbackList;

    /**
     * RefreshLayout comes from the common module rather than the widget library. bind requires the
     * view under refresh_layout to be of this class.
     */
    @NonNull
    public final RefreshLayout refreshLayout;

    @NonNull
    public final MagicEditText replyContent;

    @NonNull
    public final MagicImageView selectImage;

    @NonNull
    public final MagicImageView selectVideo;

    @NonNull
    public final MagicRadioButton sendBtn;

    /**
     * Bound from R.id.space_1; the field name drops the underscore, so searching by resource name
     * needs the underscored form.
     */
    @NonNull
    public final MagicView space1;

    @NonNull
    public final MagicLinearLayout titleBox;

    @NonNull
    public final MagicTextView titleCom;

    @NonNull
    public final MagicTextView titleTv;

    @NonNull
    public final MagicMaterialToolbar toolbar;

    @NonNull
    public final MagicConstraintLayout topContentBox;

    /**
     * Private; reached only from bind after every lookup has succeeded, and stores each argument
     * as given.
     */
    private FeedbackDetailLayoutBinding(@NonNull MagicConstraintLayout rootView,
            @NonNull MagicConstraintLayout bottomAreaBox, @NonNull MagicLinearLayout contentBox,
            @NonNull MagicTextView contentCom, @NonNull MagicTextView contentTv,
            @NonNull MagicTextView createTime, @NonNull RecyclerView currentAttachments,
            @NonNull MagicTextView deviceModel, @NonNull MagicLinearLayout deviceModelBox,
            @NonNull MagicTextView deviceSn, @NonNull MagicLinearLayout deviceSnBox,
            @NonNull RecyclerView feedbackAttachments, @NonNull RecyclerView feedbackList,
            @NonNull RefreshLayout refreshLayout, @NonNull MagicEditText replyContent,
            @NonNull MagicImageView selectImage, @NonNull MagicImageView selectVideo,
            @NonNull MagicRadioButton sendBtn, @NonNull MagicView space1,
            @NonNull MagicLinearLayout titleBox, @NonNull MagicTextView titleCom,
            @NonNull MagicTextView titleTv, @NonNull MagicMaterialToolbar toolbar,
            @NonNull MagicConstraintLayout topContentBox) {
        this.rootView = rootView;
        this.bottomAreaBox = bottomAreaBox;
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
        this.topContentBox = topContentBox;
    }

    @Override
    @NonNull
    public MagicConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedbackDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): without a parent, the root's XML layout params
        // are not applied until the caller adds it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedbackDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here even when attaching, because true would make inflate return
        // parent, and bind would then search the parent instead of the new root.
        View root = inflater.inflate(R.layout.feedback_detail_layout, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedbackDetailLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that could not be found.
        int id;
        // Each lookup sets id first, so a break leaves the failing id behind. Example: if
        // content_box is missing, bottom_area_box has already been found, the block exits with id
        // equal to R.id.content_box, and the remaining 21 lookups are skipped.
        missingId: {
            id = R.id.bottom_area_box;
            MagicConstraintLayout bottomAreaBox = ViewBindings.findChildViewById(rootView, id);
            if (bottomAreaBox == null) {
                break missingId;
            }

            id = R.id.content_box;
            MagicLinearLayout contentBox = ViewBindings.findChildViewById(rootView, id);
            if (contentBox == null) {
                break missingId;
            }

            id = R.id.content_com;
            MagicTextView contentCom = ViewBindings.findChildViewById(rootView, id);
            if (contentCom == null) {
                break missingId;
            }

            id = R.id.content_tv;
            MagicTextView contentTv = ViewBindings.findChildViewById(rootView, id);
            if (contentTv == null) {
                break missingId;
            }

            id = R.id.create_time;
            MagicTextView createTime = ViewBindings.findChildViewById(rootView, id);
            if (createTime == null) {
                break missingId;
            }

            id = R.id.current_attachments;
            RecyclerView currentAttachments = ViewBindings.findChildViewById(rootView, id);
            if (currentAttachments == null) {
                break missingId;
            }

            id = R.id.device_model;
            MagicTextView deviceModel = ViewBindings.findChildViewById(rootView, id);
            if (deviceModel == null) {
                break missingId;
            }

            id = R.id.device_model_box;
            MagicLinearLayout deviceModelBox = ViewBindings.findChildViewById(rootView, id);
            if (deviceModelBox == null) {
                break missingId;
            }

            id = R.id.device_sn;
            MagicTextView deviceSn = ViewBindings.findChildViewById(rootView, id);
            if (deviceSn == null) {
                break missingId;
            }

            id = R.id.device_sn_box;
            MagicLinearLayout deviceSnBox = ViewBindings.findChildViewById(rootView, id);
            if (deviceSnBox == null) {
                break missingId;
            }

            id = R.id.feedback_attachments;
            RecyclerView feedbackAttachments = ViewBindings.findChildViewById(rootView, id);
            if (feedbackAttachments == null) {
                break missingId;
            }

            id = R.id.feedback_list;
            RecyclerView feedbackList = ViewBindings.findChildViewById(rootView, id);
            if (feedbackList == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            // The generic lookup casts to the local's type, so a view of a different class under
            // refresh_layout throws ClassCastException rather than breaking out of the block.
            RefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.reply_content;
            MagicEditText replyContent = ViewBindings.findChildViewById(rootView, id);
            if (replyContent == null) {
                break missingId;
            }

            id = R.id.select_image;
            MagicImageView selectImage = ViewBindings.findChildViewById(rootView, id);
            if (selectImage == null) {
                break missingId;
            }

            id = R.id.select_video;
            MagicImageView selectVideo = ViewBindings.findChildViewById(rootView, id);
            if (selectVideo == null) {
                break missingId;
            }

            id = R.id.send_btn;
            MagicRadioButton sendBtn = ViewBindings.findChildViewById(rootView, id);
            if (sendBtn == null) {
                break missingId;
            }

            id = R.id.space_1;
            MagicView space1 = ViewBindings.findChildViewById(rootView, id);
            if (space1 == null) {
                break missingId;
            }

            id = R.id.title_box;
            MagicLinearLayout titleBox = ViewBindings.findChildViewById(rootView, id);
            if (titleBox == null) {
                break missingId;
            }

            id = R.id.title_com;
            MagicTextView titleCom = ViewBindings.findChildViewById(rootView, id);
            if (titleCom == null) {
                break missingId;
            }

            id = R.id.title_tv;
            MagicTextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            // Uses the same R.id.toolbar constant as the form binding, since both read ids from
            // the same R class; each binding searches only its own tree.
            id = R.id.toolbar;
            MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.top_content_box;
            MagicConstraintLayout topContentBox = ViewBindings.findChildViewById(rootView, id);
            if (topContentBox == null) {
                break missingId;
            }

            // Argument order must follow the constructor. Many neighbouring parameters share types
            // such as MagicTextView and MagicLinearLayout, so a swap still compiles but binds
            // fields to the wrong views.
            return new FeedbackDetailLayoutBinding((MagicConstraintLayout) rootView, bottomAreaBox,
                    contentBox, contentCom, contentTv, createTime, currentAttachments, deviceModel,
                    deviceModelBox, deviceSn, deviceSnBox, feedbackAttachments, feedbackList,
                    refreshLayout, replyContent, selectImage, selectVideo, sendBtn, space1,
                    titleBox, titleCom, titleTv, toolbar, topContentBox);
        }
        // getResourceName gives the package:type/entry form, so the message ends with id/ and the
        // missing entry name, e.g. id/send_btn.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null so the @NonNull contract on bind holds.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
