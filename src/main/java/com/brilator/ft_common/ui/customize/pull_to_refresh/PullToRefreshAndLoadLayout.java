/*
 * A vertical layout that holds the header at index 0 with height 0, then the content, then a
 * hidden footer. onInterceptTouchEvent decides from the ACTION_DOWN position whether a pull has
 * started. onTouchEvent then sets the header height to half the finger travel. On release it
 * either holds the header at triggerHeight and calls the refresh listener, or collapses it. Load
 * more starts only when a RecyclerView content scrolls to its end. A running refresh blocks load
 * more, and a running load or refresh blocks new pulls, until endRefresh or endLoadMore clears its
 * flag.
 */
package com.brilator.ft_common.ui.customize.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list with pull-down refresh and load-more at its end. Its content is the child given in the
 * layout; a pull down while the content is at its top opens the header, and a release past the
 * header height refreshes (until endRefresh). Scrolling a list content to its end shows the footer
 * and loads more (until endLoadMore), when loading more is allowed.
 */
public class PullToRefreshAndLoadLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The smallest downward travel in pixels that counts as a pull, so small jitters still reach
     * the content.
     */
    private final int touchSlop;
    /**
     * 64 dp in pixels: the header height a pull must reach to refresh, and the height the header
     * keeps while refreshing.
     */
    private final int triggerHeight;
    private View content;
    private HeaderView headerView;
    private FooterView footerView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * The Y of the last ACTION_DOWN seen in onInterceptTouchEvent; every pull distance is measured
     * from it.
     */
    private float downY;
    /**
     * Set once a pull starts; while it is true, onInterceptTouchEvent keeps taking events and
     * onTouchEvent handles them.
     */
    private boolean dragging;

    public PullToRefreshAndLoadLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshAndLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child from the layout XML becomes the content.
        if (getChildCount() > 0) setContent(getChildAt(0));
    }

    private void setContent(View view) {
        content = view;
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // A dy above 0 means scrolling toward the end, and canScrollVertically(1)
                    // false means nothing is left below, so only a downward scroll that hits the
                    // end loads more; content of any other type never loads more.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore();
                }
            });
        }
    }

    public void setHeaderView(HeaderView header) {
        if (headerView != null) removeView(headerView);
        headerView = header;
        // The header goes first with height 0, so it stays hidden until a pull sets its height.
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // If no content is set yet, the child after the newly inserted header becomes the content.
        if (content == null && getChildCount() > 1) setContent(getChildAt(1));
    }

    public void setFooterView(FooterView footer) {
        if (footerView != null) removeView(footerView);
        footerView = footer;
        // Hidden until startLoadMore shows it.
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void endRefresh() {
        refreshing = false;
        // Collapses the header from triggerHeight back to 0.
        setHeaderHeight(0);
        if (headerView != null) headerView.onRefreshing(false);
    }

    public void endLoadMore() {
        loadingMore = false;
        if (footerView != null) {
            footerView.onLoading(false);
            footerView.setVisibility(GONE);
        }
    }

    private void startLoadMore() {
        // Returns early while a load or refresh runs, so repeated scroll callbacks at the end call
        // onLoadMore once until endLoadMore.
        if (!canLoadMore || loadingMore || refreshing || loadMoreListener == null) return;
        loadingMore = true;
        if (footerView != null) {
            footerView.setVisibility(VISIBLE);
            footerView.onLoading(true);
        }
        loadMoreListener.onLoadMore();
    }

    private void setHeaderHeight(int height) {
        if (headerView == null) return;
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // A negative height, from a finger moved back above downY, is clamped to 0.
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    private boolean contentAtTop() {
        // With no content there is nothing to scroll, so it counts as at the top; -1 asks whether
        // it can still scroll up.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh or load, and when refresh is off, every event goes on to the content.
        if (!canRefresh || refreshing || loadingMore) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the slop, while the content cannot scroll up, starts a
                // pull; upward moves never do.
                if (ev.getY() - downY > touchSlop && contentAtTop()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the content, and later events of it go to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The header grows by half the finger travel: a 200 px drag gives 100 px, and with
                // triggerHeight 128 px (density 2.0) the progress is 100 / 128, about 0.78.
                int pulled = (int) ((event.getY() - downY) / 2);
                setHeaderHeight(pulled);
                if (headerView != null) headerView.onPull(Math.min(1f, pulled / (float) triggerHeight));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // ACTION_CANCEL is handled like a release. A refresh starts only if half the
                // travel reached triggerHeight and a listener is set: 260 px of travel gives 130
                // px, which is at least 128. Otherwise the header collapses.
                if ((event.getY() - downY) / 2 >= triggerHeight && refreshListener != null) {
                    refreshing = true;
                    setHeaderHeight(triggerHeight);
                    if (headerView != null) headerView.onRefreshing(true);
                    refreshListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }
}
