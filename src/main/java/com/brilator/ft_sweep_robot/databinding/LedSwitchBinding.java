/*
 * Wraps the led_switch layout, holding typed references to its toolbar, title, the box around the
 * control and the LED switch itself. inflate builds the view tree and passes it to bind, while
 * bind alone wraps a tree the caller already holds. bind finds the four ids in a fixed order and
 * throws on the first one absent, so every instance holds all four views.
 */
package com.brilator.ft_sweep_robot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_sweep_robot.R;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicRelativeLayout;
import com.brilator.magic.widgets.MagicSwitchCompat;
import com.brilator.magic.widgets.MagicTextView;

public final class LedSwitchBinding implements ViewBinding {
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final MagicRelativeLayout box1;

  @NonNull
  public final MagicSwitchCompat deviceLedSwitch;

  @NonNull
  public final MagicTextView title;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  private LedSwitchBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull MagicRelativeLayout box1, @NonNull MagicSwitchCompat deviceLedSwitch,
      @NonNull MagicTextView title, @NonNull MagicMaterialToolbar toolbar) {
    this.rootView = rootView;
    this.box1 = box1;
    this.deviceLedSwitch = deviceLedSwitch;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LedSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LedSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the inflated root rather than the parent, while the parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.led_switch, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LedSwitchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks here to the throw, with id naming the view that was absent.
    missingId: {
      id = R.id.box1;
      MagicRelativeLayout box1 = ViewBindings.findChildViewById(rootView, id);
      if (box1 == null) {
        break missingId;
      }

      id = R.id.device_led_switch;
      // Returns null if no descendant of the root has the device_led_switch id.
      MagicSwitchCompat deviceLedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (deviceLedSwitch == null) {
        break missingId;
      }

      id = R.id.title;
      MagicTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a MagicConstraintLayout root element, or it throws ClassCastException.
      return new LedSwitchBinding((MagicConstraintLayout) rootView, box1, deviceLedSwitch, title,
          toolbar);
    }
    // getResourceName gives the full name, such as package:id/toolbar when only the last lookup
    // fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
