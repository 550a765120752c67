/*
 * A NavigationView that tints its background and menu items through two helpers, and restyles the
 * menu's internal list by reflection. The constructor builds both helpers from the attributes. It
 * then reaches the private presenter and its menu RecyclerView and registers a listener. As rows
 * attach, that listener recolours separator and header rows and gives non-header item rows a line
 * background. The three id lists are shared by the attach and detach callbacks: they remember
 * which item opened each group and which rows have left the window. tint() refreshes both helpers
 * and then asks the menu list to rebind so its rows are restyled.
 */
package com.brilator.sakura.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.internal.NavigationMenuPresenter;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.brilator.sakura.R;
import com.brilator.sakura.ThemeHelper;
import com.brilator.sakura.utils.DensityTool;
import com.brilator.sakura.utils.TintManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 会根据皮肤自动改变
 */
public class TintNavigationView extends NavigationView implements Tintable,
        AppCompatBackgroundHelper.BackgroundExtensible,
        NavigationViewHelper.NavigationViewExtensible {
    /**
     * Group ids already seen; the first item attached with an unseen group id is treated as that
     * group's header.
     */
    private final List<Integer> groupIds = new ArrayList<>();
    /**
     * Ids of items classed as group headers, so a header keeps that role when its row attaches
     * again.
     */
    private final List<Integer> headerItemId = new ArrayList<>();
    /**
     * Ids of item rows that detached from the window and have not reattached yet.
     */
    private final List<Integer> removedItemId = new ArrayList<>();
    private AppCompatBackgroundHelper mBackgroundHelper;
    private NavigationViewHelper mNavigationHelper;
    /**
     * Internal menu list found by reflection; it stays null if the lookup fails or in edit mode,
     * and tint() then skips the list refresh.
     */
    private NavigationMenuView mMenuView = null;

    public TintNavigationView(Context context) {
        this(context, null);
    }

    public TintNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode())
            return;
        TintManager tintManager = TintManager.get(context);
        mBackgroundHelper = new AppCompatBackgroundHelper(this, tintManager);
        mBackgroundHelper.loadFromAttribute(attrs, defStyleAttr);
        mNavigationHelper = new NavigationViewHelper(this, tintManager);
        mNavigationHelper.loadFromAttribute(attrs, defStyleAttr);
        // Separator and header lines are made 10 dp tall, converted to pixels.
        setNavigationMenuLineStyle(this, (int) DensityTool.dip2px(getContext(), 10));
    }

    public void setNavigationMenuLineStyle(NavigationView navigationView, final int height) {
        try {
            // Reads NavigationView's private "presenter" field and then the presenter's "menuView"
            // field; if either name is absent, the exception is caught below and no styling
            // listener is added.
            Field nmvPresenterField = NavigationView.class.getDeclaredField("presenter");
            nmvPresenterField.setAccessible(true);
            NavigationMenuPresenter navigationMenuPresenter = (NavigationMenuPresenter) nmvPresenterField.get(navigationView);

            if (navigationMenuPresenter != null) {
                Field nmpMenuViewField = navigationMenuPresenter.getClass().getDeclaredField("menuView");
                nmpMenuViewField.setAccessible(true);
                mMenuView = (NavigationMenuView) nmpMenuViewField.get(navigationMenuPresenter);
                if (mMenuView != null) {
                    mMenuView.setVerticalScrollBarEnabled(false);
                    // Off-screen item caching on the internal list is set to zero before the
                    // listener is registered.
                    mMenuView.setItemViewCacheSize(0);
                    mMenuView.setRecycledViewPool(null);
                    mMenuView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                        @Override
                        public void onChildViewAttachedToWindow(View view) {
                            RecyclerView.ViewHolder viewHolder = mMenuView.getChildViewHolder(view);
                            if (viewHolder != null) {
                                // Rows are told apart by the simple class name of their view
                                // holder rather than by type.
                                String viewHolderClassName = viewHolder.getClass().getSimpleName();
                                if ("SeparatorViewHolder".equals(viewHolderClassName)) {
                                    if (viewHolder.itemView instanceof FrameLayout) {
                                        FrameLayout frameLayout = (FrameLayout) viewHolder.itemView;
                                        // A separator row wraps one child view, which gets the
                                        // theme's gray colour and the configured height.
                                        View childView = frameLayout.getChildAt(0);
                                        childView.setBackgroundColor(ThemeHelper.getGrayColor(getContext()));
                                        ViewGroup.LayoutParams lp = childView.getLayoutParams();
                                        lp.height = height;
                                        childView.setLayoutParams(childView.getLayoutParams());
                                    }
                                } else if ("NormalViewHolder".equalsIgnoreCase(viewHolderClassName)) {
                                    if (viewHolder.itemView instanceof NavigationMenuItemView) {
                                        NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) viewHolder.itemView;
                                        final int itemId = navigationMenuItemView.getItemData().getItemId();
                                        final int groupId = navigationMenuItemView.getItemData().getGroupId();
                                        boolean isHeaderItem = false;
                                        // Worked example: items A and B in group 1 and C in group
                                        // 2 attach in that order. A finds group 1 new and becomes
                                        // a header, B finds it known and is a normal row, and C
                                        // finds group 2 new and becomes a header. Header status
                                        // therefore depends on attach order, not on position in
                                        // the menu.
                                        if (!groupIds.contains(groupId)) {
                                            groupIds.add(groupId);
                                            // new group
                                            isHeaderItem = true;
                                        } else if (headerItemId.contains(itemId)) {
                                            //exist header
                                            isHeaderItem = true;
                                        }

                                        NavigationMenuItemView menuItemView = (NavigationMenuItemView) viewHolder.itemView;
                                        // Normal rows get the separator_line background on every
                                        // attach, and any pending detach mark for them is cleared.
                                        if (!isHeaderItem) {
                                            //exist normal
                                            if (removedItemId.contains(itemId)) {
                                                removedItemId.remove(Integer.valueOf(itemId));
                                            }
                                            menuItemView.setBackgroundResource(R.drawable.separator_line);
                                        } else {
                                            //exist header
                                            if (removedItemId.contains(itemId)) {
                                                // A header that has detached before is reset to
                                                // transparent_bg when it reattaches; on its first
                                                // attach its background is left unchanged.
                                                menuItemView.setBackgroundResource(R.drawable.transparent_bg);
                                                removedItemId.remove(Integer.valueOf(itemId));
                                            }

                                            // Recording the id lets later attaches of this item
                                            // keep header status even though its group id is
                                            // already known.
                                            if (!headerItemId.contains(itemId)) {
                                                headerItemId.add(itemId);
                                            }
                                        }
                                    }
                                } else if ("HeaderViewHolder".equalsIgnoreCase(viewHolderClassName)) {
                                    if (viewHolder.itemView instanceof LinearLayout) {
                                        LinearLayout headerLayout = (LinearLayout) viewHolder.itemView;
                                        // The header row's own children are dropped and replaced
                                        // by one full-width gray view of the separator height.
                                        headerLayout.removeAllViews();
                                        View separatorView = new View(getContext());
                                        headerLayout.addView(separatorView);
                                        separatorView.setBackgroundColor(ThemeHelper.getGrayColor(getContext()));
                                        ViewGroup.LayoutParams separatorLp = separatorView.getLayoutParams();
                                        // Whichever branch runs, the view ends up with its height
                                        // set to the separator height.
                                        if (separatorLp == null) {
                                            separatorView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                                        } else {
                                            separatorView.getLayoutParams().height = height;
                                            separatorView.setLayoutParams(separatorView.getLayoutParams());
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onChildViewDetachedFromWindow(View view) {
                            RecyclerView.ViewHolder viewHolder = mMenuView.getChildViewHolder(view);
                            if (viewHolder != null) {
                                String viewHolderClassName = viewHolder.getClass().getSimpleName();
                                if ("SeparatorViewHolder".equals(viewHolderClassName)) {
                                } else if ("NormalViewHolder".equalsIgnoreCase(viewHolderClassName)) {
                                    if (viewHolder.itemView instanceof NavigationMenuItemView) {
                                        NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) viewHolder.itemView;
                                        final int itemId = navigationMenuItemView.getItemData().getItemId();
                                        // Marks the item so that its next attach clears the mark
                                        // and, for a header, resets its background.
                                        removedItemId.add(itemId);
                                    }
                                } else if ("HeaderViewHolder".equalsIgnoreCase(viewHolderClassName)) {
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Reflection or cast failures are printed and swallowed, so construction continues
            // without the menu styling.
            e.printStackTrace();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws the background in its new drawable state.
        if (getBackground() != null)
            invalidateDrawable(getBackground());
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // The helper is null until the constructor assigns it, so background calls made earlier
        // reach only the platform.
        if (mBackgroundHelper != null)
            mBackgroundHelper.setBackgroundDrawableExternal(background);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mBackgroundHelper != null)
            mBackgroundHelper.setBackgroundResId(resId);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (mBackgroundHelper != null)
            mBackgroundHelper.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundTintList(int tintRes) {
        if (mBackgroundHelper != null)
            mBackgroundHelper.setBackgroundTintList(tintRes, null);
    }

    @Override
    public void setBackgroundTintList(int tintRes, PorterDuff.Mode mode) {
        if (mBackgroundHelper != null)
            mBackgroundHelper.setBackgroundTintList(tintRes, mode);
    }

    @Override
    public void tint() {
        if (mBackgroundHelper != null)
            mBackgroundHelper.tint();
        if (mNavigationHelper != null)
            mNavigationHelper.tint();

        if (mMenuView != null) {
            // Asks the menu adapter to rebind every row after both helpers have tinted, so the
            // menu reflects the new colours.
            mMenuView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setItemTextColor(int colorId) {
        // Item text and icon colours go to the navigation helper and are dropped in edit mode,
        // where it is null.
        if (mNavigationHelper != null)
            mNavigationHelper.setTextColor(colorId);
    }

    @Override
    public void setItemIconTintList(int tintRes) {
        if (mNavigationHelper != null)
            mNavigationHelper.setIconTint(tintRes);
    }
}
