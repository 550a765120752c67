/*
 * Gives typed access to the four required child views of R.layout.image_picker_activity_crop,
 * whose root must be a FrameLayout. Both inflate overloads and a direct call to bind lead to the
 * same place: bind looks up each child by id, stops at the first one that is absent, and throws a
 * NullPointerException naming it. Only when all four are found does bind call the private
 * constructor, so a returned holder never has a null field.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;

public final class ImagePickerActivityCropBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout buttonBox;

    @NonNull
    public final ImageView doneCrop;

    @NonNull
    public final ImageView exitCrop;

    @NonNull
    public final RelativeLayout mContainer;

    private ImagePickerActivityCropBinding(@NonNull FrameLayout rootView,
            @NonNull ConstraintLayout buttonBox, @NonNull ImageView doneCrop,
            @NonNull ImageView exitCrop, @NonNull RelativeLayout mContainer) {
        this.rootView = rootView;
        this.buttonBox = buttonBox;
        this.doneCrop = doneCrop;
        this.exitCrop = exitCrop;
        this.mContainer = mContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImagePickerActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so LayoutInflater drops the root's XML layout params and the
        // caller must attach getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImagePickerActivityCropBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Never asks the inflater to attach, because then it would return parent instead of the
        // layout root, and bind needs the root. The root is added by addView afterwards, so parent
        // must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.image_picker_activity_crop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImagePickerActivityCropBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // Each lookup stores its id before the null check, so after a break id holds the id that
        // was not found. For example, if done_crop is absent, button_box passes and id ends as
        // R.id.done_crop.
        missingId: {
            id = R.id.button_box;
            ConstraintLayout buttonBox = rootView.findViewById(id);
            if (buttonBox == null) {
                break missingId;
            }

            id = R.id.done_crop;
            ImageView doneCrop = rootView.findViewById(id);
            if (doneCrop == null) {
                break missingId;
            }

            id = R.id.exit_crop;
            ImageView exitCrop = rootView.findViewById(id);
            if (exitCrop == null) {
                break missingId;
            }

            id = R.id.mContainer;
            RelativeLayout mContainer = rootView.findViewById(id);
            if (mContainer == null) {
                break missingId;
            }

            return new ImagePickerActivityCropBinding((FrameLayout) rootView, buttonBox, doneCrop,
                    exitCrop, mContainer);
        }
        // getResourceName turns the numeric id into its readable package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
