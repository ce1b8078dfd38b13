/*
 * Caches the area label of one inflated RecyclerView row, so an adapter can set its text without
 * looking it up again.
 */
package com.gardetor.suihui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gardetor.suihui.R;

public class AreaViewHolder extends RecyclerView.ViewHolder {
    public TextView tvarea;

    public AreaViewHolder(View itemView) {
        super(itemView);
        tvarea = itemView.findViewById(R.id.tv_area);
    }
}
