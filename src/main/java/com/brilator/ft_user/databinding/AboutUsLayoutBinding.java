/*
 * Binds the about-us layout to typed view references. inflate turns the layout resource into a
 * view tree, bind finds each required child by resource ID, and the private constructor stores the
 * root plus the twenty-two children as final fields. Callers either inflate through this class or
 * pass an already inflated root to bind. Both routes end in bind, so the same lookups and the same
 * missing-view error apply.
 */
package com.brilator.ft_user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_common.ui.customize.RoundCornerImageView;
import com.brilator.ft_user.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * Each public field is set once at construction and is non-null, because bind builds an instance
 * only after every lookup has succeeded.
 */
public final class AboutUsLayoutBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot. It is typed as the layout's root container,
     * so callers need no cast.
     */
    @NonNull
    private final MagicConstraintLayout rootView;

    @NonNull
    public final MagicTextView appName;

    @NonNull
    public final MagicTextView appVersion;

    @NonNull
    public final MagicConstraintLayout contactUsBox;

    @NonNull
    public final MagicTextView contactUsTitle;

    @NonNull
    public final MagicConstraintLayout currentVersionBox;

    /**
     * indicator1 to indicator5 are separate fields, each bound to its own ID, not an array. Adding
     * another one means a new field, a new constructor parameter and a new lookup in bind.
     */
    @NonNull
    public final MagicImageView indicator1;

    @NonNull
    public final MagicImageView indicator2;

    @NonNull
    public final MagicImageView indicator3;

    @NonNull
    public final MagicImageView indicator4;

    @NonNull
    public final MagicImageView indicator5;

    /**
     * Typed as RoundCornerImageView rather than a Magic widget. If the layout uses another class
     * for this ID, the lookup in bind throws ClassCastException instead of the missing-view error.
     */
    @NonNull
    public final RoundCornerImageView logoIcon;

    @NonNull
    public final ImageView newVersionInd;

    @NonNull
    public final MagicConstraintLayout privacyItemsBox;

    @NonNull
    public final MagicTextView privacyItemsTitle;

    @NonNull
    public final MagicConstraintLayout rateBox;

    @NonNull
    public final MagicTextView rateTitle;

    @NonNull
    public final MagicTextView supportMail;

    @NonNull
    public final MagicMaterialToolbar toolbar;

    @NonNull
    public final MagicView underline;

    @NonNull
    public final MagicConstraintLayout userAgreementBox;

    @NonNull
    public final MagicTextView userAgreementTitle;

    @NonNull
    public final MagicTextView versionTitle;

    /**
     * Private, so instances only come from bind. The parameter order must match the call at the
     * end of bind, and because many neighbouring parameters share a type, the compiler would not
     * catch two of them being swapped.
     */
    private AboutUsLayoutBinding(@NonNull
    MagicConstraintLayout rootView, @NonNull
    MagicTextView appName, @NonNull
    MagicTextView appVersion, @NonNull
    MagicConstraintLayout contactUsBox, @NonNull
    MagicTextView contactUsTitle, @NonNull
    MagicConstraintLayout currentVersionBox, @NonNull
    MagicImageView indicator1, @NonNull
    MagicImageView indicator2, @NonNull
    MagicImageView indicator3, @NonNull
    MagicImageView indicator4, @NonNull
    MagicImageView indicator5, @NonNull
    RoundCornerImageView logoIcon, @NonNull
    ImageView newVersionInd, @NonNull
    MagicConstraintLayout privacyItemsBox, @NonNull
    MagicTextView privacyItemsTitle, @NonNull
    MagicConstraintLayout rateBox, @NonNull
    MagicTextView rateTitle, @NonNull
    MagicTextView supportMail, @NonNull
    MagicMaterialToolbar toolbar, @NonNull
    MagicView underline, @NonNull
    MagicConstraintLayout userAgreementBox, @NonNull
    MagicTextView userAgreementTitle, @NonNull
    MagicTextView versionTitle) {
        this.rootView = rootView;
        this.appName = appName;
        this.appVersion = appVersion;
        this.contactUsBox = contactUsBox;
        this.contactUsTitle = contactUsTitle;
        this.currentVersionBox = currentVersionBox;
        this.indicator1 = indicator1;
        this.indicator2 = indicator2;
        this.indicator3 = indicator3;
        this.indicator4 = indicator4;
        this.indicator5 = indicator5;
        this.logoIcon = logoIcon;
        this.newVersionInd = newVersionInd;
        this.privacyItemsBox = privacyItemsBox;
        this.privacyItemsTitle = privacyItemsTitle;
        this.rateBox = rateBox;
        this.rateTitle = rateTitle;
        this.supportMail = supportMail;
        this.toolbar = toolbar;
        this.underline = underline;
        this.userAgreementBox = userAgreementBox;
        this.userAgreementTitle = userAgreementTitle;
        this.versionTitle = versionTitle;
    }

    /**
     * Returns the view that bind was given, which is the view to attach or to set as content.
     */
    @Override
    @NonNull
    public MagicConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached; the caller must add it somewhere.
     */
    @NonNull
    public static AboutUsLayoutBinding inflate(@NonNull
    LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null, because addView is called on it
     * directly.
     */
    @NonNull
    public static AboutUsLayoutBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching. With a parent given, inflating this way still takes
        // layout params from the parent but returns the inflated root rather than the parent,
        // which is what bind needs. Attaching is then done by hand below.
        View root = inflater.inflate(R.layout.about_us_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the children up in field order and reaches the constructor only if none of the lookups
     * returned null.
     */
    @NonNull
    public static AboutUsLayoutBinding bind(@NonNull
    View rootView) {
        // Holds the ID of the lookup in progress, so after a break it names the first view that
        // was absent.
        int id;
        // A break to this label skips the return at the end of the block, so leaving the block
        // always means a required view was missing. For example, if the layout lacks support_mail,
        // the lookups through rate_title succeed, id becomes R.id.support_mail, that lookup
        // returns null, and the exception names that resource.
        missingId: {
            id = R.id.app_name;
            MagicTextView appName = ViewBindings.findChildViewById(rootView, id);
            if (appName == null) {
                break missingId;
            }

            id = R.id.app_version;
            MagicTextView appVersion = ViewBindings.findChildViewById(rootView, id);
            if (appVersion == null) {
                break missingId;
            }

            id = R.id.contact_us_box;
            MagicConstraintLayout contactUsBox = ViewBindings.findChildViewById(rootView, id);
            if (contactUsBox == null) {
                break missingId;
            }

            id = R.id.contact_us_title;
            MagicTextView contactUsTitle = ViewBindings.findChildViewById(rootView, id);
            if (contactUsTitle == null) {
                break missingId;
            }

            id = R.id.current_version_box;
            MagicConstraintLayout currentVersionBox = ViewBindings.findChildViewById(rootView, id);
            if (currentVersionBox == null) {
                break missingId;
            }

            id = R.id.indicator1;
            MagicImageView indicator1 = ViewBindings.findChildViewById(rootView, id);
            if (indicator1 == null) {
                break missingId;
            }

            id = R.id.indicator2;
            MagicImageView indicator2 = ViewBindings.findChildViewById(rootView, id);
            if (indicator2 == null) {
                break missingId;
            }

            id = R.id.indicator3;
            MagicImageView indicator3 = ViewBindings.findChildViewById(rootView, id);
            if (indicator3 == null) {
                break missingId;
            }

            id = R.id.indicator4;
            MagicImageView indicator4 = ViewBindings.findChildViewById(rootView, id);
            if (indicator4 == null) {
                break missingId;
            }

            id = R.id.indicator5;
            MagicImageView indicator5 = ViewBindings.findChildViewById(rootView, id);
            if (indicator5 == null) {
                break missingId;
            }

            id = R.id.logo_icon;
            RoundCornerImageView logoIcon = ViewBindings.findChildViewById(rootView, id);
            if (logoIcon == null) {
                break missingId;
            }

            // The only plain platform ImageView among the children; the lookup's result is cast to
            // this declared type.
            id = R.id.new_version_ind;
            ImageView newVersionInd = ViewBindings.findChildViewById(rootView, id);
            if (newVersionInd == null) {
                break missingId;
            }

            id = R.id.privacy_items_box;
            MagicConstraintLayout privacyItemsBox = ViewBindings.findChildViewById(rootView, id);
            if (privacyItemsBox == null) {
                break missingId;
            }

            id = R.id.privacy_items_title;
            MagicTextView privacyItemsTitle = ViewBindings.findChildViewById(rootView, id);
            if (privacyItemsTitle == null) {
                break missingId;
            }

            id = R.id.rate_box;
            MagicConstraintLayout rateBox = ViewBindings.findChildViewById(rootView, id);
            if (rateBox == null) {
                break missingId;
            }

            id = R.id.rate_title;
            MagicTextView rateTitle = ViewBindings.findChildViewById(rootView, id);
            if (rateTitle == null) {
                break missingId;
            }

            id = R.id.support_mail;
            MagicTextView supportMail = ViewBindings.findChildViewById(rootView, id);
            if (supportMail == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.underline;
            MagicView underline = ViewBindings.findChildViewById(rootView, id);
            if (underline == null) {
                break missingId;
            }

            id = R.id.user_agreement_box;
            MagicConstraintLayout userAgreementBox = ViewBindings.findChildViewById(rootView, id);
            if (userAgreementBox == null) {
                break missingId;
            }

            id = R.id.user_agreement_title;
            MagicTextView userAgreementTitle = ViewBindings.findChildViewById(rootView, id);
            if (userAgreementTitle == null) {
                break missingId;
            }

            // This is the last check. Passing it means every constructor argument below is
            // non-null.
            id = R.id.version_title;
            MagicTextView versionTitle = ViewBindings.findChildViewById(rootView, id);
            if (versionTitle == null) {
                break missingId;
            }

            // Requires the layout's root to be a MagicConstraintLayout. A root of any other type
            // throws ClassCastException here, even when every child was found.
            return new AboutUsLayoutBinding((MagicConstraintLayout) rootView, appName, appVersion,
                    contactUsBox, contactUsTitle, currentVersionBox, indicator1, indicator2, indicator3,
                    indicator4, indicator5, logoIcon, newVersionInd, privacyItemsBox, privacyItemsTitle,
                    rateBox, rateTitle, supportMail, toolbar, underline, userAgreementBox, userAgreementTitle,
                    versionTitle);
        }
        // Turns the numeric ID into its resource name, so the message names the view instead of
        // showing a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
