/*
 * Binds NoticeResponse entries to rows from item_notice, choosing the status icon from each
 * entry's status and filling title, time and content. The list starts null and is replaced through
 * refreshDatas. Taps report the row's position to the listener given at construction.
 */
package com.gardetor.suihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.response.NoticeResponse;
import com.gardetor.suihui.ui.view.LoadMoreRecylerView;
import com.gardetor.suihui.viewholder.NoticeViewHolder;

import java.util.List;

/**
 * Notice list: a read/unread icon, title, time and detail per row. A tap on the row goes to the
 * listener.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeViewHolder> {
    private Context mContext;
    private OnItemClickListener mListener;
    private LayoutInflater mInflater;

    public NoticeAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Null until refreshDatas is called, and getItemCount returns 0 until then.
     */
    private List<NoticeResponse.ResBean> mList;

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_notice, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, final int position) {
        // Read once so that each field below comes from the same entry.
        NoticeResponse.ResBean bean = mList.get(position);
        // Status "0" is an unread notice; any other value counts as read.
        if ("0".equals(bean.getStatus())) {
            holder.ivstatus.setImageResource(R.drawable.iv_notice_unread);
        } else {
            // A null status also lands here, since "0".equals(null) is false.
            holder.ivstatus.setImageResource(R.drawable.iv_notice_read);
        }
        holder.tvtitle.setText(bean.getTitle());
        holder.tvtime.setText(bean.getTime());
        holder.tvdetail.setText(bean.getContent());
        // Rebound on each bind so a recycled row reports the position it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Replaces the list and asks the given view to refresh.
     */
    public void refreshDatas(LoadMoreRecylerView loadMoreRecylerView, List<NoticeResponse.ResBean> list) {
        // The given view must not be null, and the adapter's own notifyDataSetChanged is not
        // called here.
        mList = list;
        loadMoreRecylerView.notifyDataSetChanged();
    }
}
