/*
 * Caches the views of one order row: the order id, the status text, a content container, and the
 * pay button and pay label. An adapter uses them to fill the row and to toggle the pay controls.
 */
package com.gardetor.suihui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetor.suihui.R;

public class OrderManageViewHolder extends RecyclerView.ViewHolder {
    public TextView tvorderid;
    public TextView tvstatus;
    public LinearLayout llcontent;
    public Button btnpay;
    public TextView tvpay;
    public RelativeLayout rlline2;
    public View viewline2;

    public OrderManageViewHolder(View itemView) {
        super(itemView);
        // These lookups run once, when the row is created; later binds of a recycled row reuse the
        // same view references.
        tvorderid = itemView.findViewById(R.id.tv_orderid);
        tvstatus = itemView.findViewById(R.id.tv_status);
        llcontent = itemView.findViewById(R.id.ll_content);
        btnpay = itemView.findViewById(R.id.btn_pay);
        tvpay = itemView.findViewById(R.id.tv_pay);
    }
}
