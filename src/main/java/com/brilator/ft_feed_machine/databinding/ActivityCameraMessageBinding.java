/*
 * Wraps the inflated activity_camera_message layout: a RelativeLayout root with a date EditText, a
 * query Button, a result RecyclerView, the LinearLayout around them and a toolbar. Either inflate
 * overload inflates the layout and passes the root to bind. bind searches the root for each
 * required id in turn and builds an instance only after all five are found. Holders of an instance
 * can therefore use every field without null checks. The first id that is absent produces a
 * NullPointerException naming it.
 */
package com.brilator.ft_feed_machine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_feed_machine.R;
import com.brilator.magic.widgets.MagicMaterialToolbar;

public final class ActivityCameraMessageBinding implements ViewBinding {

    private final RelativeLayout rootView;

    public final EditText dateInputEdt;
    
    public final Button queryBtn;
    
    public final RecyclerView queryList;
    
    public final LinearLayout queryLl;
    
    public final MagicMaterialToolbar toolbarView;

    private ActivityCameraMessageBinding(RelativeLayout rootView, EditText dateInputEdt,
            Button queryBtn, RecyclerView queryList, LinearLayout queryLl,
            MagicMaterialToolbar toolbarView) {
        this.rootView = rootView;
        this.dateInputEdt = dateInputEdt;
        this.queryBtn = queryBtn;
        this.queryList = queryList;
        this.queryLl = queryLl;
        this.toolbarView = toolbarView;
    }
    
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    
    public static ActivityCameraMessageBinding inflate(LayoutInflater inflater) {
        // With a null parent the root's own layout parameters have nothing to resolve against, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    
    public static ActivityCameraMessageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false makes the call return the layout root itself, which
        // bind needs. The root is attached by hand afterwards.
        View root = inflater.inflate(R.layout.activity_camera_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    
    public static ActivityCameraMessageBinding bind(View rootView) {
        
        int id;
        // Lookups stop at the first miss. If date_input_edt and query_btn are found but query_list
        // is not, id is left as R.id.query_list, and query_ll and toolbar_view are never searched
        // for.
        missingId: {
            id = R.id.date_input_edt;
            EditText dateInputEdt = ViewBindings.findChildViewById(rootView, id);
            if (dateInputEdt == null) {
                break missingId;
            }

            id = R.id.query_btn;
            Button queryBtn = ViewBindings.findChildViewById(rootView, id);
            if (queryBtn == null) {
                break missingId;
            }

            id = R.id.query_list;
            RecyclerView queryList = ViewBindings.findChildViewById(rootView, id);
            if (queryList == null) {
                break missingId;
            }

            id = R.id.query_ll;
            LinearLayout queryLl = ViewBindings.findChildViewById(rootView, id);
            if (queryLl == null) {
                break missingId;
            }

            id = R.id.toolbar_view;
            MagicMaterialToolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a RelativeLayout, even
            // when all five children were found.
            return new ActivityCameraMessageBinding((RelativeLayout) rootView, dateInputEdt,
                    queryBtn, queryList, queryLl, toolbarView);
        }
        // getResourceName returns the full package:type/entry form, so the message names the exact
        // id that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
