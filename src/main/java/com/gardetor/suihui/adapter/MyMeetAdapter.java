/*
 * Lists a user's meetings, binding title, start time and duration into each row and showing a join
 * button only for entries whose type is 1. Row taps and join-button taps go to two separate
 * listeners, and each receives the row position so the caller can look the entry up in its own
 * list. Data arrives through refreshDatas, which stores the list and asks the given
 * LoadMoreRecylerView to refresh instead of notifying this adapter directly.
 */
package com.gardetor.suihui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardetor.suihui.R;
import com.gardetor.suihui.itype.OnItemClickListener;
import com.gardetor.suihui.response.MyMeetingResponse;
import com.gardetor.suihui.ui.view.LoadMoreRecylerView;
import com.gardetor.suihui.viewholder.MyMeetViewHolder;

import java.util.List;

public class MyMeetAdapter extends RecyclerView.Adapter<MyMeetViewHolder> {
    private Context mContext;
    private OnItemClickListener mItemListener;
    private OnItemClickListener mListener;
    private LayoutInflater mInflater;

    public MyMeetAdapter(Context context, OnItemClickListener itemListener, OnItemClickListener listener) {
        this.mContext = context;
        this.mItemListener = itemListener;
        this.mListener = listener;
        mInflater = LayoutInflater.from(mContext);
    }

    private List<MyMeetingResponse.ResBean> mList;

    @Override
    public MyMeetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_mymeet, parent, false);
        MyMeetViewHolder holder = new MyMeetViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyMeetViewHolder holder, final int position) {
        holder.tvTitle.setText(mList.get(position).getTitle());
        holder.tvTime.setText(mList.get(position).getStart_time());
        holder.tvDuration.setText(mList.get(position).getDuration());
        // Type 1 rows get the join button and any other type hides it. Setting it both ways also
        // resets the visibility left over from a recycled row.
        if (mList.get(position).getType() == 1) {
            holder.tvJoinNow.setVisibility(View.VISIBLE);
        } else {
            holder.tvJoinNow.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden. A GONE view receives no taps,
        // so only type 1 rows can report a join.
        holder.tvJoinNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    mItemListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Stays zero until refreshDatas has supplied a list.
        return mList != null ? mList.size() : 0;
    }

    public void refreshDatas(List<MyMeetingResponse.ResBean> list, LoadMoreRecylerView loadMoreRecylerView) {
        mList = list;
        loadMoreRecylerView.notifyDataSetChanged();
    }
}
