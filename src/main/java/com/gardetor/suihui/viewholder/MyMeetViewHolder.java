/*
 * Keeps the title, join-now, time and duration text views of one meeting row, found once by id and
 * then reused whenever the row is bound again.
 */
package com.gardetor.suihui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gardetor.suihui.R;

public class MyMeetViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle;
    public TextView tvJoinNow;
    public TextView tvTime;
    public TextView tvDuration;

    public MyMeetViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvJoinNow = itemView.findViewById(R.id.tv_join_now);
        tvTime = itemView.findViewById(R.id.tv_time);
        tvDuration = itemView.findViewById(R.id.tv_duration);
    }
}
