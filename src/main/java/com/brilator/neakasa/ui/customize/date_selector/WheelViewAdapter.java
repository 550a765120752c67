package com.brilator.neakasa.ui.customize.date_selector;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter interface for wheel
 */
public interface WheelViewAdapter {

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * @param observer the object that gets notifications
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer from receiving notifications about data set
     * changes.
     * @param observer the object that gets notifications
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Gets items count
     * @return the count
     */
    int getItemsCount();

    /**
     * Get a View that displays an item from the list.
     * @param index the index of item to get view for
     * @param convertView optional recycled view
     * @param parent the parent View that the resulting view will be attached
     *      to. Layout values should be determined by the value of this
     *      argument but View should not be attached to it within this method.
     * @return the wheel item View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get a View that displays the empty wheel
     * @param convertView optional recycled view
     * @param parent the parent View that the resulting view will be attached
     *      to. Layout values should be determined by the value of this
     *      argument but View should not be attached to it within this method.
     * @return the empty View
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
