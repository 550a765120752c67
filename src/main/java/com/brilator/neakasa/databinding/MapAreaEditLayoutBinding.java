/*
 * Binds the views of the map_area_edit_layout layout to typed fields. inflate creates the root and
 * hands it to bind, and callers holding an already inflated root can call bind directly. bind
 * looks up seven views by ID under that root and builds the binding only if all are found.
 * Otherwise it throws a NullPointerException naming the first missing ID. The fields are final and
 * keep the views found when bind ran.
 */
package com.brilator.neakasa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brilator.neakasa.R;
import com.brilator.neakasa.ui.customize.map_view.JMap;
import com.brilator.sakura.widgets.TintLinearLayout;
import com.brilator.sakura.widgets.TintTextView;
import com.brilator.sakura.widgets.TintToolbar;

public final class MapAreaEditLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout, so a root of any other class fails with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TintTextView cleanAreaTv;

  /**
   * Found by ID under the root like the other fields, so it is a view separate from rootView and
   * must be a FrameLayout or a subclass of it.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TintTextView forbidAreaTv;

  @NonNull
  public final JMap jmap;

  @NonNull
  public final TintTextView roomTv;

  @NonNull
  public final TintToolbar toolbar;

  @NonNull
  public final TintLinearLayout topBar;

  /**
   * Private, so instances come only from bind; every public field it sets is non-null because bind
   * breaks out on any null lookup.
   */
  private MapAreaEditLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TintTextView cleanAreaTv, @NonNull FrameLayout container,
      @NonNull TintTextView forbidAreaTv, @NonNull JMap jmap, @NonNull TintTextView roomTv,
      @NonNull TintToolbar toolbar, @NonNull TintLinearLayout topBar) {
    this.rootView = rootView;
    this.cleanAreaTv = cleanAreaTv;
    this.container = container;
    this.forbidAreaTv = forbidAreaTv;
    this.jmap = jmap;
    this.roomTv = roomTv;
    this.toolbar = toolbar;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapAreaEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapAreaEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root for bind, while parent still shapes
    // its layout parameters; the attach below needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.map_area_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapAreaEditLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break leaves id at the first missing ID in this
    // order; for example, if room_tv is absent, the four lookups before it succeed and id is
    // R.id.room_tv.
    missingId: {
      id = R.id.clean_area_tv;
      // findViewById searches rootView and its descendants; the result is cast to the declared
      // type on assignment, so a wrong view class throws ClassCastException rather than counting
      // as missing.
      TintTextView cleanAreaTv = rootView.findViewById(id);
      if (cleanAreaTv == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.forbid_area_tv;
      TintTextView forbidAreaTv = rootView.findViewById(id);
      if (forbidAreaTv == null) {
        break missingId;
      }

      id = R.id.jmap;
      JMap jmap = rootView.findViewById(id);
      if (jmap == null) {
        break missingId;
      }

      id = R.id.room_tv;
      TintTextView roomTv = rootView.findViewById(id);
      if (roomTv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TintToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_bar;
      TintLinearLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      return new MapAreaEditLayoutBinding((ConstraintLayout) rootView, cleanAreaTv, container,
          forbidAreaTv, jmap, roomTv, toolbar, topBar);
    }
    // Reached only through a break; the message ends in the package:type/entry name from
    // getResourceName, such as :id/room_tv in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
