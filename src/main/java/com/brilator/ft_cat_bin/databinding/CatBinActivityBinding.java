/*
 * Binds the cat_bin_activity layout to typed, final references to its views, so callers reach each
 * view without their own findViewById calls. Callers either use an inflate overload, which
 * inflates the layout and passes the root on to bind, or call bind on a root they have already
 * inflated. bind looks up each required view by ID in a fixed order. Only when every lookup
 * succeeds does it call the private constructor, which stores the references in fields. The first
 * ID with no matching descendant stops binding with a NullPointerException that names that ID, so
 * a built instance never holds a null view.
 */
package com.brilator.ft_cat_bin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.ft_cat_bin.R;
import com.brilator.ft_common.ui.customize.pull_to_refresh.PullToRefreshAndLoadLayout;
import com.brilator.magic.widgets.MagicConstraintLayout;
import com.brilator.magic.widgets.MagicImageView;
import com.brilator.magic.widgets.MagicMaterialToolbar;
import com.brilator.magic.widgets.MagicTextView;
import com.brilator.magic.widgets.MagicView;

/**
 * Each instance belongs to one inflated view tree. Its fields point into that tree and are never
 * reassigned, so a fresh inflation needs a new instance from inflate or bind, not an update of an
 * old one.
 */
public final class CatBinActivityBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts the root it receives to
   * MagicConstraintLayout, so the layout's top-level view has to be that type or binding fails
   * with ClassCastException.
   */
  @NonNull
  private final MagicConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout buyCatLitterArea;

  @NonNull
  public final LinearLayout calibrationClickArea;

  @NonNull
  public final MagicImageView calibrationIcon;

  @NonNull
  public final MagicTextView calibrationTitle;

  @NonNull
  public final MagicView cardBg;

  @NonNull
  public final MagicImageView catBinImg;

  @NonNull
  public final MagicImageView catLitterAdIcon;

  @NonNull
  public final MagicImageView catLitterIcon;

  @NonNull
  public final MagicTextView catLitterTitle;

  @NonNull
  public final MagicConstraintLayout catSandAndTrashCanBox;

  @NonNull
  public final MagicConstraintLayout catSandBox;

  @NonNull
  public final MagicTextView catSandStatus;

  @NonNull
  public final MagicTextView catSandTitle;

  @NonNull
  public final MagicImageView childLockIcon;

  @NonNull
  public final LinearLayout cleanClickArea;

  @NonNull
  public final MagicTextView cleanCountTitle;

  @NonNull
  public final MagicTextView cleanCountValue;

  @NonNull
  public final MagicImageView cleanIcon;

  /**
   * Found under R.id.clean_record_list. Binding only supplies the view object and does not
   * configure it in any way.
   */
  @NonNull
  public final RecyclerView cleanRecordList;

  @NonNull
  public final MagicTextView cleanRecordTitle;

  @NonNull
  public final MagicConstraintLayout cleanRecordsBox;

  @NonNull
  public final MagicTextView cleanTitle;

  /**
   * Same object as rootView, because bind passes the cast root in both positions. A change made
   * through either field affects the one view.
   */
  @NonNull
  public final MagicConstraintLayout container;

  @NonNull
  public final MagicTextView deviceNickname;

  @NonNull
  public final MagicView deviceSettings;

  @NonNull
  public final MagicTextView deviceStatus;

  @NonNull
  public final MagicImageView doNotDisturbIcon;

  @NonNull
  public final MagicTextView emptyRecordTips;

  @NonNull
  public final MagicTextView errorAlertText;

  @NonNull
  public final MagicImageView flatIcon;

  @NonNull
  public final MagicTextView flatTitle;

  /**
   * A ConstraintLayout Guideline is a view in the tree like any other. It is bound and required
   * the same way, so removing it from the layout makes bind fail.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final MagicImageView nextIcon;

  @NonNull
  public final MagicConstraintLayout opPanelBox;

  @NonNull
  public final MagicImageView recordIcon;

  /**
   * Type from the ft_common module. bind checks only that a view with this ID exists and can be
   * cast to this class.
   */
  @NonNull
  public final PullToRefreshAndLoadLayout refreshLayout;

  @NonNull
  public final MagicImageView retryBtn;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final MagicImageView sleepCatIcon;

  @NonNull
  public final LinearLayout smoothClickArea;

  @NonNull
  public final MagicView splitLine;

  @NonNull
  public final MagicConstraintLayout titleBarBox;

  @NonNull
  public final MagicConstraintLayout todayRecordBox;

  @NonNull
  public final MagicTextView todayRecordTitle;

  @NonNull
  public final MagicTextView toiletCountTitle;

  @NonNull
  public final MagicTextView toiletCountValue;

  @NonNull
  public final MagicMaterialToolbar toolbar;

  @NonNull
  public final MagicConstraintLayout trashCanBox;

  @NonNull
  public final MagicTextView trashCanStatus;

  @NonNull
  public final MagicTextView trashCanTitle;

  @NonNull
  public final MagicConstraintLayout updateBox;

  /**
   * Last field, matching the last lookup in bind and the last constructor parameter. Field,
   * parameter and lookup orders are kept in step.
   */
  @NonNull
  public final MagicTextView youngCatModeStatus;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument. Many
   * parameters share a type, such as the MagicTextView and MagicImageView ones. If the order of
   * bind's arguments swapped two of them, it would still compile while wiring fields to the wrong
   * views.
   */
  private CatBinActivityBinding(@NonNull MagicConstraintLayout rootView,
      @NonNull ConstraintLayout buyCatLitterArea, @NonNull LinearLayout calibrationClickArea,
      @NonNull MagicImageView calibrationIcon, @NonNull MagicTextView calibrationTitle,
      @NonNull MagicView cardBg, @NonNull MagicImageView catBinImg,
      @NonNull MagicImageView catLitterAdIcon, @NonNull MagicImageView catLitterIcon,
      @NonNull MagicTextView catLitterTitle,
      @NonNull MagicConstraintLayout catSandAndTrashCanBox,
      @NonNull MagicConstraintLayout catSandBox, @NonNull MagicTextView catSandStatus,
      @NonNull MagicTextView catSandTitle, @NonNull MagicImageView childLockIcon,
      @NonNull LinearLayout cleanClickArea, @NonNull MagicTextView cleanCountTitle,
      @NonNull MagicTextView cleanCountValue, @NonNull MagicImageView cleanIcon,
      @NonNull RecyclerView cleanRecordList, @NonNull MagicTextView cleanRecordTitle,
      @NonNull MagicConstraintLayout cleanRecordsBox, @NonNull MagicTextView cleanTitle,
      @NonNull MagicConstraintLayout container, @NonNull MagicTextView deviceNickname,
      @NonNull MagicView deviceSettings, @NonNull MagicTextView deviceStatus,
      @NonNull MagicImageView doNotDisturbIcon, @NonNull MagicTextView emptyRecordTips,
      @NonNull MagicTextView errorAlertText, @NonNull MagicImageView flatIcon,
      @NonNull MagicTextView flatTitle, @NonNull Guideline guideline1,
      @NonNull MagicImageView nextIcon, @NonNull MagicConstraintLayout opPanelBox,
      @NonNull MagicImageView recordIcon, @NonNull PullToRefreshAndLoadLayout refreshLayout,
      @NonNull MagicImageView retryBtn, @NonNull NestedScrollView scroll,
      @NonNull MagicImageView sleepCatIcon, @NonNull LinearLayout smoothClickArea,
      @NonNull MagicView splitLine, @NonNull MagicConstraintLayout titleBarBox,
      @NonNull MagicConstraintLayout todayRecordBox, @NonNull MagicTextView todayRecordTitle,
      @NonNull MagicTextView toiletCountTitle, @NonNull MagicTextView toiletCountValue,
      @NonNull MagicMaterialToolbar toolbar, @NonNull MagicConstraintLayout trashCanBox,
      @NonNull MagicTextView trashCanStatus, @NonNull MagicTextView trashCanTitle,
      @NonNull MagicConstraintLayout updateBox, @NonNull MagicTextView youngCatModeStatus) {
    // Plain assignments with no checks and no calls on the views, so building the object changes
    // nothing in the tree.
    this.rootView = rootView;
    this.buyCatLitterArea = buyCatLitterArea;
    this.calibrationClickArea = calibrationClickArea;
    this.calibrationIcon = calibrationIcon;
    this.calibrationTitle = calibrationTitle;
    this.cardBg = cardBg;
    this.catBinImg = catBinImg;
    this.catLitterAdIcon = catLitterAdIcon;
    this.catLitterIcon = catLitterIcon;
    this.catLitterTitle = catLitterTitle;
    this.catSandAndTrashCanBox = catSandAndTrashCanBox;
    this.catSandBox = catSandBox;
    this.catSandStatus = catSandStatus;
    this.catSandTitle = catSandTitle;
    this.childLockIcon = childLockIcon;
    this.cleanClickArea = cleanClickArea;
    this.cleanCountTitle = cleanCountTitle;
    this.cleanCountValue = cleanCountValue;
    this.cleanIcon = cleanIcon;
    this.cleanRecordList = cleanRecordList;
    this.cleanRecordTitle = cleanRecordTitle;
    this.cleanRecordsBox = cleanRecordsBox;
    this.cleanTitle = cleanTitle;
    this.container = container;
    this.deviceNickname = deviceNickname;
    this.deviceSettings = deviceSettings;
    this.deviceStatus = deviceStatus;
    this.doNotDisturbIcon = doNotDisturbIcon;
    this.emptyRecordTips = emptyRecordTips;
    this.errorAlertText = errorAlertText;
    this.flatIcon = flatIcon;
    this.flatTitle = flatTitle;
    this.guideline1 = guideline1;
    this.nextIcon = nextIcon;
    this.opPanelBox = opPanelBox;
    this.recordIcon = recordIcon;
    this.refreshLayout = refreshLayout;
    this.retryBtn = retryBtn;
    this.scroll = scroll;
    this.sleepCatIcon = sleepCatIcon;
    this.smoothClickArea = smoothClickArea;
    this.splitLine = splitLine;
    this.titleBarBox = titleBarBox;
    this.todayRecordBox = todayRecordBox;
    this.todayRecordTitle = todayRecordTitle;
    this.toiletCountTitle = toiletCountTitle;
    this.toiletCountValue = toiletCountValue;
    this.toolbar = toolbar;
    this.trashCanBox = trashCanBox;
    this.trashCanStatus = trashCanStatus;
    this.trashCanTitle = trashCanTitle;
    this.updateBox = updateBox;
    this.youngCatModeStatus = youngCatModeStatus;
  }

  /**
   * Satisfies the ViewBinding contract. The return type is narrowed to MagicConstraintLayout so
   * callers need no cast.
   */
  @Override
  @NonNull
  public MagicConstraintLayout getRoot() {
    // The same object bind received, not a copy or a new lookup.
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params generated from a parent and is not
   * attached anywhere. This suits a caller that installs the root itself, for example as an
   * activity's content view.
   */
  @NonNull
  public static CatBinActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates so that the inflation, attachment and binding steps live in one place.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. A null parent with attachToParent true
   * reaches parent.addView and throws NullPointerException.
   */
  @NonNull
  public static CatBinActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment, even when the caller asked to attach. The parent is
    // passed only so the root's layout params are generated from it. Attaching here would make
    // LayoutInflater return the parent rather than the layout's own root, and binding from the
    // parent would search the wrong tree.
    View root = inflater.inflate(R.layout.cat_bin_activity, parent, false);
    if (attachToParent) {
      // Manual attach after inflation and before bind. Lookups start from root, not from parent,
      // so the result is the same whether or not the root is attached.
      parent.addView(root);
    }
    // Any missing view surfaces from here as bind's exception, after the root may already have
    // been added to parent.
    return bind(root);
  }

  /**
   * Throws NullPointerException for the first required ID not found beneath rootView. Throws
   * ClassCastException when a found view, or the root itself, is not of the declared class.
   * Lookups run in the order written, so only the first problem met is reported.
   */
  @NonNull
  public static CatBinActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Labeled block used as an early exit. Each failed lookup breaks out past the return, and id
    // still holds the ID that failed. Example: if cat_sand_status is absent, the lookups from
    // buy_cat_litter_area through cat_sand_box succeed, then id becomes R.id.cat_sand_status and
    // the lookup returns null. The break reaches the error code with that ID, and later IDs are
    // never checked.
    missingId: {
      // Setting id before each lookup, rather than after, is what lets the code after the block
      // name the failing view.
      id = R.id.buy_cat_litter_area;
      // findChildViewById searches the root's descendants and returns null when none has the ID.
      // Its generic result is cast to the local's declared type, so a view with the right ID but
      // another class throws ClassCastException here instead of counting as missing.
      ConstraintLayout buyCatLitterArea = ViewBindings.findChildViewById(rootView, id);
      if (buyCatLitterArea == null) {
        break missingId;
      }

      id = R.id.calibration_click_area;
      LinearLayout calibrationClickArea = ViewBindings.findChildViewById(rootView, id);
      if (calibrationClickArea == null) {
        break missingId;
      }

      id = R.id.calibration_icon;
      MagicImageView calibrationIcon = ViewBindings.findChildViewById(rootView, id);
      if (calibrationIcon == null) {
        break missingId;
      }

      id = R.id.calibration_title;
      MagicTextView calibrationTitle = ViewBindings.findChildViewById(rootView, id);
      if (calibrationTitle == null) {
        break missingId;
      }

      id = R.id.card_bg;
      MagicView cardBg = ViewBindings.findChildViewById(rootView, id);
      if (cardBg == null) {
        break missingId;
      }

      id = R.id.cat_bin_img;
      MagicImageView catBinImg = ViewBindings.findChildViewById(rootView, id);
      if (catBinImg == null) {
        break missingId;
      }

      id = R.id.cat_litter_ad_icon;
      MagicImageView catLitterAdIcon = ViewBindings.findChildViewById(rootView, id);
      if (catLitterAdIcon == null) {
        break missingId;
      }

      id = R.id.cat_litter_icon;
      MagicImageView catLitterIcon = ViewBindings.findChildViewById(rootView, id);
      if (catLitterIcon == null) {
        break missingId;
      }

      id = R.id.cat_litter_title;
      MagicTextView catLitterTitle = ViewBindings.findChildViewById(rootView, id);
      if (catLitterTitle == null) {
        break missingId;
      }

      id = R.id.cat_sand_and_trash_can_box;
      MagicConstraintLayout catSandAndTrashCanBox = ViewBindings.findChildViewById(rootView, id);
      if (catSandAndTrashCanBox == null) {
        break missingId;
      }

      id = R.id.cat_sand_box;
      MagicConstraintLayout catSandBox = ViewBindings.findChildViewById(rootView, id);
      if (catSandBox == null) {
        break missingId;
      }

      id = R.id.cat_sand_status;
      MagicTextView catSandStatus = ViewBindings.findChildViewById(rootView, id);
      if (catSandStatus == null) {
        break missingId;
      }

      id = R.id.cat_sand_title;
      MagicTextView catSandTitle = ViewBindings.findChildViewById(rootView, id);
      if (catSandTitle == null) {
        break missingId;
      }

      id = R.id.child_lock_icon;
      MagicImageView childLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (childLockIcon == null) {
        break missingId;
      }

      id = R.id.clean_click_area;
      LinearLayout cleanClickArea = ViewBindings.findChildViewById(rootView, id);
      if (cleanClickArea == null) {
        break missingId;
      }

      id = R.id.clean_count_title;
      MagicTextView cleanCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanCountTitle == null) {
        break missingId;
      }

      id = R.id.clean_count_value;
      MagicTextView cleanCountValue = ViewBindings.findChildViewById(rootView, id);
      if (cleanCountValue == null) {
        break missingId;
      }

      id = R.id.clean_icon;
      MagicImageView cleanIcon = ViewBindings.findChildViewById(rootView, id);
      if (cleanIcon == null) {
        break missingId;
      }

      // Same pattern as every other lookup. Only presence and class are checked, not the view's
      // place in the hierarchy.
      id = R.id.clean_record_list;
      RecyclerView cleanRecordList = ViewBindings.findChildViewById(rootView, id);
      if (cleanRecordList == null) {
        break missingId;
      }

      id = R.id.clean_record_title;
      MagicTextView cleanRecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanRecordTitle == null) {
        break missingId;
      }

      id = R.id.clean_records_box;
      MagicConstraintLayout cleanRecordsBox = ViewBindings.findChildViewById(rootView, id);
      if (cleanRecordsBox == null) {
        break missingId;
      }

      id = R.id.clean_title;
      MagicTextView cleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (cleanTitle == null) {
        break missingId;
      }

      // The root itself serves as container, so no child lookup is done and id is left unchanged.
      // If the root is not a MagicConstraintLayout, binding fails here with ClassCastException,
      // but only after the twenty-two lookups above have all succeeded.
      MagicConstraintLayout container = (MagicConstraintLayout) rootView;

      id = R.id.device_nickname;
      MagicTextView deviceNickname = ViewBindings.findChildViewById(rootView, id);
      if (deviceNickname == null) {
        break missingId;
      }

      id = R.id.device_settings;
      MagicView deviceSettings = ViewBindings.findChildViewById(rootView, id);
      if (deviceSettings == null) {
        break missingId;
      }

      id = R.id.device_status;
      MagicTextView deviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatus == null) {
        break missingId;
      }

      id = R.id.do_not_disturb_icon;
      MagicImageView doNotDisturbIcon = ViewBindings.findChildViewById(rootView, id);
      if (doNotDisturbIcon == null) {
        break missingId;
      }

      id = R.id.empty_record_tips;
      MagicTextView emptyRecordTips = ViewBindings.findChildViewById(rootView, id);
      if (emptyRecordTips == null) {
        break missingId;
      }

      id = R.id.error_alert_text;
      MagicTextView errorAlertText = ViewBindings.findChildViewById(rootView, id);
      if (errorAlertText == null) {
        break missingId;
      }

      id = R.id.flat_icon;
      MagicImageView flatIcon = ViewBindings.findChildViewById(rootView, id);
      if (flatIcon == null) {
        break missingId;
      }

      id = R.id.flat_title;
      MagicTextView flatTitle = ViewBindings.findChildViewById(rootView, id);
      if (flatTitle == null) {
        break missingId;
      }

      // A Guideline is found by the same descendant search as visible views, so it is required in
      // the same way.
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.next_icon;
      MagicImageView nextIcon = ViewBindings.findChildViewById(rootView, id);
      if (nextIcon == null) {
        break missingId;
      }

      id = R.id.op_panel_box;
      MagicConstraintLayout opPanelBox = ViewBindings.findChildViewById(rootView, id);
      if (opPanelBox == null) {
        break missingId;
      }

      id = R.id.record_icon;
      MagicImageView recordIcon = ViewBindings.findChildViewById(rootView, id);
      if (recordIcon == null) {
        break missingId;
      }

      // The view found here is the one stored as refreshLayout; nothing about its content or state
      // is checked.
      id = R.id.refresh_layout;
      PullToRefreshAndLoadLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      MagicImageView retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.sleep_cat_icon;
      MagicImageView sleepCatIcon = ViewBindings.findChildViewById(rootView, id);
      if (sleepCatIcon == null) {
        break missingId;
      }

      id = R.id.smooth_click_area;
      LinearLayout smoothClickArea = ViewBindings.findChildViewById(rootView, id);
      if (smoothClickArea == null) {
        break missingId;
      }

      id = R.id.split_line;
      MagicView splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      id = R.id.title_bar_box;
      MagicConstraintLayout titleBarBox = ViewBindings.findChildViewById(rootView, id);
      if (titleBarBox == null) {
        break missingId;
      }

      id = R.id.today_record_box;
      MagicConstraintLayout todayRecordBox = ViewBindings.findChildViewById(rootView, id);
      if (todayRecordBox == null) {
        break missingId;
      }

      id = R.id.today_record_title;
      MagicTextView todayRecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (todayRecordTitle == null) {
        break missingId;
      }

      id = R.id.toilet_count_title;
      MagicTextView toiletCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (toiletCountTitle == null) {
        break missingId;
      }

      id = R.id.toilet_count_value;
      MagicTextView toiletCountValue = ViewBindings.findChildViewById(rootView, id);
      if (toiletCountValue == null) {
        break missingId;
      }

      // Looked up by the plain ID toolbar. The first descendant found with that ID is the one
      // bound, so any duplicate elsewhere in the tree goes unbound.
      id = R.id.toolbar;
      MagicMaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.trash_can_box;
      MagicConstraintLayout trashCanBox = ViewBindings.findChildViewById(rootView, id);
      if (trashCanBox == null) {
        break missingId;
      }

      id = R.id.trash_can_status;
      MagicTextView trashCanStatus = ViewBindings.findChildViewById(rootView, id);
      if (trashCanStatus == null) {
        break missingId;
      }

      id = R.id.trash_can_title;
      MagicTextView trashCanTitle = ViewBindings.findChildViewById(rootView, id);
      if (trashCanTitle == null) {
        break missingId;
      }

      id = R.id.update_box;
      MagicConstraintLayout updateBox = ViewBindings.findChildViewById(rootView, id);
      if (updateBox == null) {
        break missingId;
      }

      // Last required lookup. Once it passes, every local is non-null, and control falls through
      // to the return, never to the error code.
      id = R.id.young_cat_mode_status;
      MagicTextView youngCatModeStatus = ViewBindings.findChildViewById(rootView, id);
      if (youngCatModeStatus == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly. The root is cast again
      // here and passed both as rootView and as container, so those two fields hold the same view.
      return new CatBinActivityBinding((MagicConstraintLayout) rootView, buyCatLitterArea,
          calibrationClickArea, calibrationIcon, calibrationTitle, cardBg, catBinImg,
          catLitterAdIcon, catLitterIcon, catLitterTitle, catSandAndTrashCanBox, catSandBox,
          catSandStatus, catSandTitle, childLockIcon, cleanClickArea, cleanCountTitle,
          cleanCountValue, cleanIcon, cleanRecordList, cleanRecordTitle, cleanRecordsBox,
          cleanTitle, container, deviceNickname, deviceSettings, deviceStatus, doNotDisturbIcon,
          emptyRecordTips, errorAlertText, flatIcon, flatTitle, guideline1, nextIcon, opPanelBox,
          recordIcon, refreshLayout, retryBtn, scroll, sleepCatIcon, smoothClickArea, splitLine,
          titleBarBox, todayRecordBox, todayRecordTitle, toiletCountTitle, toiletCountValue,
          toolbar, trashCanBox, trashCanStatus, trashCanTitle, updateBox, youngCatModeStatus);
    }
    // Reached only through a break. getResourceName turns the numeric ID back into its
    // package:type/entry name; for example, a missing update_box gives a message ending in
    // id/update_box. If the ID is not a known resource, getResourceName throws
    // Resources.NotFoundException instead, and that exception replaces the one below.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying the resource name. No partial
    // binding is ever returned to the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
