/*
 * Binds the camera2_recorder layout: a MagicFrameLayout root holding a TextureView viewfinder,
 * flash, cancel and confirm buttons, a record view, a toolbar, a preview page, a PhotoView and a
 * VideoView. inflate builds the tree, and bind collects these views by id into final public
 * fields. bind returns a binding with every field set or throws NullPointerException naming the
 * first missing id. The binding holds references only and starts no camera or playback itself.
 */
package com.brilator.ft_common.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.brilator.ft_common.R;
import com.brilator.ft_common.ui.customize.RecordView;
import com.brilator.ft_common.ui.video_player.VideoView;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicFrameLayout;
import com.brilator.magic.widgets.MagicImageView;

public final class Camera2RecorderBinding implements ViewBinding {
    private final MagicFrameLayout rootView;

    public final MagicFrameLayout cameraContainer;

    public final MagicImageView cancelBtn;

    public final MagicImageView confirmBtn;

    public final MagicImageView flashLight;

    public final PhotoView imgHolder;

    public final MagicConstraintLayout previewPage;

    public final RecordView recordView;

    public final Toolbar toolbar;

    public final VideoView videoView;

    public final TextureView viewFinder;

    private Camera2RecorderBinding(MagicFrameLayout rootView, MagicFrameLayout cameraContainer,
            MagicImageView cancelBtn, MagicImageView confirmBtn, MagicImageView flashLight,
            PhotoView imgHolder, MagicConstraintLayout previewPage, RecordView recordView,
            Toolbar toolbar, VideoView videoView, TextureView viewFinder) {
        this.rootView = rootView;
        this.cameraContainer = cameraContainer;
        this.cancelBtn = cancelBtn;
        this.confirmBtn = confirmBtn;
        this.flashLight = flashLight;
        this.imgHolder = imgHolder;
        this.previewPage = previewPage;
        this.recordView = recordView;
        this.toolbar = toolbar;
        this.videoView = videoView;
        this.viewFinder = viewFinder;
    }

    @Override
    public MagicFrameLayout getRoot() {
        return rootView;
    }

    public static Camera2RecorderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static Camera2RecorderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is given to the inflater only for layout parameters, and the explicit addView
        // below does the attaching. Passing attachToParent true with a null parent fails there.
        View root = inflater.inflate(R.layout.camera2_recorder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static Camera2RecorderBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Every lookup assigns id first, so a break out of this labelled block leaves id equal to
        // the view that was not found. Execution then continues after the block to build the
        // error.
        missingId: {
            // cameraContainer is the root view cast, not a child search result, so the constructor
            // receives the same object as both rootView and cameraContainer.
            MagicFrameLayout cameraContainer = (MagicFrameLayout) rootView;

            id = R.id.cancel_btn;
            MagicImageView cancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelBtn == null) {
                break missingId;
            }

            id = R.id.confirm_btn;
            MagicImageView confirmBtn = ViewBindings.findChildViewById(rootView, id);
            if (confirmBtn == null) {
                break missingId;
            }

            id = R.id.flash_light;
            MagicImageView flashLight = ViewBindings.findChildViewById(rootView, id);
            if (flashLight == null) {
                break missingId;
            }

            id = R.id.img_holder;
            // findChildViewById's result is cast to the declared type at assignment. A view with
            // this id that is not a PhotoView throws ClassCastException rather than being reported
            // as missing, and the same holds for the androidx Toolbar and the other typed fields.
            PhotoView imgHolder = ViewBindings.findChildViewById(rootView, id);
            if (imgHolder == null) {
                break missingId;
            }

            id = R.id.preview_page;
            MagicConstraintLayout previewPage = ViewBindings.findChildViewById(rootView, id);
            if (previewPage == null) {
                break missingId;
            }

            id = R.id.record_view;
            RecordView recordView = ViewBindings.findChildViewById(rootView, id);
            if (recordView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.video_view;
            VideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            id = R.id.view_finder;
            // The TextureView is the last lookup, so it is reported only when all eight earlier
            // views were found.
            TextureView viewFinder = ViewBindings.findChildViewById(rootView, id);
            if (viewFinder == null) {
                break missingId;
            }

            // This is reached only when all nine child lookups succeed, and the root cast requires
            // a MagicFrameLayout.
            return new Camera2RecorderBinding((MagicFrameLayout) rootView, cameraContainer,
                    cancelBtn, confirmBtn, flashLight, imgHolder, previewPage, recordView, toolbar,
                    videoView, viewFinder);
        }
        // The stored id is resolved to its resource name, so the thrown message reads as the
        // view's name, for example the name of view_finder when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
