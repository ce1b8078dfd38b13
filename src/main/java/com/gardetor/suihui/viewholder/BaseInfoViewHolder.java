/*
 * Caches the content button of one RecyclerView row, found once by id, so an adapter can bind its
 * text and clicks.
 */
package com.gardetor.suihui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.gardetor.suihui.R;

public class BaseInfoViewHolder extends RecyclerView.ViewHolder {
    public Button btn;

    public BaseInfoViewHolder(View itemView) {
        super(itemView);
        btn = itemView.findViewById(R.id.btn_content);
    }
}
