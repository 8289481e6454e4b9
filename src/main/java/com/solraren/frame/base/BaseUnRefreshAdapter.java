/*
 * A RecyclerView adapter over a list and one row layout. Rows are inflated from that layout, and
 * each bind passes the holder, the position and the item to the subclass's onBind.
 */
package com.solraren.frame.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter that hands its rows the holder itself, so a row can keep what it loaded and
 * check its own position when a bind comes back.
 */
public abstract class BaseUnRefreshAdapter<T> extends RecyclerView.Adapter<MyViewHolder> {
    protected Context mContext;
    protected List<T> data;
    @LayoutRes
    private final int layoutRes;

    public BaseUnRefreshAdapter(List<T> data, @LayoutRes int layoutRes) {
        this.data = data;
        this.layoutRes = layoutRes;
    }

    public abstract void onBind(@NonNull MyViewHolder holder, int position, T data);

    public List<T> getData() {
        return data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mContext stays null until the first row is created.
        mContext = parent.getContext();
        // Passing the parent with attach set to false gives the row its layout params but leaves
        // attaching it to RecyclerView.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        onBind(holder, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }
}
