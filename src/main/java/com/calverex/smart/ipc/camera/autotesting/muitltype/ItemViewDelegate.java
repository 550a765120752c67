package com.calverex.smart.ipc.camera.autotesting.muitltype;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates and binds the rows of one item class of a MultiTypeAdapter.
 */
public abstract class ItemViewDelegate<T, VH extends RecyclerView.ViewHolder> {
    MultiTypeAdapter adapter;

    /**
     * The adapter this delegate was registered with.
     */
    public MultiTypeAdapter getAdapter() {
        return adapter;
    }

    @NonNull
    public abstract VH onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull VH holder, T item);
}
