/*
 * Binds the views of the clean_area_edit_layout resource to seven typed fields, the same way as
 * the area edit binding but for a smaller set of views. inflate builds the tree and passes its
 * root to bind. bind finds each required child by ID in a fixed order and either constructs the
 * binding with all of them or throws for the first one missing.
 */
package com.brilator.ft_sweep_robot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicTextView;

public final class CleanAreaEditLayoutBinding implements ViewBinding {
    /**
     * Set once by the constructor; bind guarantees none of these fields is null.
     */
    public final MagicConstraintLayout addRectangle;
    public final MagicImageView addRectangleIcon;
    public final MagicTextView addRectangleText;
    public final MagicLinearLayout cleanAreaActionBox;
    public final MagicConstraintLayout editCleanAreaBtn;
    public final MagicImageView editCleanAreaIcon;
    public final MagicTextView editCleanAreaText;
    /**
     * Private root, returned by getRoot; bind casts its argument to MagicConstraintLayout, so the
     * layout's root must be that type.
     */
    private final MagicConstraintLayout rootView;

    private CleanAreaEditLayoutBinding(MagicConstraintLayout rootView, MagicConstraintLayout addRectangle, MagicImageView addRectangleIcon, MagicTextView addRectangleText, MagicLinearLayout cleanAreaActionBox, MagicConstraintLayout editCleanAreaBtn, MagicImageView editCleanAreaIcon, MagicTextView editCleanAreaText) {
        this.rootView = rootView;
        this.addRectangle = addRectangle;
        this.addRectangleIcon = addRectangleIcon;
        this.addRectangleText = addRectangleText;
        this.cleanAreaActionBox = cleanAreaActionBox;
        this.editCleanAreaBtn = editCleanAreaBtn;
        this.editCleanAreaIcon = editCleanAreaIcon;
        this.editCleanAreaText = editCleanAreaText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public MagicConstraintLayout getRoot() {
        return this.rootView;
    }

    public static CleanAreaEditLayoutBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so layout params declared on the root in XML are not applied.
        return inflate(inflater, null, false);
    }

    public static CleanAreaEditLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed to false; when attachToParent is true the root is added with
        // addView instead, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.clean_area_edit_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CleanAreaEditLayoutBinding bind(View rootView) {
        // id tracks the lookup in progress: with add_rectangle and add_rectangle_icon present but
        // add_rectangle_text absent, the chain exits with id equal to R.id.add_rectangle_text.
        int id = R.id.add_rectangle;
        MagicConstraintLayout addRectangle = (MagicConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (addRectangle != null) {
            id = R.id.add_rectangle_icon;
            MagicImageView addRectangleIcon = (MagicImageView) ViewBindings.findChildViewById(rootView, id);
            if (addRectangleIcon != null) {
                id = R.id.add_rectangle_text;
                MagicTextView addRectangleText = (MagicTextView) ViewBindings.findChildViewById(rootView, id);
                if (addRectangleText != null) {
                    id = R.id.clean_area_action_box;
                    MagicLinearLayout cleanAreaActionBox = (MagicLinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (cleanAreaActionBox != null) {
                        id = R.id.edit_clean_area_btn;
                        MagicConstraintLayout editCleanAreaBtn = (MagicConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                        if (editCleanAreaBtn != null) {
                            id = R.id.edit_clean_area_icon;
                            MagicImageView editCleanAreaIcon = (MagicImageView) ViewBindings.findChildViewById(rootView, id);
                            if (editCleanAreaIcon != null) {
                                id = R.id.edit_clean_area_text;
                                MagicTextView editCleanAreaText = (MagicTextView) ViewBindings.findChildViewById(rootView, id);
                                if (editCleanAreaText != null) {
                                    // Only reached when all seven children were found.
                                    return new CleanAreaEditLayoutBinding((MagicConstraintLayout) rootView, addRectangle, addRectangleIcon, addRectangleText, cleanAreaActionBox, editCleanAreaBtn, editCleanAreaIcon, editCleanAreaText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the last attempted id into its full resource name, so the
        // exception tells which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
