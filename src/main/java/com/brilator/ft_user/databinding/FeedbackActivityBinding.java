/*
 * Binds the feedback form layout to typed fields so callers reach each widget without repeated
 * lookups. Either inflate overload inflates R.layout.feedback_activity and hands the new tree to
 * bind. Callers can also call bind directly on a tree inflated elsewhere. bind finds each required
 * child by id in a fixed order and passes them all to the private constructor. Every field is
 * final and set once, so a binding never changes after construction. A layout lacking any of the
 * 22 listed ids makes bind throw a NullPointerException naming the first absent id, so no
 * half-filled binding is returned.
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

import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicEditText;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextInputEditText;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Holds one reference per bound widget plus the inflated root. It implements ViewBinding so
 * getRoot can be used wherever the library expects a binding.
 */
public final class FeedbackActivityBinding implements ViewBinding {
    /**
     * Whole inflated tree returned by getRoot. It is distinct from the public rootView field,
     * which is a child found by the root_view id.
     */
    @NonNull
    private final MagicConstraintLayout rootView_;

    @NonNull
    public final MagicTextView commitBtn;

    @NonNull
    public final MagicTextInputEditText complainContentEt;

    @NonNull
    public final MagicTextView counterTv;

    @NonNull
    public final MagicEditText deviceModel;

    @NonNull
    public final MagicConstraintLayout deviceModelBox;

    @NonNull
    public final RecyclerView deviceModelList;

    @NonNull
    public final MagicConstraintLayout deviceRelativeBox;

    @NonNull
    public final MagicTextView deviceSnTitle;

    @NonNull
    public final MagicEditText deviceSnTv;

    @NonNull
    public final RecyclerView photoOrVideoList;

    @NonNull
    public final MagicTextView problemContentTitle;

    @NonNull
    public final MagicTextView problemTitle;

    @NonNull
    public final MagicEditText problemTitleTv;

    /**
     * Child view looked up under R.id.root_view, not the top of the tree; use getRoot for the view
     * to attach to a window or parent.
     */
    @NonNull
    public final MagicConstraintLayout rootView;

    @NonNull
    public final MagicImageView selectModelBtn;

    @NonNull
    public final MagicTextView selectModelTitle;

    @NonNull
    public final MagicImageView selectPhoto;

    @NonNull
    public final MagicImageView selectVideo;

    @NonNull
    public final MagicTextView tipsTv;

    @NonNull
    public final MagicMaterialToolbar toolbar;

    @NonNull
    public final MagicTextView videoOrPhotoSubtitle;

    @NonNull
    public final MagicTextView videoOrPhotoTitle;

    /**
     * Private, so instances only come from bind, which guarantees every argument was found.
     * Arguments are stored without checks, in the same order bind passes them.
     */
    private FeedbackActivityBinding(@NonNull MagicConstraintLayout rootView_,
            @NonNull MagicTextView commitBtn, @NonNull MagicTextInputEditText complainContentEt,
            @NonNull MagicTextView counterTv, @NonNull MagicEditText deviceModel,
            @NonNull MagicConstraintLayout deviceModelBox, @NonNull RecyclerView deviceModelList,
            @NonNull MagicConstraintLayout deviceRelativeBox, @NonNull MagicTextView deviceSnTitle,
            @NonNull MagicEditText deviceSnTv, @NonNull RecyclerView photoOrVideoList,
            @NonNull MagicTextView problemContentTitle, @NonNull MagicTextView problemTitle,
            @NonNull MagicEditText problemTitleTv, @NonNull MagicConstraintLayout rootView,
            @NonNull MagicImageView selectModelBtn, @NonNull MagicTextView selectModelTitle,
            @NonNull MagicImageView selectPhoto, @NonNull MagicImageView selectVideo,
            @NonNull MagicTextView tipsTv, @NonNull MagicMaterialToolbar toolbar,
            @NonNull MagicTextView videoOrPhotoSubtitle, @NonNull MagicTextView videoOrPhotoTitle) {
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
    public MagicConstraintLayout getRoot() {
        return rootView_;
    }

    @NonNull
    public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with a fixed false lets the inflater build layout params for the root
        // from that parent without attaching it. Attachment is done below so that bind receives
        // the new root rather than the parent, which inflating with true would return.
        View root = inflater.inflate(R.layout.feedback_activity, parent, false);
        // When attachToParent is true, parent must not be null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedbackActivityBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that could not be found.
        int id;
        // Each step records the id before its lookup, so on a break id holds exactly the id that
        // failed. Example: if commit_btn is found but complain_content_et is not, the block exits
        // after the second lookup with id equal to R.id.complain_content_et, and no later ids are
        // checked.
        missingId: {
            id = R.id.commit_btn;
            // The result is cast to the declared local type, so a view of another class under this
            // id throws ClassCastException rather than breaking out. The search covers views below
            // rootView, not rootView itself.
            MagicTextView commitBtn = ViewBindings.findChildViewById(rootView, id);
            if (commitBtn == null) {
                break missingId;
            }

            id = R.id.complain_content_et;
            MagicTextInputEditText complainContentEt = ViewBindings.findChildViewById(rootView, id);
            if (complainContentEt == null) {
                break missingId;
            }

            id = R.id.counter_tv;
            MagicTextView counterTv = ViewBindings.findChildViewById(rootView, id);
            if (counterTv == null) {
                break missingId;
            }

            id = R.id.device_model;
            MagicEditText deviceModel = ViewBindings.findChildViewById(rootView, id);
            if (deviceModel == null) {
                break missingId;
            }

            id = R.id.device_model_box;
            MagicConstraintLayout deviceModelBox = ViewBindings.findChildViewById(rootView, id);
            if (deviceModelBox == null) {
                break missingId;
            }

            id = R.id.device_model_list;
            RecyclerView deviceModelList = ViewBindings.findChildViewById(rootView, id);
            if (deviceModelList == null) {
                break missingId;
            }

            id = R.id.device_relative_box;
            MagicConstraintLayout deviceRelativeBox = ViewBindings.findChildViewById(rootView, id);
            if (deviceRelativeBox == null) {
                break missingId;
            }

            id = R.id.device_sn_title;
            MagicTextView deviceSnTitle = ViewBindings.findChildViewById(rootView, id);
            if (deviceSnTitle == null) {
                break missingId;
            }

            id = R.id.device_sn_tv;
            MagicEditText deviceSnTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceSnTv == null) {
                break missingId;
            }

            id = R.id.photo_or_video_list;
            RecyclerView photoOrVideoList = ViewBindings.findChildViewById(rootView, id);
            if (photoOrVideoList == null) {
                break missingId;
            }

            id = R.id.problem_content_title;
            MagicTextView problemContentTitle = ViewBindings.findChildViewById(rootView, id);
            if (problemContentTitle == null) {
                break missingId;
            }

            id = R.id.problem_title;
            MagicTextView problemTitle = ViewBindings.findChildViewById(rootView, id);
            if (problemTitle == null) {
                break missingId;
            }

            id = R.id.problem_title_tv;
            MagicEditText problemTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (problemTitleTv == null) {
                break missingId;
            }

            id = R.id.root_view;
            // The local named rootView_ holds the child with id root_view and goes into the
            // constructor's rootView parameter. The private rootView_ field instead receives the
            // cast top-level view.
            MagicConstraintLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
            if (rootView_ == null) {
                break missingId;
            }

            id = R.id.select_model_btn;
            MagicImageView selectModelBtn = ViewBindings.findChildViewById(rootView, id);
            if (selectModelBtn == null) {
                break missingId;
            }

            id = R.id.select_model_title;
            MagicTextView selectModelTitle = ViewBindings.findChildViewById(rootView, id);
            if (selectModelTitle == null) {
                break missingId;
            }

            id = R.id.select_photo;
            MagicImageView selectPhoto = ViewBindings.findChildViewById(rootView, id);
            if (selectPhoto == null) {
                break missingId;
            }

            id = R.id.select_video;
            MagicImageView selectVideo = ViewBindings.findChildViewById(rootView, id);
            if (selectVideo == null) {
                break missingId;
            }

            id = R.id.tips_tv;
            MagicTextView tipsTv = ViewBindings.findChildViewById(rootView, id);
            if (tipsTv == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.video_or_photo_subtitle;
            MagicTextView videoOrPhotoSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (videoOrPhotoSubtitle == null) {
                break missingId;
            }

            id = R.id.video_or_photo_title;
            MagicTextView videoOrPhotoTitle = ViewBindings.findChildViewById(rootView, id);
            if (videoOrPhotoTitle == null) {
                break missingId;
            }

            // Reached only when all 22 lookups succeed. Argument order must match the
            // constructor's parameter list, since several adjacent parameters share a type and a
            // swap would still compile.
            return new FeedbackActivityBinding((MagicConstraintLayout) rootView, commitBtn,
                    complainContentEt, counterTv, deviceModel, deviceModelBox, deviceModelList,
                    deviceRelativeBox, deviceSnTitle, deviceSnTv, photoOrVideoList,
                    problemContentTitle, problemTitle, problemTitleTv, rootView_, selectModelBtn,
                    selectModelTitle, selectPhoto, selectVideo, tipsTv, toolbar,
                    videoOrPhotoSubtitle, videoOrPhotoTitle);
        }
        // getResourceName yields the full package:type/entry form, so the message ends with id/
        // and the entry name, e.g. id/tips_tv when tips_tv is the first view not found.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null so the @NonNull contract on bind holds for every
        // returned value.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
