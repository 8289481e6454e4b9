package com.solraren.frame.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over one item layout: each row is inflated from it and handed to
 * {@link #onBind(View, int, Object)} with its item.
 */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<MyViewHolder> {
    protected Context mContext;
    protected List<T> data;
    @LayoutRes
    private final int layoutRes;

    public BaseRvAdapter(List<T> data, @LayoutRes int layoutRes) {
        this.data = data;
        this.layoutRes = layoutRes;
    }

    public abstract void onBind(@NonNull View holderView, int position, T item);

    public List<T> getData() {
        return data;
    }

    /** Shows another list. */
    @SuppressLint("NotifyDataSetChanged")
    public void updateData(List<T> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        onBind(holder.itemView, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
