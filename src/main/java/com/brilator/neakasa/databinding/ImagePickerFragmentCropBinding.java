/*
 * Gives typed access to the two required children of R.layout.image_picker_fragment_crop, whose
 * root must be a RelativeLayout. Both inflate overloads lead into bind. bind finds the children in
 * order, throws a NullPointerException naming the first absent id, and otherwise builds the
 * holder, whose fields never change.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;

public final class ImagePickerFragmentCropBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View mCover;

    @NonNull
    public final ImageView mImage;

    private ImagePickerFragmentCropBinding(@NonNull RelativeLayout rootView, @NonNull View mCover,
            @NonNull ImageView mImage) {
        this.rootView = rootView;
        this.mCover = mCover;
        this.mImage = mImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImagePickerFragmentCropBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attach, so the caller must add getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImagePickerFragmentCropBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.image_picker_fragment_crop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImagePickerFragmentCropBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // The labeled block lets any failed lookup jump straight to the error path. Reaching the
        // return means both views were found.
        missingId: {
            id = R.id.mCover;
            View mCover = rootView.findViewById(id);
            if (mCover == null) {
                break missingId;
            }

            id = R.id.mImage;
            ImageView mImage = rootView.findViewById(id);
            if (mImage == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the passed view is not a RelativeLayout, even
            // when both children are present.
            return new ImagePickerFragmentCropBinding((RelativeLayout) rootView, mCover, mImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
