/*
 * A ViewHolder that caches findViewById results by id, with chainable setters that skip ids the
 * item view does not contain.
 */
package com.brilator.ft_common.ui.group_recyclerview.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A holder that finds (and keeps) its item's child views by id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * An id-to-view cache; an id whose lookup found nothing is stored as null, so it is looked up
     * again next time.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView textView = get(viewId);
        if (textView != null) textView.setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = get(viewId);
        if (imageView != null) imageView.setImageResource(resId);
        return this;
    }
}
