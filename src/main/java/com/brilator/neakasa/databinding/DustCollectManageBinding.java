/*
 * Binds the dust collection management screen: a toolbar, a RecyclerView of options and a
 * collect-now text control under a TintConstraintLayout root. Both inflate overloads end in bind,
 * which resolves the three children by ID. It either returns a fully populated instance or throws
 * a NullPointerException naming the first absent ID.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.sakura.widgets.TintConstraintLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class DustCollectManageBinding implements ViewBinding {
  @NonNull
  private final TintConstraintLayout rootView;

  @NonNull
  public final TintTextView dustCollectNow;

  @NonNull
  public final RecyclerView dustCollectOptions;

  @NonNull
  public final TintToolbar toolbar;

  private DustCollectManageBinding(@NonNull TintConstraintLayout rootView,
      @NonNull TintTextView dustCollectNow, @NonNull RecyclerView dustCollectOptions,
      @NonNull TintToolbar toolbar) {
    this.rootView = rootView;
    this.dustCollectNow = dustCollectNow;
    this.dustCollectOptions = dustCollectOptions;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public TintConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DustCollectManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root gets no layout parameters
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DustCollectManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dust_collect_manage, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DustCollectManageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dust_collect_now;
      TintTextView dustCollectNow = rootView.findViewById(id);
      if (dustCollectNow == null) {
        break missingId;
      }

      id = R.id.dust_collect_options;
      // A view with this ID that is not a RecyclerView makes this assignment throw
      // ClassCastException instead of reaching the null check.
      RecyclerView dustCollectOptions = rootView.findViewById(id);
      if (dustCollectOptions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast rather than found, so the layout's top element must be a
      // TintConstraintLayout.
      return new DustCollectManageBinding((TintConstraintLayout) rootView, dustCollectNow,
              dustCollectOptions, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
