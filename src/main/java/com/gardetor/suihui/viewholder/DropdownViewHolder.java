/*
 * Keeps the account label and the close icon of one dropdown row, so an adapter can fill the text
 * and attach a click to the icon.
 */
package com.gardetor.suihui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardetor.suihui.R;

public class DropdownViewHolder extends RecyclerView.ViewHolder {
    public TextView tvAccount;
    public ImageView ivClose;

    public DropdownViewHolder(View itemView) {
        super(itemView);
        tvAccount = itemView.findViewById(R.id.tv_account);
        ivClose = itemView.findViewById(R.id.iv_close);
    }

}
