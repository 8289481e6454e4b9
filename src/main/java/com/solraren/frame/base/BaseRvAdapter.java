/*
 * An adapter that routes each bind to a form of onBind taking the row's view, so subclasses work
 * with the view instead of the holder.
 */
package com.solraren.frame.base;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;

/**
 * A list adapter over one item layout: each row is handed to
 * {@link #onBind(View, int, Object)} as its view, with its item.
 */
public abstract class BaseRvAdapter<T> extends BaseUnRefreshAdapter<T> {

    public BaseRvAdapter(List<T> data, @LayoutRes int layoutRes) {
        super(data, layoutRes);
    }

    public abstract void onBind(@NonNull View holderView, int position, T item);

    @Override
    public final void onBind(@NonNull MyViewHolder holder, int position, T item) {
        onBind(holder.itemView, position, item);
    }

    /** Shows another list. */
    @SuppressLint("NotifyDataSetChanged")
    public void updateData(List<T> list) {
        // The list is kept as given and every row is redrawn; a null list shows no rows.
        this.data = list;
        notifyDataSetChanged();
    }
}
