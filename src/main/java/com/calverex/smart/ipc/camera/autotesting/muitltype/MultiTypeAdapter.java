package com.calverex.smart.ipc.camera.autotesting.muitltype;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over a list of mixed items: each item is shown by the delegate registered
 * for its class (or a superclass); the view type is the index of that registration.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<?> items = Collections.emptyList();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewDelegate<?, ?>> delegates = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public List<Object> getItems() {
        return (List<Object>) items;
    }

    /**
     * The adapter shows this very list: changes to it show after a notify call.
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    public <T> void register(Class<T> clazz, ItemViewDelegate<T, ?> delegate) {
        classes.add(clazz);
        delegates.add(delegate);
        delegate.adapter = this;
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> itemClass = items.get(position).getClass();
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(itemClass)) {
                return i;
            }
        }
        throw new IllegalStateException("no delegate registered for " + itemClass.getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent.getContext(), parent);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewDelegate delegate = delegates.get(holder.getItemViewType());
        delegate.onBindViewHolder(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
