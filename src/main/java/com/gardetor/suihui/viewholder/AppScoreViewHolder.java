package com.gardetor.suihui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetor.suihui.R;

/**
 * Holds the icon and name of an app store row, looked up once.
 */
public class AppScoreViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivicon;
    public TextView tvname;

    public AppScoreViewHolder(View itemView) {
        super(itemView);
        ivicon = itemView.findViewById(R.id.iv_app_icon);
        tvname = itemView.findViewById(R.id.tv_app_name);
    }
}
