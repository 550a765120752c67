/*
 * Gives typed access to the views of the about_device layout, so callers reach each device-detail
 * view without looking it up themselves. Callers get an instance from inflate, which inflates the
 * layout and passes the result to bind, or they call bind directly on a view tree that is already
 * inflated. bind resolves fifteen required child views by ID in a fixed order and hands them, with
 * the root, to the private constructor, which only stores them. A missing view stops binding with
 * an exception that names its ID, so a returned instance never holds a null field.
 */
package com.brilator.ft_robot_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_robot_settings.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicLinearLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;

public final class AboutDeviceBinding implements ViewBinding {
    public final MagicConstraintLayout boxWifiRssi;
    public final MagicImageView copyBtn;
    public final MagicTextView deviceFirmwareVersion;
    public final MagicTextView deviceFirmwareVersionTitle;
    public final MagicTextView deviceIp;
    public final MagicTextView deviceIpTitle;
    public final MagicTextView deviceMac;
    public final MagicTextView deviceMacTitle;
    public final MagicTextView deviceRssi;
    public final MagicTextView deviceRssiTitle;
    public final MagicTextView deviceSn;
    public final MagicTextView deviceSnTitle;
    public final MagicTextView deviceWifi;
    public final MagicTextView deviceWifiTitle;
    /**
     * Kept private and exposed only through getRoot, which narrows ViewBinding's View return type
     * to MagicLinearLayout.
     */
    private final MagicLinearLayout rootView;
    public final MagicMaterialToolbar toolbar;

    @Override // androidx.viewbinding.ViewBinding
    public MagicLinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Arguments are assigned by position. The twelve MagicTextView parameters share one type, so
     * swapping two at the call site still compiles but ties a view to the wrong field.
     */
    private AboutDeviceBinding(MagicLinearLayout magicLinearLayout, MagicConstraintLayout magicConstraintLayout, MagicImageView magicImageView, MagicTextView magicTextView, MagicTextView magicTextView2, MagicTextView magicTextView3, MagicTextView magicTextView4, MagicTextView magicTextView5, MagicTextView magicTextView6, MagicTextView magicTextView7, MagicTextView magicTextView8, MagicTextView magicTextView9, MagicTextView magicTextView10, MagicTextView magicTextView11, MagicTextView magicTextView12, MagicMaterialToolbar magicMaterialToolbar) {
        this.rootView = magicLinearLayout;
        this.boxWifiRssi = magicConstraintLayout;
        this.copyBtn = magicImageView;
        this.deviceFirmwareVersion = magicTextView;
        this.deviceFirmwareVersionTitle = magicTextView2;
        this.deviceIp = magicTextView3;
        this.deviceIpTitle = magicTextView4;
        this.deviceMac = magicTextView5;
        this.deviceMacTitle = magicTextView6;
        this.deviceRssi = magicTextView7;
        this.deviceRssiTitle = magicTextView8;
        this.deviceSn = magicTextView9;
        this.deviceSnTitle = magicTextView10;
        this.deviceWifi = magicTextView11;
        this.deviceWifiTitle = magicTextView12;
        this.toolbar = magicMaterialToolbar;
    }

    /**
     * Passes no parent, so the inflated root gets no layout params from a container, and the
     * caller must attach it with params of its own.
     */
    public static AboutDeviceBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates against viewGroup so the root's layout attributes produce params that fit that
     * parent, but never lets the inflater attach it. With attachToParent true the view is appended
     * as the last child, and viewGroup must then be non-null or addView throws a
     * NullPointerException.
     */
    public static AboutDeviceBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.about_device, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // Binding runs after the optional attach, so if bind throws, the view has already been
        // added to viewGroup.
        return bind(inflate);
    }

    /**
     * view must be the layout root and a MagicLinearLayout, or the final cast throws
     * ClassCastException. ViewBindings.findChildViewById searches only the descendants of view,
     * not view itself.
     */
    public static AboutDeviceBinding bind(View view) {
        // id is reassigned before each lookup, so when one returns null it still holds the ID that
        // failed, and the exception reports that ID. For example, if box_wifi_rssi is found but
        // copy_btn is not, id equals R.id.copy_btn and the message ends with that view's resource
        // name.
        int id = R.id.box_wifi_rssi;
        MagicConstraintLayout magicConstraintLayout = (MagicConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (magicConstraintLayout != null) {
            id = R.id.copy_btn;
            MagicImageView magicImageView = (MagicImageView) ViewBindings.findChildViewById(view, id);
            if (magicImageView != null) {
                id = R.id.device_firmware_version;
                MagicTextView magicTextView = (MagicTextView) ViewBindings.findChildViewById(view, id);
                if (magicTextView != null) {
                    id = R.id.device_firmware_version_title;
                    MagicTextView magicTextView2 = (MagicTextView) ViewBindings.findChildViewById(view, id);
                    if (magicTextView2 != null) {
                        id = R.id.device_ip;
                        MagicTextView magicTextView3 = (MagicTextView) ViewBindings.findChildViewById(view, id);
                        if (magicTextView3 != null) {
                            id = R.id.device_ip_title;
                            MagicTextView magicTextView4 = (MagicTextView) ViewBindings.findChildViewById(view, id);
                            if (magicTextView4 != null) {
                                id = R.id.device_mac;
                                MagicTextView magicTextView5 = (MagicTextView) ViewBindings.findChildViewById(view, id);
                                if (magicTextView5 != null) {
                                    id = R.id.device_mac_title;
                                    MagicTextView magicTextView6 = (MagicTextView) ViewBindings.findChildViewById(view, id);
                                    if (magicTextView6 != null) {
                                        id = R.id.device_rssi;
                                        MagicTextView magicTextView7 = (MagicTextView) ViewBindings.findChildViewById(view, id);
                                        if (magicTextView7 != null) {
                                            id = R.id.device_rssi_title;
                                            MagicTextView magicTextView8 = (MagicTextView) ViewBindings.findChildViewById(view, id);
                                            if (magicTextView8 != null) {
                                                id = R.id.device_sn;
                                                MagicTextView magicTextView9 = (MagicTextView) ViewBindings.findChildViewById(view, id);
                                                if (magicTextView9 != null) {
                                                    id = R.id.device_sn_title;
                                                    MagicTextView magicTextView10 = (MagicTextView) ViewBindings.findChildViewById(view, id);
                                                    if (magicTextView10 != null) {
                                                        id = R.id.device_wifi;
                                                        MagicTextView magicTextView11 = (MagicTextView) ViewBindings.findChildViewById(view, id);
                                                        if (magicTextView11 != null) {
                                                            id = R.id.device_wifi_title;
                                                            MagicTextView magicTextView12 = (MagicTextView) ViewBindings.findChildViewById(view, id);
                                                            if (magicTextView12 != null) {
                                                                id = R.id.toolbar;
                                                                MagicMaterialToolbar magicMaterialToolbar = (MagicMaterialToolbar) ViewBindings.findChildViewById(view, id);
                                                                if (magicMaterialToolbar != null) {
                                                                    // Reached only when all fifteen lookups succeeded.
                                                                    return new AboutDeviceBinding((MagicLinearLayout) view, magicConstraintLayout, magicImageView, magicTextView, magicTextView2, magicTextView3, magicTextView4, magicTextView5, magicTextView6, magicTextView7, magicTextView8, magicTextView9, magicTextView10, magicTextView11, magicTextView12, magicMaterialToolbar);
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
        // getResourceName renders the ID as package:type/entry. It throws
        // Resources.NotFoundException instead if the ID is unknown to the view's resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
