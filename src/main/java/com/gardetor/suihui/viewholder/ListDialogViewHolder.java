/*
 * Caches the single text view of one list-dialog row, looked up once when the row is created.
 */
package com.gardetor.suihui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gardetor.suihui.R;

public class ListDialogViewHolder extends RecyclerView.ViewHolder {
    public TextView tvListDialog;

    public ListDialogViewHolder(View itemView) {
        super(itemView);
        tvListDialog = itemView.findViewById(R.id.tv_item_listdialog);
    }
}
