/*
 * Binds the pair_device_activity layout to eighteen typed view fields plus its
 * TintConstraintLayout root, covering the toolbar, the connect and success pages, the retry and
 * start-over boxes, the search image layers, the nickname input and the step list. inflate creates
 * the tree, optionally attaches it to a parent, and then calls bind. bind resolves each ID in a
 * fixed order and aborts at the first miss with a NullPointerException carrying that ID's resource
 * name. Only a fully resolved tree yields an instance, so callers may use every field without null
 * checks.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintEditText;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class PairDeviceActivityBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which is the view an activity or parent container
   * should display.
   */
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView backToList;

  @NonNull
  public final TintTextView connectInstruction;

  @NonNull
  public final TintTextView connectManual;

  @NonNull
  public final TintConstraintLayout connectPage;

  @NonNull
  public final TextView lookReason;

  @NonNull
  public final TintEditText nicknameEt;

  @NonNull
  public final TintTextView reAdd;

  /**
   * retryBox and starOverBox are plain ConstraintLayout, unlike the Tint variants used for the
   * pages, so each cast in bind must match the widget type declared in the layout.
   */
  @NonNull
  public final ConstraintLayout retryBox;

  @NonNull
  public final TintTextView retryBtn;

  @NonNull
  public final TintTextView saveBtn;

  @NonNull
  public final ImageView searchTopLayer;

  @NonNull
  public final ImageView searchUnderLayer;

  @NonNull
  public final ConstraintLayout starOverBox;

  /**
   * A RecyclerView, so its adapter and layout manager are set up by whoever uses the binding, not
   * here.
   */
  @NonNull
  public final RecyclerView stepList;

  @NonNull
  public final TintTextView successAlert;

  @NonNull
  public final ImageView successLayer;

  @NonNull
  public final TintConstraintLayout successPage;

  @NonNull
  public final TintToolbar toolbar;

  /**
   * Private, so the only way to obtain a binding is bind, which guarantees that all eighteen
   * arguments were found; the parameter order must match the call at the end of bind.
   */
  private PairDeviceActivityBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView backToList, @NonNull TintTextView connectInstruction,
      @NonNull TintTextView connectManual, @NonNull TintConstraintLayout connectPage,
      @NonNull TextView lookReason, @NonNull TintEditText nicknameEt, @NonNull TintTextView reAdd,
      @NonNull ConstraintLayout retryBox, @NonNull TintTextView retryBtn,
      @NonNull TintTextView saveBtn, @NonNull ImageView searchTopLayer,
      @NonNull ImageView searchUnderLayer, @NonNull ConstraintLayout starOverBox,
      @NonNull RecyclerView stepList, @NonNull TintTextView successAlert,
      @NonNull ImageView successLayer, @NonNull TintConstraintLayout successPage,
      @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.backToList = backToList;
    this.connectInstruction = connectInstruction;
    this.connectManual = connectManual;
    this.connectPage = connectPage;
    this.lookReason = lookReason;
    this.nicknameEt = nicknameEt;
    this.reAdd = reAdd;
    this.retryBox = retryBox;
    this.retryBtn = retryBtn;
    this.saveBtn = saveBtn;
    this.searchTopLayer = searchTopLayer;
    this.searchUnderLayer = searchUnderLayer;
    this.starOverBox = starOverBox;
    this.stepList = stepList;
    this.successAlert = successAlert;
    this.successLayer = successLayer;
    this.successPage = successPage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PairDeviceActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent, so the root gets no parent-specific layout params
    // and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PairDeviceActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size layout params from the parent
    // without attaching; the explicit addView below does that, and needs parent to be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pair_device_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PairDeviceActivityBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the error path after it can still read the ID of
    // the lookup that failed.
    int id;
    missingId: {
      // Each step stores the ID first and then searches with findViewById, which covers the whole
      // subtree under rootView; for example, if retry_btn is absent, the first eight lookups
      // succeed, id is left at R.id.retry_btn, and later views such as save_btn are never checked.
      id = R.id.back_to_list;
      TintTextView backToList = (TintTextView) rootView.findViewById(id);
      if (backToList == null) {
        break missingId;
      }

      id = R.id.connect_instruction;
      TintTextView connectInstruction = (TintTextView) rootView.findViewById(id);
      if (connectInstruction == null) {
        break missingId;
      }

      id = R.id.connect_manual;
      TintTextView connectManual = (TintTextView) rootView.findViewById(id);
      if (connectManual == null) {
        break missingId;
      }

      id = R.id.connect_page;
      TintConstraintLayout connectPage = (TintConstraintLayout) rootView.findViewById(id);
      if (connectPage == null) {
        break missingId;
      }

      id = R.id.look_reason;
      TextView lookReason = (TextView) rootView.findViewById(id);
      if (lookReason == null) {
        break missingId;
      }

      id = R.id.nickname_et;
      TintEditText nicknameEt = (TintEditText) rootView.findViewById(id);
      if (nicknameEt == null) {
        break missingId;
      }

      id = R.id.re_add;
      TintTextView reAdd = (TintTextView) rootView.findViewById(id);
      if (reAdd == null) {
        break missingId;
      }

      id = R.id.retry_box;
      ConstraintLayout retryBox = (ConstraintLayout) rootView.findViewById(id);
      if (retryBox == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      TintTextView retryBtn = (TintTextView) rootView.findViewById(id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.save_btn;
      TintTextView saveBtn = (TintTextView) rootView.findViewById(id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.search_top_layer;
      ImageView searchTopLayer = (ImageView) rootView.findViewById(id);
      if (searchTopLayer == null) {
        break missingId;
      }

      id = R.id.search_under_layer;
      ImageView searchUnderLayer = (ImageView) rootView.findViewById(id);
      if (searchUnderLayer == null) {
        break missingId;
      }

      id = R.id.star_over_box;
      ConstraintLayout starOverBox = (ConstraintLayout) rootView.findViewById(id);
      if (starOverBox == null) {
        break missingId;
      }

      id = R.id.step_list;
      RecyclerView stepList = (RecyclerView) rootView.findViewById(id);
      if (stepList == null) {
        break missingId;
      }

      id = R.id.success_alert;
      TintTextView successAlert = (TintTextView) rootView.findViewById(id);
      if (successAlert == null) {
        break missingId;
      }

      id = R.id.success_layer;
      ImageView successLayer = (ImageView) rootView.findViewById(id);
      if (successLayer == null) {
        break missingId;
      }

      id = R.id.success_page;
      TintConstraintLayout successPage = (TintConstraintLayout) rootView.findViewById(id);
      if (successPage == null) {
        break missingId;
      }

      // toolbar is the last lookup; reaching the constructor call below means all eighteen views
      // were found.
      id = R.id.toolbar;
      TintToolbar toolbar = (TintToolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to TintConstraintLayout, so binding a tree whose top view is another type
      // throws ClassCastException rather than the missing-view error.
      return new PairDeviceActivityBinding((TintConstraintLayout) rootView, backToList,
          connectInstruction, connectManual, connectPage, lookReason, nicknameEt, reAdd, retryBox,
          retryBtn, saveBtn, searchTopLayer, searchUnderLayer, starOverBox, stepList, successAlert,
          successLayer, successPage, toolbar);
    }
    // getResourceName converts the saved numeric ID into its package:type/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
