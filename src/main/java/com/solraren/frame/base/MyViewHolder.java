/*
 * A plain ViewHolder that only passes its row view on; rows find their views through itemView.
 */
package com.solraren.frame.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The one view holder of the app's list adapters. */
public class MyViewHolder extends RecyclerView.ViewHolder {
    public MyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
