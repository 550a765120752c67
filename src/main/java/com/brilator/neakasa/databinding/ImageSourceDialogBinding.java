/*
 * Binds R.layout.image_source_dialog, exposing five TintTextView entries, a title, and three split
 * fields typed as plain View, all as public final fields. Every instance comes from bind, called
 * directly or from inflate. bind checks the child ids in a fixed order and throws a
 * NullPointerException naming the first one missing. The layout root is kept twice: privately as
 * rootView_ for getRoot, and publicly as rootView. Both refer to the same LinearLayout instance.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintTextView;

public final class ImageSourceDialogBinding implements ViewBinding {
    /**
     * Backs getRoot. The trailing underscore keeps it apart from the public rootView field, which
     * holds the same object.
     */
    @NonNull
    private final LinearLayout rootView_;

    @NonNull
    public final TintTextView cancelBtn;

    @NonNull
    public final TintTextView fromAlbum;

    @NonNull
    public final TintTextView fromCamera;

    @NonNull
    public final TintTextView negativeBtn;

    @NonNull
    public final TintTextView recordVideo;

    /**
     * Not a looked-up child. bind fills it with the root itself, cast to LinearLayout, so it is
     * the same reference getRoot() returns.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View split2;

    @NonNull
    public final View split3;

    @NonNull
    public final View split4;

    @NonNull
    public final TintTextView title;

    private ImageSourceDialogBinding(@NonNull LinearLayout rootView_,
            @NonNull TintTextView cancelBtn, @NonNull TintTextView fromAlbum,
            @NonNull TintTextView fromCamera, @NonNull TintTextView negativeBtn,
            @NonNull TintTextView recordVideo, @NonNull LinearLayout rootView, @NonNull View split2,
            @NonNull View split3, @NonNull View split4, @NonNull TintTextView title) {
        this.rootView_ = rootView_;
        this.cancelBtn = cancelBtn;
        this.fromAlbum = fromAlbum;
        this.fromCamera = fromCamera;
        this.negativeBtn = negativeBtn;
        this.recordVideo = recordVideo;
        this.rootView = rootView;
        this.split2 = split2;
        this.split3 = split3;
        this.split4 = split4;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView_;
    }

    @NonNull
    public static ImageSourceDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageSourceDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false so the parent only supplies layout params and the inflater
        // returns the layout root. Attaching is done by addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.image_source_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageSourceDialogBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        missingId: {
            id = R.id.cancel_btn;
            TintTextView cancelBtn = rootView.findViewById(id);
            if (cancelBtn == null) {
                break missingId;
            }

            id = R.id.from_album;
            TintTextView fromAlbum = rootView.findViewById(id);
            if (fromAlbum == null) {
                break missingId;
            }

            id = R.id.from_camera;
            TintTextView fromCamera = rootView.findViewById(id);
            if (fromCamera == null) {
                break missingId;
            }

            id = R.id.negative_btn;
            TintTextView negativeBtn = rootView.findViewById(id);
            if (negativeBtn == null) {
                break missingId;
            }

            id = R.id.record_video;
            TintTextView recordVideo = rootView.findViewById(id);
            if (recordVideo == null) {
                break missingId;
            }

            // This cast runs after the first five lookups but before the split ones. A root that
            // is not a LinearLayout therefore fails here with ClassCastException, even if split2,
            // split3, split4 or title are missing.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.split2;
            View split2 = rootView.findViewById(id);
            if (split2 == null) {
                break missingId;
            }

            id = R.id.split3;
            View split3 = rootView.findViewById(id);
            if (split3 == null) {
                break missingId;
            }

            id = R.id.split4;
            View split4 = rootView.findViewById(id);
            if (split4 == null) {
                break missingId;
            }

            // title is checked last. When several views are absent, the message names the earliest
            // one in this order, for example cancel_btn rather than title.
            id = R.id.title;
            TintTextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // Passes the same root twice, once as rootView_ and once as the public rootView.
            return new ImageSourceDialogBinding((LinearLayout) rootView, cancelBtn, fromAlbum,
                    fromCamera, negativeBtn, recordVideo, root, split2, split3, split4, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
