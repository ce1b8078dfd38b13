/*
 * Lists orders as cards, each with its order number, a colored payment status and a nested list of
 * line items. Each card holds a variable number of line items. So on every bind, onBindViewHolder
 * empties the card's content container and inflates one child view per item rather than using a
 * nested adapter. refreshDatas stores the list and asks the given LoadMoreRecylerView to refresh.
 */
package com.gardetor.suihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.response.OrderManageResponse;
import com.gardetor.suihui.ui.view.LoadMoreRecylerView;
import com.gardetor.suihui.viewholder.OrderManageViewHolder;

import java.util.List;

public class OrderManageAdapter extends RecyclerView.Adapter<OrderManageViewHolder> {
    private Context mContext;
    private OnItemClickListener mListener;
    private LayoutInflater mInflater;

    public OrderManageAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        mInflater = LayoutInflater.from(mContext);
    }

    private List<OrderManageResponse.ResBean> mList;

    @Override
    public OrderManageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_order_manage, parent, false);
        OrderManageViewHolder holder = new OrderManageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderManageViewHolder holder, final int position) {
        holder.tvorderid.setText("订单号: " + mList.get(position).getOrder_num());
        // Clearing first matters because holders are recycled. Without it, a reused card would
        // keep the previous order's line items and append the new ones after them.
        holder.llcontent.removeAllViews();
        String status = mList.get(position).getPaystatus();
        holder.tvstatus.setText(status);
        // Each of five known status strings picks its own color. Any other status falls back to
        // color_3790FF, the same color as the first case, so an unknown value looks like that
        // first status.
        if ("未支付".equals(status)) {
            holder.tvstatus.setTextColor(mContext.getResources().getColor(R.color.color_3790FF));
        } else if ("已支付".equals(status)) {
            holder.tvstatus.setTextColor(mContext.getResources().getColor(R.color.color_FF7E37));
        } else if ("已取消".equals(status)) {
            holder.tvstatus.setTextColor(mContext.getResources().getColor(R.color.color_FD0505));
        } else if ("已开票".equals(status)) {
            holder.tvstatus.setTextColor(mContext.getResources().getColor(R.color.color_36C93D));
        } else if ("转账待审核".equals(status)) {
            holder.tvstatus.setTextColor(mContext.getResources().getColor(R.color.color_7D7F8C));
        } else {
            holder.tvstatus.setTextColor(mContext.getResources().getColor(R.color.color_3790FF));
        }
        List<OrderManageResponse.ResBean.ListBean> list = mList.get(position).getList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Inflated with no parent, so the root layout parameters from the XML are not
                // applied; addView then gives the child the container's default parameters.
                View view = mInflater.inflate(R.layout.item_order_manage_item, null);
                TextView tvorderleft = (TextView) view.findViewById(R.id.tv_order_left);
                TextView tvorderright = (TextView) view.findViewById(R.id.tv_order_right);
                TextView tvexpire = (TextView) view.findViewById(R.id.tv_expire);
                View viewbottom = (View) view.findViewById(R.id.view_bottom);
                // Only the last line item hides its bottom divider. With three items, items 0 and
                // 1 show it and item 2 does not.
                if (i == list.size()-1) {
                    viewbottom.setVisibility(View.GONE);
                } else {
                    viewbottom.setVisibility(View.VISIBLE);
                }
                tvorderleft.setText(list.get(i).getTitle() + "  " + list.get(i).getPrice());
                tvorderright.setText(list.get(i).getNum() + "  " + list.get(i).getSubtotal());
                tvexpire.setText(list.get(i).getTime());
                holder.llcontent.addView(view);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void refreshDatas(LoadMoreRecylerView loadMoreRecylerView, List<OrderManageResponse.ResBean> list) {
        mList = list;
        loadMoreRecylerView.notifyDataSetChanged();
    }
}
