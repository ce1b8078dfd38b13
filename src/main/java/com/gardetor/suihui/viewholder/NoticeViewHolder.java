/*
 * Caches the status icon and the title, time and detail texts of one notice row, so an adapter can
 * bind them without repeating the view lookups.
 */
package com.gardetor.suihui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetor.suihui.R;

public class NoticeViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivstatus;
    public TextView tvtitle;
    public TextView tvtime;
    public TextView tvdetail;

    public NoticeViewHolder(View itemView) {
        super(itemView);
        ivstatus = itemView.findViewById(R.id.iv_status);
        tvtitle = itemView.findViewById(R.id.tv_title);
        tvtime = itemView.findViewById(R.id.tv_time);
        tvdetail = itemView.findViewById(R.id.tv_detail);
    }
}
