/*
 * Adds load-more paging and an empty-list placeholder to a SwipeRefreshLayout that wraps a
 * RecyclerView found among its descendants. The list is located lazily on layout, on attach or
 * when a refresh ends. After that, a scroll listener tracks the last visible position, and a
 * layout listener keeps the layout manager, adapter and saved background current. Load-more fires
 * through OnLoadListener when the list is at its bottom after an upward drag, either on finger
 * release or when scrolling settles. Empty checks swap the list background between a placeholder
 * drawable and the list's own background.
 */
package com.brilator.ft_common.ui.customize;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilator.ft_common.ui.group_recyclerview.adapter.GroupedRecyclerViewAdapter;
import com.brilator.ft_resources.R;
import com.brilator.magic.protocol.Toggleable;
import com.brilator.magic.resource_manager.ImageResManager;

public class RefreshLayout extends SwipeRefreshLayout implements Toggleable {
    private RecyclerView mListView;
    private OnLoadListener mOnLoadListener;
    /**
     * Set by loadData and cleared only through setLoading, so a listener that never calls
     * setLoading(false) blocks every later load.
     */
    private boolean isLoading = false;
    /**
     * Raw screen Y values of the last ACTION_DOWN and the latest ACTION_MOVE; their difference
     * decides whether the gesture was an upward pull.
     */
    private int mYDown;
    private int mLastY;
    /**
     * Minimum upward travel in pixels before a drag counts as a pull, taken from the platform
     * touch slop.
     */
    private final int mTouchSlop;
    /**
     * A GridLayoutManager is also a LinearLayoutManager, so a grid fills both this field and
     * gridLayoutManager, and onScrolled reads this one first.
     */
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager stagLayoutManager;
    private RecyclerView.Adapter adapter;
    /**
     * Adapter position of the last visible item, refreshed in onScrolled; it keeps its old value
     * until the first scroll event.
     */
    private int lastVisibleItem;
    private long pullToBottomTime = 0;
    // 是否已拉到底
    private boolean isSlideBottom = false;
    /**
     * Load-more fires only when the adapter holds at least this many items, or when no adapter is
     * known, so a first page of 12 items never pages under the default of 20.
     */
    private int triggerLoadMoreNum = 20;
    /**
     * The list's own background, restored by checkEmptyList when the list has content; while null,
     * a fixed fallback resource is used instead.
     */
    private Drawable defaultDrawable = null;
    // The placeholder last shown, so it is never remembered as the list's own background.
    private Drawable emptyDrawable = null;
    /**
     * Set once the observer is registered in onAttachedToWindow, so detaching only unregisters
     * what was registered.
     */
    private boolean isDataObserveRegistered = false;
    /**
     * Re-runs the empty check after every change, insert and remove notification; moves keep the
     * item count, so they skip it.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            checkEmptyList();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            checkEmptyList();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            checkEmptyList();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            checkEmptyList();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            checkEmptyList();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }

        @Override
        public void onStateRestorationPolicyChanged() {
            super.onStateRestorationPolicyChanged();
        }
    };
    /**
     * Default placeholder resource, replaceable through setPlaceholderResource before the next
     * empty check.
     */
    private int emptyResourceId = R.drawable.empty_list_placeholder;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 列表为空时显示的占位图资源id
     *
     * @param emptyResourceId 占位图资源id
     */
    public void setPlaceholderResource(int emptyResourceId) {
        this.emptyResourceId = emptyResourceId;
    }

    /**
     * Children inflated from XML are not present at construction time, so the list search is
     * retried after each layout until it succeeds.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            getListView(this, 0);
        }
    }

    /**
     * The empty state is re-evaluated only when a refresh ends; starting a refresh leaves the
     * background unchanged.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            if (mListView == null) {
                getListView(this, 0);
            }
            checkEmptyList();
        }
    }

    /**
     * Does nothing until both the list and its adapter are known. A GroupedRecyclerViewAdapter is
     * judged by its group count, not its flat item count, so a grouped list counts as empty only
     * when it has no groups.
     */
    public void checkEmptyList() {
        if (adapter == null || mListView == null) {
            return;
        }
        int count;
        if (adapter instanceof GroupedRecyclerViewAdapter) {
            count = ((GroupedRecyclerViewAdapter) adapter).getGroupCount();
        } else {
            count = adapter.getItemCount();
        }
        if (count == 0) {
            // The placeholder is looked up through ImageResManager on each check and remembered in
            // emptyDrawable, so the layout listener never adopts it as the list's own background.
            Drawable drawable = ImageResManager.get().getResWrapper().getDrawable(emptyResourceId);
            emptyDrawable = drawable;
            mListView.setBackground(drawable);
        } else {
            // With no saved background, the list gets a fixed fallback resource rather than
            // keeping the placeholder.
            if (defaultDrawable == null) {
                mListView.setBackgroundResource(R.drawable.ic_baseline_empty_24);
            } else {
                mListView.setBackground(defaultDrawable);
            }
        }
    }

    /**
     * Searches the children for the first RecyclerView and descends into child ViewGroups with a
     * larger index, returning once index passes 1. A RecyclerView nested more than two levels
     * below this layout is therefore never found. On a hit, the list gets a layout listener and a
     * scroll listener and the loop breaks; the mListView check then turns later calls into no-ops.
     */
    private void getListView(ViewGroup viewGroup, int index) {
        if (index > 1) {
            return;
        }
        if (mListView != null) {
            return;
        }
        int count = viewGroup.getChildCount();
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof RecyclerView) {
                mListView = (RecyclerView) view;
                mListView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Remembers the list's own background so a non-empty list can get it back
                        // after the placeholder (not the placeholder itself).
                        if (defaultDrawable == null && mListView.getBackground() != emptyDrawable) {
                            defaultDrawable = mListView.getBackground();
                        }
                        // Re-reads the layout manager on every layout, so one assigned after the
                        // list was found is still picked up.
                        RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
                        if (layoutManager != null) {
                            if (layoutManager instanceof LinearLayoutManager) {
                                linearLayoutManager = (LinearLayoutManager) layoutManager;
                            }
                            if (layoutManager instanceof GridLayoutManager) {
                                gridLayoutManager = (GridLayoutManager) layoutManager;
                            }
                            if (layoutManager instanceof StaggeredGridLayoutManager) {
                                stagLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                            }
                        }
                        // An adapter set after discovery is adopted here, but only the first
                        // adapter seen is kept.
                        if (adapter == null) {
                            adapter = mListView.getAdapter();
                        }
                    }
                });
                // Captured at discovery, before any placeholder has been applied.
                defaultDrawable = mListView.getBackground();
                RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
                if (layoutManager != null) {
                    if (layoutManager instanceof LinearLayoutManager) {
                        linearLayoutManager = (LinearLayoutManager) mListView.getLayoutManager();
                    }
                    if (layoutManager instanceof GridLayoutManager) {
                        gridLayoutManager = (GridLayoutManager) layoutManager;
                    }
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        stagLayoutManager = (StaggeredGridLayoutManager) mListView.getLayoutManager();
                    }
                }

                adapter = mListView.getAdapter();
                mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // The bottom and load rules are checked only when scrolling settles on the
                        // adapter's final item, e.g. last visible position 39 with 40 items.
                        if (adapter != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (lastVisibleItem + 1 == adapter.getItemCount()) {
                                boolean isSlideToBottom = isSlideToBottom(recyclerView);
                                if (!isSlideToBottom) return;
                                boolean canLoad = canLoad();
                                if (!canLoad) return;
                                loadData();
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (linearLayoutManager != null) {
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        } else if (gridLayoutManager != null) {
                            lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                        } else if (stagLayoutManager != null) {
                            // Staggered grids report one position per span, and the largest fully
                            // visible one is used: [17, 19] gives 19, and an empty array gives 0.
                            int[] lastPositions = stagLayoutManager.findLastCompletelyVisibleItemPositions(null);
                            int max = 0;

                            if (lastPositions != null && lastPositions.length > 0) {
                                max = lastPositions[0];
                                for (int lastPosition : lastPositions) {
                                    if (lastPosition > max) {
                                        max = lastPosition;
                                    }
                                }
                                lastVisibleItem = max;
                            } else {
                                lastVisibleItem = 0;
                            }
                        } else {
                            lastVisibleItem = 0;
                        }
                    }
                });
                break;
            } else if (view instanceof ViewGroup) {
                getListView((ViewGroup) view, ++index);
            }
        }
    }

    public void setTriggerLoadMoreNum(int num) {
        this.triggerLoadMoreNum = num;
    }

    /**
     * Observes every touch without consuming it: the down and move Y values feed isPullUp, and
     * lifting the finger attempts a load before the event continues to SwipeRefreshLayout.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                mLastY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_UP: {
                boolean canLoad = canLoad();
                if (canLoad) {
                    loadData();
                }
                break;
            }

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否上拉操作
     */
    private boolean isPullUp() {
        // True when the finger moved up by at least the touch slop, e.g. down at 800 and last move
        // at 770 with a slop of 24 gives 30, an upward pull.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    /**
     * A load needs every condition at once: the list is at its bottom, no load is running, the
     * gesture was an upward pull, and the item count reaches triggerLoadMoreNum.
     */
    private boolean canLoad() {
        long nowTime = System.currentTimeMillis();
        return isBottom()
                && !isLoading
                && isPullUp()
                && (adapter == null || adapter.getItemCount() >= triggerLoadMoreNum)
                && pullToBottomTime >= nowTime;
    }


    private boolean isBottom() {
        return isSlideToBottom(mListView);
    }


    /**
     * The list is at its bottom when visible extent plus scroll offset reaches the content range,
     * e.g. 600 + 1400 >= 2000, so a list shorter than its viewport always counts as at the bottom.
     * A hit also stamps pullToBottomTime and sets isSlideBottom.
     */
    public boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
            isSlideBottom = true;
            pullToBottomTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without a listener nothing happens and the loading flag stays clear.
     */
    private void loadData() {
        if (mOnLoadListener != null) {
            // 设置状态
            setLoading(true);
            isSlideBottom = false;
            mOnLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.mOnLoadListener = loadListener;
    }

    // 加载更多回调接口
    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Searching here as well covers a list that has not been laid out yet; the data observer is
     * registered only if an adapter is already known at this point.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListView == null) {
            getListView(this, 0);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
            isDataObserveRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null && dataObserver != null && isDataObserveRegistered) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Toggling only re-runs the empty check, so the placeholder or background is re-applied on
     * demand.
     */
    @Override
    public void toggle() {
        checkEmptyList();
    }
}
