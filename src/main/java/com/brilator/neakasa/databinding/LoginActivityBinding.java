/*
 * Gives typed access to the 23 required child views of R.layout.login_activity under a
 * TintConstraintLayout root. These include two text inputs, three radio buttons, three images,
 * four containers (one of them a FlexboxLayout) and eight text views. Instances come only from
 * bind, called on an existing view tree or from inflate after the layout is created. bind looks up
 * the children one by one in the same order as the constructor parameters. It stops at the first
 * null and throws a NullPointerException with that id's resource name; otherwise every field is
 * set once and never changes.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextInputEditText;
import com.brilator.sakura.widgets.TintTextView;

public final class LoginActivityBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the view passed to bind, cast, not a looked-up child.
     */
    @NonNull
    private final TintConstraintLayout rootView;

    @NonNull
    public final LinearLayout agreeAgreementsBox;

    @NonNull
    public final RadioButton agreeRb;

    @NonNull
    public final ImageView clearBtn;

    @NonNull
    public final ImageView clearBtn2;

    @NonNull
    public final TintTextView countryName;

    @NonNull
    public final LinearLayout countrySelectBox;

    @NonNull
    public final FlexboxLayout flexBox;

    @NonNull
    public final TintTextView forgetPass;

    @NonNull
    public final TintTextView goToRegister;

    @NonNull
    public final TintTextView goToRegisterTitle;

    @NonNull
    public final View h1;

    @NonNull
    public final View h2;

    @NonNull
    public final View h3;

    @NonNull
    public final TintTextView helloTv;

    @NonNull
    public final TintTextView login;

    @NonNull
    public final ImageView loginBg;

    /**
     * password and username are TintTextInputEditText. The assignment in bind casts to this type,
     * so a view of another class under that id throws ClassCastException.
     */
    @NonNull
    public final TintTextInputEditText password;

    @NonNull
    public final RadioButton rememberPass;

    @NonNull
    public final LinearLayout rememberPassBox;

    @NonNull
    public final TintTextView subtitle;

    /**
     * Declared as RadioButton like agreeRb and rememberPass. bind checks only that the view exists
     * and has that type; it does not look at whether the button is checked.
     */
    @NonNull
    public final RadioButton togglePasswordVisible;

    @NonNull
    public final TintTextView userAgreementsAndPrivacyAgreements;

    @NonNull
    public final TintTextInputEditText username;

    /**
     * Parameters come in the same order bind finds the views. Many share a type (eight
     * TintTextView, three each of RadioButton, ImageView, LinearLayout and View), so swapping two
     * arguments still compiles but fills the wrong fields. Keep the call in bind aligned with this
     * list.
     */
    private LoginActivityBinding(@NonNull TintConstraintLayout rootView,
            @NonNull LinearLayout agreeAgreementsBox, @NonNull RadioButton agreeRb,
            @NonNull ImageView clearBtn, @NonNull ImageView clearBtn2,
            @NonNull TintTextView countryName, @NonNull LinearLayout countrySelectBox,
            @NonNull FlexboxLayout flexBox, @NonNull TintTextView forgetPass,
            @NonNull TintTextView goToRegister, @NonNull TintTextView goToRegisterTitle,
            @NonNull View h1, @NonNull View h2, @NonNull View h3, @NonNull TintTextView helloTv,
            @NonNull TintTextView login, @NonNull ImageView loginBg,
            @NonNull TintTextInputEditText password, @NonNull RadioButton rememberPass,
            @NonNull LinearLayout rememberPassBox, @NonNull TintTextView subtitle,
            @NonNull RadioButton togglePasswordVisible,
            @NonNull TintTextView userAgreementsAndPrivacyAgreements,
            @NonNull TintTextInputEditText username) {
        this.rootView = rootView;
        this.agreeAgreementsBox = agreeAgreementsBox;
        this.agreeRb = agreeRb;
        this.clearBtn = clearBtn;
        this.clearBtn2 = clearBtn2;
        this.countryName = countryName;
        this.countrySelectBox = countrySelectBox;
        this.flexBox = flexBox;
        this.forgetPass = forgetPass;
        this.goToRegister = goToRegister;
        this.goToRegisterTitle = goToRegisterTitle;
        this.h1 = h1;
        this.h2 = h2;
        this.h3 = h3;
        this.helloTv = helloTv;
        this.login = login;
        this.loginBg = loginBg;
        this.password = password;
        this.rememberPass = rememberPass;
        this.rememberPassBox = rememberPassBox;
        this.subtitle = subtitle;
        this.togglePasswordVisible = togglePasswordVisible;
        this.userAgreementsAndPrivacyAgreements = userAgreementsAndPrivacyAgreements;
        this.username = username;
    }

    @Override
    @NonNull
    public TintConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so LayoutInflater drops the root's XML layout params and the caller
        // attaches getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false because the inflater would otherwise return parent instead of the layout
        // root, and bind needs the root. Attaching is done separately by addView, which requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.login_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginActivityBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // The labeled block is a single exit for all 23 lookups. Each one records its id before
        // testing, so a break leaves id pointing at the view that was not found.
        missingId: {
            id = R.id.agree_agreements_box;
            LinearLayout agreeAgreementsBox = rootView.findViewById(id);
            if (agreeAgreementsBox == null) {
                break missingId;
            }

            id = R.id.agree_rb;
            RadioButton agreeRb = rootView.findViewById(id);
            if (agreeRb == null) {
                break missingId;
            }

            id = R.id.clear_btn;
            ImageView clearBtn = rootView.findViewById(id);
            if (clearBtn == null) {
                break missingId;
            }

            id = R.id.clear_btn2;
            ImageView clearBtn2 = rootView.findViewById(id);
            if (clearBtn2 == null) {
                break missingId;
            }

            id = R.id.country_name;
            TintTextView countryName = rootView.findViewById(id);
            if (countryName == null) {
                break missingId;
            }

            id = R.id.country_select_box;
            LinearLayout countrySelectBox = rootView.findViewById(id);
            if (countrySelectBox == null) {
                break missingId;
            }

            id = R.id.flex_box;
            FlexboxLayout flexBox = rootView.findViewById(id);
            if (flexBox == null) {
                break missingId;
            }

            id = R.id.forget_pass;
            TintTextView forgetPass = rootView.findViewById(id);
            if (forgetPass == null) {
                break missingId;
            }

            id = R.id.go_to_register;
            TintTextView goToRegister = rootView.findViewById(id);
            if (goToRegister == null) {
                break missingId;
            }

            id = R.id.go_to_register_title;
            TintTextView goToRegisterTitle = rootView.findViewById(id);
            if (goToRegisterTitle == null) {
                break missingId;
            }

            // These three are typed only as View, so any view class with the id passes; only
            // absence fails.
            id = R.id.h1;
            View h1 = rootView.findViewById(id);
            if (h1 == null) {
                break missingId;
            }

            id = R.id.h2;
            View h2 = rootView.findViewById(id);
            if (h2 == null) {
                break missingId;
            }

            id = R.id.h3;
            View h3 = rootView.findViewById(id);
            if (h3 == null) {
                break missingId;
            }

            id = R.id.hello_tv;
            TintTextView helloTv = rootView.findViewById(id);
            if (helloTv == null) {
                break missingId;
            }

            id = R.id.login;
            TintTextView login = rootView.findViewById(id);
            if (login == null) {
                break missingId;
            }

            id = R.id.login_bg;
            ImageView loginBg = rootView.findViewById(id);
            if (loginBg == null) {
                break missingId;
            }

            // password is the 17th lookup. If it is missing, the exception comes only after the 16
            // earlier lookups have succeeded.
            id = R.id.password;
            TintTextInputEditText password = rootView.findViewById(id);
            if (password == null) {
                break missingId;
            }

            id = R.id.remember_pass;
            RadioButton rememberPass = rootView.findViewById(id);
            if (rememberPass == null) {
                break missingId;
            }

            id = R.id.remember_pass_box;
            LinearLayout rememberPassBox = rootView.findViewById(id);
            if (rememberPassBox == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TintTextView subtitle = rootView.findViewById(id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.toggle_password_visible;
            RadioButton togglePasswordVisible = rootView.findViewById(id);
            if (togglePasswordVisible == null) {
                break missingId;
            }

            id = R.id.user_agreements_and_privacy_agreements;
            TintTextView userAgreementsAndPrivacyAgreements = rootView.findViewById(id);
            if (userAgreementsAndPrivacyAgreements == null) {
                break missingId;
            }

            // username is the last lookup. If it and any earlier view are both missing, the
            // message names the earlier one, for example agree_rb before username.
            id = R.id.username;
            TintTextInputEditText username = rootView.findViewById(id);
            if (username == null) {
                break missingId;
            }

            // Reached only when all 23 lookups were non-null. The root cast still throws
            // ClassCastException if rootView is not a TintConstraintLayout.
            return new LoginActivityBinding((TintConstraintLayout) rootView, agreeAgreementsBox,
                    agreeRb, clearBtn, clearBtn2, countryName, countrySelectBox, flexBox,
                    forgetPass, goToRegister, goToRegisterTitle, h1, h2, h3, helloTv, login,
                    loginBg, password, rememberPass, rememberPassBox, subtitle,
                    togglePasswordVisible, userAgreementsAndPrivacyAgreements, username);
        }
        // getResourceName yields the full package:type/entry name. For example, if clear_btn2, the
        // fourth lookup, is absent, the message ends in id/clear_btn2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
