/*
 * Maps flat list positions onto a group and a header, child or footer slot by adding up each
 * group's item count from the start, so each lookup walks the groups from index 0. judgeType picks
 * both the view type and the bind method that runs. The child click listener works out the group
 * and child again from the holder's position at tap time. The notify helpers redraw the whole
 * list.
 */
package com.brilator.ft_common.ui.group_recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilator.ft_common.ui.group_recyclerview.holder.BaseViewHolder;

/**
 * A list of groups, each an optional header, its children and an optional footer, laid out one
 * after another. Subclasses give the counts, layouts and bindings; item clicks on children reach
 * the child click listener.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The view types getItemViewType returns; each layout getter is passed the same value.
     */
    public static final int TYPE_HEADER = 0x100;
    public static final int TYPE_FOOTER = 0x101;
    public static final int TYPE_CHILD = 0x102;

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    protected final Context mContext;
    private OnChildClickListener onChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    /** The number of list items a group takes. */
    public int countGroupItem(int groupPosition) {
        // Children plus one for a header and one for a footer: 3 children with both give 5 items.
        int count = getChildrenCount(groupPosition);
        if (hasHeader(groupPosition)) count++;
        if (hasFooter(groupPosition)) count++;
        return count;
    }

    private int countGroupRangeItem(int start, int count) {
        int sum = 0;
        // Adds up count groups from start, stopping early at the last group.
        for (int i = start; i < start + count && i < getGroupCount(); i++) {
            sum += countGroupItem(i);
        }
        return sum;
    }

    @Override
    public int getItemCount() {
        return countGroupRangeItem(0, getGroupCount());
    }

    /** The group a list position falls in, or -1. */
    public int getGroupPositionForPosition(int position) {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += countGroupItem(i);
            // Running totals: with groups of 5 and 3 items, positions 0 to 4 fall in group 0 and 5
            // to 7 in group 1; any later position gives -1.
            if (position < count) return i;
        }
        return -1;
    }

    /** The child index a list position stands for within its group, or -1 (header, footer). */
    public int getChildPositionForPosition(int groupPosition, int position) {
        if (groupPosition < 0) return -1;
        int start = countGroupRangeItem(0, groupPosition);
        // The offset from the group's first item, less one when a header takes that first slot: in
        // the second group above, with a header, position 6 gives 6 - 5 - 1 = 0.
        int index = position - start - (hasHeader(groupPosition) ? 1 : 0);
        // Header and footer positions fall outside 0 to count - 1 and give -1.
        return index >= 0 && index < getChildrenCount(groupPosition) ? index : -1;
    }

    /** TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD for a list position. */
    public int judgeType(int position) {
        int groupPosition = getGroupPositionForPosition(position);
        int start = countGroupRangeItem(0, groupPosition);
        // A header is the group's first item and a footer its last; every item between them is a
        // child.
        if (hasHeader(groupPosition) && position == start) return TYPE_HEADER;
        if (hasFooter(groupPosition) && position == start + countGroupItem(groupPosition) - 1) return TYPE_FOOTER;
        return TYPE_CHILD;
    }

    @Override
    public int getItemViewType(int position) {
        return judgeType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each layout getter is passed the view type, not a group position.
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        int type = judgeType(position);
        final int groupPosition = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, groupPosition);
        } else {
            final int childPosition = getChildPositionForPosition(groupPosition, position);
            // The click reads the holder's position when tapped, not the childPosition from this
            // bind.
            holder.itemView.setOnClickListener(v -> {
                if (onChildClickListener != null) {
                    int pos = holder.getBindingAdapterPosition();
                    int group = getGroupPositionForPosition(pos);
                    onChildClickListener.onChildClick(this, holder, group, getChildPositionForPosition(group, pos));
                }
            });
            onBindChildViewHolder(holder, groupPosition, childPosition);
        }
    }

    public void notifyGroupRangeRemoved(int groupPosition, int count) {
        // Redraws the whole list; groupPosition and count are not used.
        notifyDataSetChanged();
    }

    public void notifyGroupRangeInserted(int groupPosition, int count) {
        notifyDataSetChanged();
    }
}
