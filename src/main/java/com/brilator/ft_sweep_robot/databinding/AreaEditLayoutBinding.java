/*
 * Binds the views of the area_edit_layout resource to typed fields, so callers can reach sixteen
 * child views without repeated lookups. The inflate overloads build the view tree from that layout
 * and hand its root to bind. bind looks up each required child by ID in a fixed order and passes
 * the found views to the private constructor. If any child is absent, bind stops at the first
 * missing one and throws, so a binding object exists only when every field holds a view. The root
 * itself is exposed through getRoot.
 */
package com.brilator.ft_sweep_robot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicTextView;

/**
 * Every reference is final and set once by the constructor, so a binding stays tied to the one
 * view tree it was created from.
 */
public final class AreaEditLayoutBinding implements ViewBinding {
    /**
     * Declared as a plain ConstraintLayout rather than a MagicConstraintLayout, so bind casts the
     * view found under alert_box to that type.
     */
    public final ConstraintLayout alertBox;
    public final MagicLinearLayout cleanActionBox;
    public final MagicTextView descTitle;
    public final MagicImageView mapCleanIcon;
    public final MagicTextView mapCleanText;
    public final MagicConstraintLayout mergeAreaBox;
    public final MagicImageView pointCleanIcon;
    public final MagicTextView pointCleanText;
    public final MagicConstraintLayout renameAreaBox;
    public final MagicConstraintLayout resetAreaBox;
    public final MagicImageView showDemoBtn;
    public final MagicConstraintLayout splitAreaBox;
    public final MagicImageView splitAreaCleanIcon;
    public final MagicTextView splitAreaCleanText;
    public final MagicImageView zoneCleanIcon;
    public final MagicTextView zoneCleanText;
    /**
     * Kept private and reached through getRoot; bind casts the view it receives to
     * MagicConstraintLayout, so the layout's root must be of that type or bind fails with a
     * ClassCastException.
     */
    private final MagicConstraintLayout rootView;

    /**
     * Only bind calls this, after each argument has been checked for null, so no field can be
     * null.
     */
    private AreaEditLayoutBinding(MagicConstraintLayout rootView, ConstraintLayout alertBox, MagicLinearLayout cleanActionBox, MagicTextView descTitle, MagicImageView mapCleanIcon, MagicTextView mapCleanText, MagicConstraintLayout mergeAreaBox, MagicImageView pointCleanIcon, MagicTextView pointCleanText, MagicConstraintLayout renameAreaBox, MagicConstraintLayout resetAreaBox, MagicImageView showDemoBtn, MagicConstraintLayout splitAreaBox, MagicImageView splitAreaCleanIcon, MagicTextView splitAreaCleanText, MagicImageView zoneCleanIcon, MagicTextView zoneCleanText) {
        this.rootView = rootView;
        this.alertBox = alertBox;
        this.cleanActionBox = cleanActionBox;
        this.descTitle = descTitle;
        this.mapCleanIcon = mapCleanIcon;
        this.mapCleanText = mapCleanText;
        this.mergeAreaBox = mergeAreaBox;
        this.pointCleanIcon = pointCleanIcon;
        this.pointCleanText = pointCleanText;
        this.renameAreaBox = renameAreaBox;
        this.resetAreaBox = resetAreaBox;
        this.showDemoBtn = showDemoBtn;
        this.splitAreaBox = splitAreaBox;
        this.splitAreaCleanIcon = splitAreaCleanIcon;
        this.splitAreaCleanText = splitAreaCleanText;
        this.zoneCleanIcon = zoneCleanIcon;
        this.zoneCleanText = zoneCleanText;
    }

    /**
     * Narrows the ViewBinding return type to MagicConstraintLayout; the value is the same view
     * bind received.
     */
    @Override // androidx.viewbinding.ViewBinding
    public MagicConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params derived from a
     * parent; use the three-argument form when the parent is known.
     */
    public static AreaEditLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AreaEditLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The tree is always inflated with attachToRoot false, and the parent is passed only so
        // that the root's layout params can be generated from it; attaching is done separately
        // below.
        View root = inflater.inflate(R.layout.area_edit_layout, parent, false);
        // Precondition: parent must be non-null when attachToParent is true, since addView is
        // called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attachment, so a missing child throws even though the root has
        // already been added to parent.
        return bind(root);
    }

    /**
     * Each ID is searched for below rootView through ViewBindings.findChildViewById, and the
     * result is cast to the field's declared type.
     */
    public static AreaEditLayoutBinding bind(View rootView) {
        // id always holds the ID being looked up, so when a lookup returns null the nested ifs
        // fall through to the error path with that ID still set.
        int id = R.id.alert_box;
        ConstraintLayout alertBox = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (alertBox != null) {
            id = R.id.clean_action_box;
            MagicLinearLayout cleanActionBox = (MagicLinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (cleanActionBox != null) {
                id = R.id.desc_title;
                MagicTextView descTitle = (MagicTextView) ViewBindings.findChildViewById(rootView, id);
                if (descTitle != null) {
                    id = R.id.map_clean_icon;
                    MagicImageView mapCleanIcon = (MagicImageView) ViewBindings.findChildViewById(rootView, id);
                    if (mapCleanIcon != null) {
                        id = R.id.map_clean_text;
                        MagicTextView mapCleanText = (MagicTextView) ViewBindings.findChildViewById(rootView, id);
                        if (mapCleanText != null) {
                            id = R.id.merge_area_box;
                            MagicConstraintLayout mergeAreaBox = (MagicConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (mergeAreaBox != null) {
                                id = R.id.point_clean_icon;
                                MagicImageView pointCleanIcon = (MagicImageView) ViewBindings.findChildViewById(rootView, id);
                                if (pointCleanIcon != null) {
                                    id = R.id.point_clean_text;
                                    MagicTextView pointCleanText = (MagicTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (pointCleanText != null) {
                                        id = R.id.rename_area_box;
                                        MagicConstraintLayout renameAreaBox = (MagicConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (renameAreaBox != null) {
                                            id = R.id.reset_area_box;
                                            MagicConstraintLayout resetAreaBox = (MagicConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (resetAreaBox != null) {
                                                id = R.id.show_demo_btn;
                                                MagicImageView showDemoBtn = (MagicImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (showDemoBtn != null) {
                                                    id = R.id.split_area_box;
                                                    MagicConstraintLayout splitAreaBox = (MagicConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (splitAreaBox != null) {
                                                        id = R.id.split_area_clean_icon;
                                                        MagicImageView splitAreaCleanIcon = (MagicImageView) ViewBindings.findChildViewById(rootView, id);
                                                        if (splitAreaCleanIcon != null) {
                                                            id = R.id.split_area_clean_text;
                                                            MagicTextView splitAreaCleanText = (MagicTextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (splitAreaCleanText != null) {
                                                                id = R.id.zone_clean_icon;
                                                                MagicImageView zoneCleanIcon = (MagicImageView) ViewBindings.findChildViewById(rootView, id);
                                                                if (zoneCleanIcon != null) {
                                                                    id = R.id.zone_clean_text;
                                                                    MagicTextView zoneCleanText = (MagicTextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (zoneCleanText != null) {
                                                                        // Reached only when all sixteen lookups succeeded;
                                                                        // the cast requires the root to be a
                                                                        // MagicConstraintLayout.
                                                                        return new AreaEditLayoutBinding((MagicConstraintLayout) rootView, alertBox, cleanActionBox, descTitle, mapCleanIcon, mapCleanText, mergeAreaBox, pointCleanIcon, pointCleanText, renameAreaBox, resetAreaBox, showDemoBtn, splitAreaBox, splitAreaCleanIcon, splitAreaCleanText, zoneCleanIcon, zoneCleanText);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if alert_box, clean_action_box and desc_title are found but map_clean_icon is
        // not, id still equals R.id.map_clean_icon, so the message names that entry and later
        // views are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout that lacks a required view is reported to the caller by this exception,
        // carrying the resource name, rather than by a null binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
