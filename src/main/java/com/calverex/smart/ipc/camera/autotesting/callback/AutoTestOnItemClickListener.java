/*
 * Callback for a long click on a list row, passing the row's item.
 */
package com.calverex.smart.ipc.camera.autotesting.callback;

import android.view.View;

public interface AutoTestOnItemClickListener<T> {
    void onItemLongClick(View view, T item);
}
